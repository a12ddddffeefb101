/*
 * Makes expectations compare as strings by building the Vlad with CompareString during
 * construction.
 */
package com.lanveria.validate.expectation;

import com.lanveria.utils.compare.CompareString;
import com.lanveria.validate.Vlad;

public class StringExpectation extends Expectation {

  @Override
  protected void initVlad() {
    vlad = new Vlad(new CompareString());
  }
}
