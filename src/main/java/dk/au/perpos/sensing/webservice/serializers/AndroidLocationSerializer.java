/*
 * Maps an Android Location to a flat JSONObject and back, covering provider, time, coordinates and
 * four optional values. serialize writes every value together with its has flag. deserialize needs
 * the base keys and all four flags present, otherwise it prints the error and returns null.
 */
package dk.au.perpos.sensing.webservice.serializers;

import android.location.Location;

import dk.au.perpos.sensing.webservice.JSONSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes an Android Location with its has* flags. On reading, altitude, speed, bearing and
 * accuracy are set only where their flag is true, so a Location without them stays without them.
 */
public class AndroidLocationSerializer implements JSONSerializer {

	@Override
	public Object deserialize(JSONObject j) {
		Location result = null;
		try {
			// The provider key is required, since the Location is built from it before any other
			// field is read.
			Location l = new Location(j.getString("provider"));
			l.setTime(j.getLong("time"));
			l.setLatitude(j.getDouble("latitude"));
			l.setLongitude(j.getDouble("longitude"));
			// getBoolean throws when a flag is missing, so JSON without the has keys cannot be
			// read.
			if (j.getBoolean("hasAltitude")) {
				l.setAltitude(j.getDouble("altitude"));
			}
			if (j.getBoolean("hasSpeed")) {
				l.setSpeed((float) j.getDouble("speed"));
			}
			if (j.getBoolean("hasBearing")) {
				l.setBearing((float) j.getDouble("bearing"));
			}
			if (j.getBoolean("hasAccuracy")) {
				l.setAccuracy((float) j.getDouble("accuracy"));
			}
			result = l;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject serialize(Object o) {
		JSONObject r = new JSONObject();
		// A non-Location object gives an empty JSONObject.
		if (Location.class.isAssignableFrom(o.getClass())) {
			Location l = (Location) o;
			try {
				r.put("time", l.getTime());
				r.put("provider", l.getProvider());
				r.put("latitude", l.getLatitude());
				r.put("longitude", l.getLongitude());
				// Optional values are written even when unset, so the has flags below decide
				// whether a reader applies them.
				r.put("altitude", l.getAltitude());
				r.put("speed", l.getSpeed());
				r.put("bearing", l.getBearing());
				r.put("accuracy", l.getAccuracy());
				r.put("hasAltitude", l.hasAltitude());
				r.put("hasSpeed", l.hasSpeed());
				r.put("hasBearing", l.hasBearing());
				r.put("hasAccuracy", l.hasAccuracy());
				r.put("className", l.getClass().getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return r;
	}

}
