package com.lanveria.utils.insert;

/**
 * Checked exception that InsertService's location methods and insert may throw, with an optional
 * message.
 */
public class InsertLocationException extends java.lang.Exception {

    public InsertLocationException() {
    }

    public InsertLocationException(String exception) {
        super(exception);
    }
}
