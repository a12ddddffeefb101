/*
 * Builds ValidateService objects by asking AnnotationParser for the class annotated with
 * ToteValidateService whose name matches the requested service name. The name is kept in a field:
 * build(service) stores it, and build() uses the last name set, which is "testVs" by default.
 * property and data change nothing and only return the factory.
 */
package com.lanveria.validate.annotation;

import com.lanveria.Tote;
import com.lanveria.annotations.AnnotationParser;
import com.lanveria.validate.service.ValidateService;
import com.lanveria.validate.service.ValidateServiceFactoryBluePrint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotatedValidationServiceFactory implements ValidateServiceFactoryBluePrint {
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    String service = "testVs";

    public AnnotatedValidationServiceFactory() {

    }

    @Override
    public ValidateServiceFactoryBluePrint service(String service) {
        this.service = service;
        return this;
    }

    @Override
    public ValidateServiceFactoryBluePrint property(String key, Object value) {
        return this;
    }

    @Override
    public ValidateServiceFactoryBluePrint data(Tote data) {
        return this;
    }

    @Override
    public ValidateService build(String service) {
        service(service);
        return build();
    }

    @Override
    public ValidateService build(String service, Tote data) {
        service(service);
        return build().data(data);
    }

    @Override
    public ValidateService build() {
        LOG.debug("building service: " + service);

        ValidateService vs = null;

        // Reflection failures are printed, and null is returned instead.
        try {
            vs = findVS(service);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return vs;
    }

    public ValidateService findVS(String vs) throws IllegalAccessException, InstantiationException, NoSuchMethodException {
        // Matches the service field against each annotation's name() value.
        return (ValidateService) new AnnotationParser().buildBySimpleAnnotation(service,
                ToteValidateService.class.getMethod("name"), ToteValidateService.class);
    }

}
