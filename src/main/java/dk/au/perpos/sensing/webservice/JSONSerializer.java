/*
 * Two-way converter between one kind of object and a JSONObject; the implementations here give an
 * empty object or null on mismatched input instead of throwing.
 */
package dk.au.perpos.sensing.webservice;

import org.json.JSONObject;

/**
 * Turns objects of one kind into JSON and back. PerPosSerializer routes to it by class name.
 */
public interface JSONSerializer {
	public JSONObject serialize(Object o);
	
	public Object deserialize(JSONObject json);
}
