/*
 * Checked exception with an optional message and no cause-taking constructor.
 */
package com.lanveria.factory.exception;

public class UpdaterException extends Exception{
    public UpdaterException(){super();}

    public UpdaterException(String message){super(message);}
}
