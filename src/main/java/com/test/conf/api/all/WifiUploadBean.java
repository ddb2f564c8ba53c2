/*
 * Builds the JSON upload body from lists of WifiData and WifiPosition records and reads the
 * integer result field from the server reply. getJson stores each record list under the lowercase
 * keys "wifidata" and "wifiposition", and returns null when either conversion throws
 * JSONException. initData runs after ResponseBean has parsed the envelope.
 */
package com.test.conf.api.all;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiUploadBean extends ResponseBean {

    public int result = -1;

    @Override
    public void initData() throws Exception {
        // optInt gives 0 when the key is absent, so a parsed reply overwrites the -1 initial value
        // even without a result field; getDataObject also takes the data object, so a second call
        // would throw.
        result = getDataObject().optInt("result");
    }

    public static String getJson(ArrayList<WifiData> wifiDatas, ArrayList<WifiPosition> wifiPositions){
        String json = null;
        JSONObject jsonObject = new JSONObject();

        JSONArray wifiDataJsonArray;
        try {
            wifiDataJsonArray = WifiData.gen(wifiDatas);
            // The key is lowercased at run time, so the server sees "wifidata", not "WifiData".
            jsonObject.put("WifiData".toLowerCase(), wifiDataJsonArray);
        } catch (JSONException e) {
            LogTool.e("WifiUploadBean:getJson:"+ e +":"+ e.getMessage());
            return json;
        }

        JSONArray wifiPositionJsonArray;
        try {
            wifiPositionJsonArray = WifiPosition.gen(wifiPositions);
            jsonObject.put("WifiPosition".toLowerCase(), wifiPositionJsonArray);
        } catch (JSONException e) {
            LogTool.e("WifiUploadBean:getJson:"+ e +":"+ e.getMessage());
            return json;
        }

        json = jsonObject.toString();

        return json;
    }
}
