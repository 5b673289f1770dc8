/*
 * Sensor predicate that accepts every sensor, even null, without inspecting it.
 */
package dk.au.perpos.sensing.predicates;

import dk.au.perpos.core.Predicate;
import dk.au.perpos.sensing.Sensor;

@Deprecated	
public class Any implements Predicate<Sensor> {

	@Override
	public boolean evaluate(Sensor value) {
		return true;
	}

}
