/*
 * Estimates the device's indoor position from Wi-Fi scans and forwards compass angles.
 * WifiGatherTool delivers each periodic scan to mOnScanResultListener, which runs matching on an
 * AsyncTask: the scan's leading six readings are compared with every stored fingerprint batch from
 * VenueCache, the batch with the lowest average level difference wins, and its Wi-Fi position
 * becomes a Position whose accuracy is that difference. The result, null included, reaches the
 * update callback. open, close and restore start and stop scanning and the sensor tool together.
 */
package com.test.conf.data.indoorlocate;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.test.conf.DBCall;
import com.test.conf.data.AccountManager;
import com.test.conf.data.VenueCache;
import com.test.conf.data.WifiInfoCache;
import com.test.conf.db.data.FloorPlan;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.SensorManagerTool;

import java.util.ArrayList;
import java.util.List;

public class IndoorLocatingTool {
	WifiGatherTool mWifiGatherTool;
	SimpleInterface<Position> mUpdateLocationListener = null;
	SensorManagerTool mSensorManagerTool;
	
	public IndoorLocatingTool(SimpleInterface<Position> updateCallBack,
			SimpleInterface<Float> updateAngleListener, Context context) {
		mUpdateLocationListener = updateCallBack;

		mWifiGatherTool = new WifiGatherTool(context,
				IndoorLocateSetting.INDOOR_LOCATING_COLLECT_INTERVAL);
		mWifiGatherTool.setOnScanResultListener(mOnScanResultListener);
		
		mSensorManagerTool = new SensorManagerTool(context);
		mSensorManagerTool.setUpdateAngleListener(updateAngleListener);
		
	}

	/**
	 * Initialised at declaration, so it already exists when the constructor registers it with the
	 * gather tool.
	 */
	SimpleInterface<List<ScanResult>> mOnScanResultListener=new SimpleInterface<List<ScanResult>>(){

		@Override
		public boolean CallFunction(List<ScanResult> scanResults) {

			onScanResult(scanResults);
			// The return value is not read by WifiGatherTool's processScanWifiResult.
			return false;
		}

	};

	
	
	private void onScanResult(final List<ScanResult> datas) {

		if (mUpdateLocationListener != null) {

			// Matching reads the database through VenueCache, so it runs in doInBackground;
			// onPostExecute hands the result over on the main thread.
			AsyncTask<Void, Void, Position> task = new AsyncTask<Void, Void, Position>() {

				@Override
				protected Position doInBackground(Void... params) {
					long timeStart = System.currentTimeMillis();
					return getLocatingPosition(datas);
				}

				@Override
				protected void onPostExecute(Position result) {
					// Checked again at delivery time; a null result is still passed on.
					if (mUpdateLocationListener != null) {
						mUpdateLocationListener.CallFunction(result);
					}
				}
			};
			task.execute();
		}
	}

	
	
	private Position getLocatingPosition(List<ScanResult> datas) {
		if (datas == null || datas.size() == 0)
			return null;
		
		return getLocatingPositionByTopSignals(datas);
	}

	
	
	@SuppressWarnings("unused")
	private Position getLocatingPositionByTopSignals(List<ScanResult> scanResults) {
		long timeLast=System.currentTimeMillis();
		
		// Converts the scan into WifiData and orders it with sortWifiDatas; only the leading
		// entries of that order take part below.
		ArrayList<WifiData> datas = WifiData.getWifiDatas(scanResults);
		datas = WifiData.sortWifiDatas(datas);
		
		long timeNow=System.currentTimeMillis();
		long time = timeNow - timeLast;
		timeLast=timeNow;

		// No stored fingerprints means no estimate.
		WifiInfoCache cache = VenueCache.getWifiInfoCache();
		if (cache == null || cache.mAllBatchDatas == null
				|| cache.mAllBatchDatas.size() == 0)
			return null;

		timeNow=System.currentTimeMillis();
		time = timeNow - timeLast;
		timeLast=timeNow;


		int batchDataSize = cache.mAllBatchDatas.size();
		ArrayList<Float> values = new ArrayList<Float>(batchDataSize);
		for (WifiScanBatchData batch : cache.mAllBatchDatas) {
			values.add(getDiffValue(datas, batch));
		}
		
		timeNow=System.currentTimeMillis();
		time = timeNow - timeLast;
		timeLast=timeNow;

		
		// Nearest batch by average difference; ties keep the earlier batch because the test is
		// strict.
		float minValue = values.get(0);
		WifiScanBatchData minBatchData = cache.mAllBatchDatas.get(0);
		float curValue;
		for (int i = 1; i < batchDataSize; i++) {
			curValue = values.get(i);
			if (curValue < minValue) {
				minValue = curValue;
				minBatchData = cache.mAllBatchDatas.get(i);
			}
		}

		timeNow=System.currentTimeMillis();
		time = timeNow - timeLast;
		timeLast=timeNow;

		
		Position position =  getPosition(minBatchData.mWifiPosition,
				minValue);

		time = System.currentTimeMillis() - timeLast;
		return position;
	}

	/**
	 * Averages over at most six readings: with three readings whose differences are 4 and 10 and a
	 * third BSSID absent from the batch, (4 + 10 + 100) / 3 = 38.
	 */
	private float getDiffValue(ArrayList<WifiData> datas,
			WifiScanBatchData batchData) {
		int datasSize = datas.size();
		int calcTopCount = 6;

		int calcRealCount = calcTopCount;
		if (calcRealCount > datasSize) {
			calcRealCount = datasSize;
		}

		float totalValue = 0;

		WifiData data;
		for (int i = 0; i < calcRealCount; i++) {
			data = datas.get(i);
			totalValue += getDiffValue(data, batchData);
		}

		return totalValue / calcRealCount;
	}

	/**
	 * Absolute level difference against the first stored reading with the same BSSID; 100 when the
	 * batch has no such BSSID or no averages.
	 */
	private int getDiffValue(WifiData data, WifiScanBatchData batchData) {
		int diffValue = 100;// 如果取不到，则为最大值

		if (batchData != null && batchData.mWifiDataAverage != null) {
			for (WifiData wifiData : batchData.mWifiDataAverage) {
				if (data.bssid.equals(wifiData.bssid)) {
					diffValue = Math.abs(data.level - wifiData.level);
					break;
				}
			}
		}

		return diffValue;
	}

	/**
	 * Alternative matcher: takes the strongest scan entry (ties keep the first), asks the database
	 * for up to three stored readings of that BSSID and places the device at the first one's
	 * position, with the level difference as accuracy.
	 */
	@SuppressWarnings("unused")
	private Position getLocatingPositionByMaxSignal(List<ScanResult> datas) {
		int levelMax = Integer.MIN_VALUE;
		String ssidMax = null;
		String bssidMax = null;
		for (ScanResult scanResult : datas) {
			if (scanResult.level > levelMax) {
				ssidMax = scanResult.SSID;
				bssidMax = scanResult.BSSID;
				levelMax = scanResult.level;
			}
		}

		Position position = null;
		if (bssidMax != null) {
			LogTool.d(this,"SSID:" + ssidMax + ",BSSID:" + bssidMax + ", level:"
					+ levelMax);

			int calWifiPositionCount = 3;
			ArrayList<WifiData> wifiDatas = DBCall
					.getSameWifiDatasWithMaxLevel(AccountManager.getCid(),
							bssidMax, calWifiPositionCount);
			int calWifiPositionRealCount = 0;
			if (wifiDatas != null) {
				calWifiPositionRealCount = wifiDatas.size();
			}
			LogTool.d(this,"getSameWifiPositionWithMaxLevel:"
					+ calWifiPositionRealCount);

			if (calWifiPositionRealCount != 0) {
				WifiData wifiData = wifiDatas.get(0);
				if (wifiData != null) {
					WifiPosition wifiPosition = wifiData.wifiPosition;
					if (wifiPosition != null) {
						int diffLevel = Math.abs(levelMax - wifiData.level);
						position = getPosition(wifiPosition, diffLevel);
					}
				}
			}
		}

		return position;
	}
	
	
	
	/**
	 * Accuracy is the matching score itself; the floor plan comes from VenueCache's one-entry
	 * cache, so consecutive fixes on the same floor reuse it.
	 */
	private Position getPosition(WifiPosition wifiPosition, float diffLevel) {
		Position position = new Position();
		position.fpid = wifiPosition.fpid;
		position.x = wifiPosition.x;
		position.y = wifiPosition.y;
		position.name = "[Indoor locating]";
		position.accuracy = 1.0f * diffLevel;

		FloorPlan floorPlan = VenueCache.getFloorPlan(position.fpid);
		if (floorPlan != null) {
			position.floorPlan = floorPlan;
			position.building = floorPlan.building;
		}

		return position;
	}

	public boolean isOpened = false;
	/**
	 * Remembers whether tracking was on at the last close, for restore.
	 */
	private boolean isOpenedBefore = false;

	public static boolean isLocationServiceOpened() {
        // Always reports the service as available.
        return true;
    }

    public boolean close() {
        // A second close in a row records false, so a later restore will not reopen.
        isOpenedBefore = isOpened;
        if (isOpened) {
            closeRightNow();
            isOpened = false;
            return true;
        }
        return false;
    }

    public boolean open() {
        return openRightNow();
    }

    public boolean restore() {
        // Reopens only after close stopped a running session: open, close, restore restarts
        // scanning, while close on a stopped tool leaves restore nothing to do.
        if (!isOpened && isOpenedBefore) {
            openRightNow();
            return true;
        }
        return false;
    }

    /**
     * Leaves isOpened alone; close clears it after calling this.
     */
    private void closeRightNow() {
        mWifiGatherTool.stopScan();
        mSensorManagerTool.stop();
    }

    private boolean openRightNow() {
        if (!isOpened) {
            mWifiGatherTool.startScan();
            mSensorManagerTool.start();
            isOpened = true;
            return true;
        }
        return false;
    }
}
