/*
 * Converts degrees-and-minutes coordinates to decimal degrees, and renders a GPS measurement as a
 * Python dict literal grouped into satellites, position and course sub-dicts. Both methods are
 * stateless static helpers.
 */
package dk.au.perpos.sensing.measurements.gps;

public class GPSMeasurementUtil {
	
	/**
	 * The digits from the hundreds place up hold whole degrees, and the rest holds minutes:
	 * 5614.559 gives 56 + 14.559/60 ≈ 56.24265. A negative input keeps its sign in both parts, so
	 * -5614.559 gives about -56.24265.
	 */
	public static double fromDegreesAndMinutesToDecimalDegrees(double degreesAndMinutes) {
		double minutepart = degreesAndMinutes % 100.0;
		int degreepart = ((int)degreesAndMinutes) / 100;
		return degreepart + minutepart / 60.0;
	}
	
	/**
	 * Each value is appended in its plain string form without quotes. getPosition() is
	 * dereferenced for three fields, so the measurement must have a non-null position.
	 */
	public static String getPythonRepresentation(GPSMeasurement measurement){
		StringBuilder s = new StringBuilder();
		s.append("{");
		s.append("'satellites': {");
		s.append("'horizontal_dop': " + measurement.getHdop()+ ", ");
		s.append("'used_satellites': " + measurement.getUsedSatellites() + ", ");
		s.append("'vertical_dop': " + measurement.getVdop() + ", ");
		s.append("'time': " +  measurement.getTimeOfMeasurement() + ", ");
		s.append("'satellites': " + measurement.getSatellites() + ", ");
		s.append("'time_dop': " + measurement.getTdop() + "}, ");
		s.append("'position': {");
		s.append("'latitude': " + measurement.getPosition().getLatitude() + ", ");
		s.append("'altitude': " + measurement.getPosition().getAltitudeOverWGS84Ellipsoid() + ", " );
		s.append("'vertical_accuracy': " + measurement.getVerticalerror() + ", ");
		s.append("'longitude': " + measurement.getPosition().getLongitude() + ", " );
		s.append("'horizontal_accuracy': " + measurement.getHorizontalerror() + "}, ");
		s.append("'course': {");
		s.append("'speed': " + measurement.getSpeed()+ ", ");
		s.append("'heading': " + measurement.getHeading() + ", " );
		s.append("'heading_accuracy': " + measurement.getHeadingerror() + ", " );
		s.append("'speed_accuracy': " + measurement.getSpeederror() + "}" );
		s.append("}");
		
		return s.toString();
	}
}
