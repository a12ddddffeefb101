package com.lanveria.utils.compare;

import java.math.BigDecimal;

/**
 * Compares by numeric value, so "10" is above "9" and "5.0" equals "5". A value that is not a
 * number throws NumberFormatException.
 */
public class CompareNumeric extends CompareString {

    @Override
    protected int compare(String expected) {
        return new BigDecimal(actual.trim()).compareTo(new BigDecimal(expected.trim()));
    }
}
