/*
 * Parses the standard API envelope and passes its payload to a subclass. The String constructor
 * and setResponse both run initHeadData and then the subclass's initData. initHeadData rejects
 * empty input and any status other than STATUS_OK with APIServerError, and keeps the data field as
 * either an object or an array. onFinishParse then records the request Bundle, which hasMoreData
 * later reads for its "count" value, and runs the onStoreDB hook either inline or on a new thread.
 */
package com.test.conf.api.common;

import android.os.Bundle;

import com.test.conf.api.exception.APIServerError;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ResponseBean {

	/**
	 * Shared monitor across all subclasses; only the background store threads started by
	 * onFinishParse synchronize on it.
	 */
	public static Integer lOCK_FOR_DB_OPERATION = new Integer(0);
	/**
	 * Bundle boolean key read by needOpenNewThreadToStoreDB to choose the threaded store path.
	 */
	public static String PARAM_FOR_OPEN_NEW_THREAD_FOR_DB = "-opennewfordb";
	private static final boolean DEFAULT_OPEN_NEW_THREAD_FOR_DB = false;

	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_UNKNOWN = 2;

	/**
	 * Set from the status field; any value other than STATUS_OK stops parsing with an error.
	 */
	public int mStatus = STATUS_UNKNOWN;
	public int mVersion = -1;

	private JSONObject mDataObject = null;
	private JSONArray mDataArray = null;
	private Bundle mParams = null;

	public abstract void initData() throws Exception;

	public ResponseBean() {
	}


	public ResponseBean(String response) throws Exception {
		this(response, true);
	}

	/**
	 * The envelope must be parsed first so that initData can take the payload through
	 * getDataObject or getDataArray.
	 */
	private ResponseBean(String response, boolean handlData) throws Exception {
		initHeadData(response, handlData);
		initData();
	}

	private void initHeadData(String response, boolean handlData) throws Exception {
		long timeNow = System.currentTimeMillis();
		long timeLast = timeNow;
		LogTool.d(this, "response:"+ response);
		// A null or empty response is reported as APIServerError code 1 before any JSON parsing.
		if (response == null || response.length() == 0) {
			throw new APIServerError(1, null);
		}

		timeNow = System.currentTimeMillis();
		long timeForCheck = timeNow - timeLast;
		timeLast = timeNow;
		// Malformed JSON makes the constructor throw JSONException straight to the caller.
		JSONObject baseJSONObject = new JSONObject(response);
		timeNow = System.currentTimeMillis();
		long timeForJSON = timeNow - timeLast;
		timeLast = timeNow;
		// base data
		mVersion = baseJSONObject.optInt("version", -1);
		// A missing status defaults to STATUS_UNKNOWN and is treated as a failure, with errcode
		// defaulting to -1.
		mStatus = baseJSONObject.optInt("status", STATUS_UNKNOWN);
		if (mStatus != STATUS_OK) {
			String error = baseJSONObject.optString("errmsg", null);
			int code = baseJSONObject.optInt("errcode", -1);
			throw new APIServerError(code, error);
		}

		// data object
		String data = baseJSONObject.optString("data", null);
		// With handlData true, a response without data is accepted and both payload holders stay
		// null, so a later getDataObject call throws code 3.
		if (data == null) {
			if (!handlData) {
				throw new APIServerError(3, null);
			}
		} else {
			// An object payload is checked before an array payload; a scalar data value sets
			// neither and raises code 3.
			if (baseJSONObject.optJSONObject("data") != null) {
				mDataObject = baseJSONObject.optJSONObject("data");
			} else if (baseJSONObject.optJSONArray("data") != null) {
				mDataArray = baseJSONObject.optJSONArray("data");
			}
			if (mDataObject == null && mDataArray == null) {
				throw new APIServerError(3,
						null);
			}

		}

		long timeForEnvelope = System.currentTimeMillis() - timeLast;
	}

	/**
	 * Lets an instance made with the no-argument constructor parse later, using the same two steps
	 * as the String constructor.
	 */
	public void setResponse(String response) throws Exception {
		initHeadData(response, true);
		initData();
	}



	private String getRealResponse(String original) {
		LogTool.d(this, "original:"+ original);
		String real = null;
		if (original == null) {

		} else {
			String statusPrefix = "\"status\"";
			int index = original.indexOf(statusPrefix);
			if(index >= 0){
				index = original.substring(0, index).lastIndexOf("{");
				if(index >= 0){
					real = original.substring(index);
				}
			}
			if (real == null) {
				real = original;
			}
			LogTool.d(this, "real:"+ real.length() +":"+ real);
		}
		return real;
	}

	public boolean hasMoreData(ArrayList arrayList, int notEnoughMsgResID, boolean firstPage) {
		return hasMoreData(arrayList);
	}


	public boolean hasMoreData(ArrayList arrayList, String notEnoughMsgtext, boolean firstPage) {
		return hasMoreData(arrayList);
	}

	/**
	 * Returns false for a null or empty list, true when the page size is unknown, and otherwise
	 * true only for a full page; for example, with count "20", 20 items give true and 19 give
	 * false.
	 */
	private boolean hasMoreData(ArrayList arrayList)
	{
		boolean hasMoreData = false;
		if (arrayList == null || arrayList.size() == 0) {
		} else {
			int arrayListSize = arrayList.size();
			int paramsCount = getParamsCount(-1);
			if(paramsCount < 0){
				hasMoreData = true;
				LogTool.e(this, "paramsCount < 0");
			} else if (arrayListSize < paramsCount) {
				LogTool.d(this, "size < paramsCount:"+ arrayListSize +" < "+ paramsCount);
			} else {
				hasMoreData = true;
			}
		}
		return hasMoreData;
	}

	public Bundle getParams(){
		return mParams;
	}

	/**
	 * defaultCount is returned only when params exist but have no "count" entry; the only caller
	 * passes -1, so every failure reads as -1.
	 */
	private int getParamsCount(int defaultCount){
		int paramsCount = defaultCount;
		if(mParams == null){
			paramsCount = -1;
			LogTool.e(this, "[null params]");
		}else{
			String countString = mParams.getString("count");
			if(countString != null){
				try {
					paramsCount = Integer.valueOf(countString);
				}catch (Exception e) {
					paramsCount = -1;
					LogTool.e(this, "[Fail to get param count]");
				}
			}
		}
		return paramsCount;
	}

	/**
	 * mParams is set here, so hasMoreData sees a null Bundle before this runs and returns true for
	 * any non-empty list.
	 */
	public void onFinishParse(final String apiPath, final Bundle params) {
		mParams = params;
		boolean needOpenNewThreadToStoreDB = needOpenNewThreadToStoreDB(apiPath, params);
		if(needOpenNewThreadToStoreDB){
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Background stores run one at a time on the shared lock; the inline path
					// below takes no lock.
					synchronized (lOCK_FOR_DB_OPERATION) {
						onStoreDB(apiPath, params);
					}
				}
			});
			thread.setName("API-"+ apiPath +"-StoreDB");
			thread.start();
		}else {
			onStoreDB(apiPath, params);
		}
	}

	/**
	 * Empty hook; subclasses override it to persist parsed data.
	 */
	public void onStoreDB(String apiPath, Bundle params) {
	}

	public boolean needOpenNewThreadToStoreDB(String apiPath, Bundle params){
		boolean needOpenNewThreadToStoreDB = DEFAULT_OPEN_NEW_THREAD_FOR_DB;
		if(params != null){
			// The Bundle value overrides the default of false only when params is non-null.
			needOpenNewThreadToStoreDB = params.getBoolean(PARAM_FOR_OPEN_NEW_THREAD_FOR_DB, needOpenNewThreadToStoreDB);
		}
		return needOpenNewThreadToStoreDB;
	}

	public boolean isDataObjectOK() {
		return mDataObject != null;
	}

	public boolean isDataArrayOK() {
		return mDataArray != null;
	}

	/**
	 * Throws code 3 both when no object was parsed and when it was already taken.
	 */
	public JSONObject getDataObject() {
		if (mDataObject == null) {
			throw new APIServerError(3, null);
		}
		JSONObject data = mDataObject;
		// the data can only be taken once
		mDataObject = null;
		return data;
	}

	public JSONArray getDataArray() {
		if (mDataArray == null) {
			throw new APIServerError(3, null);
		}
		JSONArray data = mDataArray;
		// the data can only be taken once
		mDataArray = null;
		return data;
	}
}
