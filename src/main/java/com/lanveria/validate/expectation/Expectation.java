/*
 * Describes one check on one field of a service's output. Chained setters fill service, field and
 * expected, and expected holds an operator-prefixed string such as "$gt-5" built by the matcher
 * methods or parsed by setExpectation. The base constructor calls initVlad so each subclass picks
 * its comparator, and evaluate hands expected and a value to that Vlad. getServiceName adds a
 * numeric suffix assigned by ExpectationBuilder, so expectations can target separately numbered
 * service instances.
 */
package com.lanveria.validate.expectation;

import com.lanveria.validate.Vlad;

public abstract class Expectation {

  String service;
  boolean oneOffValidationService = false;
  int serviceNumber = 0;

  String field;
  String expected;
  Vlad vlad;

  /**
   * initVlad runs from here, before any subclass field initializers, so implementations must not
   * read subclass fields.
   */
  public Expectation() {
    initVlad();
  }

  protected abstract void initVlad();

  public Expectation serviceNumber(int serviceNumber) {
    this.serviceNumber = serviceNumber;
    return this;
  }

  /**
   * Personal validation services get their own numbered service name, Eg IS_CHECK_B_TRUE_0 and
   * IS_CHECK_B_TRUE_1, based on the service number of this expectation. Shared validation services
   * always use the service name with the suffix _0.
   */
  public Expectation usePersonalValidationService() {
    this.oneOffValidationService = true;
    return this;
  }

  public Expectation useSharedValidationService() {
    this.oneOffValidationService = false;
    return this;
  }

  public boolean isOneOffValidationService() {
    return this.oneOffValidationService;
  }

  public Expectation service(Enum service) {
    // A null enum records the literal "not set" instead of throwing.
    this.service = (service != null ? service.name() : "not set");
    return this;
  }

  public Expectation service(String service) {
    this.service = service;
    return this;
  }

  public Expectation field(String field) {
    this.field = field;
    return this;
  }

  public Expectation expected(String expected) {
    this.expected = expected;
    return this;
  }

  @Override
  public String toString() {
    // Commas inside expected become "_vte_comma" so they don't collide with the comma separator
    // ExpectationBuilder.toString puts between expectations.
    return service + ":" + field + ":" + expected.replaceAll(",", "_vte_comma");
  }

  public Expectation notEmpty() {
    return expected("$notEmpty");
  }

  public Expectation empty() {
    return expected("$empty");
  }

  public Expectation exists() {
    return expected("$exists");
  }

  public Expectation notExists() {
    return expected("$notExists");
  }

  public Expectation equalToIgnoreCase(String expected) {
    return expected("$ignoreCase-" + expected);
  }

  public Expectation greaterThan(String expected) {
    return expected("$gt-" + expected);
  }

  public Expectation lessThan(String expected) {
    return expected("$lt-" + expected);
  }

  public Expectation greaterThanOrEqualTo(String expected) {
    // "$get-" and "$let-" mean >= and <=, while "$gt-" and "$lt-" are strict.
    return expected("$get-" + expected);
  }

  public Expectation lessThanOrEqualTo(String expected) {
    return expected("$let-" + expected);
  }

  public Expectation notEqualTo(String expected) {
    return expected("$ne-" + expected);
  }

  public Expectation equalTo(String expected) {
    return expected(expected);
  }

  public Expectation contains(String expected) {
    return expected("$contains-" + expected);
  }

  public boolean evaluate(String val) {
    return vlad.check(expected, val);
  }

  public String getService() {
    return service;
  }

  public String getServiceName() {
    // Shared mode always yields suffix _0, and personal mode uses serviceNumber: service "CHECK"
    // with number 2 gives "CHECK_2".
    return service + (oneOffValidationService ? "_" + serviceNumber : "_0");
  }

  public String getField() {
    return field;
  }

  public String getExpected() {
    return expected;
  }

  public Expectation setExpectation(String expectation) {
    // Splits at the first colon only, so the operand may contain colons: ">=:10:30" gives operator
    // ">=" and operand "10:30". The existence and emptiness operators ignore any operand, and an
    // unrecognised operator leaves expected unchanged.
    String[] v = expectation.split(":", 2);
    switch (v[0]) {
      case "=":
        equalTo(v[1]);
        break;
      case "=*":
        equalToIgnoreCase(v[1]);
        break;
      case "!=":
        notEqualTo(v[1]);
        break;
      case "<":
        lessThan(v[1]);
        break;
      case "<=":
        lessThanOrEqualTo(v[1]);
        break;
      case ">":
        greaterThan(v[1]);
        break;
      case ">=":
        greaterThanOrEqualTo(v[1]);
        break;
      case "<>":
      case "><":
        contains(v[1]);
        break;
      case "_!exists":
        notExists();
        break;
      case "_exists":
        exists();
        break;
      case "_empty":
        empty();
        break;
      case "_!empty":
        notEmpty();
        break;
    }
    return this;
  }
}
