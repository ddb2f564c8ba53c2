/*
 * Admin screen with five tools. It opens the Wi-Fi collector. It writes one QR image per stored
 * position in a background task and reports progress through a main-thread handler. It deletes the
 * web image cache in a background task. It converts a bundled XML agenda into JSON. It re-fetches
 * all conference data. A failed fetch shows a dialog whose OK button repeats the same request with
 * the same listener.
 */
package com.test.conf.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.zxing.client.android.QREncodeTool;
import com.test.conf.APICall;
import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.base.HomeBaseActivity;
import com.test.conf.activity.venue.WifiCollectorActivity;
import com.test.conf.api.all.AllBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.data.AccountManager;
import com.test.conf.data.QRCodeResult;
import com.test.conf.db.data.Position;
import com.test.conf.dialog.AlertViewDialog;
import com.test.conf.test.EdasXmlParse;
import com.test.conf.tool.FilePathUtility;
import com.test.conf.tool.FileUtility;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.SwitchActivityTool;
import com.test.conf.tool.ToolToast;

import java.util.ArrayList;

public class ManageActivity extends HomeBaseActivity implements View.OnClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);
        
        setTitle("Manage");
        addTitleBackButton();
        
        findViewById(R.id.buttonWifiCollector).setOnClickListener(this);
        findViewById(R.id.buttonQRImages).setOnClickListener(this);
        findViewById(R.id.buttonClearImageCache).setOnClickListener(this);
        findViewById(R.id.buttonCreateAdesJson).setOnClickListener(this);
        findViewById(R.id.buttonRegetAll).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonWifiCollector:
                onButtonWifiCollector();
                break;
            case R.id.buttonQRImages:
                onButtonQRImages();
                break;
            case R.id.buttonClearImageCache:
                onButtonClearImageCache();
                break;
            case R.id.buttonCreateAdesJson:
                onButtonCreateAdesJson();
                break;
            case R.id.buttonRegetAll:
                onButtonRegetAll();
                break;
        }
    }
    
    private void onButtonWifiCollector()
    {
        SwitchActivityTool.Switch(this, WifiCollectorActivity.class);
    }
    
    private void onButtonQRImages()
    {
        // The database reads and image encoding run off the UI thread. Progress reaches the screen
        // only through handlerQRImages.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                realGenerateQRImages(handlerQRImages);
                return null;
            }
        };
        task.execute();
    }
    
    /**
     * Built as a field when the activity is created on the main thread, so the no-argument Handler
     * binds to the main looper, and handleMessage may show toasts.
     */
    Handler handlerQRImages = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();
            if (data != null)
            {
                int total = data.getInt("total");
                int current = data.getInt("current");
                boolean result = data.getBoolean("result");
                // current is 0-based, so the third of ten positions shows as "3/10:true".
                String show = String.format("%d/%d:%b", current + 1, total, result);
                ToolToast.ShowUIMsg(show);
            }
        }
    };
    
    /**
     * A null list from the database does nothing. An empty list runs no iterations and logs zero
     * successes and zero failures.
     */
    private void realGenerateQRImages(Handler handler)
    {
        ArrayList<Position> allPositions = DBCall.getAllPositions();
        if (allPositions != null)
        {
            int successNbr = 0;
            int failNbr = 0;
            String projectDirectory = FilePathUtility.GetProjectDirectory(App.CONTEXT);
            int totalSize = allPositions.size();
            for (int i = 0; i < totalSize; i++)
            {
                Position position = allPositions.get(i);
                // Putting pid first keeps the names unique even when two positions share a name.
                String fileName = position.pid + "_" + position.name;
                // 因为文件名中不能含有以下字符，所以要替换掉
                fileName = fileName.replace("\\", "_");
                fileName = fileName.replace("/", "_");
                // No separator is added here, so the path depends on the directory string ending
                // with one.
                String filePath = projectDirectory + fileName + ".png";
                String qrContent = QRCodeResult.genQRCode(position);
                // The sanitized file name also serves as the title drawn under the code, so each
                // image is an 800-wide code with a 50-row band below it.
                boolean result = QREncodeTool.encodeFile(qrContent, 800, 800, fileName, 50, filePath);
                if (result)
                {
                    successNbr++;
                    LogTool.d("realGenerateQRImages: success to gen:" + position.name + ":" + filePath);
                }
                else
                {
                    LogTool.d("realGenerateQRImages: Fail to gen:" + position.name);
                }
                
                // One message is posted per position, for failures as well as successes, so the
                // toasts count through every item.
                if (handler != null)
                {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putInt("total", totalSize);
                    data.putInt("current", i);
                    data.putBoolean("result", result);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }
            // Derived rather than counted: with 10 positions and 7 successes, failNbr is 3.
            failNbr = totalSize - successNbr;
            LogTool.d("realGenerateQRImages: success:" + successNbr + ", fail:" + failNbr);
        }
    }
    
    private void onButtonClearImageCache()
    {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                String direString = FilePathUtility.GetWebProjectDirectory(App.CONTEXT);
                FileUtility.delete(direString);
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result)
            {
                ToolToast.ShowUIMsg("Finish clear image cache");
            }
        };
        task.execute();
    }
    
    /**
     * Runs on the UI thread. A parse error is only logged, so the user sees no message.
     */
    private void onButtonCreateAdesJson()
    {
        try
        {
            EdasXmlParse.getJsonFromXml(this, "edas.xml", "agenda_ads.json");
        }
        catch (Exception e)
        {
            LogTool.e(this, "xml parse:" + e + ":" + e.getMessage());
        }
    }
    
    
    /**
     * Success only shows a toast. Both failure paths show a message and then the retry dialog.
     */
    AbstractRequestListener<AllBean> listenerGetConferenceAll = new AbstractRequestListener<AllBean>()
    {
        @Override
        public void onComplete(AllBean bean)
        {
            ToolToast.ShowUIMsg("Success to get conferen information");
        }
        
        @Override
        public void onAPIServerError(APIServerError error)
        {
            APICall.showUIMsg("Fail to get conference information", error);
            failed();
        }
        
        @Override
        public void onFault(Throwable fault)
        {
            APICall.showUIMsg("Fail to get conference information", fault);
            failed();
        }
    };
    
    /**
     * OK sends the same request again with the same listener, so each further failure brings up
     * another dialog. Cancel does nothing.
     */
    public void failed()
    {
        AlertViewDialog dialog = new AlertViewDialog(ManageActivity.this, R.string.launch_get_info_fail_title,
                R.string.launch_get_info_fail_msg, new AlertViewDialog.AlertViewDialogListener()
                {
                    @Override
                    public void onOkClick()
                    {
                        loadConfFromServer();
                    }
                    
                    @Override
                    public void onCancelClick()
                    {
                        
                    }
                });
        dialog.setCancelButtonText(R.string.launch_get_info_fail_cancel);
        dialog.setOKButtonText(R.string.launch_get_info_fail_ok);
        dialog.show();
    }
    
    private void loadConfFromServer()
    {
        APICall.all(AccountManager.getCid(), listenerGetConferenceAll);
    }
    
    private void onButtonRegetAll()
    {
        loadConfFromServer();
    }
}
