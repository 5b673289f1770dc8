/*
 * Immutable pair of millisecond start and end times; the constructor accepts any two values,
 * including an end before the start.
 */
package dk.au.perpos.core;

/**
 * A time range from a start time to an end time, in milliseconds.
 */
public class TimeRange {
	private final long start;
	private final long end;
	
	public TimeRange(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
}
