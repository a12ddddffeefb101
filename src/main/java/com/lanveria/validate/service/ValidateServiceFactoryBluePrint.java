/*
 * Declares a fluent factory for ValidateService: chained calls set the service name, properties
 * and Tote data, then a build overload creates the service.
 */
package com.lanveria.validate.service;

import com.lanveria.Tote;

public interface ValidateServiceFactoryBluePrint {

  ValidateServiceFactoryBluePrint service(String service);

  ValidateServiceFactoryBluePrint property(String key, Object value);

  ValidateServiceFactoryBluePrint data(Tote data);

  ValidateService build(String service);

  ValidateService build(String service, Tote data);

  ValidateService build();
}
