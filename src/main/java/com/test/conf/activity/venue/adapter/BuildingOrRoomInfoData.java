/*
 * Plain holder for one info row, read by BuildingOrRoomInfoAdapter: a drawable id and text.
 */
package com.test.conf.activity.venue.adapter;

/**
 * One info row: an icon and its text.
 */
public class BuildingOrRoomInfoData {
	public int iconRes;
	public String text;

	public BuildingOrRoomInfoData(int iconRes, String text) {
		this.iconRes = iconRes;
		this.text = text;
	}
}
