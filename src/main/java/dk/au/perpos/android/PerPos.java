/*
 * Bridges the device's sensors to a PerPos server. Android GPS fixes, raw NMEA sentences and WiFi
 * scan results each go over their own PerPosHttpConnection to one host and port, and GPS fixes are
 * also injected into the shared AndroidSensingService. The start and stop methods switch the
 * location listeners or the WiFi task on or off together with the matching connection. Connections
 * are opened and closed on short-lived threads. The two concurrent queues are the state those
 * threads share: a close waits until no open of the same connection is queued, so a stop issued
 * right after a start closes only after that open finishes.
 */
package dk.au.perpos.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import dk.au.perpos.communication.PerPosHttp;
import dk.au.perpos.core.Consumer;
import dk.au.perpos.sensing.SensingService;
import dk.au.perpos.sensing.android.AndroidSensingService;
import dk.au.perpos.sensing.android.PerPosHttpConnection;
import dk.au.perpos.sensing.android.wifi.WiFiTask;
import dk.au.perpos.sensing.webservice.PerPosSerializer;
import dk.au.perpos.sensing.webservice.SerializationException;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PerPos {
	private static final String TAG = "PerPos";
	private final Context context ;
	private final PerPosHttp http ;
	private final WiFiTask wifiTask ;
	private final SensingService sensingService ;
	/**
	 * One connection per data stream. Each listener sends only while its own connection reports
	 * open, so data arriving before a background open completes is not sent.
	 */
	private final PerPosHttpConnection gpsConnection,nmeaGpsConnection,wifiConnection ;
	/**
	 * Guard flags that make startGPS/stopGPS and startWiFi/stopWiFi idempotent. They are read and
	 * written only inside synchronized methods.
	 */
	private boolean locationManagerStarted = false, wifiStarted = false ;
	/**
	 * Holds the connections whose background open or close thread is still running. Membership
	 * stops a second thread for the same operation and lets a close wait for an open.
	 */
	private final Collection<PerPosHttpConnection> backgroundOpeningOperations ;
	private final Collection<PerPosHttpConnection> backgroundClosingOperations ;
	
	/**
	 * Global switch that suppresses toasts and notifications for every instance.
	 */
	public static boolean silent = false ;
	
	public PerPos(Context context, String hostName, int port) {
		this.context = context ;
		this.backgroundClosingOperations = new ConcurrentLinkedQueue<PerPosHttpConnection>() ;
		this.backgroundOpeningOperations = new ConcurrentLinkedQueue<PerPosHttpConnection>() ;
		
		this.nmeaGpsConnection = new PerPosHttpConnection(context, hostName, port, PerPosHttpConnection.Type.GPS) ;
		this.wifiConnection = new PerPosHttpConnection(context, hostName, port, PerPosHttpConnection.Type.WIFI) ;
		this.gpsConnection = new PerPosHttpConnection(context, hostName, port,PerPosHttpConnection.Type.ANDROIDGPS) ;
		
		this.http = new PerPosHttp(hostName, port) ;
		
		// wifiRelayer is already assigned here because instance field initializers run before the
		// constructor body.
		this.wifiTask = new WiFiTask(context, this.wifiRelayer) ;
		
		this.sensingService = AndroidSensingService.getService(context, hostName, port) ;
	}
	
	/**
	 * The connections are closed on background threads, so they may still be open when this
	 * returns; the shared sensing service is shut down last.
	 */
	public void shutdown() {
		this.stopRelay() ;
		this.stopGPS() ;
		this.stopWiFi() ;
		AndroidSensingService.shutdown() ;
	}
	
	public SensingService getSensingService() {
		return this.sensingService ;
	}
	
	/**
	 * Sends a get command to the PerPos service. 
	 * 
	 * @param cmd the command path
	 */
	public String get(String cmd) {
		return http.get(cmd) ;
	}
	
	public synchronized void startGPS() {
		if(!this.locationManagerStarted) {
			if(!this.gpsConnection.isOpen()) {
				// The open runs on its own thread, so relayLocation drops location updates
				// registered below until it completes.
				this.openInBackground(gpsConnection);
			}
			// This will register our locationListener which will receive location updates from the GPS provider.
			this.getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, this.locationListener);
			// In order to retrieve NMEA data (if provided by the GPS) we need to register:
			this.getLocationManager().addNmeaListener(this.nmeaRelayer, null);
			this.locationManagerStarted = true ;
			PerPos.showToast(this.context, "Local GPS started") ;
		}
	}
	
	private synchronized void openInBackground(final PerPosHttpConnection connection) { 
		if(!this.backgroundOpeningOperations.contains(connection)) {
			this.backgroundOpeningOperations.add(connection) ;
			Thread backgroundOpeningThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Opens connections synchronously
					connection.open() ;
					// Hereby it can again be subject to an open operation
					backgroundOpeningOperations.remove(connection) ;
				}
			}) ;
			backgroundOpeningThread.start() ;
		}
	}
	
	private synchronized void closeInBackground(final PerPosHttpConnection connection) {
		if(!this.backgroundClosingOperations.contains(connection)) {
			this.backgroundClosingOperations.add(connection) ;
			Thread closingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Waits for a pending open of the connection, so that it is closed after it
					try {
						// Polls every 10 ms. The opening thread removes its entry only after
						// open() returns, so the close always follows that open.
						while(backgroundOpeningOperations.contains(connection)) {
							Thread.sleep(10) ;
						}
					} catch (InterruptedException e) {
						// Nothing interrupts this thread
					}
					// Closes synchronously
					connection.close();
					// Now a close operation on these object can be executed:
					backgroundClosingOperations.remove(connection) ;
				}
			}) ;
			closingThread.start() ;
		}
	}
	
	public synchronized void stopGPS() {
		if(this.locationManagerStarted) {
			// Also closes when an open is still pending, since the close thread waits for that
			// open and then undoes it.
			if(this.gpsConnection.isOpen() || this.backgroundOpeningOperations.contains(this.gpsConnection)) {
				this.closeInBackground(gpsConnection) ;
			}
			// Both listeners are unregistered, so no further fixes or NMEA sentences reach the
			// relays after this.
			this.getLocationManager().removeUpdates(this.locationListener);
			this.getLocationManager().removeNmeaListener(this.nmeaRelayer);
			this.locationManagerStarted = false ;
			PerPos.showToast(this.context, "Local GPS stopped") ;
		}
	}
	
	/**
	 * Only opens the NMEA connection. The NMEA listener itself is registered by startGPS, so
	 * sentences are relayed only while GPS is also started.
	 */
	public void startRelay() {
		if(!this.nmeaGpsConnection.isOpen()) {
			this.openInBackground(this.nmeaGpsConnection);
		}
	}
	
	public void stopRelay() {
		if(this.nmeaGpsConnection.isOpen() || this.backgroundOpeningOperations.contains(this.nmeaGpsConnection)) {
			this.closeInBackground(this.nmeaGpsConnection);
		}
	}
	
	public synchronized void startWiFi() {
		if(!this.wifiStarted) {
			this.openInBackground(this.wifiConnection);
			this.wifiTask.startTask() ;
			this.wifiStarted = true ;
		}
	}
	
	
	public synchronized void stopWiFi() {
		if(this.wifiStarted) {
			// The scan task is stopped first, and wifiRelayer's isOpen check drops any result that
			// arrives while the close is pending.
			this.wifiTask.stopTask();
			this.closeInBackground(this.wifiConnection) ;
			this.wifiStarted = false ;
		}
	}
	
	public static void showToast(final Context context, final String message) {
		// A toast is posted only through an Activity's UI thread, so any other Context gets no
		// message. Callers on listener or background threads therefore need no thread handling of
		// their own.
		if(!PerPos.silent && context instanceof Activity) {
			Activity activity = (Activity) context ;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);  
					toast.show();  
				}
			});
		}
	}
	
	private LocationManager getLocationManager() {
		return (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE) ;
	}
	
	private void relayLocation(Location location) {
		// Fixes arriving while the connection is closed or still opening are discarded.
		// Serialization failures are only logged.
		if(this.gpsConnection.isOpen()) {
			try {
				String data = PerPosSerializer.serialize(location) ;
				this.gpsConnection.send(data) ;
			} catch (SerializationException e) {
				Log.e(TAG,e.toString());
			}
		}
	}
	
	
	private OnNmeaMessageListener nmeaRelayer = new OnNmeaMessageListener() {
		public void onNmeaMessage(String nmea, long timestamp) {
			Log.i(TAG, "NMEA: "+nmea);
			if(nmeaGpsConnection.isOpen() && isGood(nmea)) {
				nmeaGpsConnection.send(nmea) ;
			}
		}
		
		// Only RMC and GGA sentences from a GPS talker pass. For example, "$GPGSV,..." or
		// "$GNRMC,..." return false and are not sent.
		private boolean isGood(String nmea) {
			boolean gprmc = nmea.startsWith("$GPRMC");
			boolean gpgga = nmea.startsWith("$GPGGA");
			if (gprmc || gpgga)
				return true;
			else
				return false;
		}
	};
	
	
	private Consumer<String> wifiRelayer = new Consumer<String>() {
		public void consume(String data) {
			Log.i("WiFiScan", data);
			if(wifiConnection.isOpen()) {
				wifiConnection.send(data) ;
			}
		}
	};
	
	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			relayLocation(location) ;
			// The sensing service receives every fix, even when the GPS connection is not open.
			AndroidSensingService.injectLocation(location) ;
		}

		public void onProviderDisabled(String provider) {}

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	public static void showUri(Context context, String title, String uri) {
		if(!silent) {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notifyDetails = new Notification() ;
			notifyDetails.icon = android.R.drawable.stat_notify_sync ;
			notifyDetails.tickerText = title ;
			notifyDetails.when = System.currentTimeMillis() ;
			
			
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW) ;
			Uri notificationURI = Uri.parse(uri) ;
			notificationIntent.setData(notificationURI) ;
			// Tapping the notification opens the URI in whatever activity handles ACTION_VIEW for
			// it.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0) ;
			notifyDetails.setLatestEventInfo(context.getApplicationContext(), title, uri, contentIntent);
			// The fixed id means each call replaces the previous notification from this method
			// rather than adding another.
			mNotificationManager.notify(42, notifyDetails) ;
		}
	}
	
	
}
