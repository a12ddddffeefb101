package com.lanveria.utils.get;

/**
 * A contract for getting a value by name, optionally cast to a type, plus a check method.
 */
public interface GetService {

    Object retrieve(String field);

    <T> T retrieve(String field, Class<T> type);

    boolean check(Object expectedValue) throws Exception;
}
