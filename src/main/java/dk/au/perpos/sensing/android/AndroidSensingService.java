/*
 * Provides one process-wide SensingService that talks to a remote sensing server over HTTP. The
 * first getService call builds the instance, and later calls return that same instance whatever
 * arguments they pass. findSensors fetches the server's id list and filters it with the predicate.
 * It also compares every listed id with the previous answer to raise sensorAdded and
 * sensorRemoved, and findFirstSensor is built on it. getProducer asks the server for a producer
 * path and wraps it in a MeasurementProducerClient, while the static shutdown and injectLocation
 * pass through only once an instance exists.
 */
package dk.au.perpos.sensing.android;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import dk.au.perpos.android.PerPos;
import dk.au.perpos.communication.PerPosHttp;
import dk.au.perpos.core.Predicate;
import dk.au.perpos.core.events.Event;
import dk.au.perpos.core.events.EventHandler;
import dk.au.perpos.core.events.EventHandlerCollection;
import dk.au.perpos.core.events.ValueEventArgs;
import dk.au.perpos.sensing.SensingService;
import dk.au.perpos.sensing.Sensor;
import dk.au.perpos.sensing.android.internal.MeasurementProducerClient;
import dk.au.perpos.sensing.measurements.Measurement;
import dk.au.perpos.sensing.measurements.MeasurementProducer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts just as a static front for a instantiating the underlying sensing service at the first 
 * call to the methods of this class
 */
public class AndroidSensingService {
	private static SensingServiceImpl serviceInstance = null;
	private static final String TAG = AndroidSensingService.class.getName();
	
	 private static class SensingServiceImpl implements SensingService
	 {
		/**
		 * A valid id is a whole line of one or more digits; empty lines and any other text are
		 * skipped.
		 */
		private final Pattern sensorIDPattern = Pattern.compile("^\\d+$");
		private final Context context;
		private final PerPosHttp http;
		private final EventHandlerCollection<ValueEventArgs<Sensor>> sensorAdded = new EventHandlerCollection<ValueEventArgs<Sensor>>();
		private final EventHandlerCollection<ValueEventArgs<Sensor>> sensorRemoved = new EventHandlerCollection<ValueEventArgs<Sensor>>();
		/**
		 * The sensors of the last successful findSensors answer, by id.
		 */
		private final Map<String, Sensor> knownSensors = new LinkedHashMap<String, Sensor>();
		
		public SensingServiceImpl(Context context, String hostName, int port) { 
			this.context = context;
			this.http = new PerPosHttp(hostName, port);
		}
			
		
		/**
		 * Runs a full findSensors, so it costs a server request and may raise change events and
		 * show a toast before returning the first match.
		 */
		public Sensor findFirstSensor(Predicate<Sensor> predicate) {
			for (Sensor sensor: findSensors(predicate)) {
				return sensor;
			}
			
			return null;
		}


		public Iterable<Sensor> findSensors(Predicate<Sensor> predicate) {
			final LinkedList<Sensor> result = new LinkedList<Sensor>();			
			final String cmd = "/sensing/findSensors";
			final String response = http.get(cmd);
			
			if (response != null) {
				// Splitting on all three line endings gives the same ids whether the server uses
				// CRLF, CR or LF.
				String[] lines = response.split("\r\n|\r|\n");
				final LinkedList<Sensor> seen = new LinkedList<Sensor>();
				for (String line: lines) {
					if (isValidId(line)) {
						// Each call creates new Sensor objects, so sensors from different calls
						// are matched by id, not by reference.
						Sensor s = createSensor(line);
						seen.add(s);
						
						// The predicate only filters what is returned; every valid id, matched or
						// not, goes to change detection.
						if (predicate.evaluate(s)) {
							result.add(s);
						}
					}
				}
				// Reached only when a response arrived, so a failed request leaves knownSensors
				// unchanged and raises no events.
				raiseSensorChanges(seen);
				
				String message = "Found " + result.size() + " sensors";
				Log.i(TAG, message);
				PerPos.showToast(this.context, message);
			} 
			else {
				String message = "Could not connect to " + http.buildUri(cmd);
				Log.i(TAG, message);
				PerPos.showToast(this.context, message);
			}
			
			return result;	
		}


		/**
		 * Raises sensorAdded for each sensor whose id is seen for the first time, and sensorRemoved
		 * for each known sensor whose id is no longer seen.
		 */
		private synchronized void raiseSensorChanges(Collection<Sensor> seen) {
			// The old map is copied before clearing so the new set can be rebuilt in place while
			// old ids are still checked against the copy.
			Map<String, Sensor> previous = new LinkedHashMap<String, Sensor>(this.knownSensors);
			this.knownSensors.clear();
			for (Sensor s: seen) {
				this.knownSensors.put(s.getId(), s);
				// Example: known ids 1 and 2, response lines "2" and "3": 2 is removed from
				// previous without an event, 3 raises sensorAdded, and 1 stays in previous and
				// raises sensorRemoved. An id repeated within one response raises sensorAdded
				// again for its second occurrence, because the first occurrence already removed it
				// from previous.
				if (previous.remove(s.getId()) == null) {
					this.sensorAdded.raise(this, new ValueEventArgs<Sensor>(s));
				}
			}
			for (Sensor s: previous.values()) {
				this.sensorRemoved.raise(this, new ValueEventArgs<Sensor>(s));
			}
		}


		private boolean isValidId(String s) {
			return sensorIDPattern.matcher(s).matches(); 
		} 
		
		
		private Sensor createSensor(final String id) {
			return new Sensor() {	
				public String getMetaData(String key) {
					// TODO: Implement this method
					return null;
				}
				
				public String getId() {
					return id;
				}
			};
		}
		

		public MeasurementProducer<Measurement> getProducer(Sensor sensor) {
			MeasurementProducer<Measurement> result = null;
			// The server answers with the producer's path; the sensor id is appended to the query
			// as it stands.
			final String cmd = "/sensing/getProducer?sensor=" + sensor.getId();
			final String response = http.get(cmd);
			
			if (response != null) {
				String message = "Connected to " + http.buildUri(response);
				Log.i(TAG, message);
				PerPos.showUri(this.context, "Connected to measurement producer", http.buildUri(response));
				// On a null response result stays null, so callers must check the returned
				// producer.
				result = new MeasurementProducerClient(http, response);
			}
			else {
				String message = "Error getting producer from " + http.buildUri(cmd);
				Log.e(TAG, message);
				PerPos.showToast(this.context, message);
			}
			
			return result;
		}


		public Sensor getSensorFor(Measurement measurement) {
			notImplemented("getSensorFor(Measurement)");
			return null;
		}


		public Event<EventHandler<ValueEventArgs<Sensor>>> sensorAdded() {
			return this.sensorAdded;
		}


		public Event<EventHandler<ValueEventArgs<Sensor>>> sensorRemoved() {
			return this.sensorRemoved;
		}
		
		
		public void shutdown() {
			this.http.shutdown();
		}
		

		public void injectLocation(Location location) {
			// TODO: Inject location into sensing
		}


		private void notImplemented(String method) {
			String message = method + " is not implemented";
			Log.i(TAG, message);
			PerPos.showToast(this.context, message);
		}
	 }
	 
	 
	/**
	 * Returns an instance of the remote sensing service
	 */
	public static SensingService getService(Context context, String hostName, int port) {
		// Creation is synchronized, so at most one instance is made even when threads call at
		// once; the context, host and port of the first call are kept.
		createServiceInstance(context, hostName, port);
		
		return AndroidSensingService.serviceInstance;
	}
	
	
	private static synchronized void createServiceInstance(Context context, String hostName, int port) {
		if (AndroidSensingService.serviceInstance == null) {
			AndroidSensingService.serviceInstance = new SensingServiceImpl(context, hostName, port);
		}
	}
	
	private AndroidSensingService() {
		// No initialization as we will use static method to initialize the object
	}

	
	/**
	 * Closes any open connections for the sensing service, e.g. sockets to a remote sensing service
	 */
	public static void shutdown() {
		// Does nothing if getService was never called.
		if (AndroidSensingService.serviceInstance != null) {
			serviceInstance.shutdown();
		}
	}
	
	
	public static void injectLocation(Location location) {
		if (AndroidSensingService.serviceInstance != null) {
			serviceInstance.injectLocation(location);
		}
	}
	
}
