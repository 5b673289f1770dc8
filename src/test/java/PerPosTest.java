/*
 * Robolectric tests that drive PerPos on a simulated Activity and check through a StandInServer
 * what each local source relays: GPS fixes, NMEA sentences and Wi-Fi scans. Each test starts a
 * source, polls with StandInServer.eventually until the server lists the sensor, feeds simulated
 * input, drains the sensor's producer through take, and then checks that stopping the source
 * removes the sensor. The first registered sensor is expected to be id 1, which relies on the
 * server starting afresh for each test.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import dk.au.perpos.android.PerPos;
import dk.au.perpos.sensing.android.PerPosHttpConnection;
import dk.au.perpos.sensing.measurements.Measurement;
import dk.au.perpos.sensing.webservice.PerPosSerializer;
import dk.au.perpos.sensing.webservice.SerializationException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The relay jobs of PerPos, run against stubs/PerPosServer. */
@RunWith(RobolectricTestRunner.class)
public class PerPosTest {
	/**
	 * Starts the server before each test and stops it after, so sensor ids start over.
	 */
	@Rule
	public StandInServer server = new StandInServer();
	private Activity activity;
	private PerPos perPos;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		perPos = new PerPos(activity, StandInServer.HOST, StandInServer.PORT);
	}

	private LocationManager locationManager() {
		return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The data of every measurement that the server holds for the sensor, oldest first. */
	private List<String> take(String sensorId) {
		// Asks for the sensor's producer path, then GETs that path until it answers null; each
		// answer is one serialized measurement whose data is expected to be a String.
		String producer = perPos.get("sensing/getProducer?sensor=" + sensorId);
		List<String> data = new ArrayList<String>();
		String answer;
		try {
			while ((answer = perPos.get(producer)) != null) {
				data.add((String) ((Measurement) PerPosSerializer.deserialize(answer)).getData());
			}
		} catch (SerializationException e) {
			throw new IllegalStateException(e);
		}
		return data;
	}

	private Location fix(double latitude, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(10.2);
		location.setTime(time);
		// The shadow delivers the fix to location listeners, and idling the main looper runs the
		// callbacks it queued before the test goes on.
		shadowOf(locationManager()).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		return location;
	}

	@Test
	public void gpsFixesReachTheServerUntilGpsStops() throws Exception {
		perPos.startGPS();
		assertEquals("Local GPS started", ShadowToast.getTextOfLatestToast());
		// Registration does not finish within startGPS, so the test polls until the server lists
		// sensor 1.
		StandInServer.eventually(() -> "1".equals(perPos.get("sensing/findSensors")));

		fix(56.1, 1000);
		fix(56.2, 2000);
		List<String> fixes = new ArrayList<String>();
		// Fixes may arrive over several polls, so each poll appends whatever take drained until
		// both are present.
		StandInServer.eventually(() -> fixes.addAll(take("1")) && fixes.size() == 2);
		// Each drained data string is itself serialized text, expected to decode to a Location.
		Location second = (Location) PerPosSerializer.deserialize(fixes.get(1));
		assertEquals(56.2, second.getLatitude(), 0);
		assertEquals(10.2, second.getLongitude(), 0);
		assertEquals(2000, second.getTime());

		perPos.stopGPS();
		assertEquals("Local GPS stopped", ShadowToast.getTextOfLatestToast());
		StandInServer.eventually(() -> "".equals(perPos.get("sensing/findSensors")));
		// A fix after stop must not register the sensor again.
		fix(56.3, 3000);
		assertEquals("", perPos.get("sensing/findSensors"));
	}

	@Test
	public void onlyRmcAndGgaSentencesAreRelayed() throws Exception {
		perPos.startRelay();
		StandInServer.eventually(() -> "1".equals(perPos.get("sensing/findSensors")));
		perPos.startGPS();
		// GSV is mixed in to check that sentences other than RMC and GGA are filtered out.
		for (String sentence : new String[] {"$GPRMC,1", "$GPGSV,2", "$GPGGA,3"}) {
			shadowOf(locationManager()).simulateNmeaMessage(sentence, 0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		List<String> relayed = new ArrayList<String>();
		// The check is at least two rather than exactly two, so an extra relayed sentence fails
		// the equality below instead of timing out.
		StandInServer.eventually(() -> relayed.addAll(take("1")) && relayed.size() >= 2);
		assertEquals(List.of("$GPRMC,1", "$GPGGA,3"), relayed);

		perPos.stopRelay();
		// The check is contains rather than equals, because the GPS source started above is still
		// registered.
		StandInServer.eventually(() -> !perPos.get("sensing/findSensors").contains("1"));
	}

	@Test
	public void wifiScansReachTheServerUntilWifiStops() throws Exception {
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scan = new ArrayList<ScanResult>();
		for (String bssid : new String[] {"00:11:22:33:44:55", "66:77:88:99:aa:bb"}) {
			ScanResult result = new ScanResult();
			result.BSSID = bssid;
			result.SSID = "ap";
			result.level = -60;
			scan.add(result);
		}
		// Results are set before startWiFi, so the first scan's text already lists both access
		// points.
		shadowOf(wifiManager).setScanResults(scan);
		perPos.startWiFi();
		List<String> texts = new ArrayList<String>();
		// Short-circuit order means take runs only once the sensor exists, and addAll is true only
		// when something was drained.
		StandInServer.eventually(() -> "1".equals(perPos.get("sensing/findSensors")) && texts.addAll(take("1")));
		assertTrue(texts.get(0).contains("00:11:22:33:44:55"));
		assertTrue(texts.get(0).contains("66:77:88:99:aa:bb"));

		perPos.stopWiFi();
		StandInServer.eventually(() -> "".equals(perPos.get("sensing/findSensors")));
		// After stop, a receiver listening through five simulated seconds must hear no scan
		// broadcast, which shows the delayed rescan was cancelled.
		List<Intent> scansAfterStop = new ArrayList<Intent>();
		activity.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				scansAfterStop.add(intent);
			}
		}, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(scansAfterStop.isEmpty());
	}

	@Test
	public void getAnswersWhatTheServerAnswersOrNull() {
		perPos.startRelay();
		StandInServer.eventually(() -> "1".equals(perPos.get("sensing/findSensors")));
		// A leading slash on the path gives the same answer, and the producer path has the form
		// sensors/id/producer.
		assertEquals("/sensors/1/producer", perPos.get("/sensing/getProducer?sensor=1"));
		assertNull(new PerPos(activity, StandInServer.HOST, StandInServer.freePort()).get("sensing/findSensors"));
	}

	@Test
	public void shutdownUnregistersEveryConnection() {
		perPos.startGPS();
		perPos.startRelay();
		perPos.startWiFi();
		// Three lines means GPS, relay and Wi-Fi each registered one sensor.
		StandInServer.eventually(() -> perPos.get("sensing/findSensors").split("\n").length == 3);
		perPos.shutdown();
		StandInServer.eventually(() -> "".equals(perPos.get("sensing/findSensors")));
	}

	@Test
	public void dataOnAClosedConnectionIsDroppedWithAToast() {
		// Sending on a connection that was never opened is expected to drop the data and report it
		// by a toast on the main looper.
		new PerPosHttpConnection(activity, StandInServer.HOST, StandInServer.PORT, PerPosHttpConnection.Type.GPS).send("$GPRMC");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Connection not opened before sending data", ShadowToast.getTextOfLatestToast());
	}
}
