package com.lanveria.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an annotation that AnnotationParser handles. processor names the ToteLabel class that
 * processes it; an empty name means nothing is done.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ToteAnnotation {
    String processor() default "";
}
