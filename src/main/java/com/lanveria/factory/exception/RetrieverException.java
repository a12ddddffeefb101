/*
 * Checked exception holding an optional message; constructors simply forward to Exception.
 */
package com.lanveria.factory.exception;

public class RetrieverException extends Exception{
    public RetrieverException(){super();}

    public RetrieverException(String message){super(message);}
}
