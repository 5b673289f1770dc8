/*
 * Sends text data to a remote server over HTTP for one device and one sensor type. open registers
 * the device and stores the server's answer as destination, which both marks the connection open
 * and is the path that data is sent to. A background thread then takes queued strings and sends
 * each one there. send hands data to a BufferHandlingStrategy that fills a bounded queue. close
 * unregisters the device, clears destination, stops the thread and drops any queued data.
 */
package dk.au.perpos.sensing.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import dk.au.perpos.android.PerPos;
import dk.au.perpos.communication.PerPosHttp;
import dk.au.perpos.sensing.android.internal.DefaultBufferHandlingStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Represents a single http connection used to transmit data to a remote server
 */
public class PerPosHttpConnection {
	/**
	 * The constant's name is appended to the device id and sent as the type parameter when
	 * registering and unregistering.
	 */
	public enum Type {
		GPS, WIFI, ANDROIDGPS
	}
	private static final String TAG = PerPosHttpConnection.class.getSimpleName();
	private static final int TRANSMISSION_BUFFER_SIZE = 10000;
	private final BufferHandlingStrategy bufferHandlingStrategy;
	private final Context context;
	private final Type type;
	
	private String destination = null;
	private PerPosHttp http;
	private Thread transmissionThread;
	
	public PerPosHttpConnection(Context context, String hostName, int port, Type type, BufferHandlingStrategy bufferHandlingStrategy) {
		this.context = context;
		this.bufferHandlingStrategy = bufferHandlingStrategy;
		this.http = new PerPosHttp(hostName, port);
		this.type = type;
	}
	
	public PerPosHttpConnection(Context context, String hostName, int port, Type type) {
		this(context, hostName, port, type, new DefaultBufferHandlingStrategy());
	}

	
	public void open() {
		if (!isOpen()) {
			this.registerDevice();
		}
	}

	
	public void close() {
		if (isOpen()) {
			this.unregisterDevice();
		}
	}
	
	/**
	 * Holds at most 10000 pending strings; what happens when it is full is decided by the
	 * strategy.
	 */
	private BlockingQueue<String> dataQueue = new ArrayBlockingQueue<String>(TRANSMISSION_BUFFER_SIZE);
	
	/**
	 * Enqueue the data to received data queue
	 * @param data to be sent (non-null)
	 */
	public void send(String data) {
		if (isOpen()) {
			try {
				// With the default strategy, data offered to a full queue is dropped without
				// notice.
				this.bufferHandlingStrategy.enqueueData(this.dataQueue, data);
			} catch (InterruptedException e) {
				// Will happen which means that some data gets lost
			}
		} else {
			String message = "Connection not opened before sending data";
			Log.w(TAG, message);
			PerPos.showToast(this.context, message);
		}
	}


	public boolean isOpen() {
		if (this.destination != null) {
			return true;
		}
		return false;
	}
	
	
	private synchronized void registerDevice() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceName = tm.getDeviceId();
		deviceName += type.toString();
		// The device id plus the type name forms the id, so one device can register once per type.
		String cmd = "/devices/new?id=" + deviceName + "&type=" + type.toString();
		String response = this.http.get(cmd);

		// On failure destination stays null, so the connection remains closed and open can be
		// called again.
		if (response != null) {
			this.destination = response;
			String message =  "Connected to " + http.buildUri(this.destination);
			Log.i(TAG, message);
			PerPos.showToast(this.context, message);
			this.startDataTransmissionThread();
		} 
		else {
			Log.e(TAG, "Unable to register device");			
			PerPos.showToast(this.context, "Could not connect to " + http.buildUri(cmd));
		}
	}
	
	
	private synchronized void unregisterDevice() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceName = tm.getDeviceId();
		deviceName += type.toString();
		String cmd = "/devices/delete?id=" + deviceName + "&type=" + type.toString();
		this.http.get(cmd);
		this.destination = null;
		// Wakes the transmission thread if it waits for data, so it stops.
		this.transmissionThread.interrupt();
		// Drops pending data so that a later open does not send items left over from this session.
		this.dataQueue.clear();
		String message = "Disconnected " + http.buildUri(cmd);
		Log.i(TAG, message);
		PerPos.showToast(this.context, message);
	}


	private void startDataTransmissionThread() {
		this.transmissionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (destination != null) {
					try {
						String data = dataQueue.take();
						// Each item is trimmed and URL-encoded as UTF-8, then added as the data
						// parameter, giving one request per item.
						String cmd = destination + "?data=" + URLEncoder.encode(data.trim(), "UTF-8");
						http.get(cmd);
					} 
					catch (UnsupportedEncodingException e) {
						// The current item is lost and the loop carries on with the next one.
						Log.e(TAG, e.toString());				
					} catch (InterruptedException e) {
						// Closing interrupts the thread, which then stops, even if a reopen has
						// set destination again.
						Log.i(TAG, "Stopped data transmission queue");
						return;
					}
				} 
			}				
		});
		this.transmissionThread.start();
	}
}
