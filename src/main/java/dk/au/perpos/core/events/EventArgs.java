package dk.au.perpos.core.events;

/**
 * Base class of the data holders that an EventHandlerCollection hands to its handlers.
 */
public class EventArgs {
}
