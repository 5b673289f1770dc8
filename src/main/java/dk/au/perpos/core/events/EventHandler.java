/*
 * Callback run when an event is raised, given the raising object and the event's typed arguments.
 */
package dk.au.perpos.core.events;

public interface EventHandler<T extends EventArgs> {
	
	/**
	 * @param sender is the object that raised the event
	 * @param eventArgs holds the information of the event
	 */
	public void handle(Object sender, T eventArgs);
}
