package com.lanveria.factory.hr;

import com.lanveria.annotations.ToteAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.atteo.classindex.IndexAnnotated;

/**
 * Indicates the teams job-related role they will be assigned.
 * This role consists of the job to be accomplished, as well as
 * the roles the team will play in this job.
 * @see Team
 */
@ToteAnnotation(processor = "com.lanveria.factory.hr.TempAgency")
@Retention(RetentionPolicy.RUNTIME)
@IndexAnnotated
public @interface ToteJob {
    /**
     * The job to be accomplished. This string should identify the general
     * job task that the team is performing.
     * @return the Identifier to be used by this job. It should be readable
     * and consistent. It should also be unique to the job being done.
     */
    String job();

    /**
     * The job site.
     * @return the job site.
     */
    String jobSite() default "com.lanveria.*";

    /**
     * Create a {@link Builder}.
     * {@link true} means a {@link Builder} will be build, and {@link false} means
     * it will be ignored.
     * @return true if a {@link Builder} is desired.
     *
     */
    boolean builder() default true;

    /**
     * Creates a {@link Cleaner}.
     * {@link true} means a {@link Cleaner} will be created, and {@link false} means
     * it will be ignored.
     * @return true if a {@link Cleaner} is needed.
     */
    boolean cleaner() default true;

    /**
     * Creates an {@link Updater}.
     * {@link true} means an {@link Updater} will be created, and {@link false} means
     * it will be ignored.
     * @return true if an {@link Updater} is needed.
     */
    boolean updater() default true;

    /**
     * Creates a {@link Retriever}.
     * {@link true} means a {@link Retriever} will be created, and {@link false} means
     * it will be ignored.
     * @return true if an {@link Retriever} is needed.
     */
    boolean retriever() default true;
}
