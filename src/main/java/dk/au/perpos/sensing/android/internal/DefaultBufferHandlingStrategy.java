/*
 * Enqueues with a non-blocking offer, so data arriving while the queue is full is dropped.
 */
package dk.au.perpos.sensing.android.internal;

import dk.au.perpos.sensing.android.BufferHandlingStrategy;

import java.util.concurrent.BlockingQueue;

public class DefaultBufferHandlingStrategy implements
		BufferHandlingStrategy {
	public void enqueueData(BlockingQueue<String> dataQueue, String data) throws InterruptedException {
		dataQueue.offer(data);
	}
}
