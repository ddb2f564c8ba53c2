/*
 * Gathers repeated Wi-Fi scans taken at one point on a map into one entry per access point, lets
 * the user choose which entries to keep, and saves their averages together with the point's
 * position. Each addWifiResult call merges one scan's results by BSSID into mMapWifiDatas and
 * mWifiScanSingleDatas, which are two views of the same entries, and then re-sorts the list so the
 * strongest average comes first. selectTop, unselectAll and setCheckOrUnCheck set each entry's
 * storeable flag. storeResultsToDB then averages the flagged entries into mWifiDataAverage and
 * hands the whole object to the database on a background task.
 */
package com.test.conf.data.indoorlocate;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.test.conf.DBCall;
import com.test.conf.data.MyDate;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.ToolToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WifiScanBatchData{
	
	public int mLastScanResultTimes = 0;		///number of scans added so far
	/**
	 * Maps each BSSID to its entry in mWifiScanSingleDatas.
	 */
	HashMap<String, WifiScanSingleData> mMapWifiDatas = new HashMap<String, WifiScanSingleData>();
	/**
	 * Entries stay in first-seen order until sortDatas runs. After each addWifiResult the list is
	 * ordered by descending average level, and selectTop and the indexes used by getWifiData
	 * depend on that order.
	 */
	ArrayList<WifiScanSingleData> mWifiScanSingleDatas = new ArrayList<WifiScanSingleData>();
	
	public ArrayList<WifiData> mWifiDataAverage = null;		///averaged wifi datas selected for storage
	
	/**
	 * Position record that is saved with the averages; the first constructor fills in its cid,
	 * fpid, x, y and ctime.
	 */
	public WifiPosition mWifiPosition;
	
	private Activity mActivity;
	
	public WifiScanBatchData(Activity activity, long cid, PointF point, long fpid){
		mActivity = activity;
		mWifiPosition = new WifiPosition();
		mWifiPosition.cid = cid;
		mWifiPosition.fpid = fpid;
		mWifiPosition.x = point.x;
		mWifiPosition.y = point.y;
		mWifiPosition.ctime = new MyDate();
		mLastScanResultTimes = 0;
	}
	
	/**
	 * Wraps an existing position with no scans yet; mActivity stays null with this constructor.
	 */
	public WifiScanBatchData(WifiPosition wifiPosition) {
		mWifiPosition = wifiPosition;
	}
	
	public void unselectAll(){
		for(WifiScanSingleData data : mWifiScanSingleDatas){
			data.setIsStoreable(false);
		}
	}

	/**
	 * Marks the first ten list entries storeable and the rest not. Because addWifiResult keeps the
	 * list sorted, these are the ten strongest averages; with only 4 entries, all 4 become
	 * storeable.
	 */
	public void selectTop(){
		int topCount = 10;
		for(int i = 0; i < mWifiScanSingleDatas.size(); i++){
			WifiScanSingleData data = mWifiScanSingleDatas.get(i);
			if(i < topCount){
				data.setIsStoreable(true);
			}else{
				data.setIsStoreable(false);
			}
		}
	}

	
	public void setCheckOrUnCheck(Context context, boolean check, WifiScanSingleData data){
		if(data != null){
			data.setIsStoreable(check);
		}
	}
	
	/**
	 * Returns other entries whose SSID equals that of data, skipping data itself by reference.
	 * Since entries are keyed by BSSID, these are different access points sharing one network
	 * name. Returns null, not an empty list, when nothing matches or when data or its name is
	 * null.
	 */
	public ArrayList<WifiScanSingleData> getSingleDatasWithSameName(WifiScanSingleData data){
		ArrayList<WifiScanSingleData> datas = null;
		
		if(data != null && mWifiScanSingleDatas != null){
			String wifiName = data.getWifiName();
			if(wifiName != null){
				for(WifiScanSingleData dataTmp : mWifiScanSingleDatas){
					if(dataTmp == data)continue;
					
					if(wifiName.equals(dataTmp.getWifiName())){
						if(datas == null){
							datas = new ArrayList<WifiScanSingleData>();
						}
						datas.add(dataTmp);
					}
				}
			}
		}
		return datas;
	}
	
	public void sortDatas(){
		Collections.sort(mWifiScanSingleDatas, new WifiScanSingleData.WifiScanSingleDataLevelComparator());
	}
	
	public int getWifiSize(){
		return mWifiScanSingleDatas.size();
	}
	
	/**
	 * An out-of-range index gives null instead of throwing.
	 */
	public WifiScanSingleData getWifiData(int index){
		if(index >= 0 && index < mWifiScanSingleDatas.size()){
			return mWifiScanSingleDatas.get(index);
		}else{
			return null;
		}
	}

	/**
	 * A reading whose BSSID already has an entry is appended to that entry. Otherwise a new entry,
	 * storeable by default, is put into both the map and the list, so the two stay in step.
	 */
	public void addWifiResult(List<ScanResult> lst){
		if(lst != null){
			for(ScanResult sr : lst){
				if(sr == null
						|| sr.BSSID == null)continue;

				String bssid = sr.BSSID;
				WifiData wifiData = new WifiData(sr);

				WifiScanSingleData singleData = mMapWifiDatas.get(bssid);
				if(singleData == null){
					singleData = new WifiScanSingleData(wifiData);
					mWifiScanSingleDatas.add(singleData);
					mMapWifiDatas.put(bssid, singleData);
				}else{
					singleData.add(wifiData);
				}
			}
		}
		
		// Counted even when lst is null, so each call counts as one scan.
		mLastScanResultTimes++;		///increase scan times
		sortDatas();		///sort wifi scan singles datas by wifi level average
	}
	
	public void addWifiDataAverage(WifiData d){
		if(mWifiDataAverage == null){
			mWifiDataAverage = new ArrayList<WifiData>();
		}
		mWifiDataAverage.add(d);
	}
	
	public void sortWifiDataAverage(){
		if(mWifiDataAverage != null){
			Collections.sort(mWifiDataAverage, new WifiData.WifiDataLevelComparator());		///sort wifi datas by level
		}
	}

	/**
	 * The listener is called exactly once. It gets false synchronously when no access point was
	 * ever seen; otherwise it is called on the main thread after the background store finishes.
	 */
	public void storeResultsToDB(final SimpleInterface<Boolean> listener){
		
		int length = mMapWifiDatas.size();
		if(length == 0){
			ToolToast.ShowUIMsg("No wifi has been found!");
			listener.CallFunction(false);
		}else{
			// Rebuilt on every call, replacing anything added through addWifiDataAverage. Entries
			// whose flag is cleared are skipped, so with every entry unselected an empty list is
			// still stored.
			mWifiDataAverage = new ArrayList<WifiData>(length);
			for(WifiScanSingleData wifiScanSingleData : mWifiScanSingleDatas){
				if(wifiScanSingleData.isStoreable() == false)continue;
				
				WifiData wifiData = wifiScanSingleData.getAverageWifiData();
				if(wifiData == null){
					ToolToast.ShowMsg(mActivity, "Wifi scan single data is null");
				}else{
					mWifiDataAverage.add(wifiData);
				}
			}
	
			LogTool.d(WifiScanBatchData.this, "stopScan:" + mWifiDataAverage.size());
			Collections.sort(mWifiDataAverage, new WifiData.WifiDataLevelComparator());		///sort wifi datas by level
			
			// The database write runs off the main thread; onPostExecute runs back on it, where
			// the message and the listener are handled.
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>(){
	
				@Override
				protected Boolean doInBackground(Void... params) {
					
					///store wifidata
					return DBCall.storeWifiResults(WifiScanBatchData.this);
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					if(result){
						ToolToast.ShowUIMsg("Success to store wifi data to db:" + mWifiPosition.wpid);
					}else{
						ToolToast.ShowUIMsg("Fail to store wifi data to db");
					}
					listener.CallFunction(result);
				}
			};
			task.execute();
		}
	}
}
