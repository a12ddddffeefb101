/*
 * Runtime-retained, indexed annotation naming a validate service, so the factory can find its
 * class by name.
 */
package com.lanveria.validate.annotation;

import com.lanveria.annotations.ToteAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.atteo.classindex.IndexAnnotated;

@ToteAnnotation
@Retention(RetentionPolicy.RUNTIME)
@IndexAnnotated
public @interface ToteValidateService {
    String name(); // name of the service
}
