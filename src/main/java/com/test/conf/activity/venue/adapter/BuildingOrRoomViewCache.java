/*
 * Inflates the building_or_room_item_adapter row and keeps its title, content and two buttons in
 * fields, so an adapter can fill them without looking them up again. gen must be called before the
 * fields are used, and each call rebinds them to the new row.
 */
package com.test.conf.activity.venue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.tool.LayoutInflaterTool;

/**
 * The views of a building or room row: a title, the content, and two buttons hidden until a row
 * gives them a text.
 */
public class BuildingOrRoomViewCache {
	public TextView textViewTitle;
	public TextView textViewContent;
	public Button buttonDetail;
	public Button buttonMap;

	/**
	 * Inflates a row and binds the fields; the caller sets the tag.
	 */
	public View gen(Context context) {
		View view = LayoutInflaterTool.getView(context, R.layout.building_or_room_item_adapter);
		textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
		textViewContent = (TextView) view.findViewById(R.id.textViewContent);
		buttonDetail = (Button) view.findViewById(R.id.buttonDetail);
		// The map button's id in the layout is buttoViewOnMap.
		buttonMap = (Button) view.findViewById(R.id.buttoViewOnMap);
		return view;
	}
}
