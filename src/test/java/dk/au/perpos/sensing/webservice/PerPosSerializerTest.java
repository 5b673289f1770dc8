package dk.au.perpos.sensing.webservice;

import static org.junit.Assert.*;

import android.location.Location;

import dk.au.perpos.sensing.measurements.Measurement;
import dk.au.perpos.sensing.measurements.gps.GPSMeasurement;
import dk.au.perpos.sensing.measurements.gps.android.AndroidLocationMeasurement;
import dk.au.perpos.sensing.measurements.wifi.WiFiMeasurement;
import dk.au.perpos.spatialsupport.position.WGS84Position;

import java.util.UUID;

import org.junit.Test;

public class PerPosSerializerTest {

	private static String roundTrip(Object o) throws SerializationException {
		return PerPosSerializer.serialize(PerPosSerializer.deserialize(PerPosSerializer.serialize(o)));
	}

	@Test
	public void wifiMeasurementRoundTrips() throws Exception {
		WiFiMeasurement m = new WiFiMeasurement(10, 42, 12, "coord", null, "macadd", 1234L, 2, 3);
		WiFiMeasurement back = (WiFiMeasurement) PerPosSerializer.deserialize(PerPosSerializer.serialize(m));
		assertArrayEquals(new Object[] {10.0, 42.0, 12.0, "coord", "", "macadd", 1234L, 2.0, 3.0}, (Object[]) back.getData());
	}

	@Test
	public void gpsMeasurementsRoundTripWithAndWithoutPosition() throws Exception {
		UUID id = UUID.randomUUID();
		GPSMeasurement withPosition = new GPSMeasurement(99L, new WGS84Position(56.1, 10.2, 40.5),
				8, 5, 1.5, 270, 0.9, 1.1, 4, 6, 1.3, 2.5, 0.2, "$GPGGA", id);
		String json = PerPosSerializer.serialize(withPosition);
		assertEquals(json, roundTrip(withPosition));
		GPSMeasurement back = (GPSMeasurement) PerPosSerializer.deserialize(json);
		assertEquals(56.1, back.getPosition().getLatitude(), 0);
		assertEquals(10.2, back.getPosition().getLongitude(), 0);
		assertEquals(40.5, back.getPosition().getAltitudeOverWGS84Ellipsoid(), 0);
		assertEquals(id, back.getID());
		assertEquals(5, back.getUsedSatellites());

		GPSMeasurement withoutPosition = new GPSMeasurement(99L, null, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", id);
		assertNull(((GPSMeasurement) PerPosSerializer.deserialize(roundTrip(withoutPosition))).getPosition());
	}

	@Test
	public void locationsRoundTripAlsoInsideAMeasurement() throws Exception {
		Location l = new Location("gps");
		l.setTime(1270757419000L);
		l.setLatitude(56.24265);
		l.setLongitude(10.22333);
		l.setAltitude(99);
		l.setSpeed(0.75f);
		l.setBearing(240.46875f);
		l.setAccuracy(48);
		assertEquals(PerPosSerializer.serialize(l), roundTrip(l));

		AndroidLocationMeasurement m = new AndroidLocationMeasurement(l);
		AndroidLocationMeasurement back = (AndroidLocationMeasurement) PerPosSerializer.deserialize(PerPosSerializer.serialize(m));
		assertEquals(PerPosSerializer.serialize(l), PerPosSerializer.serialize(back.getData()));
		assertEquals(1270757419000L, back.getTimeOfMeasurement());
	}

	@Test
	public void locationReadsOnlyTheValuesItsFlagsHave() throws Exception {
		Location l = (Location) PerPosSerializer.deserialize("{\"time\":5,\"hasAltitude\":false,\"hasAccuracy\":true,"
				+ "\"speed\":0.75,\"hasBearing\":false,\"altitude\":99,\"bearing\":240,\"longitude\":10.5,\"provider\":\"gps\","
				+ "\"className\":\"android.location.Location\",\"hasSpeed\":true,\"latitude\":56.5,\"accuracy\":48}");
		assertEquals(56.5, l.getLatitude(), 0);
		assertEquals(10.5, l.getLongitude(), 0);
		assertFalse(l.hasAltitude());
		assertFalse(l.hasBearing());
		assertEquals(0.75f, l.getSpeed(), 0);
		assertEquals(48f, l.getAccuracy(), 0);
	}

	@Test
	public void genericMeasurementJsonReadsBackIntoAMeasurement() throws Exception {
		UUID id = UUID.randomUUID();
		Measurement m = (Measurement) PerPosSerializer.deserialize("{\"timeOfMeasurement\":77,\"data\":\"$GPRMC,1\","
				+ "\"id\":\"" + id + "\",\"className\":\"dk.au.perpos.sensing.measurements.Measurement\"}");
		assertEquals(77L, m.getTimeOfMeasurement());
		assertEquals("$GPRMC,1", m.getData());
		assertEquals(id, m.getID());
	}

	@Test
	public void unknownNullAndMalformedInputTakeTheirPaths() throws Exception {
		try {
			PerPosSerializer.serialize("not registered");
			fail();
		} catch (SerializationException expected) {
		}
		assertEquals("{}", PerPosSerializer.serialize(null));
		assertNull(PerPosSerializer.deserialize("{\"className\":\"java.lang.String\"}"));
		try {
			PerPosSerializer.deserialize("{not json");
			fail();
		} catch (SerializationException expected) {
			assertTrue(expected.getCause() instanceof org.json.JSONException);
		}
	}
}
