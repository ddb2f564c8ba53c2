/*
 * Lists a building's rooms or a room's building, each row with a name and two buttons. getView
 * builds a fresh row through BuildingOrRoomViewCache. It binds each button to the registered
 * listener, passing the row's data and that button's string id. The listener uses that id to tell
 * the detail button from the map button.
 */
package com.test.conf.activity.venue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.interfaces.SimpleInterface2;

/**
 * The item rows of a building (its rooms) or of a room (its building). A button click hands the
 * row's data and the button's text id to the listener.
 */
public class BuildingOrRoomItemAdapter extends MyBaseAdapter<BuildingOrRoomItemData> {
	SimpleInterface2<BuildingOrRoomItemData, Integer> mOnButtonClickListener = null;

	public BuildingOrRoomItemAdapter(Context context) {
		super(context);
	}

	public void setOnButtonClickListener(SimpleInterface2<BuildingOrRoomItemData, Integer> l) {
		mOnButtonClickListener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used: every call inflates a new row, so the click listeners below
		// always belong to this row's data.
		BuildingOrRoomViewCache vc = new BuildingOrRoomViewCache();
		View view = vc.gen(mContext);
		view.setTag(vc);
		final BuildingOrRoomItemData data = getData(position);
		// Item rows carry no title.
		vc.textViewTitle.setVisibility(View.GONE);
		vc.textViewContent.setText(data.name);
		setButton(vc.buttonDetail, data, data.detailTextRes);
		setButton(vc.buttonMap, data, data.mapTextRes);
		return view;
	}

	private void setButton(Button button, final BuildingOrRoomItemData data, final int textRes) {
		button.setText(textRes);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so a listener set after the rows exist is still
				// used.
				if (mOnButtonClickListener != null) {
					mOnButtonClickListener.CallFunction(data, textRes);
				}
			}
		});
	}
}
