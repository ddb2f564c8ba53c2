package com.test.conf.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.activity.agenda.AgendaGlanceActivity;
import com.test.conf.activity.message.MessagesActivity;
import com.test.conf.db.ConfSqlAdapterBaseClass;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.ToolToast;

/**
 * The launcher: the tabs Home, Agenda, Venue and Messages, and the launch flow.
 */
public class MainActivity extends TabActivity
{
	public static final String TAB_TAG_HOME = "home";
	public static final String TAB_TAG_AGENDA = "agenda";
	public static final String TAB_TAG_VENUE = "venue";
	public static final String TAB_TAG_MESSAGES = "messages";

	private TabHost mTabHost;
	/**
	 * The Messages tab's indicator; its textViewMsg shows the notification count.
	 */
	View mMessagesTabIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = getTabHost();
		// tab: home
		addTab(TAB_TAG_HOME, R.string.main_tab_home, HomeActivity.class);

		// tab: agenda
		addTab(TAB_TAG_AGENDA, R.string.main_tab_agenda, AgendaGlanceActivity.class);

		// tab: venue

		// tab: messages
		mMessagesTabIndicator = addTab(TAB_TAG_MESSAGES, R.string.main_tab_messages, MessagesActivity.class);


		// db: launch
		ConfSqlAdapterBaseClass.startCopyConfDBToPhone(new SimpleInterface<Boolean>()
		{
			@Override
			public boolean CallFunction(Boolean success)
			{
				if (!success)
				{
					ToolToast.ShowUIMsg(MainActivity.this, R.string.launch_db_copy_fail);
				}
				return true;
			}
		});
	}

	private View addTab(String tag, int titleRes, Class<?> cls)
	{
		View indicator = LayoutInflaterTool.getView(this, R.layout.main_tab_item);
		((TextView) indicator.findViewById(R.id.textViewTitle)).setText(titleRes);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, cls)));
		return indicator;
	}

	// api: launch

	// api: poll
}
