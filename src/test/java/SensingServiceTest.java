/*
 * Robolectric tests of the SensingService obtained from PerPos, against a fresh StandInServer for
 * each test. They cover sensor lookup with the Any, Named, StartsWith and Contains predicates, the
 * toasts that report lookups and failures, pulling relayed NMEA text through a producer, and
 * sensor added and removed events. Sensors are registered by starting PerPos sources, and
 * StandInServer.eventually polls until the server sees them.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import dk.au.perpos.android.PerPos;
import dk.au.perpos.core.events.EventHandler;
import dk.au.perpos.core.events.ValueEventArgs;
import dk.au.perpos.sensing.SensingService;
import dk.au.perpos.sensing.Sensor;
import dk.au.perpos.sensing.measurements.Measurement;
import dk.au.perpos.sensing.measurements.MeasurementProducer;
import dk.au.perpos.sensing.predicates.Any;
import dk.au.perpos.sensing.predicates.Contains;
import dk.au.perpos.sensing.predicates.Named;
import dk.au.perpos.sensing.predicates.StartsWith;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sensing service's jobs, with devices registered through PerPos against stubs/PerPosServer. */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class SensingServiceTest {
	@Rule
	public StandInServer server = new StandInServer();
	private Activity activity;
	private PerPos perPos;
	private SensingService service;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		perPos = new PerPos(activity, StandInServer.HOST, StandInServer.PORT);
		// Taken from PerPos, so the service talks to the same server and port.
		service = perPos.getSensingService();
	}

	private static List<String> ids(Iterable<Sensor> sensors) {
		List<String> ids = new ArrayList<String>();
		for (Sensor sensor : sensors) {
			ids.add(sensor.getId());
		}
		return ids;
	}

	/** Whether the toast was shown; the background connections' toasts may come after it. */
	private static boolean toasted(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.showedToast(text);
	}

	@Test
	public void findSensorsPicksTheSensorsThatMatch() {
		perPos.startRelay();
		// The relay is started and awaited first, so it is sensor 1 before the other two sources
		// register as 2 and 3.
		StandInServer.eventually(() -> "1".equals(perPos.get("sensing/findSensors")));
		perPos.startGPS();
		perPos.startWiFi();
		StandInServer.eventually(() -> ids(service.findSensors(new Any())).size() == 3);
		// The count toast reflects the lookup that found all three; the single-sensor lookups
		// after it toast Found 1 sensors.
		assertTrue(toasted("Found 3 sensors"));
		assertEquals(List.of("2"), ids(service.findSensors(new Named("2"))));
		assertEquals(List.of("1"), ids(service.findSensors(new StartsWith("1"))));
		assertEquals(List.of("3"), ids(service.findSensors(new Contains("3"))));
		assertTrue(toasted("Found 1 sensors"));
		assertEquals("1", service.findFirstSensor(new Any()).getId());
		// findFirstSensor answers null when nothing matches, rather than throwing.
		assertNull(service.findFirstSensor(new Named("9")));
	}

	@Test
	public void findSensorsWithoutAServerFindsNone() {
		// Stops the server early; the rule's own after still runs again when the test ends.
		server.after();
		assertFalse(service.findSensors(new Any()).iterator().hasNext());
		// With no server, findSensors yields an empty iterable and reports the failed URL in a
		// toast.
		assertTrue(toasted("Could not connect to http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/sensing/findSensors"));
	}

	@Test
	public void aProducerHandsOutTheRelayedTextsInOrder() {
		perPos.startRelay();
		StandInServer.eventually(() -> "1".equals(perPos.get("sensing/findSensors")));
		perPos.startGPS();
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Only RMC and GGA sentences are sent, and the relay passes both on.
		shadowOf(locationManager).simulateNmeaMessage("$GPRMC,1", 0);
		shadowOf(locationManager).simulateNmeaMessage("$GPGGA,2", 0);
		MeasurementProducer<Measurement> producer = service.getProducer(service.findFirstSensor(new Named("1")));
		// getProducer is expected to post a notification whose content intent carries the
		// producer's full URL.
		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
		assertEquals("http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/sensors/1/producer",
				shadowOf(notification.contentIntent).getSavedIntent().getDataString());

		List<Object> data = new ArrayList<Object>();
		StandInServer.eventually(() -> {
			Measurement measurement = producer.take();
			// take may answer null until the relayed texts arrive, so each poll takes at most one
			// measurement and polling goes on until both are collected.
			return measurement != null && data.add(measurement.getData()) && data.size() == 2;
		});
		assertEquals(List.of("$GPRMC,1", "$GPGGA,2"), data);
		// Once drained, the producer answers null.
		assertNull(producer.take());
	}

	@Test
	public void aSensorTheServerLacksHasNoProducer() {
		// A hand-made sensor with an id the server never registered.
		Sensor missing = new Sensor() {
			public String getMetaData(String key) {
				return null;
			}

			public String getId() {
				return "9";
			}
		};
		assertNull(service.getProducer(missing));
		assertTrue(toasted("Error getting producer from http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/sensing/getProducer?sensor=9"));
	}

	@Test
	public void handlersHearOfSensorsAddedAndRemoved() {
		// Lookups raise the added and removed events, so one is made while no sensor exists,
		// before the handlers are attached.
		service.findSensors(new Any());
		final List<String> heard = new ArrayList<String>();
		EventHandler<ValueEventArgs<Sensor>> added = new EventHandler<ValueEventArgs<Sensor>>() {
			public void handle(Object sender, ValueEventArgs<Sensor> eventArgs) {
				// A wrong sender is tagged with a question mark, so it fails the list comparison.
				heard.add((sender == service ? "added " : "?") + eventArgs.getValue().getId());
			}
		};
		EventHandler<ValueEventArgs<Sensor>> removed = new EventHandler<ValueEventArgs<Sensor>>() {
			public void handle(Object sender, ValueEventArgs<Sensor> eventArgs) {
				heard.add((sender == service ? "removed " : "?") + eventArgs.getValue().getId());
			}
		};
		service.sensorAdded().addHandler(added);
		service.sensorRemoved().addHandler(removed);

		perPos.startRelay();
		StandInServer.eventually(() -> service.findSensors(new Any()).iterator().hasNext());
		// A second lookup that finds the same sensor must not raise added again.
		service.findSensors(new Any());
		assertEquals(List.of("added 1"), heard);
		perPos.stopRelay();
		StandInServer.eventually(() -> !service.findSensors(new Any()).iterator().hasNext());
		// Removal is heard only once a lookup no longer finds the sensor.
		assertEquals(List.of("added 1", "removed 1"), heard);
		service.sensorAdded().removeHandler(added);
		service.sensorRemoved().removeHandler(removed);
	}
}
