/*
 * Plain record of one observed access point with its signal level, position text and collection
 * time; coordinates default to empty strings, and toString omits collectTime.
 */
package com.lanmelix.infocollect;

public class WifiInfo {
	public String BSSID;
	public String SSID;
	public int level;
	public String longitude = "";
	public String latitude = "";
	public long collectTime = 0;

	@Override
	public String toString() {
		return "WifiInfo [BSSID=" + BSSID + ", SSID=" + SSID + ", level="
				+ level + ", longitude=" + longitude + ", latitude=" + latitude
				+"]";
	}

	public String toSimpleString() {
		return "[ " + SSID + "]";
	}

}
