/*
 * Lists the info rows of a building or room, one icon and one line of text each, from
 * BuildingOrRoomInfoData items held by MyBaseAdapter.
 */
package com.test.conf.activity.venue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.tool.LayoutInflaterTool;

/**
 * The info rows of a building or room: icon and text.
 */
public class BuildingOrRoomInfoAdapter extends MyBaseAdapter<BuildingOrRoomInfoData> {
	public BuildingOrRoomInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused; its icon and text are both overwritten, so nothing carries
		// over from its earlier data.
		if (view == null) {
			view = LayoutInflaterTool.getView(mContext, R.layout.building_or_room_info_adapter);
		}
		BuildingOrRoomInfoData data = getData(position);
		((ImageView) view.findViewById(R.id.imageViewIcon)).setImageResource(data.iconRes);
		((TextView) view.findViewById(R.id.textViewInfo)).setText(data.text);
		return view;
	}
}
