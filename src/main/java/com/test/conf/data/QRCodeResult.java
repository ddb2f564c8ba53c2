/*
 * Converts a Position to and from the JSON text carried in a QR code. genQRCode writes pid, fpid,
 * x, y, name and type, and returns null if any put throws. parseQRCode reads the same fields back
 * with -1 or null defaults. It fills in the name and fpid from the database when only a pid is
 * present, and also copies every top-level key into datas as a string. It returns null for null
 * input or unparsable JSON.
 */
package com.test.conf.data;

import com.test.conf.DBCall;
import com.test.conf.db.data.Position;
import com.test.conf.tool.LogTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeResult {


    public Position position;
    public Map<String, String> datas;
    public long rid;

    public static String genQRCode(Position position){
        JSONObject jsonObject;
        String result = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("pid", position.pid);
            jsonObject.put("fpid", position.fpid);
            jsonObject.put("x", position.x);
            jsonObject.put("y", position.y);
            jsonObject.put("name", position.name);
            jsonObject.put("type", position.type);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            LogTool.e("QRCodeResult:"+ e +":"+ e.getMessage());
        }

        return result;
    }

    public static QRCodeResult parseQRCode(String result){
        QRCodeResult qrCodeResult = null;
        if(result == null){

        }else{
            try {
                JSONObject jsonObject = new JSONObject(result);
                qrCodeResult = new QRCodeResult();
                Position position = new Position();
                position.pid = jsonObject.optLong("pid", -1);
                position.fpid = jsonObject.optLong("fpid", -1);
                position.x = jsonObject.optDouble("x", -1);
                position.y = jsonObject.optDouble("y", -1);
                position.name = jsonObject.optString("name", null);
                position.type = jsonObject.optInt("type", -1);
                // Only a non-negative pid without a name triggers the lookup; for example,
                // {"pid":5} loads name and fpid of position 5, and both stay unchanged if no such
                // row exists.
                if(position.pid >= 0 && position.name == null){
                    Position positionInDB = DBCall.getPosition(position.pid);
                    if(positionInDB != null){
                        position.name = positionInDB.name;
                        position.fpid = positionInDB.fpid;
                    }
                }
                qrCodeResult.position = position;
                // rid is read from the same object but is never written by genQRCode, so codes
                // made here parse with rid -1.
                qrCodeResult.rid = jsonObject.optLong("rid", -1);

                qrCodeResult.datas = new HashMap<String, String>(10);
                Iterator<String> iterator = jsonObject.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    // Every key, including pid and name, is copied as text, so {"pid":5} yields
                    // datas {"pid":"5"}.
                    String value = jsonObject.optString(key, null);
                    qrCodeResult.datas.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogTool.e("QRCodeResult", "Fail to parse json:"+ result +":"+ e.getMessage());
                qrCodeResult = null;
            }
        }
        return qrCodeResult;
    }

}
