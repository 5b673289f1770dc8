/*
 * Value holder for one WiFi-based position estimate: x/y/z in a named coordinate frame, a symbolic
 * location id, a target MAC, a timestamp, and horizontal and vertical accuracy. All state is set
 * in the constructor and only read back through getters, since the class has no setters.
 * WiFiMeasurementSerializer reads these getters to build JSON and calls the constructor to rebuild
 * a measurement.
 */
package dk.au.perpos.sensing.measurements.wifi;

import dk.au.perpos.sensing.measurements.Measurement;

import java.util.UUID;

public class WiFiMeasurement implements Measurement {
	private double x;
	private double y;
	private double z;
	private String coordinateSystemFrame;
	private String symbolicID;
	private String targetMac;
	private long timeStamp;
	private double horizontalAccuracy;
	private double verticalAccuracy;
	
	public WiFiMeasurement(double x, double y, double z, String coordinateSystemFrame,
			String symbolicID, String targetMac, long timeStamp,
			double horizontalAccuracy, double verticalAccuracy) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.coordinateSystemFrame = coordinateSystemFrame;
		this.symbolicID = symbolicID;
		this.targetMac = targetMac;
		this.timeStamp = timeStamp;
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
	}

	@Override
	public Object getData() {
		// Builds a fresh array on each call, in constructor parameter order, with the primitives
		// boxed as Double and Long.
		return new Object[] {x,y,z,coordinateSystemFrame,symbolicID,targetMac,timeStamp,horizontalAccuracy,verticalAccuracy};
	}

	@Override
	public UUID getID() {
		// No identifier is stored, so this always returns null.
		return null;
	}

	@Override
	public long getTimeOfMeasurement() {
		// The constructor's timeStamp doubles as the measurement time, and the serializer writes
		// it under "timeStamp".
		return timeStamp;
	}
	
	public String getTargetMac() {
		return targetMac;		
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public String getCoordinateSystemFrame() {
		return coordinateSystemFrame;
	}

	public String getSymbolicID() {
		return symbolicID;
	}

	public double getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public double getVerticalAccuracy() {
		return verticalAccuracy;
	}

}
