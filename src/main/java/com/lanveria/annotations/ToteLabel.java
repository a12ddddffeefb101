package com.lanveria.annotations;

import java.lang.annotation.Annotation;

/**
 * The processor named by a ToteAnnotation, called for each annotated object that is scanned.
 */
public interface ToteLabel {

    void process(Object object, Class theClass, Annotation annotation);
}
