package com.lanveria.utils.get;

import com.lanveria.annotations.ToteAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.atteo.classindex.IndexAnnotated;

/**
 * The runtime annotation is indexed at compile time by ClassIndex, so annotated classes can be
 * listed. isDefault marks one as the default, as GetFile is.
 */
@ToteAnnotation
@Retention(RetentionPolicy.RUNTIME)
@IndexAnnotated
public @interface Getter {
    boolean isDefault() default false;
}
