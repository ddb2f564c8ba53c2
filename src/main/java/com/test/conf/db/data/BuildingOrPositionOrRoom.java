/*
 * The common shape of a building, position or room: a name and a kind.
 */
package com.test.conf.db.data;

/**
 * A venue search result.
 */
public interface BuildingOrPositionOrRoom {
	public String getName();

	/**
	 * 0 building, 1 position, 2 room.
	 */
	public int getType();
}
