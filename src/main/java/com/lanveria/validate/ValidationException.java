/*
 * Checked exception for validation failures. setTrace swaps in a given stack trace and returns
 * this for chaining.
 */
package com.lanveria.validate;

public class ValidationException extends Exception {
    public ValidationException() {
    }

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException setTrace(StackTraceElement[] ste) {
        super.setStackTrace(ste);
        return this;
    }
}
