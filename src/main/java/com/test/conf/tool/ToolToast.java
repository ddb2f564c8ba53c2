/*
 * Shows short toasts with a custom background and echoes each message text to LogTool.d. Every
 * public method funnels into the private ShowMsg with a type. Only types above SW_TYPE_MIN are
 * shown, so the debug variants (type 5) never appear on screen while the UI variants (type 10) do.
 */
package com.test.conf.tool;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.test.conf.App;
import com.test.conf.R;

public class ToolToast {
    public static final byte SW_TYPE_DEBUG = 5;
    public static final byte SW_TYPE_UI = 10;
    public static final byte SW_TYPE_MIN = 6;
    
    private static final int TIME_FOR_DEBUG = Toast.LENGTH_SHORT;
    private static final int TIME_FOR_UI = Toast.LENGTH_SHORT;
    

    public static void ShowMsg(Context context, CharSequence text) {
        ShowMsg(context, text, TIME_FOR_DEBUG, SW_TYPE_DEBUG);
    }

    public static void ShowMsg(Context context, int stringID) {
        ShowMsg(context, context.getString(stringID), TIME_FOR_DEBUG, SW_TYPE_DEBUG);
    }
    
    public static void ShowUIMsg(Context context, CharSequence text) {
        ShowMsg(context, text, TIME_FOR_UI, SW_TYPE_UI) ;
        
    }
    
    public static void ShowUIMsg(Context context, int stringID) {
        ShowMsg(context, context.getString(stringID), TIME_FOR_UI, SW_TYPE_UI);
    }
    
    /**
     * Uses App.CONTEXT and returns the toast, or null if it was not created.
     */
    public static Toast ShowUIMsg(CharSequence text) {

        return ShowMsg(App.CONTEXT, text, TIME_FOR_UI, SW_TYPE_UI);
    }
    
    public static Toast ShowUIMsg(int stringID) {
        return ShowMsg(App.CONTEXT,App. CONTEXT.getString(stringID), TIME_FOR_UI, SW_TYPE_UI);
    }
    
    /**
     * Delegates to ShowUIMsg, so the duration is TIME_FOR_UI, which is LENGTH_SHORT.
     */
    public static void ShowUIMsgLong(Context context, int msgResID) {
        ShowUIMsg(context, msgResID);
    }
    
    public static void ShowUIMsgLong(Context context, String string) {
        ShowUIMsg(context, string);
    }

    /**
     * Returns null when the type is filtered out or makeText throws; errors from makeText or show
     * are logged under the context's package name.
     */
    private static Toast ShowMsg(Context context, CharSequence text, int duration, byte type) {
    		Toast tt=null;
        if (type > SW_TYPE_MIN) {
            try {
            	tt=Toast.makeText(context, text, duration);
            	// From API 30 on, a text toast of an app that targets it has no view; the system draws it.
            	if (tt.getView() != null) {
            		tt.getView().setBackgroundResource(R.drawable.toast_bk);
            	}
                tt.show();
            } catch (Exception e) {
                Log.e(context.getPackageName(), e.getMessage());
            }
        }
        LogTool.d(String.valueOf(text));
        return tt;
    }


}
