/*
 * Builds the fingerprint set for indoor location: one WifiScanBatchData per stored Wi-Fi position
 * of the current account, each fed the stored readings taken there.
 */
package com.test.conf.data;

import com.test.conf.DBCall;
import com.test.conf.data.indoorlocate.WifiScanBatchData;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;

import java.util.ArrayList;
import java.util.HashMap;

public class WifiInfoCache {
	public ArrayList<WifiScanBatchData> mAllBatchDatas=null;

	/**
	 * Returns null when the account has no positions or no readings, which VenueCache then holds
	 * as no cache.
	 */
	public static WifiInfoCache getWifiInfoCache(){
		WifiInfoCache wifiInfoCache=null;
		
		long cid=AccountManager.getCid();
		ArrayList<WifiPosition> positions=DBCall.getAllWifiPositions(cid);
		if(positions!=null&&positions.size()!=0){
			ArrayList<WifiData> datas=DBCall.getAllWifiDatas(cid);
			if(datas!=null&&datas.size()!=0){
				wifiInfoCache=new WifiInfoCache();
				wifiInfoCache.setDatas(positions, datas);
			}
		}
		
		return wifiInfoCache;
	}

	public void setDatas(ArrayList<WifiPosition> positions,ArrayList<WifiData> datas){
		int positionSize=positions.size();
		ArrayList<WifiScanBatchData> batchDatas=new ArrayList<WifiScanBatchData>(positionSize);
		// Maps wpid to list index; a repeated wpid keeps the last index, so the earlier batch gets
		// no readings.
		HashMap<Long,Integer> mapWpidToIndex=new HashMap<Long,Integer>(positionSize);
		for(int i=0;i<positionSize;i++){
			WifiPosition position=positions.get(i);
			
			WifiScanBatchData batchData=new WifiScanBatchData(position);
			batchDatas.add(batchData);
			
			mapWpidToIndex.put(position.wpid, i);
		}
		
		WifiData data;
		Integer index;
		for(int i=0;i<datas.size();i++){
			data=datas.get(i);

			index=mapWpidToIndex.get(data.wpid);

			// Readings whose wpid matches no position are skipped.
			if(index!=null&&index>=0&&index<positionSize){

				WifiScanBatchData batchData=batchDatas.get(index);
				batchData.addWifiDataAverage(data);

			}
		}
		
		mAllBatchDatas=batchDatas;
	}
}
