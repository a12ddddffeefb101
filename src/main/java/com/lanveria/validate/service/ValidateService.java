package com.lanveria.validate.service;

import com.lanveria.Tote;
import com.lanveria.factory.resources.Source;
import com.lanveria.validate.expectation.Expectation;

import java.util.ArrayList;

/**
 * Contract for one validation service. Set the name with service and the instance number with
 * count before extractChecks, since matching uses the numbered name. validate returns the number
 * of failed expectations, with zero meaning it passed, and refreshes the list read by
 * toStringNotValid. sleep and getValidTime support callers that repeat validate until it passes.
 */
public interface ValidateService {
  /**
   * use this to reset invalid array, which represent invalid expectations
   */
  ValidateService resetInvalid();

  /**
   * use this to set the actual field
   */
  ValidateService actual(String actual);

  /**
   * allow validate service to know what it needs to validate. assumes validate service has been set
   */
  ValidateService extractChecks(ArrayList<Expectation> availableExpectations);

  /**
   * these should be the pieces of data that is not valid, the actual value and what was expected to
   * be actual.
   */
  ValidateService addInvalid(String field, String expected, String actual);

  /**
   * this is a helper method that simply splits the array for you to call the other add invalid
   * function.
   */
  ValidateService addInvalid(String[] check);

  /**
   * allow the validate service to use data from the test
   */
  ValidateService data(Tote data);

  /**
   * this should be the name of the validate that is used for registration
   */
  ValidateService service(String service);

  /**
   * this should be used to set the source of the validation service.
   */
  ValidateService source(Source source);

  /**
   * return the source of the validation service.
   */
  Source source();

  /**
   * @return the number of things in this validate service that are not valid, not passed.
   */
  int validate();

  /**
   * this should return a user friendly toString meant to illustrate the state of the validate
   * service.
   */
  String toStringNotValid();

  /**
   * return the name of the service
   */
  String getService();

  /**
   * should be the object we are validating
   */
  Object getActual();

  /**
   * return the object that we are validating in the correct type
   */
  <T> T getActual(Class<T> type);

  /**
   * return the field from the given actual
   */
  Object getValue(String actual, String field);

  /**
   * return the field from actual, should use the actual set by actual()
   */
  Object getValue(String field);

  /**
   * return the field from the given actual in the specified type
   */
  <T> T getValue(Object actual, Object field, Class<T> type);

  /**
   * return the amount of time it took to pass validation.
   */
  long getValidTime();

  /**
   * this is used to capture the time it took to validate the service. meant to help illustrate how
   * long service was working before it started passing.
   */
  ValidateService setValidTime(long n);

  /**
   * return the time we should wait in between checks.
   */
  long sleep();

  /**
   * this is used to set the time that will be used in between checks
   */
  ValidateService sleep(long n);

  /**
   * sometimes we will log a validation service more than once, adding a counter for the service is
   * important that it be included in the service name.
   */
  ValidateService count(int n);

  /**
   * return the amount of expectations this validation service is tracking
   */
  int expectationCount();

  /**
   * this is that subsystem related to this validation service.
   */
  public String system();

}
