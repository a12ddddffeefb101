package com.lanveria.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;

import org.atteo.classindex.ClassIndex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Picks, among the classes indexed for an annotation, the service that fits an object.
 */
public class UnknownService {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * The first class with a public one-argument constructor that accepts original is built with
     * it; failing that, the class whose annotation's isDefault() is true is built with no argument.
     * Null when neither is found.
     */
    public Object findService(Object original, Class<? extends Annotation> annotation) {
        Class<?> defaultService = null;
        for (Class<?> klass : ClassIndex.getAnnotated(annotation)) {
            try {
                for (Constructor<?> constructor : klass.getConstructors()) {
                    if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(original)) {
                        return constructor.newInstance(original);
                    }
                }
                if (defaultService == null && Boolean.TRUE.equals(annotation.getMethod("isDefault").invoke(klass.getAnnotation(annotation)))) {
                    defaultService = klass;
                }
            } catch (Exception e) {
                LOG.warn("could not check the service " + klass + ": " + e.getMessage(), e);
            }
        }
        try {
            return defaultService != null ? defaultService.newInstance() : null;
        } catch (Exception e) {
            LOG.warn("could not build the default service " + defaultService + ": " + e.getMessage(), e);
            return null;
        }
    }
}
