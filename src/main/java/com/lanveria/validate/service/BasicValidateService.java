/*
 * Runs the shared workflow of a validation service: a subclass supplies getActual and the typed
 * getValue, and this class picks its expectations by service name, checks them against the fetched
 * actual and records each failure as a field, expected, actual triple. Callers set service, count
 * and data, pass candidate expectations to extractChecks and then call validate. toStringNotValid
 * reports the failures of the last run, and getValidTime returns the timestamp of the last passing
 * one.
 */
package com.lanveria.validate.service;

import com.lanveria.Tote;
import com.lanveria.annotations.AnnotationParser;
import com.lanveria.factory.resources.Source;
import com.lanveria.validate.expectation.Expectation;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BasicValidateService implements ValidateService {

  protected final Logger LOG = LoggerFactory.getLogger(getClass());

  protected String service = "not set, please set the service in the constructor.";
  protected int serviceCounter = 0;
  protected ArrayList<String[]> checks;
  protected ArrayList<Expectation> expectations;
  protected ArrayList<String[]> invalid;
  protected Tote data;
  protected String actual = "";
  /**
   * System.nanoTime stamp of the last validate run with no failures, 0 until one passes.
   */
  protected long time = 0;
  protected long sleep = 250;
  protected Source source;

  public BasicValidateService() {
    // Runs in the superclass constructor, so the scan sees this instance before subclass field
    // initializers have run.
    new AnnotationParser().scanForAnnotations(this, getClass());
  }

  protected Object getParameter(String key) {
    return getParameter(key, null);
  }

  protected Object getParameter(String key, Object defaultValue) {
    Object result = defaultValue;
    if (data != null) {
      result = data.get(key, result);
    }
    return result;
  }

  public ValidateService data(Tote data) {
    this.data = data;
    return this;
  }

  public ValidateService extractChecks(ArrayList<Expectation> expectations) {
    if (expectations != null) {
      if (this.expectations == null) {
        this.expectations = new ArrayList<>();
      }
      for (Expectation expectation : expectations) {
        // Keeps an expectation if its full service name equals getService(), or, while
        // serviceCounter is 0, if its bare service name equals service whatever its number.
        // Matches are appended to the existing list, so repeated calls accumulate.
        if (expectation.getServiceName().equals(getService()) || (serviceCounter == 0 && expectation.getService().equals(service))) {
          this.expectations.add(expectation);
        }
      }
    }
    return this;
  }

  public ValidateService service(String service) {
    if (service != null) this.service = service;
    return this;
  }

  public ValidateService resetInvalid() {
    invalid = new ArrayList<>();
    return this;
  }

  public ValidateService actual(String data) {
    actual = data;
    return this;
  }

  public ValidateService addInvalid(String[] check) {
    return addInvalid(check[0], check[1], check[2]);
  }

  public ValidateService addInvalid(String field, String expected, String actual) {
    if (invalid == null) resetInvalid();
    String[] i = {field, expected, actual};
    invalid.add(i);
    return this;
  }

  public String getService() {
    // Adds "_" plus serviceCounter only when service has no underscore: "ping" with count 2 gives
    // "ping_2", while "IS_CHECK" comes back unchanged.
    return service + (service.contains("_") ? "" : ("_" + serviceCounter));
  }

  public String toStringNotValid() {
    String result = "" + this.getService() + "\n";
    if (invalid != null) {
      for (String[] i : invalid) {
        result += "\t" + i[0] + " - expected: " + i[1] + " but actual: " + i[2] + "\n";
      }
    }
    int end = result.lastIndexOf("\n");
    // Drops the final newline, and if the only newline sits at index 0, end 1 keeps it instead of
    // returning an empty string.
    end = end > 0 ? end : 1;

    result = result.substring(0, end);
    return result;
  }

  public ValidateService setValidTime(long n) {
    time = n;
    return this;
  }

  public ValidateService source(Source source) {
    this.source = source;
    return this;
  }

  public Source source() {
    return source;
  }

  public long getValidTime() {
    return time;
  }

  public long sleep() {
    return sleep;
  }

  public ValidateService sleep(long sleep) {
    this.sleep = sleep;
    return this;
  }

  public String getValue(String field) {
    return getValue(actual, field);
  }

  public String getValue(String actual, String field) {
    return getValue(actual, field, String.class);
  }

  public int validate() {
    resetInvalid();
    int counter = 0;
    long end = 0;

    try {
      // The actual is fetched once per run and shared by all expectations, and the timestamp is
      // taken right after fetching it.
      String actual = getActual();
      actual(actual);
      end = System.nanoTime();
      LOG.debug(this.service + " evaluating expectations!");
      // expectations must already be filled by extractChecks, because a null list throws here and
      // is reported as a single failure by the catch below.
      for (Expectation expectation : expectations) {
        LOG.debug("validating: " + expectation.toString());

        String val = getValue(actual, expectation.getField());
        if (!expectation.evaluate(val)) {
          counter++;
          String[] invalid = {expectation.getField(), expectation.getExpected(), val};
          addInvalid(invalid);
        }
      }
    } catch (Exception e) {
      // Any exception counts as one failure, recorded under the service name with the exception
      // message as the actual value.
      counter++;
      LOG.error("problem trying to validate.", e);
      addInvalid(service, "not to throw an exception", "threw - " + e.getMessage());
    }

    if (counter == 0) {
      setValidTime(end);
    }
    return counter;
  }

  public ValidateService count(int serviceCounter) {
    this.serviceCounter = serviceCounter;
    return this;
  }

  public int expectationCount() {
    int c = 0;
    if (expectations != null) {
      c = expectations.size();
    } else if (checks != null) {
      c = checks.size();
    }
    return c;
  }

  public String getActual() {
    return getActual(String.class);
  }

}
