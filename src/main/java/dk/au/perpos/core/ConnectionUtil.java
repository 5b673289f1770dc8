/*
 * Connects or disconnects a consumer by registering or unregistering it on the producer itself.
 */
package dk.au.perpos.core;

public class ConnectionUtil {
	
	public static <T> void connect(Producer<T> producer, Consumer<T> consumer) {
		producer.addConsumer(consumer);
	}
	
	public static <T> void disconnect(Producer<T> producer, Consumer<T> consumer) {
		producer.removeConsumer(consumer);
	}
	
}
