/*
 * Gives null-safe access to a WifiInfo snapshot. Every getter returns null, or 0 for numbers, when
 * no info was supplied, and getIP turns the packed address into dotted text.
 */
package com.lanmelix.device;

import android.net.wifi.WifiInfo;

import java.net.Inet4Address;

public class WifiInfoWrap {

	private WifiInfo wifiInfo;

	public WifiInfoWrap(WifiInfo wifiInfo) {
		this.wifiInfo = wifiInfo;
	}

	public String getMac() {
		return wifiInfo == null ? null : wifiInfo.getMacAddress();
	}
	
	public String getBSSID() {
		return wifiInfo == null ? null : wifiInfo.getBSSID();
	}

	public String getSSID() {
		return wifiInfo == null ? null : wifiInfo.getSSID();
	}

	public int getCurrentNetId() {
		return wifiInfo == null ? 0 : wifiInfo.getNetworkId();
	}

	public String getwifiInfo() {
		return wifiInfo == null ? null : wifiInfo.toString();
	}

	public String getIP() {
		return wifiInfo == null ? null : ipIntToString(wifiInfo.getIpAddress());
	}

	/**
	 * @return 连接点的信号强度
	 */
	public int getRssi() {
		return wifiInfo == null ? 0 : wifiInfo.getRssi();
	}

	private String ipIntToString(int ip) {
		String ipStr = "";
		try {
			// the int holds the address in little-endian byte order
			byte[] bytes = new byte[4];
			bytes[0] = (byte) (0xff & ip);
			bytes[1] = (byte) ((0xff00 & ip) >> 8);
			bytes[2] = (byte) ((0xff0000 & ip) >> 16);
			// The mask is a negative int, but the cast to byte keeps only the low eight bits, so
			// sign extension from the shift does not matter.
			bytes[3] = (byte) ((0xff000000 & ip) >> 24);
			ipStr = Inet4Address.getByAddress(bytes).getHostAddress();
		} catch (Exception e) {
		}
		return ipStr;
	}
}
