/*
 * Declares a comparison of one actual value, which actual() sets first and the boolean checks then
 * test against expected text.
 */
package com.lanveria.utils.compare;

/**
 * Compares an actual value, set with actual(), against expected text.
 */
public interface CompareService {

    /**
     * Returns the service so that a check can be chained straight after setting the value.
     */
    CompareService actual(String actual);

    boolean isEmpty();

    boolean exists();

    boolean equalTo(String expected);

    boolean equalToIgnoreCase(String expected);

    boolean notEqualTo(String expected);

    boolean contains(String expected);

    boolean greaterThan(String expected);

    boolean lessThan(String expected);

    boolean greaterThanOrEqualTo(String expected);

    boolean lessThanOrEqualTo(String expected);
}
