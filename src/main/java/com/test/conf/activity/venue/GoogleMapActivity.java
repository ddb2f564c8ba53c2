/*
 * Shows a map of every cached building as clickable markers, can center on one building by ID, and
 * can optionally track the device location with a reverse-geocoded address. onCreate binds the map
 * helper, loads the markers, wires the buttons and finally reads the intent. Location fixes arrive
 * through mUpdateLocationCallBack into updateLocation, which moves the map right away and starts a
 * background address lookup whose result reaches updateAddress on the UI thread. mIsLocatingOpened
 * records the user's toggle. onPause and onResume close and restore the locating tool without
 * changing that flag.
 */
package com.test.conf.activity.venue;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.App;
import com.test.conf.R;
import com.test.conf.activity.MainActivity;
import com.test.conf.activity.base.MyMapBaseActivity;
import com.test.conf.activity.venue.tool.ToolsForMapActivity;
import com.test.conf.data.VenueCache;
import com.test.conf.db.data.Building;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.GPSTool;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.TimeCost;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.SwitchImageView;
import com.test.conf.view.googlemap.GeoPointTool;
import com.test.conf.view.googlemap.GoogleMapHelper;
import com.test.conf.view.googlemap.OverlayItemData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图。目前暂时只显示楼宇的信息，以及指向楼宇
 */
public class GoogleMapActivity extends MyMapBaseActivity implements View.OnClickListener{
	/**
	 * 输入KEY，建筑ID
	 */
	public static final String KEY_BID = "bid";
	
	/**地图的辅助工具 **/
	GoogleMapHelper mGoogleMapHelper = new GoogleMapHelper(this);
	/**开关定位功能的View **/
	SwitchImageView switchImageViewLocating;
	/**范围指示*/
	LinearLayout linearLayoutHint;
	/**显示信息*/
	TextView textViewPosition;
	
	/**
	 * 更新位置的回调接口
	 */
	SimpleInterface<Location> mUpdateLocationCallBack = new SimpleInterface<Location>(){
		// Forwards every fix from mLocatingTool, null included, so updateLocation handles failures
		// in one place.
		@Override
		public boolean CallFunction(Location location) {
			updateLocation(location);
			return false;
		}
	};
	/**当前的定位类 **/
	GPSTool mLocatingTool = new GPSTool(mUpdateLocationCallBack);
	/**是否开启定位**/
	public boolean mIsLocatingOpened = false;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		setTabTag(MainActivity.TAB_TAG_VENUE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_google_map);
        setTitle(R.string.venue_google_map);
        addTitleBackButton();
        
        // The map view is bound first, because the zoom, the markers and any intent-driven
        // animation below all act through the helper.
        mGoogleMapHelper.setView(R.id.mapView);
        mGoogleMapHelper.setZoom(13);
        
        loadAllBuildings();

		// 开关按钮
		switchImageViewLocating = (SwitchImageView) findViewById(R.id.switchImageViewLocating);
		switchImageViewLocating.setDefaultResID(R.drawable.map_switch_n,
				new int[] { R.drawable.map_switch_n, R.drawable.map_switch_n2 }, 1500);
		switchImageViewLocating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag changes only when opening or closing actually happens, so a tap after a
				// refused open tries to open again.
				if (mIsLocatingOpened) {
					tryCloseLocating();
				} else {
					tryOpenLocating();
				}
			}
		});
		// 设置显示的内容
		linearLayoutHint = (LinearLayout)findViewById(R.id.linearLayoutHint);
		linearLayoutHint.setVisibility(View.GONE);
		textViewPosition = (TextView)findViewById(R.id.textViewPosition);
		
		View view = null;
		view = findViewById(R.id.imageViewCorner);
		view.setOnClickListener(this);
		view = findViewById(R.id.imageViewOverlays);
		view.setOnClickListener(this);
		view = findViewById(R.id.imageViewZoomOut);
		view.setOnClickListener(this);
		view = findViewById(R.id.imageViewZoomIn);
		view.setOnClickListener(this);
		
		// Parsed last so that animateTo runs on a map that already has its view, zoom and markers.
		parseIntent(getIntent());
    }

	@Override
	protected void onPause() {
		super.onPause();
		// The toggle flag stays as it is here, so the user's choice survives a pause and restore.
		mLocatingTool.close();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		mLocatingTool.restore();
	}
	
	private void tryOpenLocating() {
		// If the system location service is off, only a toast is shown, and the flag, the
		// animation and the hint stay unchanged.
		if (!GPSTool.isLocationServiceOpened()) {
			ToolToast.ShowUIMsg(R.string.map_gps_is_closed);
		} else {
			ToolToast.ShowUIMsg(R.string.map_gps_open);
			switchImageViewLocating.startSwitch();
			mLocatingTool.open();
			mIsLocatingOpened = true;
			// 设置显示的内容
			linearLayoutHint.setVisibility(View.VISIBLE);
		}
	}

	private void tryCloseLocating() {
		ToolToast.ShowUIMsg(R.string.map_gps_close);
		switchImageViewLocating.stopSwitch();
		mLocatingTool.close();
		mIsLocatingOpened = false;
		// 设置显示的内容
		linearLayoutHint.setVisibility(View.GONE);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseIntent(intent);
	}
	
	private void parseIntent(Intent intent)
	{
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				// A missing extra gives -1, so only IDs of 0 or more are looked up. An intent with
				// no KEY_BID leaves the map where it is.
				long bid = bundle.getLong(KEY_BID, -1);
				if (bid >= 0)
				{
					Building building = VenueCache.getBuilding(bid);
					if (building == null)
						ToolToast.ShowUIMsg(R.string.invalid_building);
					else
					{
						// The helper takes longitude before latitude.
						mGoogleMapHelper.animateTo(GeoPointTool.getGeoPoint(building.lon, building.lat));
					}
				}
			}
		}
	}
	
	private void updateLocation(Location loc)
	{
		if (loc == null)
		{
			LogTool.d("Fail to get location");
		}
		else
		{
			//地址的获得会稍微有一些延时，但我们先更新位置
			getAddressFromLocation(loc);
			// The address task was started just above, but it finishes later, so the marker moves
			// before the address text changes.
			mGoogleMapHelper.updateLocation(loc);
			LogTool.d("" + loc.getProvider() + ":("+ loc.getLongitude() + "," + loc.getLatitude() + "):" + loc.getAccuracy());
		}
	}
	
	/**
	 * 通过位置找到地址，找到后异步更新显示
	 */
	private void getAddressFromLocation(final Location loc) {
		AsyncTask<Void, Void, Address> asyncTask = new AsyncTask<Void, Void, Address>() {
			@Override
			protected Address doInBackground(Void... params) {
				// The elapsed time is logged only on the path where no address comes back, since a
				// found address returns early.
				TimeCost.mark();
				try {
					Geocoder geocoder = new Geocoder(
							GoogleMapActivity.this);
					// Asks for at most one candidate address, and only the first one is used.
					List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc
							.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						return addresses.get(0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					LogTool.e(this, "Fail to get address:" + e.getMessage());
				}
				LogTool.d(this, "Time to get address:" + TimeCost.get());
				return null;
			}

			@Override
			protected void onPostExecute(Address result) {
				// Runs on the UI thread. A null result shows the unknown-address text.
				updateAddress(result);
			}
		};
		asyncTask.execute();
	}
    
	private void updateAddress(Address address)
	{
		String addr = null;
		if (address != null)
		{
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<=address.getMaxAddressLineIndex(); ++i)
			{
				if (i != 0)
					sb.append(", ");
				sb.append(address.getAddressLine(i));
			}
			addr = sb.toString();
		}
		
		if (addr != null)
			textViewPosition.setText(addr);
	    else
	    	textViewPosition.setText(R.string.map_unknown_address);
	}
    
    /*
     * 将所有楼宇加入
     */
	private void loadAllBuildings() {
		// If the cache returns null, itemDatas stays null and is passed to setItems as it is. Null
		// entries in the list are skipped.
		ArrayList<Building> datas = getAllBuildings();
		//为地图准备数据
		ArrayList<OverlayItemData> itemDatas = null;
		if (datas != null)
		{
			itemDatas = new ArrayList<OverlayItemData>(datas.size());
			for (Building b : datas)
			{
				if (b != null) {
					// The Building itself is kept as the marker tag so that the click callback can
					// cast it back and use its bid.
					itemDatas.add(new OverlayItemData(b.name, b.address, b.lon, b.lat, b));
				}
			}
		}
		//更新地图
		mGoogleMapHelper.setItems(itemDatas, R.drawable.map_marker, new SimpleInterface<OverlayItemData>(){
			@Override
			public boolean CallFunction(OverlayItemData item) {
				// The instanceof test also rejects null, so the explicit null check on tag is
				// redundant but harmless.
				if (item != null && item.tag != null && item.tag instanceof Building)
					onClickOnBuilding((Building) item.tag);
				else
					ToolToast.ShowMsg(App.CONTEXT, "Click on null building");
				return false;
			}}, true);
	}
	
	private void onClickOnBuilding(Building building) {
		// 切换到楼宇内部
		ConfActivityTool.switchToBuildingActivity(building.bid, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewCorner:
			onButtonCorner();
			break;
		case R.id.imageViewOverlays:
			onButtonOverlays();
			break;
		case R.id.imageViewZoomOut:
			onButtonZoomOut();
			break;
		case R.id.imageViewZoomIn:
			onButtonZoomIn();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 回到最后定位的位置
	 */
	private void onButtonCorner(){
		mGoogleMapHelper.centerToLastLocation();
	}
	
	/**选择楼宇的响应函数**/
	SimpleInterface<Object> onClickBuildingListener = new SimpleInterface<Object>(){

		@Override
		public boolean CallFunction(Object item) {
			if (item != null && item instanceof Building)
				onClickDialogBuildingItem((Building)item);
			return false;
		}};
	
	/**
	 * 选择大楼，以便指向大楼
	 */
	private void onButtonOverlays() {
		// The dialog gets a fresh list from the cache each time, so it matches the markers only if
		// the cache has not changed since onCreate.
		ToolsForMapActivity.showBuildingSelectDialog(this, R.string.map_select_building, onClickBuildingListener, getAllBuildings());
	}
	
	private void onClickDialogBuildingItem(Building building)
	{
		mGoogleMapHelper.animateTo(GeoPointTool.getGeoPoint(building.lon, building.lat));
	}
	
	/**
	 * 获得所有的建筑物体
	 */
	public ArrayList<Building> getAllBuildings()
	{
		return VenueCache.getAllBuildings();
	}
	
	private void onButtonZoomOut(){
		mGoogleMapHelper.zoomOut();
	}
	
	private void onButtonZoomIn(){
		mGoogleMapHelper.zoomIn();
	}
	
	/**
	 * 场馆地图不显示路径
	 */
    protected boolean isRouteDisplayed() {
    	return false;
    }
}
