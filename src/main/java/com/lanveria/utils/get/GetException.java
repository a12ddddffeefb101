/*
 * Checked exception that check may throw; it holds an optional message.
 */
package com.lanveria.utils.get;

public class GetException extends Exception {

    public GetException() {
    }

    public GetException(String message) {
        super(message);
    }
}
