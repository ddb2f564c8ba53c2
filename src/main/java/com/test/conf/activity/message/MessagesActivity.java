/*
 * Builds a two-section screen: a fixed messages list whose two rows open other activities, and a
 * social media list rebuilt from the database on each resume, whose rows open each entry's url.
 * The notifications row carries a count badge, refreshed from NotificationCountBean on resume and
 * on every broadcast received while the screen is in the foreground. onCreate must run both setup
 * methods first, because onResume uses the list fields they assign. The broadcast receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.test.conf.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.base.MessagesBaseActivity;
import com.test.conf.api.all.NotificationCountBean;
import com.test.conf.common.BroadcastCenter;
import com.test.conf.db.data.SocialMedia;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.SwitchActivityTool;
import com.test.conf.view.patchview.PatchView;
import com.test.conf.view.patchview.PatchViewHelpTool;
import com.test.conf.view.patchview.PatchViewItemImageText;
import com.test.conf.view.patchview.PatchViewItemImageTextCount;
import com.test.conf.view.patchview.PatchViewList;

import java.util.ArrayList;
import java.util.Collections;

public class MessagesActivity extends MessagesBaseActivity
{
	/**
	 * Both PatchView sections are added to this helper, and only after init(this) has run in
	 * onCreate.
	 */
	PatchViewHelpTool mPatchViewHelpTool = new PatchViewHelpTool();
	PatchViewList patchViewListMessage;
	PatchViewList patchViewListSocialMedia = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		setNoFinishWhenSwitch();
		setTitle(R.string.main_tab_messages);
		mPatchViewHelpTool.init(this);
		setPatchViewMessages();
		setPatchViewSocialMedia();
	}
	/**
	 * Returns the row at index 1, which is the notifications row because it is the second entry of
	 * messageTextIDs. Returns null if the list is not set up yet, the row is missing, or the row
	 * is not a counting row.
	 */
	private PatchViewItemImageTextCount getNotificationView(){
		if(patchViewListMessage==null){
			return null;
		}
		View view = patchViewListMessage.getItem(1);
		if(view==null){
			return null;
		}
		if(view instanceof PatchViewItemImageTextCount){
			return (PatchViewItemImageTextCount) view;
		}
		return null;
	}
	private void setPatchViewMessages()
	{
		PatchView patchViewMessages = (PatchView) findViewById(R.id.patchViewMessages);
		mPatchViewHelpTool.add(patchViewMessages);
		patchViewMessages.setTitle(R.string.messages);
		patchViewMessages.setHelp(R.string.messages_help);
		
		patchViewListMessage = (PatchViewList) findViewById(R.id.patchViewListMessage);
		int[] messageTextIDs = new int[] { R.string.news,
				R.string.notifications };
		int[] messageImageIDs = new int[] { R.drawable.message_news,
				R.drawable.message_notifications };
		// These three arrays are parallel: index i gives the text, icon and target activity of row
		// i. They must keep the same length and order, since a click position indexes
		// messageClasses directly.
		final Class<?>[] messageClasses =new Class<?>[] { NewsActivity.class,
				NotificationsActivity.class };
		
		for (int i = 0; i < messageTextIDs.length; i++)
		{
			PatchViewItemImageTextCount v = new PatchViewItemImageTextCount(
					this);
			v.setText(messageTextIDs[i]);
			v.setImage(messageImageIDs[i]);
			patchViewListMessage.addItem(v);
		}
		patchViewListMessage
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// Positions outside messageClasses are ignored instead of throwing
						// ArrayIndexOutOfBoundsException.
						if (position < 0 || position >= messageClasses.length)
						{
							return;
						}
						Class<?> cls = messageClasses[position];
						SwitchActivityTool.Switch(MessagesActivity.this, cls);
					}
				});
	}
	private void setPatchViewSocialMedia()
	{
		PatchView patchViewSocialMedia = (PatchView) findViewById(R.id.patchViewSocialMedia);
		mPatchViewHelpTool.add(patchViewSocialMedia);
		patchViewSocialMedia.setTitle(R.string.social_media);
		patchViewSocialMedia.setHelp(R.string.social_media_help);
		patchViewListSocialMedia = (PatchViewList) findViewById(R.id.patchViewListSocialMedia);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume lets the list show database changes made while another screen
		// was in front.
		loadAllSocialMediaFromDB();
		BroadcastCenter.registerBroadcastNotificationCount(receiverNotificationCount);
		// No broadcasts arrive while paused, so the count is read once here to catch up.
		refreshNotificationNbr();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		BroadcastCenter.unregisterBroadcast(receiverNotificationCount);
	}
	/**
	 * Each broadcast only triggers a re-read of the global count; the contents of the intent are
	 * not used.
	 */
	BroadcastReceiver receiverNotificationCount = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent)
		{
			refreshNotificationNbr();
		}
	};
	private void refreshNotificationNbr()
	{
		int globalCount = NotificationCountBean.getGlobalCount();
		
		PatchViewItemImageTextCount itemMessage = getNotificationView();
		if(itemMessage!=null){
			itemMessage.refreshNbr(globalCount);
		}
	}
	private void loadAllSocialMediaFromDB()
	{
		ArrayList<SocialMedia> datas = DBCall.getAllSocialMedias();
		loadAllSocialMedia(datas);
	}
	private void loadAllSocialMedia(final ArrayList<SocialMedia> datas)
	{
		// Clearing first keeps repeated resumes from adding duplicate rows. With null data the
		// section stays empty and no new click listener is set.
		patchViewListSocialMedia.clearItems();
		if (datas == null)
		{
			return;
		}
		// Sorts the caller's list in place. The click listener below captures this same list, so
		// click position 0 maps to the first element after sorting.
		Collections.sort(datas,new SocialMedia.SocialMediaComparator());
		for (int i = 0; i < datas.size(); i++)
		{
			PatchViewItemImageText v = new PatchViewItemImageText(this);
			SocialMedia	data = datas.get(i);
			v.setText(data.name);
			v.setImageUrl(data.picurl);
			patchViewListSocialMedia.addItem(v);
		}
		// Called once, after every row has been added, rather than once per row.
		patchViewListSocialMedia.recalChildren();
		// The listener is replaced on each load, so clicks index the latest list and not one from
		// an earlier resume.
		patchViewListSocialMedia.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) 
			{
				if (position < 0 || position >= datas.size())
				{
					return;
				}
				SocialMedia	data = datas.get(position);
				ConfActivityTool.switchToUrlPage(MessagesActivity.this, data.url);
			}});
	}
}
