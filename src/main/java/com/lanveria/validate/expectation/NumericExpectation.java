/*
 * Makes expectations compare numerically by building the Vlad with CompareNumeric during
 * construction.
 */
package com.lanveria.validate.expectation;

import com.lanveria.utils.compare.CompareNumeric;
import com.lanveria.validate.Vlad;

public class NumericExpectation extends Expectation {

  @Override
  protected void initVlad() {
    vlad = new Vlad(new CompareNumeric());
  }
}
