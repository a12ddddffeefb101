package com.lanveria.factory.personnel;

import com.lanveria.Tote;
import com.lanveria.annotations.AnnotationParser;
import com.lanveria.factory.exception.ConfigurationException;
import com.lanveria.factory.hr.Injury;
import com.lanveria.factory.hr.ToteSource;
import com.lanveria.factory.hr.ToteWorker;
import com.lanveria.factory.resources.Source;

import org.atteo.classindex.ClassIndex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <strong>Synonym</strong>: Drudge, Laborer, Slave, Receiver.
 * <p>
 *     A Worker accepts a {@link Tote} and returns a Tote based on the input.
 *     Workers always perform the task they are given. Nothing more, nothing less.
 * </p>
 */
public abstract class Worker {
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * The type of resource off of which this worker works.
     */
    protected Source source;
    /**
     * The type of software this worker is designed to test.
     */
    protected String system;
    /**
     * The most recent injuries experienced by this Worker.
     */
    protected Injury injury = new Injury();
    /**
     * The data that was intended for this Worker.
     */
    protected Tote data;

    /**
     * The scan runs in this superclass constructor, before subclass field initializers have run.
     */
    public Worker(){
        new AnnotationParser().scanForAnnotations(this, this.getClass());
    }

    /**
     * Do the work of the speciality. Data is provided as a {@link Tote}.
     * If data is available, do the work, otherwise, return data without
     * modification if possible.
     * @param info the working conditions
     * @return the output of the working conditions.
     */
    public abstract Tote work(Tote info) throws Exception;

    /**
     * Without a ToteWorker annotation the source is left as is. findSource may also return null.
     */
    public Worker initSource() throws InstantiationException, IllegalAccessException {
        System.out.println("class: "+this.getClass().getName());
        ToteWorker toteWorker = this.getClass().getAnnotation(ToteWorker.class);
        if (toteWorker != null) {
            this.source = findSource(toteWorker.source());
        }
        return this;
    }

    /**
     * Get info about which injury the Worker is currently experiencing.
     * Returns the whole tote, not just the message.
     * @return the injury
     */
    public Tote currentInjury(){
        return this.injury.currentInjury();
    }

    /**
     * Heal the worker.
     * @return the healed worker.
     */
    public Worker heal(){
        this.injury.heal();
        return this;
    }

    /**
     *
     * Logs a wound.
     * @param injury The human-readable injury report.
     * @param data the data related to the injury
     * @return the injured worker (self)
     */
    public Worker reportInjury(String injury, Object data){
        this.injury.report(injury, data);
        return this;
    }

    /**
     * Report an injury.
     * @param injury the injury to be reported.
     * @return the current worker
     */
    public Worker reportInjury(Tote injury){
        this.injury.report(injury);
        return this;
    }

    /**
     * Sets the data on which the Worker operates.
     * These values are only stored. They will not be used until the
     * work method is run.
     * @param key the key by which the value will be accessed.
     * @param value the value to be set
     * @return the Worker setting the values
     */
    public Worker set(String key, Object value){
        // Lazily created so set() works before clear() or getData() has been called.
        if(data == null){
            data = new Tote();
        }
        this.data.add(key,value);
        return this;
    }

    /**
     * Clear the data available to the Worker.
     * Typically, you would clear this worker before using it, to ensure
     * that the values from other workings are not held in it.
     * @return the cleared Worker
     */
    public Worker clear(){
        // A fresh Tote is assigned instead of emptying the old one, so anyone holding the previous
        // Tote keeps its contents.
        this.data = new Tote();
        return this;
    }

    /**
     * Retrieve the current data available to the Worker
     * to complete it's work.
     * @return the currently held data.
     */
    public Tote getData(){
        // Never returns null; creates an empty Tote on first access.
        if(data == null){
            data = new Tote();
        }
        return this.data;
    }

    /**
     * Returns true if there is an injury in the client.
     * @return true if currently injured. otherwise, false.
     */
    public boolean isInjured(){
        return this.injury.isInjured();
    }

    /**
     * Has this Client experienced any injury?
     * @return true if the client has or is currently injured, otherwise false.
     */
    public boolean hasbeenInjured(){
        return this.injury.hasbeenInjured();
    }

    /**
     * The human readable message regarding the most recent injury.
     * This log will need to be printed if the injury is not healed.
     * @return the injury's message.
     */
    public String getInjuryMessage(){
        return this.injury.currentReport();
    }

    /**
     * Return a printout of all the injuries this Client
     * has experienced.
     * @return the printed health record.
     */
    public String fullInjuryReport(){
        return this.injury.printHealthRecord();
    }

    /**
     * Access the Client's health record.
     * Information about each injury is recorded in a {@link Tote} representation.
     * A new {@link Tote} entry is added to the array of all injuries every time
     * the Client experiences an injury. Realize that this is accomplished by
     * using the {@link Tote} keyword {@code *#}. It is top advised NOT to change
     * this keyword in order to ensure full compatibility with the Injury class.
     * @return the Tote representing the Clients health record.
     */
    public Tote getAllInjuries(){
        return this.injury.getHealthRecord();
    }

    /**
     * Recall the current injury this Client is experiencing.
     * @return the current injury.
     */
    public Tote getCurrentInjury(){
        return this.injury.currentInjury();
    }

    /**
     * Allows for a source to be identified after instantiation of
     * a Worker class. As some {@link Source}s are identified by something other than
     * a class, finding the correct {@link Source} may not be possible with static code.
     * This method allows for such {@link Source} to be specified and selected without
     * having to use a String to name the class and reflection to simulate an instantiation.
     * Typically, this method is only useful for source. Although it is a {@link Worker},
     * learning to complete work is not the job of a Source, but rather is the job of the
     * Worker. So, of course you can get the source and interact with it, yourself.
     * However, there is nothing in here to prevent you from working normally, too.
     */
    public <T> T source(Source source) throws ConfigurationException {
        // A null argument keeps the current source, but the annotations are still rescanned.
        if(source != null) {
            this.source = source;
        }
        // T is not checked here, so a mismatched T fails at the caller's assignment.
        Class<T> t = (Class<T>) this.getClass();
        // re-run the annotation parser with the new source.
        new AnnotationParser().scanForAnnotations(this, this.getClass());
        return t.cast(this);
    }

    public Source source(){
        return this.source;
    }

    /**
     * Find a worker based on the job to be done and the tools it uses. The job ID must match the id defined
     * in the {@link ToteWorker} annotation for the Worker to be selected, and the comma separated
     * tools must match the {@link ToteWorker#toolset()} of the Worker, ignoring case and order.
     * The found Worker is instantiated and its source is initialized.
     * @param job the ID of the job to be done
     * @param tools the comma separated tools the worker must use
     * @return the worker found, or null if none matched
     * @see ToteWorker
     */
    public static Worker find(String job, String tools) throws IllegalAccessException, InstantiationException {
        String myJob, myTools;
        Class c = null;
        // Anonymous instance used only for its logger. Constructing it still runs the annotation
        // scan.
        Worker w = new Worker() {
            @Override
            public Tote work(Tote info) throws Exception {
                return null;
            }
        };
        w.LOG.debug("hiring");
        // The first class in index order that matches both job and tools wins.
        for (Class<?> klass : ClassIndex.getAnnotated(ToteWorker.class)) {
            String theClass = klass.getName();
            w.LOG.debug("checking worker:"+theClass);
            try {
                w.LOG.debug("indexing worker: " + theClass);
                Class tempClass = Class.forName(theClass);
                ToteWorker worker = (ToteWorker) tempClass.getAnnotation(ToteWorker.class);
                myJob = worker.job();
                myTools = worker.toolset();
                if(!myJob.equalsIgnoreCase(job)){
                    continue;
                }
                boolean useTools = true;
                // Counts must be equal, then every requested tool must appear in the toolset,
                // ignoring case. So "a,b" matches "B,A", and "a,a" also matches "a,b". An empty
                // string splits to one empty element, so "" matches "".
                if(myTools.split(",").length == tools.split(",").length) {
                    for (String currentTool : tools.split(",")) {
                        boolean uses = false;
                        for (String myTool : myTools.split(",")) {
                            if (myTool.equalsIgnoreCase(currentTool)) {
                                uses = true;
                                break;
                            }
                        }
                        if (!uses) {
                            useTools = false;
                            break;
                        }
                    }
                }else{
                    useTools = false;
                }
                if(!useTools){
                    continue;
                }

                c = tempClass;
            } catch (ClassNotFoundException e) {
                w.LOG.error("could not get the class: " + theClass + "; " +e.getMessage(),e);
                continue;
            }catch(NullPointerException npe){
                w.LOG.warn("the class is not annotated as a worker.");
                continue;
            }
            // Reached only after a match; the loop stops at the first one.
            break;
        }
        // Returns null when nothing matched. Otherwise the worker is built with its no-arg
        // constructor and its source is resolved.
        return c != null ? ((Worker) c.newInstance()).initSource() : null;
    }

    /**
     * Finds the {@link Source} whose {@link ToteSource#source()} matches the given identifier.
     * @param source the identifier of the source, compared ignoring case
     * @return a new instance of the matching source, or null if none matched
     * @throws IllegalAccessException if the source cannot be accessed
     * @throws InstantiationException if the source cannot be instantiated
     */
    public Source findSource(String source) throws IllegalAccessException, InstantiationException {
        Class c = null;
        LOG.debug("looking for source");
        // The first source in index order whose identifier matches, ignoring case, is used.
        for (Class<?> klass : ClassIndex.getAnnotated(ToteSource.class)) {
            String theClass = klass.getName();
            LOG.debug("checking source:"+theClass);
            try {
                LOG.debug("indexing source: " + theClass);
                Class tempClass = Class.forName(theClass);
                ToteSource toteSource = (ToteSource) tempClass.getAnnotation(ToteSource.class);
                String mySource = toteSource.source();
                if(!mySource.equalsIgnoreCase(source)){
                    continue;
                }

                // set the class for retrieval
                c = tempClass;
            } catch (ClassNotFoundException e) {
                LOG.error("could not get the class: " + theClass+"; " +e.getMessage(),e);
                continue;
            }catch(NullPointerException npe){
                LOG.warn("the class is not annotated as a worker.");
                continue;
            }
            break;
        }
        // A new Source instance is built on every call; nothing is cached.
        return (Source)(c != null ? c.newInstance() : null);
    }
}
