/*
 * Shows an indoor floor plan, lets the user toggle live indoor locating, and centres on a room or
 * position named in the launching intent. parseIntent reads rid, pid and the open-locating flag
 * from the first intent and from any later one, and loads buildings around the chosen position.
 * Location and heading updates arrive through two callbacks handed to IndoorLocatingTool. They
 * update the address line and are forwarded to mFloorPlanHelper. Locating is closed in onPause and
 * restored in onResume, and mIsLocatingOpened tracks the toggle state.
 */
package com.test.conf.activity.venue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.activity.venue.tool.ToolsForMapActivity;
import com.test.conf.data.VenueCache;
import com.test.conf.data.indoorlocate.IndoorLocatingTool;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.Room;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.SwitchActivityTool;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.SwitchImageView;

/**
 * 室内地图
 * 
 */
public class FloorPlanActivity extends FloorPlanBaseActivity implements View.OnClickListener
{
	/**
	 * Boolean extra key that parseIntent reads alongside the long extras "rid" and "pid".
	 */
	public static final String TAG_OPEN_LOCATING = "openlocating";
	private long rid = -1;// 打开定位的房间ID，如果大于等于0就以该房间的位置为中心，忽略pid字段
	private long pid = -1;// 打开定位的位置ID，如果大于等于0且rid无效，则以该位置为中心
	private boolean mOpenLocating = false;// 是否进入室内定位

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floor_plan);
		setTitle(R.string.venue_floor_plan);
		addTitleBackButton();
		// The two callback fields are initialised with the instance, before onCreate runs, so they
		// are non-null when passed here.
		mLocatingTool = new IndoorLocatingTool(mUpdateLocationCallBack, mUpdateAngleCallBack,this);

		initFloorPlan();

		switchImageViewLocating = (SwitchImageView) findViewById(R.id.switchImageViewLocating);
		switchImageViewLocating.setDefaultResID(R.drawable.map_switch_n, new int[]{R.drawable.map_switch_n,R.drawable.map_switch_n2}, 1500);
		
		switchImageViewLocating.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The button toggles on mIsLocatingOpened, which only tryOpenLocating and
				// tryCloseLocating change.
				if(mIsLocatingOpened){
					tryCloseLocating();
				}else{
					tryOpenLocating();
				}
			}
		});
		linearLayoutHint = (LinearLayout) findViewById(R.id.linearLayoutHint);
		linearLayoutHint.setVisibility(View.GONE);
		textViewPosition = (TextView) findViewById(R.id.textViewPosition);

		findViewById(R.id.imageViewCorner).setOnClickListener(this);
		findViewById(R.id.imageViewOverlays).setOnClickListener(this);
		findViewById(R.id.imageViewSearch).setOnClickListener(this);
		findViewById(R.id.imageViewZoomOut).setOnClickListener(this);
		findViewById(R.id.imageViewZoomIn).setOnClickListener(this);
		
		// Passing false means buildings are always loaded on first creation, even when no position
		// was requested.
		parseIntent(getIntent(), false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mLocatingTool.close();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mLocatingTool.restore();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Passing true means a later intent reloads buildings only when it resolves to a position;
		// otherwise the current map stays.
		parseIntent(intent, true);
	};

	private void tryOpenLocating()
	{
		// When the service is off, only a toast is shown, so the flag stays false and the next
		// click tries again.
		if (!IndoorLocatingTool.isLocationServiceOpened())
		{
			ToolToast.ShowUIMsg(R.string.floor_plan_indoor_locating_is_closed);
			return;
		} 
		ToolToast.ShowUIMsg(R.string.floor_plan_indoor_locating_open);
		switchImageViewLocating.startSwitch();
		mLocatingTool.open();
		mIsLocatingOpened = true;
		linearLayoutHint.setVisibility(View.VISIBLE);
	}

	private void tryCloseLocating()
	{
		ToolToast.ShowUIMsg(R.string.floor_plan_indoor_locating_close);
		switchImageViewLocating.stopSwitch();
		mLocatingTool.close();
		mIsLocatingOpened = false;
		linearLayoutHint.setVisibility(View.GONE);
		// 删除定位的最后位置图层
		mFloorPlanHelper.removeLastLocationOverlay();
	}

	public boolean mIsLocatingOpened = false;

	/**
	 * Missing extras fall back to -1, and when the bundle is null mOpenLocating keeps its previous
	 * value. rid takes priority: rid=3 with pid=8 centres on room 3's position and ignores pid,
	 * while rid=-1 with pid=8 looks up position 8.
	 */
	private void parseIntent(Intent intent, boolean isNewIntent)
	{
		long ridTemp = -1;
		long pidTemp = -1;
		Position position = null;// 获得一个Position再定位
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			// 接收参数
			ridTemp = bundle.getLong("rid", -1);
			pidTemp = bundle.getLong("pid", -1);
			mOpenLocating = bundle.getBoolean(TAG_OPEN_LOCATING, false);
		} else
		{
			ridTemp = -1;
			pidTemp = -1;
		}
		rid = ridTemp;
		pid = pidTemp;
		if (rid >= 0)
		{// 获得该room对应的position(目前一个room对应一个positon)
			Room room = VenueCache.getRoom(rid);
			position = room.position;
		} else if (pid >= 0)
		{// 否则，获得该position
			position = VenueCache.getPosition(pid);
		}

		// The toast appears whenever pid was given and no position was found, including when a
		// valid rid's room has no position.
		if (pid >= 0 && position == null)
		{// 如果请求pid而未找到，则提示
			ToolToast.ShowMsg(this, "Request postion is not found!");
		}
		if (position != null || !isNewIntent)
		{
			loadAllBuilding(position, true);
		}
		// tryOpenLocating does not check mIsLocatingOpened, so each parsed intent carrying the
		// flag repeats the toast and the open calls.
		if (mOpenLocating)
		{
			tryOpenLocating();
		}
	}


	SimpleInterface<Position> mUpdateLocationCallBack=new SimpleInterface<Position>(){
		@Override
		public boolean CallFunction(Position position)
		{
			updateLocation(position);
			return false;
		}};
	SimpleInterface<Float> mUpdateAngleCallBack=new SimpleInterface<Float>(){
		@Override
		public boolean CallFunction(Float angle)
		{
			updatePhoneAngle(angle);
			return false;
		}};	
		IndoorLocatingTool mLocatingTool;

	TextView textViewPosition;
	SwitchImageView switchImageViewLocating;
	LinearLayout linearLayoutHint;

	/**
	 * Dispatches the five image buttons registered in onCreate; clicks on other views fall through
	 * and do nothing.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imageViewCorner:
			onButtonCorner();
			break;
		case R.id.imageViewOverlays:
			onButtonOverlays();
			break;
		case R.id.imageViewSearch:
			onButtonSearch();
			break;
		case R.id.imageViewZoomOut:
			onButtonZoomOut();
			break;
		case R.id.imageViewZoomIn:
			onButtonZoomIn();
			break;
		}
	}

	private void onButtonCorner()
	{
		mFloorPlanHelper.centerToLastLocation();
	}

	private void onButtonOverlays()
	{
		// Offers mCurrentPositions as the choices; a picked Position is handled by
		// onClickPositionListener.
		ToolsForMapActivity.showPositionSelectDialog(this, R.string.floor_plan_select_positions, onClickPositionListener,
				mCurrentPositions);
	}

	private void onButtonSearch()
	{
		SwitchActivityTool.Switch(this, SearchBuildingOrRoomActivity.class);
	}

	private void onButtonZoomOut()
	{
		mFloorPlanHelper.zoomOut();
	}

	private void onButtonZoomIn()
	{
		mFloorPlanHelper.zoomIn();
	}


	/**
	 * Null updates are ignored. For x=12.4 and y=7.6 the text starts with "(12,8)" because %.0f
	 * rounds, then adds the floor plan and building names when they are present. The map is
	 * reloaded around the location before the helper marks it.
	 */
	private void updateLocation(Position loc)
	{
		if (loc != null)
		{
			String msg = String.format("(%.0f,%.0f)", loc.x, loc.y);
			if (loc.floorPlan != null)
			{
				msg += ", " + loc.floorPlan.name;
			}
			if (loc.building != null)
			{
				msg += ", " + loc.building.name;
			}
			updateAddress(msg);

			LogTool.d(this, "updateLocation:" + msg);

			loadAllBuilding(loc, false);
			mFloorPlanHelper.updateLocation(loc);
		}
	}

	private void updatePhoneAngle(float angle)
	{
		mFloorPlanHelper.updatePhoneAngle(angle);
	}
	/**
	 * A null address shows the unknown-address string resource instead of empty text.
	 */
	private void updateAddress(String address)
	{
		if (address != null)
		{
			textViewPosition.setText(address);
		} else
		{
			textViewPosition.setText(R.string.map_unknown_address);
		}
	}

	SimpleInterface<Object> onClickPositionListener=new SimpleInterface<Object>()
	{
		@Override
		public boolean CallFunction(Object item)
		{
			// instanceof already fails for null, so null and non-Position items are ignored. The
			// callback always returns false.
			if(item!=null&&item instanceof Position){
				onClickShowPosition((Position) item);
			}			
			return false;
		}};
		private void onClickShowPosition(Position position){
			mFloorPlanHelper.centerToPosition(position);
		}
}
