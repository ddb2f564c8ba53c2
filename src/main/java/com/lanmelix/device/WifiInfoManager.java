/*
 * Wraps the system WifiManager to toggle Wi-Fi, read the current connection, manage saved networks
 * and scan. An asynchronous scan registers a receiver for scan-result broadcasts. Every result
 * list then goes to one WifiScanResultListener until stopScan or destroy unregisters the receiver.
 */
package com.lanmelix.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanmelix.utils.Console;

import java.util.List;

public class WifiInfoManager {
	private static final String TAG = "WifiInfoManager";
	private WifiManager wifiManager;
	private Console console;
	private Context context;
	private WifiScanResultListener wifiScanResultListener;
	WifiReceiver receiverWifi;

	public WifiInfoManager(Context context, Console console) {
		this.console = console;
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public WifiInfoWrap getWifiInfo() {
		return new WifiInfoWrap(wifiManager.getConnectionInfo());
	}

	/**
	 * Returns false when Wi-Fi was already on, so false does not by itself mean the enable request
	 * failed.
	 */
	public boolean openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			Log.i(TAG, "打开Wifi");
			console.output("打开Wifi");
			return wifiManager.setWifiEnabled(true);
		}
		return false;
	}

	/**
	 * Wi-Fi that is already off counts as success, and the system is not called.
	 */
	public boolean closeWifi() {
		if (!wifiManager.isWifiEnabled()) {
			return true;
		}
		return wifiManager.setWifiEnabled(false);
	}

	public WifiManager getWifiManager() {
		return this.wifiManager;
	}

	public WifiLockWrap createWifiLock() {
		return new WifiLockWrap(wifiManager.createWifiLock("flyfly"));
	}

	/**
	 * Only the first call registers. While a receiver is registered, later calls are ignored and
	 * their listener is dropped. The receiver stays registered across broadcasts, so every later
	 * scan result also reaches the listener.
	 */
	public void startScan(WifiScanResultListener wifiScanResultListener) {
		if (receiverWifi == null) {
			this.wifiScanResultListener = wifiScanResultListener;
			receiverWifi = new WifiReceiver();
			context.registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			wifiManager.startScan();
		}
	}

	/**
	 * The scan runs asynchronously, so the returned list holds whatever results the system already
	 * had, not those of this scan.
	 */
	public List<ScanResult> startScan() {
		wifiManager.startScan();
		return getScanResults();
	}
	public List<ScanResult> getScanResults(){
		return wifiManager.getScanResults();
	}

	public void stopScan() {
		if (receiverWifi != null) {
			Log.d(TAG, "STOP SCAN WIFI");
			console.output("STOP SCAN WIFI");
			context.unregisterReceiver(receiverWifi);
			receiverWifi = null;
		}
	}

	/**
	 * The new network is enabled with the flag that disables all others, so it becomes the only
	 * candidate for connection.
	 */
	public boolean addNetworkLink(WifiConfiguration wifiConfig) {
		int netId = wifiManager.addNetwork(wifiConfig);
		return wifiManager.enableNetwork(netId, true);
	}

	/**
	 * The return value reflects only the disconnect call; the result of disabling the network is
	 * ignored.
	 */
	public boolean disableNetworkLink(int netId) {
		wifiManager.disableNetwork(netId);
		return wifiManager.disconnect();
	}

	public boolean removeNetworkLink(int netId) {
		return wifiManager.removeNetwork(netId);
	}

	class WifiReceiver extends BroadcastReceiver {
		public void onReceive(Context c, Intent intent) {
			wifiScanResultListener.onReceive(wifiManager.getScanResults());
		}
	}

	public void destroy() {
		stopScan();
	}

}
