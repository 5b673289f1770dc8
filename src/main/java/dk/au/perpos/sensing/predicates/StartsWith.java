/*
 * Sensor predicate that matches when the sensor's id begins with the given prefix, compared
 * case-sensitively by String.startsWith.
 */
package dk.au.perpos.sensing.predicates;

import dk.au.perpos.core.Predicate;
import dk.au.perpos.sensing.Sensor;

public class StartsWith implements Predicate<Sensor> {

	private final String prefix;

	public StartsWith(String prefix) {
		this.prefix = prefix;
	}
	
	@Override
	public boolean evaluate(Sensor value) {
		return value.getId().startsWith(this.prefix);
	}

}
