package com.lanveria.validate.annotation;

import com.lanveria.Tote;
import com.lanveria.annotations.ToteLabel;
import com.lanveria.factory.hr.ToteSource;
import com.lanveria.factory.resources.Source;
import com.lanveria.validate.service.ValidateService;

import java.lang.annotation.Annotation;

import org.atteo.classindex.ClassIndex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles ToteValidator: finds the class whose ToteSource value equals the annotation's source and
 * gives a new instance of it to the annotated ValidateService.
 */
public class SourceLibrary implements ToteLabel {

    /**
     * Static, so the source-name-to-class cache is shared by every instance and filled once per
     * miss.
     */
    static Tote knownworkers = new Tote();
    private final Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void process(Object object, Class theClass, Annotation annotation) {
        ToteValidator job = (ToteValidator) annotation;
        LOG.debug("source: " + job.source());
        ValidateService worker = (ValidateService) object;

        try {
            Class source = fill(job.source());
            // When no class matches, the worker is left without a source.
            if (source != null) {
                worker.source((Source) source.newInstance());
            }
        } catch (Exception e) {
            LOG.warn("Not able to instantiate the interpreter: " + e.getMessage(), e);
        }
    }

    protected Class fill(String job) {
        Class worker = hireLocal(job);

        if (worker == null) {
            worker = hireOutOfState(job);
        }

        return worker;
    }

    protected Class hireLocal(String job) {
        Class c = knownworkers.get(job, null, Class.class);
        return c;
    }

    /**
     * Scans every ToteSource class and caches them all, not only the one asked for, then retries
     * the cache. It still returns null if nothing matches.
     */
    protected Class hireOutOfState(String hire) {
        Class c = null;
        LOG.debug("hiring from out of state");
        for (Class<?> k : ClassIndex.getAnnotated(ToteSource.class)) {
            String theClass = k.getName();
            LOG.debug("checking interpreters:" + theClass);
            try {
                LOG.debug("indexing interpreters: " + theClass);
                Class tempClass = Class.forName(theClass);
                ToteSource worker = (ToteSource) tempClass.getAnnotation(ToteSource.class);
                String job = worker.source();
                knownworkers.add(job, tempClass);
            } catch (ClassNotFoundException e) {
                LOG.error("could not get the class: " + theClass + "; " + e.getMessage(), e);
            } catch (NullPointerException npe) {
                LOG.warn("the class is not annotated as a worker.");
            }
        }

        c = hireLocal(hire);

        return c;
    }
}
