package dk.au.perpos.sensing.predicates;

import static org.junit.Assert.*;

import dk.au.perpos.sensing.Sensor;

import org.junit.Test;

public class PredicatesTest {

	private static Sensor sensor(final String id) {
		return new Sensor() {
			public String getMetaData(String key) {
				return null;
			}

			public String getId() {
				return id;
			}
		};
	}

	@SuppressWarnings("deprecation")
	@Test
	public void anyMatchesEverySensor() {
		assertTrue(new Any().evaluate(sensor("12")));
		assertTrue(new Any().evaluate(null));
	}

	@Test
	public void namedMatchesTheWholeIdOnly() {
		assertTrue(new Named("12").evaluate(sensor("12")));
		assertFalse(new Named("1").evaluate(sensor("12")));
	}

	@Test
	public void startsWithAndContainsLookAtTheirPartOfTheId() {
		assertTrue(new StartsWith("1").evaluate(sensor("123")));
		assertFalse(new StartsWith("2").evaluate(sensor("123")));
		assertTrue(new Contains("2").evaluate(sensor("123")));
		assertFalse(new Contains("4").evaluate(sensor("123")));
		assertFalse(new Contains("gps").evaluate(sensor("GPS")));
	}
}
