/*
 * Runs child programs through ToteProcess and checks its start handshake. A Java class started on
 * the class path, or a shell command, must print the line given to onCondition before start
 * reports the process as started. Later output is echoed to System.out with a ">>" prefix once
 * monitorStream is called. When the condition never arrives, start returns after the timeout while
 * the process keeps running.
 */
package com.lanveria.process;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ToteProcessTest {

    @Test
    public void startsJavaClassWaitsForConditionAndEchoesFurtherLines() throws Exception {
        ToteProcess process = ToteProcess.initializeJava(ReadyMain.class.getName()).classPath().onCondition("READY").start();
        PrintStream out = System.out;
        ByteArrayOutputStream echoed = new ByteArrayOutputStream();
        try {
            assertFalse(process.isNotStarted());
            assertTrue(process.isRunning());
            // System.out is swapped before monitorStream so every echoed line lands in the buffer;
            // the finally block restores it before shutDown, so a failed assertion cannot leave
            // stdout redirected.
            System.setOut(new PrintStream(echoed, true));
            process.monitorStream();
            // 1500 ms outlasts ReadyMain's one-second pause, so some ticks are echoed.
            Thread.sleep(1500);
        } finally {
            System.setOut(out);
            process.shutDown("");
        }
        // Each line is echoed whole and in order.
        String[] lines = echoed.toString().split(System.lineSeparator());
        assertTrue(lines.length > 3);
        // Lines must start at tick 0, which shows that "booting" and "READY", printed before the
        // condition was met, are not echoed.
        for (int i = 0; i < lines.length; i++) {
            assertEquals(">>tick " + i, lines[i]);
        }
        assertFalse(process.isRunning());
    }

    @Test
    public void conditionAfterItsFirstCharacterIsFoundAndTheReaderEndsWithTheProcess() throws Exception {
        // "RREADY" starts with a false R, so the match has to begin at the second character.
        ToteProcess process = ToteProcess.initialize("sh").addParameter("sh").addParameter("-c").addParameter("sleep 1; echo RREADY")
                .build().onCondition("READY").setTimeout(5).start();
        assertFalse(process.isNotStarted());
        // chomp is the reader thread; it must finish within 3 s of sh exiting.
        process.chomp.join(3000);
        assertFalse(process.chomp.isAlive());
    }

    @Test
    public void conditionThatNeverComesReturnsAfterTheTimeout() throws Exception {
        ToteProcess process = ToteProcess.initialize("sh").addParameter("sh").addParameter("-c").addParameter("echo booting; sleep 30")
                .build().onCondition("READY").setTimeout(1);
        try {
            process.start();
            assertTrue(process.isNotStarted());
            assertTrue(process.isRunning());
        } finally {
            process.shutDown("");
        }
    }
}
