/*
 * Runs a repeating timer that triggers a Wi-Fi scan and hands each result list to one registered
 * listener. startScan opens Wi-Fi and creates the timer; stopScan and destroy stop it and release
 * the Wi-Fi manager. A non-null timer is the only in-scan marker.
 */
package com.test.conf.data.indoorlocate;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.lanmelix.device.WifiInfoManager;
import com.lanmelix.utils.Console;
import com.lanmelix.utils.Timer;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.LogTool;

import java.util.List;

public class WifiGatherTool {
	public int mScanWifiIntevel = 8000;
	private WifiInfoManager wifiInfoManager;
	private Timer scanWifiTimer;

	SimpleInterface<List<ScanResult>> mOnScanResultListener = null;

	/**
	 * Keeps the default interval of 8000.
	 */
	public WifiGatherTool(Context context, Console console) {
		wifiInfoManager = new WifiInfoManager(context, console);

	}

    public WifiGatherTool(Context context,int scanWifiInterval) {
        wifiInfoManager = new WifiInfoManager(context, new Console(null));

        mScanWifiIntevel=scanWifiInterval;
    }


	public boolean isInScan() {
		return scanWifiTimer != null;
	}

	
	public boolean startScan(){

        // Refuses a second start while a timer exists.
        if(scanWifiTimer!=null)
            return false;
		
		
		//初始化wifi
		wifiInfoManager.openWifi();
		
		//开始定时扫描wifi信号
		scanWifiTimer = new Timer(mScanWifiIntevel, new Runnable() {
			@Override
			public void run() {
				
				processScanWifiResult(wifiInfoManager.startScan());
			}
		});
		scanWifiTimer.start();

		return true;
	}
	
	public void setOnScanResultListener(
			SimpleInterface<List<ScanResult>> l){
		mOnScanResultListener=l;
	}
	private void processScanWifiResult(List<ScanResult> listWifi){
		int size=0;
		// A null list is logged as size 0 and still passed to the listener.
		if(listWifi!=null)
			size=listWifi.size();
		
		LogTool.d(this,"==================wifi on receive:"+size);
		
		if(mOnScanResultListener!=null)
			mOnScanResultListener.CallFunction(listWifi);
	}

	public void stopScan() {
	    destroy();
	}
	
	
	public void destroy(){
		// Each release step has its own try, so a failure stopping the timer still lets the
		// manager be destroyed; nulling the timer lets startScan run again.
		try {
			if(scanWifiTimer!=null){
				scanWifiTimer.stop();
				scanWifiTimer=null;
			}
		} catch (Exception e) {
		}
		
		try {
			wifiInfoManager.destroy();
		} catch (Exception e) {
		}
	}

}
