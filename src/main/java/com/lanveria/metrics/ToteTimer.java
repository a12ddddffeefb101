/*
 * Records named elapsed-time laps in nanoseconds, each a StopWatch kept in a Tote under its lap
 * name, plus an overall watch under "_vteTotal" that the constructor registers unstarted. Callers
 * start and stop laps by name, directly or through startIfNot and stopIfNot, which route a caller
 * to the overall watch while it is unstarted and later callers to laps named after them. Reporting
 * methods read the same Tote to build CSV, console output, rates and averages, treating every key
 * except "_vteTotal" as a lap, and the exclude and clear methods prune it by time or name.
 */
package com.lanveria.metrics;

import com.lanveria.Tote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToteTimer {
	
	private final Logger LOG = LoggerFactory.getLogger(getClass());
	/**
	 * Maps lap names to StopWatch objects; the lap methods recreate it when null, but the
	 * reporting and pruning methods assume it is non-null.
	 */
	volatile Tote times;
	/**
	 * Callers that startIfNot gave their own lap; entries are only added, so a caller once
	 * recorded keeps being matched by stopIfNot.
	 */
	volatile ArrayList<String>started = new ArrayList<>();

	/**
	 * A zero field means not yet set, so start and stop each take effect only once and later calls
	 * are ignored.
	 */
	public class StopWatch {
		long start=0;
		long stop=0;

		/**
		 * A negative time, such as the -42 the lapStart and lapStop overloads pass, falls back to
		 * the current System.nanoTime reading; other values are stored as given.
		 */
		public void start(long time) { if (start==0) if (time>=0) start=time; else start(); }
		public void stop(long time) { if (stop==0) if (time>=0) stop=time; else stop(); }

		public void start() { if (start==0) start=System.nanoTime(); }
		public void stop() { if (stop==0) stop=System.nanoTime(); }

		// returns nanoseconds between 'stop' and 'start'
		public long getTime() { return (stop-start); }

		public long getStart() { return start; }
		public long getStop() { return stop; }
	}

	public ToteTimer(){
		times = new Tote();
		lap("_vteTotal");
	}

	/**
	 * Example: caller A arrives while the overall watch is unstarted and starts it; caller B
	 * arriving later is recorded and gets a lap named B.
	 */
	public void startIfNot(String caller){
		if (getStart()==0) start();
			else { started.add(caller); lapStart(caller); }
	}
	public void start(){ lapStart("_vteTotal"); }

	public void stop(){ lapStop("_vteTotal"); }

	/**
	 * Stops the caller's own lap if startIfNot recorded it, otherwise stops the overall watch, so
	 * in the example above stopIfNot("B") ends lap B and stopIfNot("A") ends the total.
	 */
	public void stopIfNot(String caller){
		String check;
		boolean found=false;
		for (Iterator<String> iterator = started.iterator(); iterator.hasNext(); ) {
			check = iterator.next();
			if (check.equals(caller)){
				found=true;
				lapStop(check);
				break;
			}
		}
		if (!found){
			stop();
		}
	}

	public void lap(String lap){
		if (times== null) times = new Tote();
		StopWatch stopWatch = new StopWatch();
		times.add(lap,stopWatch);
	}

	public void lapStart(String lap, long time){
		StopWatch stopWatch = new StopWatch();
		if (times== null){
			times = new Tote();
		}
		// An existing watch is reused, and since its start ignores calls once set, starting a lap
		// again keeps its first start time.
		if (times.get(lap)!= null){
			stopWatch = (StopWatch) times.get(lap);
		} else times.add(lap,stopWatch);
		stopWatch.start(time);
	}

	public void lapStart(String lap){ lapStart(lap,-42); }

	public void lapStop(String lap, long time){
		if (times!= null){
			StopWatch stopWatch = (StopWatch) times.get(lap);
			if (stopWatch!= null) stopWatch.stop(time);
		}
	}

	public void lapStop(String lap){ lapStop(lap,-42); }

	public long getStart(){ return getStartTime("_vteTotal"); }

	public long getStop(){ return getStopTime("_vteTotal"); }

	/**
	 * These getters return 0 for an unknown lap, the same value an unstarted or unstopped watch
	 * reports.
	 */
	public long getStartTime(String lap){
		long time=0;
		StopWatch stopWatch;

		if (times!= null){
			stopWatch = (StopWatch) times.get(lap);
			if (stopWatch!= null) time=stopWatch.getStart();
		}
		return time;
	}

	public long getStopTime(String lap){
		long time = 0;
		StopWatch stopWatch;
		if (times!= null){
			stopWatch = (StopWatch) times.get(lap);
			if (stopWatch!= null) time=stopWatch.getStop();
		}
		return time;
	}

	public long getTime(String lap){
		long time = 0;
		StopWatch stopWatch;

		if (times!= null){
			stopWatch = (StopWatch) times.get(lap);
			if (stopWatch!= null) time=stopWatch.getTime();
		}
		return time;
	}

	public String getAsCsv(){
		String csv="";
		List<String> keys;
		// Lap rows give raw nanosecond start and stop readings and milliseconds by integer
		// division, so 2,499,999 ns shows as 2; the total row always comes last.
		csv = csv +"Lap,Start Time,End Time,Total(ms)\r\n";
		keys = times.keys();
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			if (!lap.equals("_vteTotal") && !lap.equals("")) {
				csv = csv + lap + "," +  getStartTime(lap) + "," + getStopTime(lap) + "," + getTime(lap) / 1000000 + "\r\n";
			}
		}
		csv = csv + "Total,"+getStartTime("_vteTotal")+","+getStopTime("_vteTotal")+","+getTime("_vteTotal")/1000000+"\r\n";

		return csv;
	}

	public void printTimes(){
		System.out.println("Start time = "+getStartTime("_vteTotal"));
		List<String> keys;
		keys = times.keys();
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			if (!lap.equals("_vteTotal") && !lap.equals("")) {
				System.out.println ("    lap: " + lap + " = " + (getTime(lap)/1000000)+" ("+getStopTime(lap)+" - "+getStartTime(lap)+")");
			}
		}
		System.out.println("Stop time = "+getStopTime("_vteTotal"));
		System.out.println ("Total time = " + (getTime("_vteTotal")/1000000) + " ms");
	}

	public void printRateStats(){
		System.out.println ("Average started per second: " + rateStartPerSecond());
		// When rateStartPerSecond returns 0 this float division prints Infinity, or NaN with no
		// laps, instead of throwing.
		System.out.println("Actual number started: "+countLaps()+" in "+(countLaps()/rateStartPerSecond())+" seconds");
		System.out.println ("Average processed per second: " + ratePerSecond());
		System.out.println ("Average processing time: " + averageLapTimeInSeconds());
		System.out.println ("StopWatch stats: # of laps=" + countLaps()+"("+(times.size()-1)+")");
	}


	/**
	 * Laps per second of overall time: 10 laps over 2,000,000,000 ns give 10 / 2.0 = 5.0; zero
	 * elapsed time returns 0.
	 */
	public float ratePerSecond(){
		float totalTime = getTime("_vteTotal");
		if (totalTime==0) return 0;
		float laps = countLaps();
		return (laps / (totalTime/1000000000));
	}

	/**
	 * Laps per second from the overall start to the latest start of any watch: starts at
	 * 1,000,000,000 and 3,000,000,000 ns span 2 seconds, so 4 laps yield 2.0.
	 */
	public float rateStartPerSecond(){
		float startTime=getStartTime("_vteTotal");
		float lastStartTime=getLastStartTime();
		float totalTime=lastStartTime-startTime;
		if (totalTime==0) return 0;
		float laps = countLaps();
		return (laps / (totalTime/1000000000));
	}

	/**
	 * Scans every watch, the overall one included, keeping the largest start above 0; with nothing
	 * started it returns 0.
	 */
	public long getLastStartTime(){
		long startTime,lastTime=0;
		StopWatch stopWatch;
		List<String> keys;
		keys = times.keys();
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			stopWatch = ((StopWatch) times.get(lap));
			startTime=(stopWatch.getStart());
			if (lastTime<startTime) lastTime=startTime;
		}
		return lastTime;
	}

	public float averageLapTimeInSeconds(){
		float time = 0;
		StopWatch stopWatch;
		List<String> keys;
		keys = times.keys();
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			if (!lap.equals("_vteTotal")){
				stopWatch = ((StopWatch) times.get(lap));
				// Divided in floating point, so 1,900,000,000 ns adds 1.9.
				time += (stopWatch.getTime() / 1000000000f);
			}
		}
		// Unstarted laps add 0 to the sum but still count, lowering the mean; with no laps it
		// returns 0 instead of dividing by zero.
		if (countLaps()==0) return 0;
		return (time/countLaps());
	}

	/**
	 * Counts every key but "_vteTotal", so unstarted and unstopped laps are included.
	 */
	public long countLaps(){
		int count=0;
		List<String> keys;
		keys = times.keys();
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			if (!lap.equals("_vteTotal")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Each watch with no stop, the overall one included, gets its own nanoTime reading as its
	 * stop.
	 */
	public void stopAll(){
		StopWatch clock;
		List<String> keys = times.keys();
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			clock = ((StopWatch)times.get(lap));
			if (clock.getStop()==0) clock.stop();
		}
	}

	/**
	 * Matches by substring, so "load" drops both "load1" and "preload", and a pattern found in
	 * "_vteTotal" drops the overall watch too.
	 */
	public void clearLaps(String lapPattern){
		List<String> keys;
		keys = times.keys();
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			if (lap.contains(lapPattern)) times.drop(lap);
		}
	}

	/**
	 * A lap named load yields load:start, load:stop and load:time, all in nanoseconds; the overall
	 * watch is included.
	 */
	public Map<String,Long> getLapTimes(){
		Map<String,Long> laps = new ConcurrentHashMap<>();
		List<String> keys = times.keys();
		StopWatch timer;
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			timer=((StopWatch)times.get(lap));
			laps.put(lap+":start",timer.getStart());
			laps.put(lap+":stop",timer.getStop());
			laps.put(lap+":time",timer.getTime());
		}
		return laps;
	}

	/**
	 * Unstarted laps have start 0, so any positive cutoff drops them; names containing "_vteTotal"
	 * are never dropped.
	 */
	public void excludeLapsBefore(long cutoff){
		List<String> keys = times.keys();
		StopWatch clock;
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			clock = ((StopWatch)times.get(lap));
			if (clock.getStart()<cutoff && !lap.contains("_vteTotal")){
				times.drop(lap);
				LOG.debug( "laps before removed lap: " + lap);
				LOG.debug( "time  : " + clock.getStart());
				LOG.debug( "cutoff: " + cutoff);
			}
		}
	}

	/**
	 * Laps not yet stopped have stop 0 and so survive any cutoff of 0 or more.
	 */
	public void excludeLapsAfter(long cutoff){
		List<String> keys = times.keys();
		StopWatch clock;
		for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
			String lap = i.next();
			clock = ((StopWatch)times.get(lap));
			if (clock.getStop()>cutoff && !lap.contains("_vteTotal")){
				times.drop(lap);
				LOG.debug( "laps after removed lap: " + lap);
				LOG.debug( "time  : " + clock.getStop());
				LOG.debug( "cutoff: " + cutoff);
			}
		}
	}
}
