package com.lanveria.utils.fill;

/**
 * Thrown when a template names a key that has no value.
 */
public class FillException extends Exception {

    public FillException(String message) {
        super(message);
    }
}
