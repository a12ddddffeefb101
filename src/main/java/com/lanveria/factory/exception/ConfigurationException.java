/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package com.lanveria.factory.exception;

public class ConfigurationException extends Exception{
    public ConfigurationException(){super();}

    public ConfigurationException(String message){super(message);}
}
