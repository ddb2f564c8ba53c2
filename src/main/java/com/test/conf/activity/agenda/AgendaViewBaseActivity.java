/*
 * Base for the agenda screens that adds a shared title bar and a room filter. setContentView with
 * a focus id puts filter and search icons and a three-item selector in the title; picking an item
 * switches to that agenda screen unless it is already showing. The room filter dialog is built on
 * first use and reused; its OK button and any onResume that finds SessionCache's selected rooms
 * differing from mShownRooms both call onRoomFilterChanged, which subclasses override and which
 * gets true only on the first call.
 */
package com.test.conf.activity.agenda;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.test.conf.R;
import com.test.conf.activity.base.AgendaBaseActivity;
import com.test.conf.data.SessionCache;
import com.test.conf.dialog.RoomFilterDialog;
import com.test.conf.interfaces.SimpleCallBack;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.StringTool;
import com.test.conf.tool.SwitchActivityTool;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.TitleButtonCenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

//View all tables of conference Date
public class AgendaViewBaseActivity extends AgendaBaseActivity {
	LinearLayout lineanLayoutViewBaseContent;
	ArrayList<String> mShownRooms = null;
	 
	
	RoomFilterDialog mRoomFilterDialog = null;
	boolean isFirstChanged = true;
 
	public void setContentView(int layoutResID, int focusTitleID) {
		super.setContentView(layoutResID);
		ImageView imageViewFilter = addTitleLeftImageView(R.drawable.navi_filter);
		imageViewFilter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickButtonFilter();
			}
		});
		
		ImageView imageViewSearch = addTitleRightImageView(R.drawable.navi_search);
		imageViewSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickButtonSearch();
			}
		});
		 
		setTitle(null);
		
		//add the view to selecte the Glance/Program...
		TitleButtonCenter buttonTitle = new TitleButtonCenter(this);
		// Title order here matches the cases of onClickButtonTitleItem: 0 glance, 1 session, 2
		// location, so reordering needs both changed.
		final int[] titleResIDs = new int[]{ R.string.agenda_conference_glance,  R.string.agenda_conference_session,R.string.agenda_conference_location };
		buttonTitle.setData(titleResIDs,
				new int[]{ R.drawable.agenda_glance,  R.drawable.agenda_session,R.drawable.agenda_location }
		,focusTitleID);
		buttonTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 onClickButtonTitleItem(position,titleResIDs);				
			}
		});
		addTitleCenterView(buttonTitle);
	}
	
	
	private void onClickButtonTitleItem(int position,int[] titleResIDs){
		// The range check guards only the message; positions outside 0 to 2 fall to the switch's
		// default and do nothing.
		if(titleResIDs != null && position >= 0 && position < titleResIDs.length){
			int titleRes = titleResIDs[position];
			String msg = "Switch to conference view: " + StringTool.loadString(titleRes);
			ToolToast.ShowUIMsg(msg);
		}
		
		switch(position){
		case 0:
			if(!(this instanceof AgendaGlanceActivity)){
				SwitchActivityTool.Switch(this, AgendaGlanceActivity.class);
			}
			break;
		case 1:
			if(!(this instanceof AgendaSessionActivity)){
				SwitchActivityTool.Switch(this, AgendaSessionActivity.class);
			}
			break;
		case 2:
			if(!(this instanceof AgendaLocationActivity)){
				SwitchActivityTool.Switch(this, AgendaLocationActivity.class);
			}
			break;
		default:
			break;
		} 
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed and cleared so the dialog does not outlive the activity's window.
		if(mRoomFilterDialog != null){
			mRoomFilterDialog.dismiss();
			mRoomFilterDialog = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<String> rooms = SessionCache.getSelectedSessionRooms();
		 // While mShownRooms is null, checkRoomIsSame returns false, so each resume reports a
		 // change.
		 if(!checkRoomIsSame(rooms)){
			 callRoomFilterChanged();
		 }
	}
	
	
	/**
	 * A null list on either side counts as changed; otherwise equal size and every new room found
	 * among the shown ones count as the same, regardless of order, e.g. [A, B] and [B, A].
	 */
	private boolean checkRoomIsSame(ArrayList<String> rooms){
		if(mShownRooms == null || rooms==null){
			return false;
		}
		 
		int shownSize = mShownRooms.size();
		int newSize = rooms.size();
		if(shownSize == newSize){
			HashSet<String> shownRoomSet = new HashSet<String>(shownSize);
			for(String string : mShownRooms){
				shownRoomSet.add(string);
			}
			Iterator<String> iterator = rooms.iterator();
			while(iterator.hasNext()){
				String string = iterator.next();
				if(!shownRoomSet.contains(string)){
					return false;
				}
			}	
			return true;
		}else{
			return false; 
		}
	}
	
	protected void onClickButtonFilter(){
		// Cancel hides instead of dismissing, so the same dialog instance is shown again on the
		// next tap.
		if(mRoomFilterDialog == null){
			mRoomFilterDialog = new RoomFilterDialog(this);
			mRoomFilterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mRoomFilterDialog.hide();
				}
			});
			mRoomFilterDialog.setOnClickOKListener(new SimpleCallBack() {
				@Override
				public boolean CallFunction() {
					callRoomFilterChanged();
					return false;
				}
			});
		}
		
		mRoomFilterDialog.show();
	}
	/**
	 * The first caller gets true, every later one false, whether the change came from onResume or
	 * from the dialog.
	 */
	private void callRoomFilterChanged(){
		onRoomFilterChanged(isFirstChanged);
		isFirstChanged = false;
	}
	//Called when the selected rooms change; subclasses override it.
	protected void onRoomFilterChanged(boolean isFirstChanged){
		LogTool.d(this, "onRoomFilterChanged:" + isFirstChanged);
	}
	protected void onClickButtonSearch(){
		SwitchActivityTool.Switch(this, SearchConferenceProgramActivity.class);
	}
	
	
	
}
