/*
 * Renders each Item as one horizontal row with a TextView per non-detail field of the
 * ItemTemplate. The row is built on first use, and its TextViews are kept in a ViewCache stored as
 * the view tag, so a recycled row is only refilled. Field fid 0 shows the item title, and any
 * other fid shows that field's content from the item.
 */
package com.test.conf.activity.agenda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.db.data.Item;
import com.test.conf.db.data.ItemTemplate;
import com.test.conf.db.data.ItemTemplateContent;
import com.test.conf.db.data.ItemTemplateFields;
import com.test.conf.tool.AttributeTool;
import com.test.conf.tool.DensityTool;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;

public class AgendaSessionItemAdapter extends MyBaseAdapter<Item> {
	/**
	 * Only used to label debug log lines in getView.
	 */
	public String mSessionName = null;
	ItemTemplate mItemTemplate;

	public AgendaSessionItemAdapter(Context context, ItemTemplate itemTemplate) {
		super(context);
		mItemTemplate = itemTemplate;
	}

	/**
	 * Zero when there is no template or no field list. This count sizes both the row built and the
	 * fill loop.
	 */
	public int getItemViewsSize() {
		int itemViewsSize = 0;
		if (mItemTemplate != null) {
			ArrayList<ItemTemplateFields> fields = mItemTemplate
					.getNotDetailFields();
			if (fields != null) {
				itemViewsSize = fields.size();
			}
		}
		return itemViewsSize;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int itemViewsSize = getItemViewsSize();
		ArrayList<ItemTemplateFields> fields = null;
		if (mItemTemplate != null) {
			fields = mItemTemplate.getNotDetailFields();
		}

		// init
		if (view == null) {
			LinearLayout root = new LinearLayout(mContext);
			int paddingRoot = DensityTool.dip2px(mContext, 8f);
			root.setPadding(0, paddingRoot, 0, paddingRoot);
			view = root;
			root.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			root.setLayoutParams(lp);
			root.setGravity(Gravity.CENTER);

			ViewCache vc = new ViewCache();
			vc.itemViews = new ArrayList<TextView>(itemViewsSize);

			int padding = DensityTool.dip2px(mContext, 5f);
			for (int i = 0; i < itemViewsSize; i++) {
				TextView textView = new TextView(mContext);
				float weight = 1;
				if (fields != null) {
					ItemTemplateFields itf = fields.get(i);
					// A field's width maps to a weight of 100 / width, so width 25 gives 4 and
					// width 50 gives 2. A width of 0 or less keeps weight 1.
					if (itf.width > 0) {
						weight = 100f / itf.width;
					}
				}
				AttributeTool.SetSize(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight, false);
				LogTool.d(i + ":" + weight);
				textView.setMaxLines(2);
				if (i > 0) {
					// set padding if not the first one
					textView.setPadding(padding, 0, 0, 0);
				}
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
				textView.setTextColor(Color.BLACK);
				vc.itemViews.add(textView);

				root.addView(textView);
			}

			view.setTag(vc);
		}
		Object object = view.getTag();
		// A recycled view without a ViewCache tag, or a position without an Item, gets the
		// placeholder view instead of a row.
		if (object == null || !(object instanceof ViewCache)) {
			view = LayoutInflaterTool.getViewNull(mContext);
		} else {
			Object data = getItem(position);
			// make sure the data is the right type
			if (data == null || !(data instanceof Item)) {
				view = LayoutInflaterTool.getViewNull(mContext);
			} else {
				ViewCache vc = (ViewCache) object;
				vc.data = (Item) data;
				if(mSessionName!=null)
				{
					LogTool.d(this, mSessionName + ":" + "getView:"+position+"/"+getCount());
				}
				if (itemViewsSize > 0) {
					// fields and itemViewsSize come from two separate calls to getNotDetailFields.
					// When they disagree, nothing is filled and only an error is logged.
					if (fields == null || fields.size() != itemViewsSize) {
						LogTool.e("Agenda session item adapter: invalid fields");
					} else {
						for (int i = 0; i < itemViewsSize; i++) {
							// A recycled row built for fewer fields returns null for the extra
							// indexes, which are logged and skipped.
							TextView textView = vc.getItemView(i, mContext);
							if (textView == null) {
								LogTool.e("Agenda session item adapter: get null textview");
							} else {
								int fid = fields.get(i).fid;
								if (fid == 0) {
									textView.setText(vc.data.title);
								} else {
									ItemTemplateContent itc = vc.data
											.getItemTemplateContent(fid);
									// A missing field entry or missing content shows the literal
									// text null.
									if (itc == null || itc.content == null) {
										textView.setText("null");
									} else {
										textView.setText(itc.content);
									}
								}
							}
						}
					}
				}
			}
		}
		return view;
	}

	// viewCache
	private static class ViewCache {
		Item data;
		ArrayList<TextView> itemViews;

		/**
		 * An out-of-range index or a missing list gives null rather than an exception.
		 */
		public TextView getItemView(int i, Context context) {
			if (itemViews == null || i < 0 || i >= itemViews.size())
				return null;
			return itemViews.get(i);
		}
	}

}
