/*
 * Converts an AndroidLocationMeasurement to JSON by nesting its Location under the key location,
 * encoded by the injected serializer, and reads it back through the same serializer. Failures are
 * printed and yield null or a partly filled object.
 */
package dk.au.perpos.sensing.webservice.serializers;

import android.location.Location;

import dk.au.perpos.sensing.measurements.gps.android.AndroidLocationMeasurement;
import dk.au.perpos.sensing.webservice.JSONSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the measurement's location nested through the injected serializer.
 */
public class AndroidLocationMeasurementSerializer implements JSONSerializer {
	private final JSONSerializer locationSerializer;

	public AndroidLocationMeasurementSerializer(JSONSerializer locationSerializer) {
		this.locationSerializer = locationSerializer;
	}

	@Override
	public Object deserialize(JSONObject j) {
		AndroidLocationMeasurement result = null;
		try {
			// A missing location key throws JSONException and leaves result null; the cast expects
			// the inner serializer to return a Location.
			Location location = (Location) locationSerializer.deserialize(j.getJSONObject("location"));
			result = new AndroidLocationMeasurement(location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject serialize(Object o) {
		JSONObject r = new JSONObject();
		if (AndroidLocationMeasurement.class.isAssignableFrom(o.getClass())) {
			AndroidLocationMeasurement m = (AndroidLocationMeasurement) o;
			try {
				r.put("location", locationSerializer.serialize(m.getData()));
				// Names the concrete measurement class; if the location put throws, this key is
				// never written.
				r.put("className", m.getClass().getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return r;
	}

}
