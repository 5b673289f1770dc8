/*
 * Policy for putting one string onto a connection's queue; the throws clause lets an
 * implementation block on the queue and be interrupted.
 */
package dk.au.perpos.sensing.android;

import java.util.concurrent.BlockingQueue;

/**
 * Decides how data is put on a connection's transmission queue, e.g. what happens when it is full.
 */
public interface BufferHandlingStrategy {
	public void enqueueData(BlockingQueue<String> dataQueue, String data) throws InterruptedException;
}
