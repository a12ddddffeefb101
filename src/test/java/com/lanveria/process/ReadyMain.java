package com.lanveria.process;

/**
 * The child program of ToteProcessTest: prints READY, a second later numbered ticks as fast as
 * they are read, then waits silently.
 */
public class ReadyMain {

    public static void main(String[] args) throws Exception {
        System.out.println("booting");
        System.out.println("READY");
        Thread.sleep(1000);
        for (int i = 0; i < 100000; i++) {
            System.out.println("tick " + i);
        }
        Thread.sleep(60000);
    }
}
