/*
 * Round-trips a WGS84Position through a JSONObject with latitude, longitude and altitude keys;
 * reading builds a new position from the three doubles.
 */
package dk.au.perpos.sensing.webservice.serializers;

import dk.au.perpos.sensing.webservice.JSONSerializer;
import dk.au.perpos.spatialsupport.position.WGS84Position;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes latitude, longitude and altitude over the WGS84 ellipsoid, plus a className.
 */
public class WGS84PositionSerializer implements JSONSerializer {

	@Override
	public Object deserialize(JSONObject j) {
		WGS84Position result = null;
		try {
			// Any missing key leaves the result null, with the stack trace printed.
			double latitude = j.getDouble("latitude");
			double longitude = j.getDouble("longitude");
			double altitude = j.getDouble("altitude");

			result = new WGS84Position(latitude, longitude, altitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject serialize(Object o) {
		JSONObject r = new JSONObject();
		// A non-position object gives an empty JSONObject. A null argument throws
		// NullPointerException.
		if (WGS84Position.class.isAssignableFrom(o.getClass())) {
			WGS84Position p = (WGS84Position) o;
			try {
				// org.json's put rejects NaN and infinite doubles with JSONException, which is
				// printed and leaves the object partly filled.
				r.put("latitude", p.getLatitude());
				r.put("longitude", p.getLongitude());
				// Read through getAltitudeOverWGS84Ellipsoid but stored under plain altitude, the
				// key deserialize expects.
				r.put("altitude", p.getAltitudeOverWGS84Ellipsoid());
				r.put("className", p.getClass().getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return r;
	}

}
