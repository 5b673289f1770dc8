/*
 * Runs a Wi-Fi scan loop on the main thread. startTask registers a receiver for scan-complete
 * broadcasts and fires the first scan. Each broadcast turns the results into text for the consumer
 * and schedules the next scan after SCAN_INTERVAL. stopTask cancels the pending scan and
 * unregisters the receiver, so it must follow startTask, because Android throws when unregistering
 * a receiver that was never registered.
 */
package dk.au.perpos.sensing.android.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import dk.au.perpos.core.Consumer;

/**
 * While started, has the WifiManager scan again and again, and hands the consumer one text for
 * each scan's results: one access point a line, with its BSSID, SSID and level.
 */
public class WiFiTask {
	/**
	 * Time from one scan's results to the next scan, in milliseconds.
	 */
	private static final long SCAN_INTERVAL = 1000;
	private final Context context;
	private final Consumer<String> consumer;
	/**
	 * Bound to the main looper, so delayed scans run on the thread that also delivers the
	 * receiver's broadcasts.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	public WiFiTask(Context context, Consumer<String> consumer) {
		this.context = context;
		this.consumer = consumer;
	}
	
	public void startTask() {
		// The receiver is registered before the first scan so that scan's results are not missed.
		context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		scan.run();
	}
	
	public void stopTask() {
		handler.removeCallbacks(scan);
		context.unregisterReceiver(scanReceiver);
	}
	
	private WifiManager getWifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
	
	private final Runnable scan = new Runnable() {
		public void run() {
			getWifiManager().startScan();
		}
	};
	
	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			StringBuilder text = new StringBuilder();
			for (ScanResult result : getWifiManager().getScanResults()) {
				text.append(result.BSSID + " " + result.SSID + " " + result.level + "\n");
			}
			consumer.consume(text.toString());
			// The next scan is scheduled only after results arrive, so a scan that never completes
			// ends the loop.
			handler.postDelayed(scan, SCAN_INTERVAL);
		}
	};
}
