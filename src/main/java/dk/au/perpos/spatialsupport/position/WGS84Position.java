/*
 * Immutable geodetic point with no range checks, so a latitude beyond 90 degrees or a longitude
 * beyond 180 is kept as given.
 */
package dk.au.perpos.spatialsupport.position;

/**
 * A position in WGS84 coordinates: degrees of latitude and longitude, and metres of altitude.
 */
public class WGS84Position {
	private final double latitude;
	private final double longitude;
	private final double altitude;
	
	public WGS84Position(double latitude, double longitude, double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Returns the altitude field under a name that states its reference surface.
	 */
	public double getAltitudeOverWGS84Ellipsoid() {
		return altitude;
	}
}
