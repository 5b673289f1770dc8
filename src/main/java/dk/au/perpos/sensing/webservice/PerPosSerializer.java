/*
 * Central JSON codec that dispatches on a class name to a registered JSONSerializer. serialize
 * looks up the object's exact runtime class name, while deserialize reads the "className" field
 * that the per-type serializers write. A round trip therefore works only for types whose
 * serializer emits that field. The registry is static and filled by init from the static
 * initializer, and addSerializer lets callers add or replace entries later. main exercises WiFi
 * and Android Location round trips.
 */
package dk.au.perpos.sensing.webservice;

import android.location.Location;
import android.util.Printer;

import dk.au.perpos.sensing.measurements.Measurement;
import dk.au.perpos.sensing.measurements.gps.GPSMeasurement;
import dk.au.perpos.sensing.measurements.gps.android.AndroidLocationMeasurement;
import dk.au.perpos.sensing.measurements.wifi.WiFiMeasurement;
import dk.au.perpos.sensing.webservice.serializers.AndroidLocationMeasurementSerializer;
import dk.au.perpos.sensing.webservice.serializers.AndroidLocationSerializer;
import dk.au.perpos.sensing.webservice.serializers.GPSMeasurementSerializer;
import dk.au.perpos.sensing.webservice.serializers.GenericMeasurementSerializer;
import dk.au.perpos.sensing.webservice.serializers.WGS84PositionSerializer;
import dk.au.perpos.sensing.webservice.serializers.WiFiMeasurementSerializer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerPosSerializer {
	/**
	 * Keyed by fully qualified class name. Lookups are exact, so a subclass of a registered type
	 * is not found.
	 */
	private static final Map<String, JSONSerializer> serializers;
	private static boolean initialized;
	static {
		serializers = new HashMap<String, JSONSerializer>();
		initialized = init();		
	}

	/**
	 * The position and Location serializers are built first because the GPS and
	 * AndroidLocationMeasurement serializers delegate nested objects to them. Measurement names an
	 * interface, which getClass() never returns, so its generic serializer can only be reached
	 * through deserialize.
	 */
	private static boolean init() {
		JSONSerializer positionSerializer = new WGS84PositionSerializer();
		JSONSerializer gpsSerializer = new GPSMeasurementSerializer(positionSerializer);	
		addSerializer(GPSMeasurement.class.getName(), gpsSerializer);
		JSONSerializer wiFiMeasurementSerializer = new WiFiMeasurementSerializer();
		addSerializer(WiFiMeasurement.class.getName(), wiFiMeasurementSerializer);
		JSONSerializer genericMeasurementSerializer = new GenericMeasurementSerializer();
		addSerializer(Measurement.class.getName(), genericMeasurementSerializer);
				
		JSONSerializer androidLocationSerializer = new AndroidLocationSerializer();
		addSerializer(Location.class.getName(), androidLocationSerializer);
		JSONSerializer androidLocationMeasurementSerializer = new AndroidLocationMeasurementSerializer(androidLocationSerializer);
		addSerializer(AndroidLocationMeasurement.class.getName(), androidLocationMeasurementSerializer);
		
		return true;
	}
	
	/**
	 * A null argument yields an empty JSON object "{}" rather than an error, while a non-null
	 * object of an unregistered class throws.
	 */
	public static String serialize(Object obj) throws SerializationException {
		String result = "";
		if (obj != null && isKnown(obj.getClass().getName())){
			result = serializers.get(obj.getClass().getName()).serialize(obj).toString();
		} else if (obj != null) { //We do not know what this is
			throw new SerializationException("Could not serialize " + obj);
		} else {
			result = new JSONObject().toString();
		}
		
		return result;
	}

	/**
	 * A missing "className" or malformed JSON becomes a SerializationException, but a className
	 * with no registered serializer returns null instead.
	 */
	public static Object deserialize(String serializedObject) throws SerializationException {
		Object result = null;
		try {
			JSONObject json = new JSONObject(serializedObject);
			String className = json.getString("className");			
			if (isKnown(className)) {				
				result = serializers.get(className).deserialize(json);
			}
		} catch (JSONException e) {
			throw new SerializationException("Could not deserialize " + serializedObject, e);
		}
		return result;
	}

	/**
	 * Scans every key and gives the same answer as serializers.containsKey(className).
	 */
	private static boolean isKnown(String className) {
		boolean isKnown = false;
		for (String supportedClass : serializers.keySet()) {
			if (supportedClass.equals(className)) {
				isKnown = true;
			}
		}
		return isKnown;
	}
	
	/**
	 * A later call with the same name replaces the earlier serializer.
	 */
	public static void addSerializer(String className, JSONSerializer serializer){	
		serializers.put(className,serializer);
	}

	/**
	 * A simple test method to check the mechanisms work.
	 * @throws SerializationException 
	 */
	public static void main(String[] args) throws SerializationException {
		// Prints true, set by the static initializer; the following init call re-registers the
		// same names with new instances, replacing the earlier ones.
		System.out.println(initialized);
		init();
		//WiFiMeasurement
		WiFiMeasurement wiFiMeasurement = new WiFiMeasurement(10, 42, 12, "coord", "symid", "macadd", System.currentTimeMillis(), 2, 3 );
		
		String serializedWiFiMeasurement = PerPosSerializer.serialize(wiFiMeasurement);
		System.out.println(serializedWiFiMeasurement);
		
		Measurement deserialized = (Measurement) PerPosSerializer.deserialize(serializedWiFiMeasurement);
		System.out.println(deserialized);
		
		//Android Location
		Location l = new Location("gps");
		l.setTime(System.currentTimeMillis());
		l.setLatitude(1234);
		l.setLongitude(4321);
		l.setAltitude(42);
		l.setSpeed(1.5f);
		l.setBearing(2.7f);
		l.setAccuracy(1.2f);
		
		String serializedLocation = PerPosSerializer.serialize(l);
		System.out.println(serializedLocation);
		
		Location l2 = (Location) PerPosSerializer.deserialize(serializedLocation);
		Printer printer = new Printer() {			
			@Override
			public void println(String x) {
				System.out.println(x);				
			}
		};
		l2.dump(printer, "");
		
		//a location as serialized on Android
		String example = "{\"time\":1270757419000,\"hasAltitude\":true,\"hasAccuracy\":true,\"speed\":0.75,\"hasBearing\":true,\"altitude\":99,\"bearing\":240.46875,\"longitude\":10.223336219787598,\"provider\":\"gps\",\"className\":\"android.location.Location\",\"hasSpeed\":true,\"latitude\":56.242650747299194,\"accuracy\":48}";
		
		// Parsed through the Location entry, since its className field names
		// android.location.Location.
		l2 = (Location) PerPosSerializer.deserialize(example);
		l2.dump(printer, "");
		
	}

	
	
}
