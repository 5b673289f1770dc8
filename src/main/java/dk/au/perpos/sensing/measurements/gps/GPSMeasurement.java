/*
 * Value object for one GPS reading that also satisfies Measurement. Code that sees it only as a
 * Measurement gets just the time, raw data and id. Position, satellite counts, speed, heading and
 * the dilution and error figures are reachable only through the class's own getters.
 */
package dk.au.perpos.sensing.measurements.gps;

import dk.au.perpos.sensing.measurements.Measurement;
import dk.au.perpos.spatialsupport.position.WGS84Position;

import java.util.UUID;

/**
 * Holds one GPS fix with its satellite, course and accuracy figures. The position may be null when
 * the receiver had no fix. There are no setters, so every field is fixed at construction.
 */
public class GPSMeasurement implements Measurement {
	private long timeOfMeasurement;
	private WGS84Position position;
	private int satellites;
	/**
	 * Kept apart from satellites; nothing checks how the two counts compare.
	 */
	private int usedSatellites;
	private double speed;
	private double heading;
	private double hdop;
	private double vdop;
	private double horizontalerror;
	private double verticalerror;
	private double tdop;
	private double headingerror;
	private double speederror;
	/**
	 * Opaque payload returned by getData; the position and the other figures are not part of it
	 * unless the caller put them there.
	 */
	private Object rawData;
	/**
	 * May be null, and getID then returns null, which Measurement allows.
	 */
	private UUID id;
	
	public GPSMeasurement(long timeOfMeasurement, WGS84Position position, int satellites,
			int usedSatellites, double speed, double heading, double hdop, double vdop,
			double horizontalerror, double verticalerror, double tdop, double headingerror,
			double speederror, Object rawData, UUID id) {
		this.timeOfMeasurement = timeOfMeasurement;
		this.position = position;
		this.satellites = satellites;
		this.usedSatellites = usedSatellites;
		this.speed = speed;
		this.heading = heading;
		this.hdop = hdop;
		this.vdop = vdop;
		this.horizontalerror = horizontalerror;
		this.verticalerror = verticalerror;
		this.tdop = tdop;
		this.headingerror = headingerror;
		this.speederror = speederror;
		this.rawData = rawData;
		this.id = id;
	}

	/**
	 * Returns rawData rather than the position, so GenericMeasurementSerializer, which writes
	 * getData, stores only the raw payload.
	 */
	@Override
	public Object getData() {
		return rawData;
	}

	@Override
	public UUID getID() {
		return id;
	}

	@Override
	public long getTimeOfMeasurement() {
		return timeOfMeasurement;
	}

	public WGS84Position getPosition() {
		return position;
	}

	public int getSatellites() {
		return satellites;
	}

	public int getUsedSatellites() {
		return usedSatellites;
	}

	public double getSpeed() {
		return speed;
	}

	public double getHeading() {
		return heading;
	}

	public double getHdop() {
		return hdop;
	}

	public double getVdop() {
		return vdop;
	}

	public double getHorizontalerror() {
		return horizontalerror;
	}

	public double getVerticalerror() {
		return verticalerror;
	}

	public double getTdop() {
		return tdop;
	}

	public double getHeadingerror() {
		return headingerror;
	}

	public double getSpeederror() {
		return speederror;
	}
}
