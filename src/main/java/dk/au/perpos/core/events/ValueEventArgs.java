/*
 * Event arguments wrapping one unchanging value reference, such as the Sensor passed to
 * sensor-added handlers.
 */
package dk.au.perpos.core.events;

/**
 * Event arguments that carry one value.
 */
public class ValueEventArgs<T> extends EventArgs {
	private final T value;
	
	public ValueEventArgs(T value) {
		this.value = value;
	}
	
	public T getValue() {
		return value;
	}
}
