/*
 * Sensor predicate that matches only sensors whose id equals the given name exactly, case
 * included.
 */
package dk.au.perpos.sensing.predicates;

import dk.au.perpos.core.Predicate;
import dk.au.perpos.sensing.Sensor;

public class Named implements Predicate<Sensor> {

	private String name;
	
	public Named(String value) {
		this.name = value;
	}
	
	public boolean evaluate(Sensor value) {
		return value.getId().equals(name);
	}
	
}
