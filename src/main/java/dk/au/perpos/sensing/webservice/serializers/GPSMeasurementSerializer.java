/*
 * Converts GPSMeasurement to and from a flat JSONObject, delegating the optional nested position
 * to the serializer given at construction. serialize writes a "hasPosition" flag, and writes the
 * position only when one exists; deserialize reads that flag to decide whether to parse it. It
 * also writes "className" so PerPosSerializer can route the JSON back here.
 */
package dk.au.perpos.sensing.webservice.serializers;

import dk.au.perpos.sensing.measurements.gps.GPSMeasurement;
import dk.au.perpos.sensing.webservice.JSONSerializer;
import dk.au.perpos.spatialsupport.position.WGS84Position;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GPSMeasurementSerializer implements JSONSerializer {	
	private final JSONSerializer positionSerializer;

	public GPSMeasurementSerializer(JSONSerializer positionSerializer) {
		this.positionSerializer = positionSerializer;
	}

	@Override
	public Object deserialize(JSONObject j) {
		GPSMeasurement result = null;
		try {
			WGS84Position position = null;
			long timeOfMeasurement = j.getLong("timeOfMeasurement");			
			if (j.getBoolean("hasPosition")) {
				position = (WGS84Position) positionSerializer.deserialize(j.getJSONObject("position"));			
			}
			int satellites = j.getInt("satellites");
			int usedsatellites = j.getInt("usedsatellites");
			double speed = j.getDouble("speed");
			double heading = j.getDouble("heading");
			double hdop = j.getDouble("hdop");
			double vdop = j.getDouble("vdop");
			double horizontalerror = j.getDouble("horizontalerror");
			double verticalerror  = j.getDouble("verticalerror");
			double tdop = j.getDouble("tdop");
			double headingerror = j.getDouble("headingerror");
			double speederror = j.getDouble("speederror");
			Object rawData = j.get("data");
			UUID id = UUID.fromString(j.getString("id"));						
			
			result = new GPSMeasurement(timeOfMeasurement, position, satellites, usedsatellites, speed,
					heading, hdop, vdop, horizontalerror, verticalerror,
					tdop, headingerror, speederror, rawData, id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject serialize(Object o) {
		JSONObject r = new JSONObject();
		if (GPSMeasurement.class.isAssignableFrom(o.getClass())) {
			GPSMeasurement m = (GPSMeasurement) o;
			try {
				r.put("timeOfMeasurement", m.getTimeOfMeasurement());
				boolean hasPosition = (m.getPosition() != null);
				r.put("hasPosition", hasPosition);
				if (hasPosition) {
					r.put("position", positionSerializer.serialize(m.getPosition()));
				}
				r.put("satellites", m.getSatellites());
				r.put("usedsatellites", m.getUsedSatellites());
				r.put("speed", m.getSpeed());
				r.put("heading", m.getHeading());
				r.put("hdop", m.getHdop());
				r.put("vdop", m.getVdop());
				r.put("horizontalerror", m.getHorizontalerror());
				r.put("verticalerror", m.getVerticalerror());
				r.put("tdop", m.getTdop());
				r.put("headingerror", m.getHeadingerror());
				r.put("speederror", m.getSpeederror());
				r.put("data", m.getData());
				r.put("id", m.getID());
				r.put("className", m.getClass().getName());				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return r;
	}

}
