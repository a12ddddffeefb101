package com.lanveria.factory.hr;

import com.lanveria.annotations.ToteAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.atteo.classindex.IndexAnnotated;

/**
 * applied to all Worker classes to identify them to a data specialist.
 * This annotation will be processed by the {@link TempAgency} for the sake of
 * filling various roles for a {@link Team}.
 * Not that this annotation does not actually stop a Worker class from being used;
 * Workers who do not have this annotation could still be given to a specialist for use.
 */
@ToteAnnotation(processor = "")
@Retention(RetentionPolicy.RUNTIME)
@IndexAnnotated
public @interface ToteWorker {
    /**
     * Matched against ToteJob.job() by TempAgency and, ignoring case, by Worker.find().
     */
    String job();
    /**
     * Matched against ToteSource.source() to pick the worker's Source.
     */
    String source();
    /**
     * Comma-separated tool names compared by Worker.find(); an empty value matches only an empty
     * request.
     */
    String toolset() default "";
}
