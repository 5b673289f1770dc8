/*
 * Push source whose registered consumers receive its values; consumers attach and detach here.
 */
package dk.au.perpos.core;

/**
 * Hands its values on to the consumers added to it.
 */
public interface Producer<T> {
	public void addConsumer(Consumer<T> consumer);
	
	public void removeConsumer(Consumer<T> consumer);
}
