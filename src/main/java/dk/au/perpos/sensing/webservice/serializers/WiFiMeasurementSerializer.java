/*
 * Converts WiFiMeasurement to and from a flat JSONObject whose keys match the measurement's
 * constructor parameters, and on output adds "id", "data" and "className". deserialize reads only
 * the constructor fields and ignores the extras.
 */
package dk.au.perpos.sensing.webservice.serializers;

import dk.au.perpos.sensing.measurements.wifi.WiFiMeasurement;
import dk.au.perpos.sensing.webservice.JSONSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiMeasurementSerializer implements JSONSerializer {	
	
	public WiFiMeasurementSerializer( ) {		
	}

	@Override
	public Object deserialize(JSONObject j) {
		// Any missing or mistyped key is printed and null is returned. Strings written as empty
		// come back as empty, not as null.
		WiFiMeasurement result = null;
		try {
			double x = j.getDouble("x");
			double y = j.getDouble("y");
			double z = j.getDouble("z");
			String coordinateSystemFrame = j.getString("coordinateSystemFrame");
			String symbolicID = j.getString("symbolicID");
			String targetMac = j.getString("targetMac");
			long timeStamp = j.getLong("timeStamp");
			double horizontalAccuracy = j.getDouble("horizontalAccuracy");
			double verticalAccuracy  = j.getDouble("verticalAccuracy");
			result = new WiFiMeasurement(x, y, z, coordinateSystemFrame, symbolicID, targetMac, timeStamp, horizontalAccuracy, verticalAccuracy);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject serialize(Object o) {
		JSONObject r = new JSONObject();
		// Input that is not a WiFiMeasurement yields an empty object.
		if (WiFiMeasurement.class.isAssignableFrom(o.getClass())) {
			WiFiMeasurement m = (WiFiMeasurement) o;
			try {
				r.put("x", m.getX());
				r.put("y", m.getY());
				r.put("z", m.getZ());
				r.put("coordinateSystemFrame", nonNull(m.getCoordinateSystemFrame()) );
				r.put("symbolicID", nonNull(m.getSymbolicID()));
				r.put("targetMac", nonNull(m.getTargetMac()));
				r.put("timeStamp", m.getTimeOfMeasurement());
				r.put("horizontalAccuracy", m.getHorizontalAccuracy());
				r.put("verticalAccuracy", m.getVerticalAccuracy());
				// getID() is null for this type, and org.json's put removes a key given null, so
				// the output carries no "id" key.
				r.put("id", m.getID());
				r.put("data", m.getData());
				r.put("className", m.getClass().getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return r;
	}
	
	/**
	 * Simple helper to circumvent 'null' suddenly being a string
	 * @param s
	 * @return returns the input string if it is non null or an empty string if null.
	 */
	private String nonNull(String s) {
		// Without this, a null field would leave its key absent, and getString in deserialize
		// would fail on it.
		return (s == null)?"":s;			
	}

}
