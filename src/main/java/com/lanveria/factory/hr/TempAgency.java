package com.lanveria.factory.hr;

import com.lanveria.annotations.ToteLabel;
import com.lanveria.factory.personnel.Worker;
import com.lanveria.factory.personnel.builders.Builder;
import com.lanveria.factory.personnel.cleaners.Cleaner;
import com.lanveria.factory.personnel.retrievers.Retriever;
import com.lanveria.factory.personnel.team.Team;
import com.lanveria.factory.personnel.updaters.Updater;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.atteo.classindex.ClassIndex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mechanism for hiring {@link Worker} that fulfill the needs of a {@link Team}.
 * When the {@link ToteJob} annotation is found in a {@link Team} class, this processor will
 * attempt to hire Workers that will complete the designated functions of the annotation.
 * If a Worker cannot be found for a specific role, that role on the {@link Team} will be
 * left null.
 * @see Team
 * @see Worker
 * @see ToteJob
 */
public class TempAgency implements ToteLabel {
    /**
     * Static, so the cache is shared by every TempAgency and persists between teams. Keys have the
     * form "position:job:source", e.g. "builder:insert:mysql".
     */
    static Map<String, Class> knownworkers = new ConcurrentHashMap<>();
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Finds the workers for the {@link Team} annotated with {@link ToteJob} as requested by the {@link ToteJob}.
     * This processor looks at the {@link Team} class, at the line where the {@link ToteJob} has been defined
     * and assigns the appropriate Workers to the team based on the assignment.
     * @param object the object uder test
     * @param theClass the class where the annotation was found
     * @param annotation the annotation processed here.
     */
    @Override
    public void process(Object object, Class theClass, Annotation annotation){
        ToteJob job = (ToteJob) annotation;

        // A team with no source gets no workers at all, because the source's annotation is part of
        // the lookup key.
        if(((Worker)object).source() == null){
            return;
        }
        // try to find the source in the class.
        LOG.debug("checking source: " + ((Worker) object).source().getClass());
        ToteSource source = ((Worker)object).source().getClass().getAnnotation(ToteSource.class);
        LOG.debug("job: "+job.job());
        if(source == null){
            LOG.error("no source annotation found for the source, or the source was null.");
            return;
        }
        // Missing parts become empty strings, so job "insert" with source "mysql" gives
        // "insert:mysql".
        String theJob = jobId( job.job(), source.source());

        Team team = (Team) object;
        Class worker;
        // Each role is filled independently. Any failure, including no matching worker, is logged
        // and leaves that role unset.
        if(job.builder()) {
            try {
                worker = fillPosition("builder", theJob, job.jobSite());
                team.builder((Builder) worker.newInstance());
            } catch (Exception e) {
                LOG.warn("Not able to instantiate the builder: "+e.getMessage(),e);
            }
        }

        if(job.cleaner()){
            try {
                worker = fillPosition("cleaner", theJob, job.jobSite());
                team.cleaner((Cleaner) worker.newInstance());
            } catch (Exception e) {
                LOG.warn("Not able to instantiate the cleaner: "+e.getMessage(),e);
            }
        }

        if(job.updater()){
            try{
                worker = fillPosition("updater", theJob, job.jobSite());
                team.updater((Updater) worker.newInstance());
            } catch (Exception e) {
                LOG.warn("Not able to instantiate the updater: "+e.getMessage(),e);
            }
        }

        if(job.retriever()){
            try{
                worker = fillPosition("retriever", theJob, job.jobSite());
                team.retriever((Retriever) worker.newInstance());
            } catch (Exception e) {
                LOG.warn("Not able to instantiate the retriever: "+e.getMessage(),e);
            }
        }
    }

    /**
     * Find a worker to fill the position. fill this position and if the same position is required
     * later, use the worker that was already found.
     */
    protected Class fillPosition(String position, String theJob, String site){
        // Prefixing the role keeps a builder and a cleaner for the same job and source under
        // different keys.
        theJob = position+":" + theJob;
        Class worker = hireLocal(theJob);
        LOG.debug("filling position: "+theJob);
        if(worker == null){
            // A cache miss triggers a full scan of annotated workers.
            worker = hireOutOfState(theJob, site);
        }
        return worker;
    }

    protected String jobId(String job, String source){
        // For example, jobId(null, "x") gives ":x".
        return (job != null ? job : "") + ":" + (source != null ? source : "");
    }


    protected Class hireLocal(String key){
        Class c = null;
        if(knownworkers.containsKey(key)){
            LOG.debug("found local worker: "+key);
            c = knownworkers.get(key);
        }
        return c;
    }

    protected Class hireOutOfState(String key, String site){
        LOG.debug("hiring from out of state");
        // Every annotated worker is registered, not only the one asked for, so later lookups for
        // other roles usually hit the cache.
        for (Class<?> klass : ClassIndex.getAnnotated(ToteWorker.class)) {
            String theClass = klass.getName();
            LOG.debug("checking worker:"+theClass);
            try {
                LOG.debug("indexing worker: " + theClass);
                Class tempClass = Class.forName(theClass);
                ToteWorker worker = (ToteWorker) tempClass.getAnnotation(ToteWorker.class);
                // A class implementing more than one role is registered under each, e.g.
                // "builder:insert:mysql" and "cleaner:insert:mysql".
                for (String position : determinePosition(tempClass, key).split(",")) {
                    String id = position+":"+jobId(worker.job(), worker.source());
                    // The first class registered for an id is kept, so a duplicate id never replaces
                    // it.
                    if(!knownworkers.containsKey(id)) {
                        LOG.debug("found a worker: adding to worker pool: "+id);
                        knownworkers.put(id, tempClass);
                    }
                }
            } catch (ClassNotFoundException e) {
                LOG.error("could not get the class: " + theClass+"; " +e.getMessage(),e);
            }catch(NullPointerException npe){
                LOG.warn("the class is not annotated as a worker.");
            }
        }

        // Null if the scan found nothing for this key; the caller's newInstance then throws, and
        // that is caught there.
        return hireLocal(key);
    }

    /**
     * Constructs the class once per role check, so workers need an accessible no-arg constructor.
     * The key is used only for logging. The roles come back comma-separated, e.g. "builder,cleaner,".
     */
    protected String determinePosition(Class theClass, String key){
        LOG.debug("looking for position: "+key);
        String position = "";
        try {
            if (theClass.newInstance() instanceof Builder) position += "builder,";
            if (theClass.newInstance() instanceof Cleaner) position += "cleaner,";
            if (theClass.newInstance() instanceof Updater) position += "updater,";
            if (theClass.newInstance() instanceof Retriever) position += "retriever,";
        }catch (InstantiationException | IllegalAccessException e){
            LOG.error("unable to determine the worker's position: "+e.getMessage(),e);
        }
        LOG.debug("position: "+ position);
        return position;
    }
}
