/*
 * Stores one actual value and answers each check from it; equalTo, notEqualTo and the four
 * ordering checks all go through compare, so a subclass that overrides compare, as CompareNumeric
 * does, changes them together.
 */
package com.lanveria.utils.compare;

/**
 * Compares text, ordering it as String.compareTo does.
 */
public class CompareString implements CompareService {

    protected String actual;

    @Override
    public CompareService actual(String actual) {
        this.actual = actual;
        return this;
    }

    /**
     * Negative, zero or positive as the actual value is below, equal to or above expected.
     */
    protected int compare(String expected) {
        // A null actual or expected throws NullPointerException here.
        return actual.compareTo(expected);
    }

    @Override
    public boolean isEmpty() {
        // A null value counts as empty, while exists() is false only for null.
        return actual == null || actual.isEmpty();
    }

    @Override
    public boolean exists() {
        return actual != null;
    }

    @Override
    public boolean equalTo(String expected) {
        return compare(expected) == 0;
    }

    @Override
    public boolean equalToIgnoreCase(String expected) {
        // Bypasses compare, so a subclass's own ordering never applies to this check.
        return actual.equalsIgnoreCase(expected);
    }

    @Override
    public boolean notEqualTo(String expected) {
        return !equalTo(expected);
    }

    @Override
    public boolean contains(String expected) {
        return actual.contains(expected);
    }

    @Override
    public boolean greaterThan(String expected) {
        return compare(expected) > 0;
    }

    @Override
    public boolean lessThan(String expected) {
        return compare(expected) < 0;
    }

    @Override
    public boolean greaterThanOrEqualTo(String expected) {
        return compare(expected) >= 0;
    }

    @Override
    public boolean lessThanOrEqualTo(String expected) {
        return compare(expected) <= 0;
    }
}
