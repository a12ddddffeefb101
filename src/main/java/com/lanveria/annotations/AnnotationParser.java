package com.lanveria.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.atteo.classindex.ClassIndex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands the annotations of a class to the processors that their ToteAnnotation names, and builds
 * indexed classes by the value of an annotation member.
 */
public class AnnotationParser {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Runs in constructors, so a processor that cannot be created or fails is only logged.
     */
    public void scanForAnnotations(Object object, Class theClass) {
        for (Annotation annotation : theClass.getAnnotations()) {
            ToteAnnotation tote = annotation.annotationType().getAnnotation(ToteAnnotation.class);
            if (tote == null || tote.processor().isEmpty()) {
                continue;
            }
            try {
                ToteLabel label = (ToteLabel) Class.forName(tote.processor()).newInstance();
                label.process(object, theClass, annotation);
            } catch (Exception e) {
                LOG.error("could not process " + annotation + ": " + e.getMessage(), e);
            }
        }
    }

    /**
     * A new instance of the first class indexed for the annotation whose member equals value, or
     * null when none does.
     */
    public Object buildBySimpleAnnotation(String value, Method member, Class<? extends Annotation> annotation)
            throws IllegalAccessException, InstantiationException {
        for (Class<?> klass : ClassIndex.getAnnotated(annotation)) {
            try {
                if (String.valueOf(member.invoke(klass.getAnnotation(annotation))).equals(value)) {
                    return klass.newInstance();
                }
            } catch (InvocationTargetException e) {
                LOG.warn("could not read " + member.getName() + " of " + klass + ": " + e.getMessage(), e);
            }
        }
        return null;
    }
}
