/*
 * Wraps a WifiLock handed in at construction; nothing here acquires or releases it.
 */
package com.lanmelix.device;

import android.net.wifi.WifiManager;

/**
 * Holds a WifiLock.
 */
public class WifiLockWrap {
	private WifiManager.WifiLock wifiLock;

	public WifiLockWrap(WifiManager.WifiLock wifiLock) {
		this.wifiLock = wifiLock;
	}
}
