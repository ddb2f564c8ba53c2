/*
 * Shows a list of ListViewDialogItem texts under a title. setDatas hands the list to the inner
 * adapter, which supplies one row view per position.
 */
package com.test.conf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.tool.LayoutInflaterTool;

import java.util.ArrayList;

/**
 * A dialog with a title and a list of text rows; back or a touch outside closes it.
 */
public class ListViewDialog extends Dialog {
	public static class ListViewDialogItem {
		public String text;
	}

	TextView textViewTitle;
	ListViewDialogAdapter mAdapter;

	public ListViewDialog(Context context) {
		super(context, R.style.dialog);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_list_view);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		ListView listViewMain = (ListView) findViewById(R.id.listViewMain);
		mAdapter = new ListViewDialogAdapter(context);
		listViewMain.setAdapter(mAdapter);
	}

	/**
	 * This is an overload, not an override. A String argument comes here, while
	 * Dialog.setTitle(CharSequence) called with another type sets Dialog's own title instead.
	 */
	public void setTitle(String title) {
		textViewTitle.setText(title);
	}

	/**
	 * null shows an empty list.
	 */
	public void setDatas(ArrayList<ListViewDialogItem> datas) {
		mAdapter.setDatas(datas);
	}

	static class ListViewDialogAdapter extends MyBaseAdapter<ListViewDialogItem> {
		public ListViewDialogAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row from the ListView is reused, and a new one is inflated only when
			// there is none.
			if (view == null) {
				view = LayoutInflaterTool.getView(mContext, R.layout.dialog_list_view_item);
			}
			// The row's text is replaced on every call, so a reused row never keeps the text of an
			// earlier position.
			ListViewDialogItem item = getData(position);
			((TextView) view.findViewById(R.id.textViewText)).setText(item == null ? "" : item.text);
			return view;
		}
	}
}
