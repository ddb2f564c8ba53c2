/*
 * Plain holder for one item row: its name, the string ids of its detail and map buttons, and the
 * Room or Building it stands for.
 */
package com.test.conf.activity.venue.adapter;

/**
 * One item row: a name with a detail button and a map button; tag is its Room or Building.
 */
public class BuildingOrRoomItemData {
	public String name;
	public int detailTextRes;
	public int mapTextRes;
	/**
	 * Read with instanceof by BuildingOrRoomActivity; a tag that is neither a Room nor a Building
	 * leaves the click unhandled.
	 */
	public Object tag;

	public BuildingOrRoomItemData(String name, int detailTextRes, int mapTextRes, Object tag) {
		this.name = name;
		this.detailTextRes = detailTextRes;
		this.mapTextRes = mapTextRes;
		this.tag = tag;
	}
}
