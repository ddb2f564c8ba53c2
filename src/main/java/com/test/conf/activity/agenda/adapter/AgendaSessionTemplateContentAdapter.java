/*
 * Adapter that pairs each content with its field name: a row looks up the content's fid in the
 * template given at construction and shows that name beside the content. It is generic over the
 * template and content types, so any BaseTemplate and matching BaseTemplateContent can use it.
 */
package com.test.conf.activity.agenda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.db.data.base.BaseTemplate;
import com.test.conf.db.data.base.BaseTemplateContent;
import com.test.conf.tool.LayoutInflaterTool;

/**
 * One row per template content: the field's name from the template, then the content. Without a
 * template (or a name for the field) the key stays empty.
 */
public class AgendaSessionTemplateContentAdapter<T extends BaseTemplate, C extends BaseTemplateContent> extends MyBaseAdapter<C> {
	/**
	 * May be null; then every key is empty.
	 */
	T mTemplate;

	public AgendaSessionTemplateContentAdapter(Context context, T template) {
		super(context);
		mTemplate = template;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflaterTool.getView(mContext, R.layout.agenda_session_template_content_adapter);
		}
		C content = getData(position);
		// The content's fid is resolved through the template's getName. Both texts are set on
		// every bind, so a recycled row shows no stale values.
		String key = (mTemplate == null || content == null) ? null : mTemplate.getName(content.getFid());
		((TextView) view.findViewById(R.id.textViewKey)).setText(key == null ? "" : key);
		((TextView) view.findViewById(R.id.textViewValue)).setText(content == null ? "" : content.getContent());
		return view;
	}
}
