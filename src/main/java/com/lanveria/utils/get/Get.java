/*
 * Wraps an object and forwards both retrieve calls to the service that findService returns for
 * that object and the Getter annotation type, cast to GetService. Check always returns false.
 */
package com.lanveria.utils.get;

import com.lanveria.utils.UnknownService;

public class Get extends UnknownService implements GetService {
    GetService fs;
    Object o;

    public Get(Object original) {
        o = original;
        fs = (GetService)findService(o, Getter.class);
    }

    @Override
    public Object retrieve(String field) {
        return fs.retrieve(field);
    }

    @Override
    public <T> T retrieve(String field, Class<T> type) {
        return fs.retrieve(field, type);
    }

    @Override
    public boolean check(Object check) throws GetException {
        return false;
    }
}
