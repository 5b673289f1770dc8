/*
 * Adapts an Android Location to Measurement: the Location itself is the data and its fix time is
 * the measurement time.
 */
package dk.au.perpos.sensing.measurements.gps.android;

import android.location.Location;

import dk.au.perpos.sensing.measurements.Measurement;

import java.util.UUID;

/**
 * A measurement made of one Android Location, which is its data.
 */
public class AndroidLocationMeasurement implements Measurement {
	private final Location location;
	
	public AndroidLocationMeasurement(Location location) {
		this.location = location;
	}

	@Override
	public Object getData() {
		return location;
	}

	@Override
	public UUID getID() {
		// A Location has no id.
		return null;
	}

	@Override
	public long getTimeOfMeasurement() {
		// Delegates to the Location, so a null location throws here.
		return location.getTime();
	}
}
