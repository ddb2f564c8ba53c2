/*
 * Collects Wi-Fi scans at a point on an indoor floor plan, saves them locally, shows the saved
 * points as markers, and uploads everything stored for the current account. Start Collect projects
 * the centre of the shoot layout into floor-plan coordinates, creates a WifiScanBatchData for that
 * point and floor, starts the gather tool and opens the collector dialog. Each scan result is
 * appended to that batch and pushed into the dialog. Saving writes the batch through its
 * completion callback, which closes the dialog and redraws the markers. mWifiScanBatchData and
 * mWifiCollectorDialog are shared by the callbacks, and mCurrentFloorPlan gates collecting and
 * redrawing.
 */
package com.test.conf.activity.venue;

import android.app.Dialog;
import android.graphics.PointF;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.test.conf.APICall;
import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.api.all.WifiUploadBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.data.AccountManager;
import com.test.conf.data.indoorlocate.IndoorLocateSetting;
import com.test.conf.data.indoorlocate.WifiGatherTool;
import com.test.conf.data.indoorlocate.WifiScanBatchData;
import com.test.conf.db.data.FloorPlan;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;
import com.test.conf.dialog.AlertViewDialog;
import com.test.conf.dialog.AlertViewDialog.AlertViewDialogListener;
import com.test.conf.dialog.ListViewDialog;
import com.test.conf.dialog.ListViewDialog.ListViewDialogItem;
import com.test.conf.dialog.PopupCenterDialog;
import com.test.conf.dialog.WifiCollectorDialog;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.floorplan.FloorPlanItemizedOverlay;
import com.test.conf.view.floorplan.FloorPlanOverlay;
import com.test.conf.view.floorplan.FloorPlanProjection;
import com.test.conf.view.googlemap.OverlayItemData;

import java.util.ArrayList;
import java.util.List;

public class WifiCollectorActivity extends FloorPlanBaseActivity implements
		OnClickListener {

	/***Variables of Wifi Scan***/
	LinearLayout linearLayoutShoot;

	/**
	 * Created in onCreate with the collect interval; it delivers each scan to
	 * mOnScanResultListener and is stopped in onDestroy and by stopScan.
	 */
	WifiGatherTool mWifiGatherTool;
	SimpleInterface<List<ScanResult>> mOnScanResultListener = new SimpleInterface<List<ScanResult>>() {

		@Override
		public boolean CallFunction(List<ScanResult> data) {

			// The batch is normally set in onButtonStartCollect before scanning starts, so a null
			// batch means results have nowhere to go; scanning is stopped rather than repeatedly
			// dropping them.
			if(mWifiScanBatchData == null){
				ToolToast.ShowUIMsg("Wifi batch data is null");
				stopScan();
				return false;
			}
			
			mWifiScanBatchData.addWifiResult(data);
			
			// The dialog field is null whenever the dialog is not shown, but results are still
			// collected into the batch.
			if (mWifiCollectorDialog != null){
				mWifiCollectorDialog.setData(mWifiScanBatchData);
			}
			
			return false;
		}
	};

	/**
	 * Holds the scans for one collection point; onButtonStartCollect replaces it each time a new
	 * collection starts.
	 */
	WifiScanBatchData mWifiScanBatchData = null;
	
	/**API call for uploading wifi**/
	AbstractRequestListener<WifiUploadBean> listenerWifiUpload = new AbstractRequestListener<WifiUploadBean>() {

		@Override
		public void onComplete(WifiUploadBean bean) {
			// Result code 1 is success and codes 2 to 4 are specific failures; any other value is
			// reported as unknown.
			switch(bean.result){
			case 1:  
				APICall.showUIMsg("Success to upload wifi data"); 
				break;
			case 2: 
				APICall.showUIMsg("Fail: Wrong account or password"); 
				break;
			case 3: 
				APICall.showUIMsg("Fail: No authority to upload data"); 
				break;
			case 4: 
				APICall.showUIMsg("Fail: Error data"); 
				break;
			default: 
				APICall.showUIMsg("Fail: Unknown"); 
				break;
			}

		}

		@Override
		public void onAPIServerError(APIServerError apiError) {

			APICall.showUIMsg("Fail to upload wifi data", apiError);
		}

		@Override
		public void onFault(Throwable fault) {
			APICall.showUIMsg("Fail to upload wifi data", fault);
		}
	};
	
	/**Floor Plan Start**/
	/**Wifi Position Overlays start*/

	FloorPlanItemizedOverlay mWifiPositionOverlays = null;
	ArrayList<WifiPosition> mCurrentWifiPositions = null;

	//CALLBACK
	SimpleInterface<OverlayItemData> onClickWifiPositions = new SimpleInterface<OverlayItemData>() {

		@Override
		public boolean CallFunction(OverlayItemData itemData) {
			// The tag is the WifiPosition attached when the marker was built in
			// setWifiPositionOverlaysInThisFloorPlan; any other tap shows the invalid-position
			// message.
			if (itemData != null
					&& itemData.tag != null
					&& itemData.tag instanceof WifiPosition) {
				onClickOnWifiPosition((WifiPosition) itemData.tag);
			} else {
				ToolToast.ShowUIMsg(App.CONTEXT,
						R.string.invalid_wifi_position);
			}
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// set layout Component
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_collector);

		setTitle(R.string.venue_wifi_collector);
		addTitleBackButton();
		
		// The floor plan helper is set up first because building loading and the marker overlay
		// code both use mFloorPlanHelper.
		initFloorPlan();
		loadAllBuilding(null, true);

		linearLayoutShoot = (LinearLayout) findViewById(R.id.linearLayoutShoot);
		
		Button buttonStartCollect = (Button) findViewById(R.id.buttonStartCollect);
		buttonStartCollect.setOnClickListener(this);
		
		Button buttonUploadResults = (Button) findViewById(R.id.buttonUploadResults);
		buttonUploadResults.setOnClickListener(this);
		
		Button buttonClear = (Button) findViewById(R.id.buttonClear);
		buttonClear.setOnClickListener(this);
		
		findViewById(R.id.imageViewZoomOut).setOnClickListener(this);
		findViewById(R.id.imageViewZoomIn).setOnClickListener(this);
		

		// Initial Wifi variables
		mWifiGatherTool = new WifiGatherTool(this, IndoorLocateSetting.INDOOR_LOCATING_COLLECT_INTERVAL);
		mWifiGatherTool.setOnScanResultListener(mOnScanResultListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the scan and dismissing the dialog keeps neither running after the activity is
		// destroyed.
		mWifiGatherTool.stopScan();
		cancelWifiCollectorDialog();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewZoomOut:
			this.onButtonZoomOut();
			break;
		case R.id.imageViewZoomIn:
			this.onButtonZoomIn();
			break;
		case R.id.buttonClear:
			this.onButtonClear();
			break;
		case R.id.buttonStartCollect:
			this.onButtonStartCollect();
			break;
		case R.id.buttonUploadResults:
			this.onButtonUploadResults();
			break;
		default:
			break;
		}
		
	}


	//------------------------------- Start Point -----------------------------//

	private void onButtonStartCollect(){
		// Only one batch can be collected at a time.
		if(mWifiGatherTool.isInScan()){
			ToolToast.ShowUIMsg("Fail: is already in collecting!");
			return;
		}
		
		if(mCurrentFloorPlan == null){
			ToolToast.ShowUIMsg("Fail: no floor plan is selected!");
			return;
		}
		
		//Get position info
		int centerX = linearLayoutShoot.getWidth() / 2;
		int centerY = linearLayoutShoot.getHeight() / 2;
		FloorPlanProjection projection = mFloorPlanHelper.getMapView()
				.getProjection();
		PointF floorPlanPosition = projection.fromPixels(centerX, centerY);
		
		ToolToast.ShowMsg(this,
				"Pos:(" + centerX + "," + centerY + ")" + " -> " + "("
						+ floorPlanPosition.x + "," + floorPlanPosition.y
						+ ")");
		long cid = AccountManager.getCid();
		// The new batch must be in place before startScan, because the scan listener adds results
		// to whatever batch the field holds.
		mWifiScanBatchData = new WifiScanBatchData(this, cid, floorPlanPosition, mCurrentFloorPlan.fpid);
		startScan();
		
	}
	
	private void onButtonUploadResults(){
		
		// Upload sends every stored Wi-Fi record and position for the account, not just those on
		// the shown floor.
		long cid = AccountManager.getCid();
		ArrayList<WifiData> wifiDatas = DBCall.getAllWifiDatas(cid);
		ArrayList<WifiPosition> wifiPositions = DBCall.getAllWifiPositions(cid);
		APICall.wifi_upload(cid, wifiDatas, wifiPositions, listenerWifiUpload);
	}
	
	private void onButtonClear(){
        DBCall.clearWifiDataAndPosition();
        // Redraws so the markers match the cleared database.
        this.reloadWifiPositionsInThisFloorPlan();
	}
	
	//------------------------------- Wifi Collector Dialog -------------------------------// 

	//This dialog is used to show and do operation to wifi scan results
	WifiCollectorDialog mWifiCollectorDialog = null;
	/**
	 * Only the scanning stops; the dialog stays open in its stopped state so results can still be
	 * selected and saved.
	 */
	private void stopScan(){
		mWifiGatherTool.stopScan();
		if(mWifiCollectorDialog != null){
			mWifiCollectorDialog.changeToStopScanUI();
		}
	}
	
	private void showWifiCollectorDialog(){
		// A new dialog is built on every start, and each of its buttons is routed back to a method
		// of this activity.
		mWifiCollectorDialog = new WifiCollectorDialog(this);
		mWifiCollectorDialog.setOnStopScanClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopScan();
			}
		});
		mWifiCollectorDialog.setOnCancelClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelWifiCollectorDialog();
			}
		});
		mWifiCollectorDialog.setOnUnselectAllClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unselectAll();
			}
		});
		mWifiCollectorDialog.setOnSelectTopClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectTop();
			}
		});
		mWifiCollectorDialog.setOnSaveClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveWifiScanResults();
			}
		});
        mWifiCollectorDialog.show();
	}
	/**
	 * With no batch, only the dialog switches to its save state. Otherwise the completion callback
	 * closes the dialog and redraws the markers.
	 */
	private void saveWifiScanResults(){
		if(mWifiScanBatchData != null){
			mWifiScanBatchData.storeResultsToDB(new SimpleInterface<Boolean>() {

				@Override
				public boolean CallFunction(Boolean param) {
					finishSaveWifiScanResults(param);
					return false;
				}
			});
		}
		if (mWifiCollectorDialog != null){
			mWifiCollectorDialog.changeToSaveScanUI();
		}
	}
	
	/**
	 * The dialog is closed and the markers reloaded so the newly saved position appears on the
	 * floor plan.
	 */
	private void finishSaveWifiScanResults(boolean succeed){
		//reload position to show
		this.cancelWifiCollectorDialog();
		this.reloadWifiPositionsInThisFloorPlan();
	}

	
	private void cancelWifiCollectorDialog() {
		if (mWifiCollectorDialog != null) {
			mWifiCollectorDialog.dismiss();
			// Nulling the field lets the null checks in the other dialog methods skip a dismissed
			// dialog.
			mWifiCollectorDialog = null;
		}
	}


	private void unselectAll() {
		if (mWifiCollectorDialog != null){
			mWifiCollectorDialog.unselectAll();
		}
	}
	
	private void SelectTop() {
		if (mWifiCollectorDialog != null){
			mWifiCollectorDialog.selectTop();
		}
	}

	//--------------------------Wifi Scan Tools------------------------------------// 

	private void startScan(){
		// Scanning starts before the dialog is shown. A result that arrives while the field is
		// still null is kept in the batch and displayed with the next setData.
		mWifiGatherTool.startScan();
		showWifiCollectorDialog();
	}
	
	//--------------------------Utils------------------------------------// 

	private void onButtonZoomOut() {
		mFloorPlanHelper.zoomOut();
	}

	private void onButtonZoomIn() {
		mFloorPlanHelper.zoomIn();
	}

	//------- Override Functions for rooms are shown -------------//

	@Override
	protected void realLoadRoomsAndPositions(Position focusPosition,
			FloorPlan willShowWhenLoadSucceed) {
		// After the base class loads rooms and positions, the Wi-Fi markers are redrawn for the
		// current floor.
		super.realLoadRoomsAndPositions(focusPosition,
				willShowWhenLoadSucceed);
		this.reloadWifiPositionsInThisFloorPlan();
	}

	private void reloadWifiPositionsInThisFloorPlan(){
		// Without a selected floor plan there is nothing to draw, so existing markers are left as
		// they are.
		if (mCurrentFloorPlan == null)
			return;

		ArrayList<WifiPosition> wifiPositions = DBCall.getWifiPositions(
				AccountManager.getCid(), mCurrentFloorPlan.fpid);

		// The toast shows 0 when the database returns null.
		int size = 0;
		if (wifiPositions != null)
			size = wifiPositions.size();
		ToolToast.ShowUIMsg("Wifi positions' size:" + size);
		

		this
				.setWifiPositionOverlaysInThisFloorPlan(wifiPositions);
	}
	
	private void setWifiPositionOverlaysInThisFloorPlan(
			ArrayList<WifiPosition> newPositions) {

		// The overlay is created once and reused for every redraw.
		if (mWifiPositionOverlays == null) {
			mWifiPositionOverlays = new FloorPlanItemizedOverlay(this,
					mFloorPlanHelper.getMapView());
		}

		if (newPositions == null) {
			// A null list is passed through as null items, which clears the Wi-Fi markers on the
			// floor plan.
			mFloorPlanHelper.setItemsAsBollenItem(mWifiPositionOverlays,
					null, -1, null, -1, false, false,
					FloorPlanOverlay.BOUND_TYPE_CENTER_CENTER);
		} else {
			//Try to set
			ArrayList<OverlayItemData> itemDatas = null;
			if (newPositions != null) {
				itemDatas = new ArrayList<OverlayItemData>(
						newPositions.size());
				for (WifiPosition f : newPositions) {
                    // Coordinates are cast to int, so x=12.7 and y=3.2 give "x:12, y:3". The
                    // WifiPosition itself becomes the item tag that the tap callback reads.
                    String title = String.format("x:%d, y:%d", (int)f.x, (int) f.y);
                    // A position with no creation time gets an empty description.
                    String des = f.ctime == null ? "" : String.format("Time:%s", f.ctime.toString());
					itemDatas.add(new OverlayItemData(title, des,
							f.x, f.y, f));
				}
			}

			// Markers use the shoot_small icon and send taps to onClickWifiPositions.
			mFloorPlanHelper
					.setItemsAsBollenItem(
							mWifiPositionOverlays,
							itemDatas,
							R.drawable.shoot_small,
							this.onClickWifiPositions,
							-1, false, false,
							FloorPlanOverlay.BOUND_TYPE_CENTER_CENTER);
		}
	}

	/**
	 * Shows a popup for one marker. Its buttons report the string resource id of the chosen entry,
	 * and the cancel entry has no case in the switch.
	 */
	private void onClickOnWifiPosition(final WifiPosition wifiPosition) {
		final PopupCenterDialog dialog = new PopupCenterDialog(this);
		dialog.setTitle(String.format("x:%d, y:%d", (int)wifiPosition.x, (int) wifiPosition.y));
		dialog.setData(new int[] {
				R.string.wifi_collector_popup_wifi_position_view,
				R.string.wifi_collector_popup_wifi_position_delete,
				R.string.cancel
				});
		dialog.setOnButtonItemClickListener(new SimpleInterface<Integer>() {

			@Override
			public boolean CallFunction(Integer stringId) {
				switch (stringId) {
				case R.string.wifi_collector_popup_wifi_position_delete:
					onClickDeleteWifiPosition(dialog, wifiPosition);
					break;
				case R.string.wifi_collector_popup_wifi_position_view:
					onClickViewWifiPosition(dialog, wifiPosition);
					break;
				}
				return false;
			}
		});
		dialog.show();
	}
	
	private void onClickViewWifiPosition(Dialog dialogBef, WifiPosition wifiPosition){
		
		// The popup is closed before the list of readings opens.
		dialogBef.cancel();
		
		ArrayList<WifiData> wifiDatas = DBCall.getWifiDatas(wifiPosition);
		ArrayList<ListViewDialogItem> listItems = null;
		// If the database returns null, listItems stays null and is handed to the list dialog as
		// is.
		if(wifiDatas != null){
			listItems = new ArrayList<ListViewDialog.ListViewDialogItem>(wifiDatas.size());
			for(WifiData data: wifiDatas){
				ListViewDialogItem item = new ListViewDialogItem();
				// Each row shows a reading as its SSID and signal level joined by a colon.
				item.text = data.ssid + ":" + data.level;
				listItems.add(item);
			}
		}
		String title = String.format("Wifi datas in this position (%d,%d)", (int)wifiPosition.x, (int)wifiPosition.y);
		ListViewDialog listDialog = new ListViewDialog(this);
		listDialog.setTitle(title);
		listDialog.setDatas(listItems);

		listDialog.show();
	}

	/**
	 * Asks for confirmation before deleting. Only a successful delete closes the popup and redraws
	 * the markers; on failure the popup stays open and a message names the position id.
	 */
	private void onClickDeleteWifiPosition(final Dialog dialogBef,
			final WifiPosition wifiPosition) {
		AlertViewDialog dialog = new AlertViewDialog(this,
				R.string.alert_delete_wifi_position_title, -1,
				new AlertViewDialogListener() {
					@Override
					public void onOkClick() {
						boolean bRet = DBCall.deleteWifiPosition(wifiPosition);
						if (bRet) {
							dialogBef.cancel();
							ToolToast.ShowUIMsg("Success to delete wifi position: " + wifiPosition.wpid);
							reloadWifiPositionsInThisFloorPlan();
						} else {
							ToolToast.ShowUIMsg("Fail to delete wifi position: " + wifiPosition.wpid);

						}
					}

					@Override
					public void onCancelClick() {
					}
				});
		dialog.show();
	}

}
