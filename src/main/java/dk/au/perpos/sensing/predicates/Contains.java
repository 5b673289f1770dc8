/*
 * Sensor predicate that matches when the sensor's id contains the given text anywhere, compared
 * case-sensitively; the id must be non-null.
 */
package dk.au.perpos.sensing.predicates;

import dk.au.perpos.core.Predicate;
import dk.au.perpos.sensing.Sensor;

public class Contains implements Predicate<Sensor> {
	private final String searchString;

	public Contains(String searchString) {
		this.searchString = searchString;
	}
	
	@Override
	public boolean evaluate(Sensor value) {
		return value.getId().contains(this.searchString);
	}
}
