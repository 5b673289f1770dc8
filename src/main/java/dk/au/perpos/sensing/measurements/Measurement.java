/*
 * Common shape of every sensor reading: opaque data, an optional UUID and a millisecond timestamp,
 * which are the three getters the serializers rely on.
 */
package dk.au.perpos.sensing.measurements;

import java.util.UUID;

public interface Measurement {
	
	/**
	 * @return the data of the measurement
	 */
	public Object getData();
	
	/**
	 * @return the id of the measurement, or null when it has none
	 */
	public UUID getID();
	
	/**
	 * @return the time the measurement was made, in milliseconds
	 */
	public long getTimeOfMeasurement();
}
