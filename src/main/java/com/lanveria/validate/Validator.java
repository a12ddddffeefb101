/*
 * Builds one ValidateThread per named service from a factory, runs them in parallel and reports
 * whether every one validated. Configuration is fluent: set the factory, the service names, the
 * expectations, the data and the timeout. Then call validate(). It builds the threads if needed,
 * starts them with a shared start time and spins until none is running. It then collects each
 * failing service's message into failed().
 */
package com.lanveria.validate;

import com.lanveria.Tote;
import com.lanveria.validate.expectation.Expectation;
import com.lanveria.validate.expectation.ExpectationBuilder;
import com.lanveria.validate.service.ValidateService;
import com.lanveria.validate.service.ValidateServiceFactoryBluePrint;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Validator {
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Comma-separated service names. Entries are not trimmed, so spaces become part of a name.
     */
    String services = "";
    /**
     * Failure messages from the last validate(), one per line, cleared when it starts.
     */
    String failed = "";
    ValidateServiceFactoryBluePrint factory;
    /**
     * Timeout in seconds, handed to each ValidateThread.
     */
    long timeout = 300;
    Tote data;
    ArrayList<ValidateThread> theServices;
    ArrayList<Expectation> expectations;

    public Validator buildFrom(ExpectationBuilder eb) {
        services(eb.listServices());
        expectations(eb.expectations());

        return this;
    }

    public Validator data(Tote data) {
        if (data == null) {
            data = new Tote();
        }
        this.data = data;
        return this;
    }

    public Validator services(String services) {
        if (services != null) {
            this.services = services;
        }

        return this;
    }

    public Validator expectations(ArrayList<Expectation> expectations) {
        this.expectations = expectations;
        return this;
    }

    public Validator timeout(long timeoutInSeconds) {
        this.timeout = timeoutInSeconds;
        return this;
    }

    public Validator factory(ValidateServiceFactoryBluePrint factory) {
        this.factory = factory;
        return this;
    }

    /**
     * Returns true when there are no services to run, including when no factory was set. Each
     * ValidateThread can be started only once, so threads that have already run are built afresh.
     */
    public boolean validate() {
        boolean result = true;
        failed = "";

        // Only the first thread's state decides whether to rebuild.
        build(theServices != null && !theServices.isEmpty()
                && theServices.get(0).getState() != Thread.State.NEW);
        if (theServices != null && !theServices.isEmpty()) {
            boolean stillRunning = true;

            // One start time is shared by all threads, so each one measures its timeout from the
            // same instant.
            long startTime = System.currentTimeMillis();

            for (ValidateThread vt : theServices) {
                vt.setStartTimeMS(startTime).start();
            }

            // Busy-waits without sleeping until every thread has cleared its running flag.
            while (stillRunning) {
                stillRunning = false;
                for (ValidateThread vt : theServices) {
                    if (vt.isRunning()) {
                        stillRunning = true;
                    }
                }
            }

            for (ValidateThread vt : theServices) {
                if (!vt.isValid()) {
                    failed += vt.getService().toStringNotValid() + "\n";
                    result = false;
                }
            }
        }

        return result;
    }

    public Validator build() {
        return build(false);
    }

    public Validator build(boolean rebuild) {
        // Existing threads are kept unless a rebuild is asked for or none exist. With no factory,
        // nothing is built.
        if (rebuild || theServices == null || theServices.isEmpty()) {
            if (factory != null) {
                theServices = new ArrayList<ValidateThread>();

                String[] serviceArray = services.split(",");
                for (String service : serviceArray) {
                    String serviceName = service;
                    // The part before the first underscore picks what the factory builds, while
                    // the full name stays the service name: "db_2" builds a "db" service named
                    // "db_2".
                    if (service.contains("_")) {
                        service = service.substring(0, service.indexOf("_"));
                    }

                    // A repeated name is built only once, so "db,db" yields one thread.
                    boolean buildService = checkIfNotInTheServices(serviceName);

                    LOG.debug("service name = " + serviceName);
                    LOG.debug("build service = " + buildService);

                    if (buildService) {
                        // The count is the number of already built threads with the same base
                        // name: for "db,db_2", the first gets 0 and the second gets 1.
                        int serviceCount = countServices(theServices, service);
                        ValidateService vs = factory.build(service).count(serviceCount);
                        vs.service(serviceName);
                        vs.extractChecks(expectations).data(data);
                        ValidateThread vt = new ValidateThread(vs, timeout);
                        theServices.add(vt);
                    }
                }
            }
        }

        return this;
    }

    public boolean checkIfNotInTheServices(String service) {
        boolean result = true;

        for (ValidateThread vt : theServices) {
            ValidateService vs = vt.getService();

            LOG.debug("\tchecking service: " + vs.getService() + " = " + service);

            if (vs.getService().equals(service)) {
                result = false;
                break;
            }
        }
        return result;
    }

    public String failed() {
        return failed;
    }

    public int countServices(ArrayList<ValidateThread> services, String service) {
        int count = 0;

        for (ValidateThread vt : services) {
            String s = vt.getService().getService();

            int index = s.indexOf("_");

            // With no underscore (-1) or one at position 0, the whole name is compared.
            if (index <= 0) {
                index = s.length();
            }

            s = s.substring(0, index);

            if (s.equals(service)) {
                count++;
            }
        }

        return count;
    }

    public ArrayList<ValidateThread> getValidators() {
        return theServices;
    }
}
