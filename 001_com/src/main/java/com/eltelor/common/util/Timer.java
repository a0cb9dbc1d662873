package com.eltelor.common.util;

/**
 * Measures the wall clock time between start() and stop().
 */
public class Timer {

	private long startTime;
	private long stopTime;
	private boolean running;

	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
		running = false;
	}

	/**
	 * Elapsed milliseconds; up to now while the timer still runs.
	 */
	public long getElapsedTime() {
		return (running ? System.currentTimeMillis() : stopTime) - startTime;
	}

	/**
	 * Elapsed time as "h:mm:ss.SSS".
	 */
	public String getElapsedTimeAsString() {
		long ms = getElapsedTime();
		return String.format("%d:%02d:%02d.%03d", ms / 3600000, (ms / 60000) % 60, (ms / 1000) % 60, ms % 1000);
	}
}
