/*
 * Holds every reading seen for one access point across a batch of scans and reduces them to an
 * average level, which the nested comparator uses to order entries; a flag records whether the
 * entry should be stored.
 */
package com.test.conf.data.indoorlocate;

import com.test.conf.db.data.WifiData;

import java.util.ArrayList;
import java.util.Comparator;

public class WifiScanSingleData{
	
	/**
	 * Running sum of the levels of all readings, kept in step by add.
	 */
	int mLevelAll = 0;
	private ArrayList<WifiData> wifis;
	private boolean mIsStoreable = true;
	
	public boolean isStoreable(){
		return mIsStoreable;
	}
	
	public void setIsStoreable(boolean isStoreable){
		mIsStoreable = isStoreable;
	}
	
	public WifiScanSingleData(WifiData data){
		add(data);
	}
	
	public void add(WifiData data){
		if(wifis == null){
			wifis = new ArrayList<WifiData>();
		}
		wifis.add(data);
		mLevelAll += data.level;
	}
	
	public int getAverageLevel(){
		// Integer division truncates toward zero, so readings of -45 and -50 sum to -95 and
		// average -47. An empty entry reports Integer.MIN_VALUE, which sorts it after every real
		// one.
		return (wifis == null || wifis.size() == 0) ? Integer.MIN_VALUE : (mLevelAll / wifis.size());
	}
	
	public String getWifiName(){
		// Name and BSSID both come from the first reading.
		return (wifis == null || wifis.size() == 0) ? null : wifis.get(0).ssid;
	}
	
	public String getWifiBssid(){
		return (wifis == null || wifis.size() == 0) ? null : wifis.get(0).bssid;
	}
	
	public int getWifiTimes(){
		return wifis == null ? 0 : wifis.size();
	}
	
	/**
	 * Returns null when there are no readings; otherwise builds a new WifiData from the first
	 * reading, with its level set to the truncated mean of all readings.
	 */
	public WifiData getAverageWifiData(){
		WifiData wifiData = null;
		if(wifis != null){
			int wifisSize = wifis.size();
			if(wifisSize > 0){
				int levelAverage = 0;
				WifiData wifiTemp;
				for(int i = 0; i < wifisSize; i++){
					wifiTemp = wifis.get(i);
					levelAverage += wifiTemp.level;
				}
				levelAverage /= wifisSize;
				wifiData = new WifiData(wifis.get(0));
				wifiData.level = levelAverage;
			}
		}
		return wifiData;
	}
	
	/**
	 * Orders strongest first: averages of -40 and -70 compare as -1, so -40 comes first. Null
	 * entries go last, and equal averages return 0, so the stable Collections.sort keeps their
	 * earlier order.
	 */
	public static class WifiScanSingleDataLevelComparator implements Comparator<WifiScanSingleData>{

		@Override
		public int compare(WifiScanSingleData lhs, WifiScanSingleData rhs) {
			if(lhs == null)return 1;
			if(rhs == null)return -1;
			int lLevel = lhs.getAverageLevel();
			int rLevel = rhs.getAverageLevel();
			if(lLevel >= rLevel){
				if(lLevel > rLevel){
					return -1;
				}else{
					return 0;
				}
			}else{
				return 1;
			}
		}
	}
}
