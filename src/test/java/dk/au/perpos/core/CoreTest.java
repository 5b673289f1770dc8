/*
 * Unit tests of core helpers without Android: EventHandlerCollection registration, raising and
 * clearing, changes to the handler set during a raise, ConnectionUtil wiring a producer to a
 * consumer, and Guard's null checks and messages. A Recorder handler logs sender:value strings, so
 * each assertion can compare the exact sequence heard.
 */
package dk.au.perpos.core;

import static org.junit.Assert.*;

import dk.au.perpos.core.events.EventHandler;
import dk.au.perpos.core.events.EventHandlerCollection;
import dk.au.perpos.core.events.ValueEventArgs;
import dk.au.perpos.core.util.programming.Guard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CoreTest {

	private static class Recorder implements EventHandler<ValueEventArgs<String>> {
		final List<String> heard = new ArrayList<String>();

		public void handle(Object sender, ValueEventArgs<String> eventArgs) {
			heard.add(sender + ":" + eventArgs.getValue());
		}
	}

	@Test
	public void eventHandlersAreAddedOnceRaisedAndRemoved() {
		EventHandlerCollection<ValueEventArgs<String>> event = new EventHandlerCollection<ValueEventArgs<String>>();
		Recorder first = new Recorder(), second = new Recorder();
		event.addHandler(first);
		// Calling add after addHandler with the same handler must not register it twice, as the
		// single s:a below shows.
		event.add(first);
		event.add(second);
		event.raise("s", new ValueEventArgs<String>("a"));
		assertEquals(List.of("s:a"), first.heard);
		assertEquals(List.of("s:a"), second.heard);

		event.removeHandler(first);
		event.raise("s", new ValueEventArgs<String>("b"));
		assertEquals(List.of("s:a"), first.heard);
		assertEquals(List.of("s:a", "s:b"), second.heard);

		// clear drops every remaining handler, so second stays at two entries.
		event.clear();
		event.raise("s", new ValueEventArgs<String>("c"));
		assertEquals(2, second.heard.size());
	}

	@Test
	public void aHandlerMayChangeTheCollectionWhileItIsRaised() {
		final EventHandlerCollection<ValueEventArgs<String>> event = new EventHandlerCollection<ValueEventArgs<String>>();
		final Recorder late = new Recorder();
		event.add(new EventHandler<ValueEventArgs<String>>() {
			public void handle(Object sender, ValueEventArgs<String> eventArgs) {
				// Removing itself and adding late during a raise must not change that raise, so
				// late hears only the second one.
				event.remove(this);
				event.add(late);
			}
		});
		event.raise("s", new ValueEventArgs<String>("a"));
		assertTrue(late.heard.isEmpty());
		event.raise("s", new ValueEventArgs<String>("b"));
		assertEquals(List.of("s:b"), late.heard);
	}

	@Test
	public void connectionUtilAddsAndRemovesTheConsumer() {
		final List<Consumer<String>> consumers = new ArrayList<Consumer<String>>();
		Producer<String> producer = new Producer<String>() {
			public void addConsumer(Consumer<String> consumer) {
				consumers.add(consumer);
			}

			public void removeConsumer(Consumer<String> consumer) {
				consumers.remove(consumer);
			}
		};
		Consumer<String> consumer = new Consumer<String>() {
			public void consume(String value) {
			}
		};
		// connect and disconnect are expected to call the producer's addConsumer and
		// removeConsumer with this same consumer.
		ConnectionUtil.connect(producer, consumer);
		assertEquals(List.of(consumer), consumers);
		ConnectionUtil.disconnect(producer, consumer);
		assertTrue(consumers.isEmpty());
	}

	@Test
	public void guardNamesTheNullParameter() {
		// A non-null value passes without throwing.
		Guard.notNull("set");
		try {
			Guard.notNull(null);
			fail();
		} catch (NullPointerException e) {
			assertEquals("Guard: value cannot be null", e.getMessage());
		}
		try {
			// Given a name and a reason, the message joins them after the Guard prefix in place of
			// the default text.
			Guard.notNull(null, "host", "is missing");
			fail();
		} catch (NullPointerException e) {
			assertEquals("Guard: host is missing", e.getMessage());
		}
	}
}
