/*
 * Callback that receives the full list of Wi-Fi scan results each time a scan completes.
 */
package com.lanmelix.device;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiScanResultListener {

	void onReceive(List<ScanResult> wifiList);

}
