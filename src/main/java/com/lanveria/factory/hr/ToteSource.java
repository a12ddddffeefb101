package com.lanveria.factory.hr;

import com.lanveria.annotations.ToteAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.atteo.classindex.IndexAnnotated;

/**
 * Annotates a {@link Source} with some string.
 * This string is used to identify a reasonable type of {@link Source}.
 * All {@link Source}s should be annotated, and annotations should
 * be consistent across sources that retrieve data from the same resource.
 * For instance, any personnel dealing with mySql should have the same
 * {@link ToteWorker#source()} as a java.sql.Connection sources annotation.
 * @see Source
 * @see Worker
 * @see ToteWorker
 * @see TempAgency
 */
@ToteAnnotation(processor = "")
@Retention(RetentionPolicy.RUNTIME)
@IndexAnnotated
public @interface ToteSource {
    /**
     * Uniquely identifies each type of {@link Source}.
     * @return the unique identifier for the {@link Source}'s type.
     */
    String source();
}
