/*
 * Tests one value and answers whether it meets a condition.
 */
package dk.au.perpos.core;

public interface Predicate<T> {
	
	/**
	 * @return true when the value matches
	 */
	public boolean evaluate(T value);
}
