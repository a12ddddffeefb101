/*
 * Checks ToteTimer's laps with fixed nanosecond times, its CSV and rate figures, the exclusion and
 * clearing of laps, and start and stop calls that act only when nothing is running or stopped yet.
 */
package com.lanveria.metrics;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ToteTimerTest {

	/**
	 * One second in nanoseconds, so each fixed time reads as a number of seconds.
	 */
	private static final long S = 1000000000L;

	@Test
	public void lapsWithFixedTimes() {
		ToteTimer timer = new ToteTimer();
		timer.lapStart("_vteTotal", S);
		timer.lapStart("a", S);
		timer.lapStop("a", 5 * S / 2);
		timer.lapStart("b", 2 * S);
		timer.lapStop("b", 5 * S / 2);
		timer.lapStop("_vteTotal", 3 * S);
		// a runs from 1 to 2.5 s for 1500 ms and b from 2 to 2.5 s for 500 ms; the "_vteTotal" lap
		// appears as Total with 2000 ms and is not counted as a lap.
		assertEquals("Lap,Start Time,End Time,Total(ms)\r\n"
				+ "a,1000000000,2500000000,1500\r\n"
				+ "b,2000000000,2500000000,500\r\n"
				+ "Total,1000000000,3000000000,2000\r\n", timer.getAsCsv());
		assertEquals(2, timer.countLaps());
		// Average lap is (1.5 + 0.5) / 2 = 1.0 s, and two laps over the two-second total give 1.0
		// per second.
		assertEquals(1.0f, timer.averageLapTimeInSeconds());
		assertEquals(1.0f, timer.ratePerSecond());
		assertEquals(2.0f, timer.rateStartPerSecond());
		assertEquals(Long.valueOf(S / 2), timer.getLapTimes().get("b:time"));
		timer.printTimes();
		timer.printRateStats();

		// Only a starts before 1.5 s, so it is expected to be the one lap left.
		timer.excludeLapsBefore(3 * S / 2);
		assertEquals(1, timer.countLaps());
		timer.lapStart("c", 3 * S);
		timer.lapStop("c", 4 * S);
		// c starts at exactly 3 s and is expected to be removed by this cut.
		timer.excludeLapsAfter(3 * S);
		assertNull(timer.getLapTimes().get("c:time"));
		timer.clearLaps("b");
		assertEquals(0, timer.countLaps());
	}

	@Test
	public void startAndStopIfNot() {
		ToteTimer timer = new ToteTimer();
		timer.startIfNot("first");
		assertTrue(timer.getStart() > 0);
		timer.startIfNot("second");
		timer.lapStart("open");
		timer.stopIfNot("second");
		assertTrue(timer.getStopTime("second") > 0);
		// Stopping second leaves the timer's own stop at 0, which only stopping first sets.
		assertEquals(0, timer.getStop());
		timer.stopIfNot("first");
		assertTrue(timer.getStop() > 0);
		timer.stopAll();
		assertTrue(timer.getStopTime("open") >= timer.getStartTime("open"));
		assertTrue(timer.getStopTime("open") > 0);
	}
}
