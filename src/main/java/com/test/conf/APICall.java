/*
 * Turns each server call into a Bundle of string parameters and a fresh bean of the matching type,
 * then passes both to HelperTemplate with the caller's listener. The endpoint name passed along
 * selects the server action. Most calls use the AsyncTask GET path and return its task at once.
 * version_Thread uses a StopableThread instead, and wifi_upload checks its JSON and credentials
 * before a POST. The two showUIMsg helpers pass text on to ToolToast.
 */
package com.test.conf;

import android.os.AsyncTask;
import android.os.Bundle;

import com.test.conf.api.HelperTemplate;
import com.test.conf.api.all.AgendaBean;
import com.test.conf.api.all.AllBean;
import com.test.conf.api.all.ConferenceBean;
import com.test.conf.api.all.NewsBean;
import com.test.conf.api.all.NewsDetailBean;
import com.test.conf.api.all.NotificationCountBean;
import com.test.conf.api.all.NotificationsBean;
import com.test.conf.api.all.PageBean;
import com.test.conf.api.all.PosterBean;
import com.test.conf.api.all.VenueBean;
import com.test.conf.api.all.VersionBean;
import com.test.conf.api.all.WifiUploadBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.common.BroadcastCenter;
import com.test.conf.data.AccountManager;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;
import com.test.conf.thread.StopableThread;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.ToolToast;

import java.util.ArrayList;

/**
 * 获取各种 API操作
 */
public class APICall {

    public static final boolean DEBUG = true;

    /**
     * 总 API
     * @param cid
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask all(long cid, AbstractRequestListener<AllBean> listener) {
        // The progress broadcast goes out before the request is queued, so listeners see it even
        // if the request fails.
        BroadcastCenter.sendBroadcastAllParse("Start get conference inf from server", 1);
        
        // A new Bundle per call, so nothing is shared between requests.
        Bundle params = new Bundle();
        // Every request carries the conference id as a decimal string, because all params go into
        // the Bundle as strings.
        params.putString( "cid", String.valueOf( cid ) );
        
        AllBean bean = new AllBean();
        // Uses the GET overload, which always sends needLogin false, as do all the AsyncTask GET
        // calls here.
        return HelperTemplate.executeGetAndParse( "all", params, listener, bean );
    }
    
    /**
     * 获取海报
     * @param cid
     * @param listener
     * @return
     */
    public static AsyncTask poster(long cid, AbstractRequestListener<PosterBean> listener) {
        // Same shape as all() but with no progress broadcast; only cid is sent.
        Bundle params = new Bundle();
        params.putString( "cid", String.valueOf( cid ) );
        
        // Each call builds its own bean as the parse target, so two calls never share one.
        PosterBean bean = new PosterBean();
        return HelperTemplate.executeGetAndParse( "poster", params, listener, bean );
    }
    
    /**
     * 获取会议信息
     * @param cid
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask conference(long cid, AbstractRequestListener<ConferenceBean> listener) {
        // conference, agenda, venue and page all send only cid and differ just in endpoint name
        // and bean type.
        Bundle params = new Bundle();
        params.putString("cid", String.valueOf( cid ) );
        
        // Each endpoint has its own bean type, which the listener's generic type has to match.
        ConferenceBean bean = new ConferenceBean();
        return HelperTemplate.executeGetAndParse("conference", params, listener, bean);
    }
    
    /**
     * 获取 Agenda信息
     * @param cid
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask agenda(long cid, AbstractRequestListener<AgendaBean> listener) {
        Bundle params = new Bundle();
        params.putString("cid", String.valueOf( cid ) );

        AgendaBean bean = new AgendaBean();
        return HelperTemplate.executeGetAndParse( "agenda", params, listener, bean );
    }
    
    /**
     * 获取 Venue信息
     * @param cid
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask venue(long cid, AbstractRequestListener<VenueBean> listener) {
        Bundle params = new Bundle();
        params.putString("cid", String.valueOf( cid ) );
        
        VenueBean bean = new VenueBean();
        return HelperTemplate.executeGetAndParse( "venue", params, listener, bean );
    }
    
    /**
     * 获取 页面信息
     * @param cid
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask page(long cid, AbstractRequestListener<PageBean> listener) {
        Bundle params = new Bundle();
        params.putString("cid", String.valueOf( cid ) );
        
        PageBean bean = new PageBean();
        // page here names the endpoint, not a page number as in news().
        return HelperTemplate.executeGetAndParse( "page", params, listener, bean );
    }
    
    /**
     * 获取 新闻
     * @param cid
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask news(long cid, int page, int count, AbstractRequestListener<NewsBean> listener) {
        Bundle params = new Bundle();
        params.putString( "cid", String.valueOf(cid));
        // page and count are passed as given, with no range check here. Paging rules are left to
        // the server.
        params.putString( "page", String.valueOf(page));
        params.putString( "count", String.valueOf(count));
        
        NewsBean bean = new NewsBean();
        // Results parse into NewsBean; news_detail below fetches a single entry by nid.
        return HelperTemplate.executeGetAndParse("news", params, listener, bean);
    }
    
    /**
     * 获取 新闻详细信息
     * @param cid
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask news_detail(long cid, long nid, AbstractRequestListener<NewsDetailBean> listener) {
        Bundle params = new Bundle();
        params.putString("cid", String.valueOf(cid));
        // Both ids travel as decimal strings, so nid 42 goes out as "42".
        params.putString("nid", String.valueOf(nid));
        
        NewsDetailBean bean = new NewsDetailBean();
        return HelperTemplate.executeGetAndParse("news_detail", params, listener, bean);
    }
    
    /**
     * 获取 通知
     * @param cid
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask notification(long cid, int page, int count, AbstractRequestListener<NotificationsBean> listener) {
        // Paging works as in news(): page and count go out unchecked, here against the
        // notification endpoint.
        Bundle params = new Bundle();
        params.putString( "cid", String.valueOf(cid));
        params.putString( "page", String.valueOf(page));
        params.putString( "count", String.valueOf(count));
        
        NotificationsBean bean = new NotificationsBean();
        return HelperTemplate.executeGetAndParse( "notification", params, listener, bean );
    }
    
    /**
     * 判断 服务器上是否有新通知
     * @param cid
     * @param time
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask notification_count(long cid, long time, AbstractRequestListener<NotificationCountBean> listener) {
        // Unlike the list calls, this sends a time value instead of page and count.
        Bundle params = new Bundle();
        params.putString("cid", String.valueOf(cid));
        // time is sent as given. The server decides what counts as new relative to it.
        params.putString("time", String.valueOf(time));
        
        NotificationCountBean bean = new NotificationCountBean();
        return HelperTemplate.executeGetAndParse("notification_count", params, listener, bean);
    }
    
    /**
     * 获取 版本
     * @param cid
     * @param listener 返回监听器
     * @return StopableThread 线程对象
     */
    public static StopableThread version_Thread( long cid, AbstractRequestListener<VersionBean> listener) {
        // Unlike the GET calls above, this runs on a StopableThread with needLogin true. The
        // listener is called on that worker thread, not the main thread, so UI updates must be
        // posted by the caller.
        Bundle params = new Bundle();
        // Same cid-only parameters as the GET calls; only the execution path differs.
        params.putString("cid", String.valueOf( cid ));
        
        VersionBean bean = new VersionBean();
        return HelperTemplate.executeGetAndParse_Thread("version", params, listener, bean);
    }
    
    /**
     * Wifi 上传
     * @param listener 返回监听器
     * @return AsyncTask AsyncTask对象
     */
    public static AsyncTask wifi_upload( long cid, ArrayList<WifiData> wifiDatas, 
            ArrayList<WifiPosition> wifiPositions, AbstractRequestListener<WifiUploadBean> listener) {
        
        // The checks run in order (data, account, password) and stop at the first failure. Each
        // failure shows a toast and returns null, so callers must handle a null task.
        String json = WifiUploadBean.getJson(wifiDatas, wifiPositions);
        // A null from getJson for these two lists stops the upload before any request is made.
        if ( json == null ) {
            ToolToast.ShowUIMsg( "Fail to upload: no json data" );
            // Returning here, before the credential reads, means a data set with no JSON never
            // touches AccountManager.
            return null;
        }
        
        // Only the JSON is logged; the account and password read next are not.
        LogTool.d( "Wifi info:" + json );
        
        // Credentials are read from AccountManager on every upload, after the data check passes.
        String account = AccountManager.getUploadAccount();
        if ( account == null ) {
            ToolToast.ShowUIMsg( "Fail to upload: account is null" );
            return null;
        }
        
        String password = AccountManager.getUploadPassword();
        if ( password == null ) {
            ToolToast.ShowUIMsg( "Fail to upload: password is null" );
            return null;
        }
        
        // Params are built only after all three checks pass, so an early null return means no
        // request was queued.
        Bundle params = new Bundle();
        params.putString("cid", String.valueOf( cid ) );
        // data carries the whole JSON string built from both lists; account and password go in the
        // same parameter set.
        params.putString("data", json);
        params.putString("account", account);
        params.putString("password", password);
        
        // WifiUploadBean serves twice: its static getJson built the payload above, and this
        // instance is the parse target.
        WifiUploadBean bean = new WifiUploadBean();       
        // POST with no files. executePostAndParse always sets needLogin true.
        return HelperTemplate.executePostAndParse( "wifi_upload", params, null, listener, bean);
    }

    /**
     * Passes msg unchanged to ToolToast.
     */
    public static void showUIMsg(String msg) {
        ToolToast.ShowUIMsg(msg);
    }

    /**
     * Shows msg followed by the error: the server's message, or its code when it sent none.
     */
    public static void showUIMsg(String msg, Throwable error) {
        // The error is joined by string concatenation, which uses its toString(); a null error
        // prints as "null".
        ToolToast.ShowUIMsg(msg + ": " + error);
    }
}
