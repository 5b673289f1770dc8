/*
 * Contract for registering, unregistering and dropping all handlers of one event, where T is the
 * handler type.
 */
package dk.au.perpos.core.events;

/**
 * An event that handlers can be added to and removed from.
 */
public interface Event<T> {
	public void addHandler(T eventHandler);
	
	public void removeHandler(T eventHandler);
	
	public void clear();
}
