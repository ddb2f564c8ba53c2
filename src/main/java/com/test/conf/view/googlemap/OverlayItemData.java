/*
 * A plain public-field holder, one per marker. The map code reads its coordinates and texts and
 * hands the whole object back on a tap, so callers can reach tag.
 */
package com.test.conf.view.googlemap;

import android.graphics.PointF;

/**
 * One marker of a map: a title and a snippet at (x, y) with the object it stands for.
 * On the Google map x is the longitude and y the latitude; on a floor plan they are plan pixels.
 */
public class OverlayItemData {
	public String title;
	public String snippet;
	public double x;
	public double y;
	/** the object the marker stands for (Building, WifiPosition, ...) */
	public Object tag;
	/** the marker's own image; 0 uses the group image */
	public int ownImgResID = 0;

	public OverlayItemData(String title, String snippet, double x, double y, Object tag) {
		this.title = title;
		this.snippet = snippet;
		this.x = x;
		this.y = y;
		this.tag = tag;
	}

	public PointF getPosition() {
		// Narrowed to float for the floor plan's PointF; each call returns a new object.
		return new PointF((float) x, (float) y);
	}
}
