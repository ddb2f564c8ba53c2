/*
 * Gives static access to account values: a token made from a fixed prefix plus the telephony
 * device ID, the conference id from APPSetting, and an upload account and password held in static
 * fields for the life of the process.
 */
package com.test.conf.data;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.test.conf.APPSetting;
import com.test.conf.App;
import com.test.conf.tool.LogTool;

public class AccountManager {

    public static String getToken(){
        TelephonyManager tm = (TelephonyManager) App.CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
        // The token depends on App.CONTEXT being set and on the TelephonyManager device ID.
        String token = "mytesttoken-"+tm.getDeviceId();
        LogTool.d("token created");
        return token;
    }

    public static long getCid() {
        return APPSetting.CID;
    }

    public static boolean isSessionValid() {

        return true;
    }

    private static String UPLOAD_ACCOUNT = null;
    private static String UPLOAD_PASSWORD = null;
    /**
     * Account and password are always replaced together; until this is called, both getters return
     * null.
     */
    public static void setUploadPassword(String account, String password){
        UPLOAD_ACCOUNT = account;
        UPLOAD_PASSWORD = password;
    }
    public static String getUploadAccount(){
        return UPLOAD_ACCOUNT;
    }
    public static String getUploadPassword(){
        return UPLOAD_PASSWORD;
    }

}
