/*
 * Collects expectations in insertion order, numbering each by its position so personal validation
 * services get distinct names, and renders them or their service names as comma-joined strings.
 */
package com.lanveria.validate.expectation;

import java.util.ArrayList;

public class ExpectationBuilder {

  ArrayList<Expectation> expectations = new ArrayList<>();

  public ExpectationBuilder add(Expectation expectation) {
    // The number is the list size before adding, so the first expectation gets 0 and the second 1.
    expectation.serviceNumber(expectations.size());
    expectations.add(expectation);
    return this;
  }

  @Override
  public String toString() {
    String expect = "";
    for (Expectation expectation : expectations) {
      expect += expectation.toString() + ",";
    }
    // Drops the trailing comma, and an empty list stays "" because lastIndexOf returns -1.
    if (expect.lastIndexOf(",") > 0) {
      expect = expect.substring(0, expect.lastIndexOf(","));
    }
    return expect;
  }

  public String listServices() {
    String serviceList = "";
    for (Expectation expectation : expectations) {
      serviceList += expectation.getServiceName() + ",";
    }
    if (serviceList.lastIndexOf(",") > 0) {
      serviceList = serviceList.substring(0, serviceList.lastIndexOf(","));
    }
    return serviceList;
  }

  public ArrayList<Expectation> expectations() {
    return expectations;
  }
}
