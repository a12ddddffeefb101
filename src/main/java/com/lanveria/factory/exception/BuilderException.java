/*
 * Checked exception with an optional message; both constructors delegate to Exception unchanged.
 */
package com.lanveria.factory.exception;

public class BuilderException extends Exception{
    public BuilderException(){super();}
    public BuilderException(String message){super(message);}
}
