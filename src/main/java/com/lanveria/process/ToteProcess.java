/*
 * Launches an external command, either a java class or jar run with the current JVM's java binary
 * or any named command, through a ProcessBuilder whose standard output and error are merged.
 * Configuration is chained: set the name and parameters, call build to create the builder, then
 * set environment entries, since those setters act only on an existing builder. start launches the
 * child plus a reader thread that watches the output for the onCondition text, waiting until it
 * appears or the timeout passes; consumeStream then swaps that reader for a line-reading monitor
 * thread. shutDown destroys the child and clears running, ending both loops.
 */
package com.lanveria.process;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToteProcess {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    Process process;
    ProcessBuilder processBuilder;
    String startUpCondition = "";
    ArrayList<String> processParameters = new ArrayList<>();
    String processName;
    /**
     * Static, so every new instance overwrites these for all instances; path joins java.home, bin
     * and java with the platform file separator.
     */
    static String separator;
    static String classpath;
    static String path;
    /**
     * running is cleared by shutDown; notStarted stays true until the reader sees the start-up
     * text; chomping is true while the reader is taking characters and pauses start's timeout
     * count.
     */
    volatile boolean running = false;
    volatile boolean notStarted = true;
    volatile boolean chomping=false;
    /**
     * Seconds of quiet output start waits; it polls every 500 ms, so 30 allows 60 polls.
     */
    int timeout=30;
    volatile Thread chomp;

    public ToteProcess setTimeout(int timeout) {this.timeout = timeout; return this;}

    public ToteProcess(){
        separator = System.getProperty("file.separator");
        classpath = System.getProperty("java.class.path");
        path = System.getProperty("java.home") + separator + "bin" + separator + "java";
    }

    /**
     * Gives the command line java executable then class name; build appends the name because it is
     * not yet among the parameters.
     */
    public static ToteProcess initializeJava(String className){
        return new ToteProcess()
                .setProcessName(className)
                .addParameter(path)
                .setProcessName(className)
                .build();
    }

    /**
     * Only names the command; build must still run before start, and before any environment setter
     * can act.
     */
    public static ToteProcess initialize(String process){
        return new ToteProcess()
                .setProcessName(process);
    }

    public static ToteProcess initializeJar(String jar) {
        return new ToteProcess()
                .setProcessName(jar)
                .addParameter(path)
                .addParameter("-jar")
                .setProcessName(jar)
                .build();
    }

    public ToteProcess setProcessName(String processName){
        this.processName=processName;
        return this;
    }

    public ToteProcess addParameter(String parameter){
        processParameters.add(parameter);
        return this;
    }

    /**
     * Compares by equals, so build adds the name only once even when called again, and not at all
     * if the caller already added it as a parameter.
     */
    public boolean checkIfProcessNameSet(){
        boolean isSet=false;
        for (Iterator<String> iterator = processParameters.iterator(); iterator.hasNext(); ) {
            String check = iterator.next();
            if (check.equals(processName)){
                isSet=true;
                break;
            }
        }
        return isSet;
    }

    /**
     * Copies each property into the child's environment variables, not JVM system properties; it
     * reads processBuilder directly, so build must come first.
     */
    public ToteProcess systemProperties(Properties properties){
        Map<String,String> env = processBuilder.environment();
        for (String prop: properties.stringPropertyNames()){
            env.put(prop,properties.getProperty(prop));
        }
        return this;
    }

    /**
     * Each call creates a fresh ProcessBuilder, so environment entries set before a later build
     * are not carried over.
     */
    public ToteProcess build(){
        if (!checkIfProcessNameSet()) addParameter(processName);
        processBuilder=new ProcessBuilder(processParameters);
        processBuilder.redirectErrorStream(true);
        return this;
    }

    /**
     * Uses the static class path, which is the launching JVM's java.class.path unless
     * classPath(String) on any instance replaced it.
     */
    public ToteProcess classPath(){
        return classPath(classpath);
    }
    public ToteProcess classPath(String classpath){
        ToteProcess.classpath=classpath;
        if (processBuilder!=null) processBuilder.environment().put("CLASSPATH",classpath);
        return this;
    }

    public ToteProcess environmentVariable(String name, String value){
        if (processBuilder!=null) processBuilder.environment().put(name,value);
        return this;
    }

    /**
     * With the default empty condition, the first character read counts as start-up, since every
     * string contains the empty string.
     */
    public ToteProcess onCondition(String startUpCondition){
        this.startUpCondition=startUpCondition;
        return this;
    }

    public ToteProcess java_opts(String java_opts){
        if (processBuilder!=null) processBuilder.environment().put("JAVA_OPTS",java_opts);
        return this;
    }

    /**
     * Returns after the timeout even if the condition never appeared, without throwing, so callers
     * check isNotStarted; while the reader is taking characters the counter resets and the loop
     * does not sleep, so steady output extends the wait.
     */
    public ToteProcess start() throws Exception {
        System.out.println("starting up the process");
        running=true;
        process = processBuilder.start();
        notStarted=true;
        consume(process.getInputStream());
        int counter = 0;
        while (notStarted && counter < (timeout*2)){
            if (chomping) counter=0;
            else {
                counter++;
                try{ Thread.sleep(500); } catch (Exception e){ System.out.println("tried to sleep while waiting for message from zoo overseer."); }
            }
            System.out.println("not open yet.");
        }
        System.out.println("process running.");
        return this;
    }

    /**
     * Setting chomping before the thread starts makes start treat the child as busy until the
     * reader first finds the stream empty.
     */
    public void consume(InputStream stream) {
        chomping = true;
        chomp = new Thread() {
            public void run() {
                String c, message = "";
                int countMessage = 1;
                // Ends when the monitor takes over the stream, or the child has exited and left
                // nothing to read.
                while (process != null && running && chomp == this) {
                    try {
                        if (stream.available() == 0) {
                            // A quiet poll clears chomping, which lets start's counter advance.
                            countMessage = 0;
                            chomping = false;
                            if (!isRunning() && stream.available() == 0) break;
                            try{ Thread.sleep(500); } catch (Exception e){ System.out.println("tried to sleep while waiting for message from zoo overseer."); }
                        }else{
                            chomping = true;
                            countMessage++;
                            c = "" + (char) stream.read();
                            message += c;
                            // restart the buffered output at the current character as soon as it stops matching the start of the condition
                            if (!startUpCondition.isEmpty()) {
                                // Example with condition "ready" after a quiet poll: r, e, a, d, y
                                // grow the buffer through prefixes "r" to "ready" and trigger
                                // detection, while a stray x fails the prefix "r" and restarts the
                                // buffer at "x".
                                if (!message.contains(startUpCondition.substring(0, (countMessage > startUpCondition.length() ? startUpCondition.length() : countMessage)))) {
                                    message = c;
                                    countMessage = 1;
                                }
                            }
                            if (message.contains(startUpCondition)) {
                                if (notStarted) System.out.println("detected start.");
                                // The reader never sets it back to true, so detection is reported
                                // once per start.
                                notStarted = false;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        };
        chomp.start();
    }

    /**
     * Clearing process and running ends the reader and monitor loops and makes isRunning report
     * false.
     */
    public void shutDown(String shutDownCommand) {

        if (process != null) {
            System.out.println("trying to close the process");
            try {
                process.destroy();
            } catch (Exception e) {
                System.out.println("problem closing the process: " + e);
            }
            process = null;
            System.out.println("process terminated.");
            running=false;
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the child is alive, the only path to
     * true; a null process or an exited child gives false.
     */
    public boolean isRunning(){
        boolean isRunning=false;
        try {
            if (process!=null) process.exitValue();
        } catch(IllegalThreadStateException e) {
            isRunning=true;
        }
        return isRunning;
    }

    public void consumeStream(boolean display){
        // The start-up reader stops before the monitor starts, so only one thread reads the stream.
        Thread reader = chomp;
        // Nulling chomp fails the reader's chomp == this test, so it exits on its next pass, and
        // join waits for that.
        chomp = null;
        try { if (reader != null) reader.join(); } catch (InterruptedException ie) { System.out.println("Problem while monitoring process: " + ie); }
        Thread monitor = new Thread() {
            public void run() {
                // Ends with shutDown or when the child exits.
                while (running && isRunning()) {
                    try {
                        String m = monitorALineAtATime();
                        // Lines come back without the newline, so a bare \r from CRLF output
                        // counts as blank and gets a 50 ms pause instead of being printed.
                        if (!m.isEmpty() && !m.equals("\n") && !m.equals("\n\r") && !m.equals("\r")){
                            if (display) System.out.println(">>" + m);
                        } else Thread.sleep(50);
                    } catch (InterruptedException ie) {
                        System.out.println("Problem while monitoring process: " + ie);
                    }
                }
            }
        };
        monitor.start();
    }

    public void monitorStream(){
        consumeStream(true);
    }

    /**
     * Busy-polls available() and appends one character per read until a newline, which is dropped;
     * if the child exits first the partial text is returned.
     */
    public String monitorALineAtATime(){
        boolean reading=true;
        Process current = process;
        if (current == null) return "";
        InputStream inputStream = current.getInputStream();
        String m="";
        while (reading && isRunning()) {
            try {
                String t="";
                if (inputStream.available()>0) t= ""+(char) inputStream.read();
                if (t.contains("\n")) reading = false;
                else m+=t;
            } catch (IOException ioe) {
                running=false;
            }
        }
        return m;
    }

    /**
     * True from construction and from each start until the reader sees the start-up text.
     */
    public boolean isNotStarted(){ return notStarted; }
}
