/*
 * Runtime-retained, indexed annotation giving a validate service's source name. Its ToteAnnotation
 * names SourceLibrary as its processor.
 */
package com.lanveria.validate.annotation;

import com.lanveria.annotations.ToteAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.atteo.classindex.IndexAnnotated;

@ToteAnnotation(processor = "com.lanveria.validate.annotation.SourceLibrary")
@Retention(RetentionPolicy.RUNTIME)
@IndexAnnotated
public @interface ToteValidator {
    String source();
}
