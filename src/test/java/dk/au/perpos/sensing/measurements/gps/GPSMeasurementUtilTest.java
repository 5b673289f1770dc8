package dk.au.perpos.sensing.measurements.gps;

import static org.junit.Assert.*;

import dk.au.perpos.spatialsupport.position.WGS84Position;

import org.junit.Test;

public class GPSMeasurementUtilTest {

	@Test
	public void degreesAndMinutesBecomeDecimalDegrees() {
		assertEquals(56.25931666, GPSMeasurementUtil.fromDegreesAndMinutesToDecimalDegrees(5615.5590), 1e-6);
		assertEquals(-10.5, GPSMeasurementUtil.fromDegreesAndMinutesToDecimalDegrees(-1030.0), 1e-9);
	}

	@Test
	public void pythonRepresentationPutsEachValueUnderItsKey() {
		GPSMeasurement m = new GPSMeasurement(7L, new WGS84Position(1, 2, 3), 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15, null, null);
		assertEquals("{'satellites': {'horizontal_dop': 9.0, 'used_satellites': 5, 'vertical_dop': 10.0, 'time': 7, "
				+ "'satellites': 4, 'time_dop': 13.0}, 'position': {'latitude': 1.0, 'altitude': 3.0, 'vertical_accuracy': 12.0, "
				+ "'longitude': 2.0, 'horizontal_accuracy': 11.0}, 'course': {'speed': 6.0, 'heading': 8.0, "
				+ "'heading_accuracy': 14.0, 'speed_accuracy': 15.0}}", GPSMeasurementUtil.getPythonRepresentation(m));
	}
}
