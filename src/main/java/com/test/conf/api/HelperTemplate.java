/*
 * Runs an API request away from the UI and hands its parsed result to an AbstractRequestListener.
 * Each public entry point builds a callback through httpCallBack. The callback prepares the URL
 * and system parameters, does a GET or POST through UrlTool, fills the caller's ResponseBean with
 * setResponse and then calls onFinishParse. executeAndBatch runs that callback and folds its
 * result or thrown error into one ResponseBatchData. An AsyncTask or a StopableThread then passes
 * that to at most one of onComplete, onAPIServerError or onFault. The AsyncTask path calls the
 * listener in onPostExecute, while the thread path calls it straight from runNew.
 */
package com.test.conf.api;

import android.os.AsyncTask;
import android.os.Bundle;

import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.common.ResponseBatchData;
import com.test.conf.api.common.ResponseBean;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.thread.StopableThread;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.UrlTool;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class HelperTemplate {

    public static <T extends ResponseBean> AsyncTask executeGetAndParse(String apiPath, Bundle params,
            AbstractRequestListener<T> listener, T Tobj, boolean needLogin) {

        return execute(getCallBack( apiPath, params, Tobj, needLogin ), listener, needLogin);
    }

    /**
     * Without a needLogin argument this AsyncTask GET passes false, whereas executePostAndParse
     * and the four-argument executeGetAndParse_Thread pass true.
     */
    public static <T extends ResponseBean> AsyncTask executeGetAndParse(String apiPath, Bundle params,
            AbstractRequestListener<T> listener, T Tobj) {
        boolean needLogin = false;
        return execute(getCallBack( apiPath, params, Tobj, needLogin ), listener, needLogin);
    }

    public static <T extends ResponseBean> AsyncTask executePostAndParse( String apiPath,
            Bundle params, Map<String, File> uploadFiles,
            AbstractRequestListener<T> listener, T Tobj) {
        boolean needLogin = true;
        return execute(postCallBack( apiPath, params, uploadFiles, Tobj, needLogin ), listener, needLogin);
    }

    private static <T extends ResponseBean> AsyncTask execute(
            final HelperTemplateCallBack<T> callback, 
            final AbstractRequestListener<T> listener,
            final boolean needLogin) {
 
        AsyncTask<Void, Void, ResponseBatchData<T>> task = 
                new AsyncTask<Void, Void, ResponseBatchData<T>>() {
            
            // These timestamps split one request into the background work, the wait before
            // onPostExecute runs and the listener's own time, and all three are logged together
            // after dispatch.
            long timeForStartAPI, timeForEndAPI;
            long timeForStartUI, timeForEndUI;
            
            @Override
            protected ResponseBatchData<T> doInBackground(Void... params) {
                timeForStartAPI = System.currentTimeMillis();
                // Passing this task lets the callback check isCancelled between its slow steps and
                // stop early.
                ResponseBatchData<T> data = executeAndBatch(callback, listener, needLogin, this);
                timeForEndAPI = System.currentTimeMillis();
                return data;
            }

            @Override
            protected void onPostExecute(ResponseBatchData<T> bean) {
                // Nothing is delivered and no timing is logged when there is no listener or the
                // task was cancelled.
                if (listener != null && bean != null && ! isCancelled() ) {
                    timeForStartUI = System.currentTimeMillis();
                    if (bean.bean != null) { // Success
                        listener.onComplete(bean.bean);
                        
                    } else if (bean.error != null) { // API-Server Error
                        listener.onAPIServerError(bean.error);

                    } else if (bean.fault != null) { // Other fault
                        listener.onFault(bean.fault);

                    } else {
                        // Fallback when all three fields are empty, so the listener still receives
                        // exactly one callback.
                        listener.onFault(new Throwable("[null msg]"));
                    }
                    
                    timeForEndUI = System.currentTimeMillis();
                    long useForAPI = timeForEndAPI - timeForStartAPI;
                    long useForSwitchToUI = timeForStartUI - timeForEndAPI;
                    long useForUI = timeForEndUI - timeForStartUI;
                    LogTool.d("Time for last api: API:" + useForAPI + ",\tWaitForUI:" + useForSwitchToUI + ",\tUI:" + useForUI);
                }
            }
        };
        task.execute();
        
        return task;
    }
    
    /**
     * Http访问, Http/Json解析都在其中, 不会返回null, 会返回ResponseBatchData.error 或 ResponseBatchData.fault
     * @param <T>
     * @param callback
     * @param listener
     * @param needLogin
     * @return ResponseBatchData&lt;T&gt;
     */
    private static <T extends ResponseBean> ResponseBatchData<T> executeAndBatch(
            final HelperTemplateCallBack<T> callback, 
            final AbstractRequestListener<T> listener,
            final boolean needLogin,
            AsyncTask asyncTask ) {

        // Nothing is thrown out of this method: every outcome ends up in bean, error or fault.
        ResponseBatchData<T> bean = new ResponseBatchData<T>();
        try {
            bean.bean = callback.onCallBack( asyncTask );
            // A null result becomes a fault rather than a success. The callback also returns null
            // when its task is cancelled, and onPostExecute then drops that fault.
            if ( bean.bean == null ) bean.fault = new Throwable("Null Data"); 
            
        } catch ( APIServerError e ) {
            bean.error = e;
            
        } catch ( Throwable e ) {
            // An APIServerError that arrives as the cause of another exception, such as an
            // InvocationTargetException, is unwrapped. The listener therefore still gets
            // onAPIServerError instead of onFault.
            if ( e.getCause() != null && 
                 e.getCause() instanceof APIServerError ) {
                
                bean.error = (APIServerError) e.getCause();
                
            } else {                
                bean.fault = e;
                
            }
        }
        return bean;
    }
    
    public static <T extends ResponseBean> StopableThread executeGetAndParse_Thread(String apiPath, Bundle params,
            AbstractRequestListener<T> listener, T Tobj ) {
        
        boolean needLogin = true;
        return execute_Thread(getCallBack( apiPath, params, Tobj, needLogin ), listener, needLogin);
    }

    /**
     * 该方法的thread并不提供主线程handler, 需在异步更新UI
     * @param apiPath
     * @param params
     * @param listener
     * @param Tobj
     * @param needLogin
     * @return
     */
    public static <T extends ResponseBean> StopableThread executeGetAndParse_Thread(String apiPath, Bundle params,
            AbstractRequestListener<T> listener, T Tobj, boolean needLogin ) {
        
        return execute_Thread(getCallBack( apiPath, params, Tobj, needLogin ), listener, needLogin);
    }
    
    private static <T extends ResponseBean> StopableThread execute_Thread(
            final HelperTemplateCallBack<T> callback, 
            final AbstractRequestListener<T> listener,
            final boolean needLogin) {
 
        StopableThread thread = new StopableThread() {
            @Override
            public void runNew() {                
                // With no AsyncTask, the callback's cancellation checks are skipped. The mGoOn
                // flag from StopableThread is tested only after the whole request and parse have
                // finished.
                ResponseBatchData<T> bean = executeAndBatch(callback, listener, needLogin, null);
                if ( listener != null && mGoOn ) {
                    if (bean.bean != null) { // Success
                        listener.onComplete(bean.bean);
                        
                    } else if ( bean.error != null) { // API-Server Error
                        listener.onAPIServerError(bean.error);

                    } else if ( bean.fault != null ) { // Other fault
                        listener.onFault(bean.fault);

                    } else {
                        listener.onFault(new Throwable("[null msg]"));
                    }
                }
            }
        } ;
        
        thread.setName( "APIThread" );
        thread.startThread();
        
        return thread;
    }

    private static <T extends ResponseBean> HelperTemplateCallBack<T> getCallBack(String apiPath, final Bundle params, 
            T Tobj, final boolean needLogin) {
        // A GET never carries upload files, so null is passed for them.
        return httpCallBack("get", apiPath, params, null, Tobj, needLogin);
    }

    private static <T extends ResponseBean> HelperTemplateCallBack<T> postCallBack( final String apiPath,
            final Bundle params, final Map<String, File> uploadFiles, T Tobj,
            final boolean needLogin) {
        return httpCallBack("post", apiPath, params, uploadFiles, Tobj, needLogin);
    }

    /**
     * The same objT instance is filled in place and returned as the result, so callers that reuse
     * one instance across requests share its parsed state.
     */
    private static <T extends ResponseBean> HelperTemplateCallBack<T> httpCallBack(
            final String httpMethod, final String apiPath,
            final Bundle params, 
            final Map<String, File> uploadFiles, 
            final T objT, // must not null
            final boolean needLogin) {

        return new HelperTemplateCallBack<T>() {

            @Override
            public T onCallBack(AsyncTask task) throws Exception {
                long timeStart, timeNow, timeLast;
                timeStart = timeNow = timeLast = System.currentTimeMillis();
                
                String url = APIPath.prepareUrl(apiPath);
                Bundle paramsAll = APIPath.addAPISystemParam(params, needLogin);

                String response;
                // Any httpMethod other than "get" is sent as a POST together with uploadFiles.
                if (httpMethod.equals("get")) {
                    response = UrlTool.apiGet(url, paramsAll, apiPath);
                } else {
                    response = UrlTool.apiPost(url, paramsAll, uploadFiles);
                }
                timeNow = System.currentTimeMillis();
                long timeForAPI = timeNow - timeLast;
                timeLast = timeNow;
                
                // Cancellation is checked after each slow step (request, setResponse,
                // onFinishParse). Returning null stops the remaining work and leads
                // executeAndBatch to record a "Null Data" fault.
                if ( task != null && task.isCancelled() ) return null;
                
                objT.setResponse(response);
                timeNow = System.currentTimeMillis();
                long timeForConstruct = timeNow - timeLast;
                timeLast = timeNow;
               
                if ( task != null && task.isCancelled() ) return null;
               
                // onFinishParse receives the caller's original params, not paramsAll with the
                // added system parameters.
                objT.onFinishParse( apiPath, params );
                timeNow = System.currentTimeMillis();
                long timeForFinishParse = timeNow - timeLast;
                
                if ( task != null && task.isCancelled() ) return null;
                
                // The per-step timing is logged only when the request ran to the end without being
                // cancelled.
                LogTool.d( apiPath + ":Time for API:" + timeForAPI + ",\tConstruct:"+ timeForConstruct + 
                        ",\tFinishParse:"+ timeForFinishParse + 
                        ",\tTotal:"+ (timeNow - timeStart) );

                return objT;
            }

        };
    }

    
    /**
     * Lists the checked exceptions of reflection-based work so that implementations may throw
     * them. executeAndBatch catches every one of them as Throwable.
     */
    public static interface HelperTemplateCallBack<T extends ResponseBean> {
        public T onCallBack(AsyncTask asyncTask) throws SecurityException,
                NoSuchMethodException, IllegalArgumentException,
                InstantiationException, IllegalAccessException,
                InvocationTargetException, Exception;
    }
    
}
