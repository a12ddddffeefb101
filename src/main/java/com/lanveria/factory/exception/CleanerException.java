/*
 * Checked exception carrying an optional message, passed straight to Exception's constructors.
 */
package com.lanveria.factory.exception;

public class CleanerException extends Exception{
    public CleanerException(){super();}

    public CleanerException(String message){super(message);}
}
