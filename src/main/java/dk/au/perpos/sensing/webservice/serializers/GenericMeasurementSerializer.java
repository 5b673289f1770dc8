/*
 * Serializes any Measurement through its three interface getters and rebuilds it as a private
 * DeserializedMeasurement, so the concrete class and any extra fields are lost on the round trip.
 */
package dk.au.perpos.sensing.webservice.serializers;

import dk.au.perpos.sensing.measurements.Measurement;
import dk.au.perpos.sensing.webservice.JSONSerializer;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes any measurement by its Measurement getters, under the Measurement interface's name, and
 * reads it back into a plain measurement.
 */
public class GenericMeasurementSerializer implements JSONSerializer {

	@Override
	public Object deserialize(JSONObject j) {
		Measurement result = null;
		try {
			long timeOfMeasurement = j.getLong("timeOfMeasurement");
			// data comes back as whatever JSON value was stored, such as a String, a number or a
			// nested JSONObject, not as the original object type.
			Object data = j.get("data");
			// A null id is not written (org.json's put removes the key), so a missing id reads as null.
			UUID id = j.has("id") ? UUID.fromString(j.getString("id")) : null;
			result = new DeserializedMeasurement(timeOfMeasurement, data, id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject serialize(Object o) {
		JSONObject r = new JSONObject();
		if (o instanceof Measurement) {
			Measurement m = (Measurement) o;
			try {
				r.put("timeOfMeasurement", m.getTimeOfMeasurement());
				r.put("data", m.getData());
				r.put("id", m.getID());
				// Writes the interface name rather than the concrete class, so dispatch by
				// className reads it back with this serializer.
				r.put("className", Measurement.class.getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return r;
	}
	
	
	/**
	 * A measurement that holds just what was read.
	 */
	private class DeserializedMeasurement implements Measurement {
		/**
		 * Final fields set only in the constructor, so a read measurement cannot change.
		 */
		private final long timeOfMeasurement;
		private final Object data;
		private final UUID id;
		
		public DeserializedMeasurement(long timeOfMeasurement, Object data, UUID id) {
			this.timeOfMeasurement = timeOfMeasurement;
			this.data = data;
			this.id = id;
		}

		@Override
		public Object getData() {
			return data;
		}

		@Override
		public UUID getID() {
			return id;
		}

		@Override
		public long getTimeOfMeasurement() {
			return timeOfMeasurement;
		}
	}
}
