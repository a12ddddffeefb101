/*
 * Processes a ToteValidator annotation on a ValidateService: it resolves the annotation's source
 * name to a class, instantiates it and attaches it to the service as its Source. Name-to-class
 * mappings are cached in a static Tote shared by all instances. A lookup first tries the cache. On
 * a miss, it scans every class indexed under ToteSource, registers each one by its source() name
 * and then tries the cache again.
 */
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

public class SourceLibrary implements ToteLabel {

    static Tote knownSources = new Tote();
    private final Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void process(Object object, Class theClass, Annotation annotation) {
        ToteValidator validator = (ToteValidator) annotation;
        LOG.debug("source: " + validator.source());
        ValidateService service = (ValidateService) object;

        try {
            Class source = fill(validator.source());
            // When no class matches, the service is left without a source.
            if (source != null) {
                // newInstance needs an accessible no-argument constructor. Its failures, and a
                // class that is not a Source, are logged below and leave the service unchanged.
                service.source((Source) source.newInstance());
            }
        } catch (Exception e) {
            LOG.warn("Not able to instantiate the interpreter: " + e.getMessage(), e);
        }
    }

    protected Class fill(String source) {
        // A null result here sends the lookup on to the index scan.
        Class found = hireLocal(source);

        if (found == null) {
            found = hireOutOfState(source);
        }

        return found;
    }

    protected Class hireLocal(String source) {
        return knownSources.get(source, null, Class.class);
    }

    protected Class hireOutOfState(String source) {
        LOG.debug("hiring from out of state");
        // Every miss rescans the whole index, even for names that never match.
        for (Class<?> k : ClassIndex.getAnnotated(ToteSource.class)) {
            String theClass = k.getName();
            LOG.debug("checking interpreters:" + theClass);
            try {
                LOG.debug("indexing interpreters: " + theClass);
                Class tempClass = Class.forName(theClass);
                // A class without a runtime ToteSource annotation gives null here, which the
                // NullPointerException handler below logs and skips.
                ToteSource toteSource = (ToteSource) tempClass.getAnnotation(ToteSource.class);
                knownSources.add(toteSource.source(), tempClass);
            } catch (ClassNotFoundException e) {
                LOG.error("could not get the class: " + theClass + "; " + e.getMessage(), e);
            } catch (NullPointerException npe) {
                LOG.warn("the class is not annotated as a worker.");
            }
        }

        return hireLocal(source);
    }
}
