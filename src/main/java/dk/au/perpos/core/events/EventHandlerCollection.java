package dk.au.perpos.core.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Implementation of an event handling mechanism, a sort of publish-subscribe
 * using the fact that the type parameter may be a subclass of EventArgs.
 * The idea here is to make it easy to implement listeners and manage
 * them later on.<br />
 * <br />
 * To define a new listener type simply extend the EventArgs class with objects
 * that can hold information relevant for the listener, e.g. a 
 * LocationListener class may be called "LocationEvent". The EventArgs class
 * is essentially a data-class holder class for the event.<br />
 * <br />
 * An object that wishes to publish these events creates an
 * EventHandlerCollection<LocationEvent>, which it uses to 
 * store EventHandler's. A method can then be added to this collection.
 * <br />
 * To do this one needs to implement the <code>handle</code> method.
 * <br />
 * <b>Example:</b><br />
 * For a <code>LocationEvent</code>:<br />
 * <pre>
 * class LocationEvent extends EventArgs<br />{
 * &nbsp;public double getX() ;<br />
 * &nbsp;public double getY() ;<br />
 * &nbsp;...
 * }
 * </pre>
 * An object can then publish this information using:
 * <pre>
 * final EventHandlerCollection<LocationEvent> locationEvents = new EventHandlerCollection<LocationEvent>() ;<br />
 * ...<br />
 * locationEvents.raise("MySensor", new LocationEvent(...)) ;
 * </pre>
 * An object that wishes to receive these events can use:
 * <pre>
 * EventHandler<LocationEvent> locationHandler ;<br />
 * locationHandler = new EventHandler<LocationEvent>() { <br />
 * &nbsp;&nbsp;public void handle(Object sender, LocationEvent event) {<br />
 * &nbsp;&nbsp;&nbsp;&nbsp;...<br />
 * &nbsp;&nbsp;}<br/>
 * }<br/>
 * locationEvents.add(locationHandler) ;
 * </pre>
 *
 */
public class EventHandlerCollection<T extends EventArgs> implements Event<EventHandler<T>> {
	/**
	 * Guarded by its own monitor, not by this. Every access has to synchronize on this collection.
	 */
	private Collection<EventHandler<T>> eventHandlers ;
	
	public EventHandlerCollection() {
		this.eventHandlers = new LinkedList<EventHandler<T>>() ;
	}
	
	public void add(EventHandler<T> eventHandler) {
		synchronized(this.eventHandlers) {
			// Duplicates, judged by equals, are ignored, so a handler runs at most once per raise.
			if(!this.eventHandlers.contains(eventHandler)) {
				this.eventHandlers.add(eventHandler) ;
			}
		}
	}
	
	public void remove(EventHandler<T> eventHandler) {
		synchronized(this.eventHandlers) {
			// Removing a handler that is not registered does nothing.
			if(this.eventHandlers.contains(eventHandler)) {
				this.eventHandlers.remove(eventHandler) ;
			}
		}
	}
	
	/**
	 * Safely raises the event on a snapshot of the registered handlers.
	 */
	public void raise(Object sender, T eventArgs) {
		// The idea is to reduce the lock time, so the collection is purely synchronized
		// in this part. The event handlers will be executed after exiting this synchronized block,
		// which means that in order to provide that the handlers must handle input even though they are removed 
		// that is their problem (or better they should use synchronization)
		Collection<EventHandler<T>> tempEventHandlers ;
		// Handlers run outside the lock on a copy, so they may add or remove handlers from inside
		// handle without deadlock or ConcurrentModificationException. A handler removed during a
		// raise can still receive that event, and one added during it waits for the next raise.
		synchronized(this.eventHandlers) {
			tempEventHandlers = new ArrayList<EventHandler<T>>(this.eventHandlers) ;
		}
		for(EventHandler<T> eventHandler : tempEventHandlers) {
			// An exception from a handler propagates to the caller and skips the handlers after
			// it.
			eventHandler.handle(sender, eventArgs) ;
		}
	}

	@Override
	public void addHandler(EventHandler<T> eventHandler) {
		this.add(eventHandler) ;
	}

	@Override
	public void removeHandler(EventHandler<T> eventHandler) {
		this.remove(eventHandler) ;
	}

	@Override
	public void clear() {
		synchronized(this.eventHandlers) {
			this.eventHandlers.clear() ;
		}
	}
}
