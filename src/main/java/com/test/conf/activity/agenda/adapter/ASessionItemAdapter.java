/*
 * Adapter that turns a session's Item list into rows, each showing the item's title in
 * a_session_item_apater.
 */
package com.test.conf.activity.agenda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.db.data.Item;
import com.test.conf.tool.LayoutInflaterTool;

/**
 * The items of a session on its screen: the title with an arrow to the item's own screen.
 */
public class ASessionItemAdapter extends MyBaseAdapter<Item> {
	public ASessionItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated only when ListView gives no recycled row.
			view = LayoutInflaterTool.getView(mContext, R.layout.a_session_item_apater);
		}
		// A null item sets an empty title, so a recycled row never keeps an older item's text.
		Item item = getData(position);
		((TextView) view.findViewById(R.id.textViewTitle)).setText(item == null ? "" : item.title);
		return view;
	}
}
