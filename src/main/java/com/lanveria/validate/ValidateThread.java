/*
 * Runs one ValidateService on its own thread, calling validate() until it returns 0 or the timeout
 * in seconds runs out, and sleeping service.sleep() between tries. Times are kept in whole seconds
 * since the epoch. The running and isValid flags are volatile so another thread can poll them.
 * Validator waits until isRunning() is false, then reads isValid(). As with any Thread, an
 * instance can be started only once.
 */
package com.lanveria.validate;

import com.lanveria.validate.service.ValidateService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidateThread extends Thread {
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    protected long startTime = 0;
    protected long endTime = 0;
    volatile boolean running = false;
    volatile boolean isValid = false;
    ValidateService service;
    long timeout;

    public ValidateThread(ValidateService service, long timeOutInSeconds) {
        init(service, timeOutInSeconds);
    }

    private void init(ValidateService service, long timeOutInSeconds) {
        this.service = service;
        timeout = timeOutInSeconds;
    }

    public ValidateThread setStartTimeMS(long startTime) {
        // Converts milliseconds to whole seconds, so 12500 becomes 12. A start time left at 0
        // makes run() use the current time instead.
        this.startTime = startTime / 1000;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTotalTime() {
        return endTime - startTime;
    }

    @Override
    public void run() {
        running = true;
        int valid = 1;
        isValid = false;
        LOG.debug(service + "running!");
        startTime = (startTime == 0) ? System.currentTimeMillis() / 1000 : startTime;

        // The loop is skipped when no service is set, which leaves valid at 1 and ends the run as
        // a failure. A return of 0 from validate() is the only success.
        while (service != null && System.currentTimeMillis() / 1000 - startTime < timeout) {
            valid = service.validate();

            if (valid == 0) {
                break;
            }

            try {
                Thread.sleep(service.sleep());
            } catch (Exception e) {
                LOG.warn("problem sleeping while waiting to validate.", e);
            }
        }

        if (System.currentTimeMillis() / 1000 - startTime >= timeout) {
            LOG.debug("looks like the timeout was reached.");
        }

        if (valid != 0) {
            LOG.error(toStringNotValid());
        } else {
            isValid = true;
            // endTime is recorded only on success.
            endTime = System.currentTimeMillis() / 1000;
        }

        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // Set before the thread starts so that a caller polling isRunning() right after start()
        // cannot see false before run() begins.
        running = true;
        super.start();
    }

    public boolean isValid() {
        return isValid;
    }

    public String toStringNotValid() {
        String result = "validate service not set";

        if (service != null) {
            result = service.toStringNotValid();
        }

        return result;
    }

    public ValidateService getService() {
        return service;
    }
}
