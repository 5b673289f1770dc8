package dk.au.perpos.sensing;

import dk.au.perpos.core.TimeRange;
import dk.au.perpos.sensing.measurements.Measurement;

/**
 * Gives the past measurements of one sensor over a time range as an Iterable.
 */
public interface HistoryService {
	/**
	 * Obtain measurements from the given sensor for the given interval
	 * @param sensor is the sensor to obtain measurements from
	 * @param range is the time range to obtain measurements from
	 * @return an iterable object to allow traversal
	 */
	public Iterable<Measurement> getInterval(Sensor sensor, TimeRange range);
}
