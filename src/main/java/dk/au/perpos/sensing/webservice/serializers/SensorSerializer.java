package dk.au.perpos.sensing.webservice.serializers;

import dk.au.perpos.sensing.Sensor;
import dk.au.perpos.sensing.webservice.JSONSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the id is written and no className, so PerPosSerializer cannot route the result back.
 */
public class SensorSerializer implements JSONSerializer {

	
	@Override
	public Object deserialize(JSONObject json) {
		// The JSON is wrapped, not copied into fields, so the id is looked up on every getId call.
		return new DeserializedSensor(json);
	}

	@Override
	public JSONObject serialize(Object o) {
		JSONObject result = new JSONObject();
		// Non-sensor objects give an empty JSONObject.
		if (o instanceof Sensor) {
			Sensor s = (Sensor) o;
			try {
				result.put("id", s.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	

	/**
	 * For the time being just a dummy sensor for the sake of serialization. If we need it to do stuff 
	 * later we must add this.
	 *
	 */
	private class DeserializedSensor implements Sensor {

		private final JSONObject json;
		
		public DeserializedSensor(JSONObject json) {
			this.json = json;
		}
		
		@Override
		public String getId() {
			String result = null;
			try {
				// A missing id prints a stack trace and returns null.
				result = json.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public String getMetaData(String key) {
			return null;
		}		
		
	}
}
