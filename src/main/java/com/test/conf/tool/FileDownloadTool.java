/*
 * Downloads one URL at a time on a background thread and reports back through
 * FileDownloadListener. Reports arrive on the thread whose Looper the Handler field was bound to,
 * which is the thread that constructed the tool. startDownload returns a FilePathInfor at once for
 * local paths and, when enabled, for cached web files; otherwise it returns null and the result
 * comes later through onDownloadFinish. The worker posts progress and finish messages via the two
 * SimpleInterface fields to handlerForDownloadHandler, which forwards them to the listener.
 * Starting a new download or calling stopDownload stops the previous thread and clears
 * mDownloadingUrl, so a finish already queued for that thread is dropped.
 */
package com.test.conf.tool;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.test.conf.App;
import com.test.conf.interfaces.DataInterface;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.thread.StopableThread;
import com.test.conf.tool.FilePathUtility.FilePathInfor;
import com.test.conf.tool.UrlTool.ProgressData;

import java.net.HttpURLConnection;
import java.util.Date;

public class FileDownloadTool {
	/**
	 * onDownloadCancel receives the URL that was in progress when stopDownload(true) was called.
	 */
	public interface FileDownloadListener{
		void onDownloadProgress(int total, int now);
		void onDownloadFinish(FilePathInfor fpi);
		void onDownloadCancel(String downloadingUrl);
	}
	//以下为Handler消息相关各常量
	protected static final int HANDLER_WHAT_FINISH = 0;
	protected static final int HANDLER_WHAT_PROGRESS = 1;
	
	
	
	/**
	 * May be null; each callback site checks for null first, so a tool without a listener still
	 * downloads.
	 */
	private FileDownloadListener mFileDownloadListener = null;
	
	public FileDownloadTool(){}
	
	/***
	 * 构造方法
	 * @param fileDownloadListener 下载结束的回调
	 */
	public FileDownloadTool(FileDownloadListener fileDownloadListener){
		this.mFileDownloadListener = fileDownloadListener;
	}
	
	public void setOnFileDownloadListener(FileDownloadListener fileDownloadListener) {
		mFileDownloadListener = fileDownloadListener;
	}

	/**
	 * @desc 停止下载，并抛出cancel回调。
	 */
	public void stopDownload() {
		stopDownload(true);
	}
	
	/**
	 * @desc 停止下载
	 * @param callCancelListener 是否进行cancel回调
	 */
	public void stopDownload(boolean callCancelListener){
		//保存旧的URL，此会赋null值
		String oldDownloadingUrl = mDownloadingUrl;
		// Cleared before the thread stops, so the handler drops any finish message the old thread
		// already queued, because its URL no longer matches.
		mDownloadingUrl = null;

		// 停止当前可能存在的下载进程
		if (mDownloadThread != null) {
			mDownloadThread.stopThread();
			mDownloadThread = null;
		}
		
		// 进行取消连接操作的回调
		if(callCancelListener && oldDownloadingUrl != null && mFileDownloadListener != null){
			// Fires only when a download was recorded as in progress, so stopping an idle tool
			// calls back nothing.
			mFileDownloadListener.onDownloadCancel(oldDownloadingUrl);
		}
	}
	
	/**
	 * 配置是否在当前线程进行FilePathUtility.checkWebFileCache操作检查是否存在缓存
	 * @param enable 是否开启此步骤操作
	 */
	public void setEnableCheckFileOnCurrentThread(boolean enable){
		mCheckFileOnCurrentThread = enable;
	}	
	/**
	 * 如果是本地文件或已有缓存，直接返回本地地址，不需要再进行下载操作；否则开始下载流程，最终进行回调
	 * @param url 下载的URL
	 */
	public FilePathInfor startDownload(String url) {
		LogTool.d(this, "Request to download:"+url);
		// 空URL，无需再进行任何操作
		if (url == null || url.equals("null")) {
			// Stops any earlier download without a cancel callback; the caller gets null and no
			// finish callback follows.
			stopDownload(false);
			LogTool.d(this, "startDownload: null url");
			return null;
		}

		//同一URL正在下载中，直接返回
		if (this.mDownloadingUrl != null 
				&& this.mDownloadingUrl.equals(url)
				&& this.mDownloadThread != null
				&& this.mDownloadThread.isAlive()
				) {
			// A repeat request for the URL already downloading returns null and leaves the running
			// thread to deliver the single finish callback.
			LogTool.d("WebImageView:in downloading");
			return null;
		}
		
		//非网络的文件，直接返回
		boolean isWebFile = false;
		// Only http, https and ftp count as web addresses. Any other scheme, or none, is treated
		// as a local path; e.g. "/sdcard/a.png" has no scheme and is returned at once.
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (scheme != null
				&& (scheme.equals("http") || scheme.equals("https") || scheme
						.equals("ftp"))) {
			isWebFile = true;
		}

		if (!isWebFile) {
			stopDownload(false);
			FilePathInfor fpi = new FilePathInfor();
			fpi.setFilePath(url, url);
			fpi.setFileExists( FileUtility.IsFileExists(url));
			fpi.setFileWebUrl(url);
			//直接本地文件，不需要子线程，直接返回
			return fpi;
		}else{
			//进入到这里的已经是网络地址
			if(mCheckFileOnCurrentThread){
				// Checking here avoids starting a thread for a cached file. With mUseCache false
				// the check still runs, but its result is ignored and a download always starts.
				FilePathInfor fpi =  FilePathUtility.checkWebFileCache(App.CONTEXT, url, mUseCache, mAlsoCheckAssets);
				if(mUseCache && fpi.isFileOrAssetExists()){
					//不执行线程，直接返回值
					return fpi;
				}
			}
			
			// The method then returns null, and the result arrives later through onDownloadFinish.
			startDownloadFileThread(url);
		}
		return null;
	}

	/**
	 * @desc 开启下载文件的线程
	 * @param url 下载的URL
	 */
	private void startDownloadFileThread(String url) {

		// The previous thread is stopped silently before the new URL is recorded, because
		// stopDownload clears mDownloadingUrl.
		stopDownload(false);
		LogTool.d("FileDownloadTool", "启动新线程下载:" + url);
		mDownloadingUrl = url;
		
		// 启动下载原始文件
		mDownloadThread = new FileDownloadThread(mUseCache, mAlsoCheckAssets, url, mFinishListener, this.mProgressListener);
		// The name carries the URL and start time, which makes each download thread identifiable
		// in thread listings.
		mDownloadThread.setName("DownloadFile-"+url+":"+new Date().toString());
		mDownloadThread.startThread();
	}
	
	/** 正在下载的URL地址 */
	private String mDownloadingUrl = null;
	FileDownloadThread mDownloadThread = null;
	
	/**
	 * 处理下载完成和下载进度消息的Handler
	 */
	protected Handler handlerForDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper thread the Handler was bound to, so listener callbacks never run
			// on the download thread.
			if (msg.what == HANDLER_WHAT_FINISH) {
				// A finish still queued from a stopped download carries another URL than the one now
				// downloading (or none is), and is dropped.
				if (msg.obj instanceof FilePathInfor && !((FilePathInfor) msg.obj).getFileWebUrl().equals(mDownloadingUrl)) {
					return;
				}
				// 下载完成，清除正在下载的URL
				mDownloadingUrl = null;
				if (msg.obj instanceof FilePathInfor) {
					FilePathInfor fpi = (FilePathInfor) msg.obj;

					if (mFileDownloadListener != null) {
						mFileDownloadListener.onDownloadFinish(fpi);
					}
				}
			} else if (msg.what == HANDLER_WHAT_PROGRESS) {
				if (msg.obj instanceof ProgressData) {
					ProgressData progress = (ProgressData) msg.obj;
					if (mFileDownloadListener != null) {
						mFileDownloadListener.onDownloadProgress(progress.totalLength, progress.currentLength);
					}
				}
			}
		}
	};
	
	/**
	 * 子线程结束后的回调监听
	 */
	SimpleInterface<FilePathInfor> mFinishListener = new SimpleInterface<FilePathInfor>() {

		@Override
		public boolean CallFunction(FilePathInfor fpi) {
			// Called on the worker thread; it only posts a message, so the listener work happens
			// on the handler's thread.
			return sendMessageFinish(fpi);
		}
	};

	protected boolean sendMessageFinish(FilePathInfor fpi) {
		Message msg = new Message();
		msg.what = HANDLER_WHAT_FINISH;
		msg.obj = fpi;
		handlerForDownloadHandler.sendMessage(msg);
		return true;
	}
	
	/** 子线程下载进度的回调监听 */
	SimpleInterface<ProgressData> mProgressListener = new SimpleInterface<ProgressData>() {

		@Override
		public boolean CallFunction(ProgressData progress) {
			return sendMessageProgress(progress);
		}
	};

	protected boolean sendMessageProgress(ProgressData progress) {
		Message msg = new Message();
		msg.what = HANDLER_WHAT_PROGRESS;
		msg.obj = progress;
		handlerForDownloadHandler.sendMessage(msg);
		return true;
	}

	
	/***
	 * 是否使用cache
	 */
	private boolean mUseCache = true;
	/** 是否检查File存在前也考虑下asserts文件夹中是否存在 */
	private boolean mAlsoCheckAssets = true;
	/** 配置是否在当前线程进行FilePathUtility.checkWebFileCache操作检查是否存在缓存 */
	private boolean mCheckFileOnCurrentThread = true; 
	/**
	 * 是否使用缓存（缺省为使用缓存）
	 * @param useCache
	 */
	public void setUseCache(boolean useCache){
		this.mUseCache = useCache;
	}
	/***
	 * 获取网络内容的线程
	 */
	private static class FileDownloadThread extends StopableThread {
		private String mUrl;
		private SimpleInterface<FilePathInfor> mFinishListener;
		private SimpleInterface<ProgressData> mProgressListener;
		
		/**
		 * Copied at construction, so setUseCache after a download has started affects only the
		 * next one.
		 */
		private boolean mUseCache;
		private boolean mAlsoCheckAssets;

		/**
		 * 获取网络内容的线程
		 * @param useCache 是否使用内置缓存文件夹（是就会检查，否则就一直覆盖）
		 * @param checkAssets 是否检查asserts文件夹中有下载好的文件
		 * @param url 下载的URL地址
		 * @param finishListener 完成监听器
		 * @param progressListener 进度监听器
		 */
		public FileDownloadThread(boolean useCache, boolean checkAssets, String url, SimpleInterface<FilePathInfor> finishListener, SimpleInterface<ProgressData> progressListener) {
			this.mUseCache = useCache;
			this.mAlsoCheckAssets = checkAssets;
			this.mUrl = url;
			this.mFinishListener = finishListener;
			this.mProgressListener = progressListener;
		}

		@Override
		public void runNew() throws InterruptedException {
			downloadFile();
		}

		/**
		 * Set by the download through mHttpConnectInterface, and read by stopThread on another
		 * thread to disconnect it.
		 */
		HttpURLConnection mHttpConnection = null;
		/**
		 * 下载文件的过程：先检查缓存，缓存可用则直接回调，否则进行下载
		 */
		private void downloadFile() {
			
			// 先检查一次是否存在该缓存
			FilePathInfor fpi = FilePathUtility.checkWebFileCache(App.CONTEXT, mUrl, mUseCache, mAlsoCheckAssets);
			
			// The cache is checked again here, which covers downloads started while
			// mCheckFileOnCurrentThread is off.
			LogTool.d(this, "File local path:"+fpi.getFileWholePath());
			if(mUseCache && fpi.isFileOrAssetExists()){
				//缓存存在，直接回调；回调不成功的话，重新下载
				if(! sendMessageFinish(fpi)){
					downloadFile(fpi);
				}
				return;
			}else{
				//没有缓存，直接下载
				downloadFile(fpi);
			}
		}
		
		/***
		 * 开始下载文件，其中使用进度条和回调机制
		 * @param fpi This instance need to download
		 */
		private void downloadFile(FilePathInfor fpi){
			/* 1. 先下载到临时文件 */
			String oldStorePath = fpi.getFileWholePath();
			// The data goes to a path such as "/x/a.png.<millis>.temp" first. An interrupted
			// download then leaves only the temporary file, never a partial file under the final
			// path.
			String newStorePath =  oldStorePath+"."+System.currentTimeMillis()+".temp";
			// mGoOnInterface and mHttpConnectInterface let this call notice when stopThread has
			// run.
			boolean getResult =	UrlTool.getBytesToFile(mUrl, null, newStorePath, "GET", mProgressListener,mGoOnInterface, mHttpConnectInterface);
			
			/* 2. 完成后，进行文件重命名，从临时文件 命名为本来的名字 */
			if(getResult){
				// A finish is posted on success and on every failure; setFileExists tells the
				// listener which case it was.
				if(FileUtility.Rename(newStorePath, oldStorePath)){
					fpi.setFileExists(true);
					sendMessageFinish(fpi);
				}else{
					fpi.setFileExists(false);
					sendMessageFinish(fpi);
				}
			}else{
				//下载连接取消、或者下载出错，都会走到这里，标记文件不存在
				fpi.setFileExists(false);
				sendMessageFinish(fpi);
			}
		}
		
		//无论如何，当前处理的文件都要发送出去
		protected boolean sendMessageFinish(FilePathInfor fpi) {
			// The field is read once into a local, so stopThread nulling it on another thread
			// between check and call cannot cause a NullPointerException. After stopThread, no
			// finish is posted and true is returned.
			SimpleInterface<FilePathInfor> finishListener = mFinishListener;
			if(finishListener != null){
				return finishListener.CallFunction(fpi);
			}else{
				return true;
			}
		}

		//是否继续下载，false表示取消下载
		DataInterface<Boolean> mGoOnInterface = new DataInterface<Boolean>() {
			// Answers false once stopThread has run; it is handed to UrlTool.getBytesToFile as its
			// continue check.
			@Override
			public Boolean CallFunction(Object... parms) {
				//如果自己被要求退出执行，返回false表示取消继续
				return !FileDownloadThread.this.isStopped();
			}
		};	
		//获得下载对象HttpUrlConnection，为防止终止时进行断开操作
		SimpleInterface<HttpURLConnection> mHttpConnectInterface = new SimpleInterface<HttpURLConnection>(){

			// Keeps the connection so stopThread can disconnect it, and returns false if the
			// thread was already stopped when the connection was reported.
			@Override
			public boolean CallFunction(HttpURLConnection httpUrlConnection) {
				// 保存连接，停止线程时断开
				mHttpConnection = httpUrlConnection;
				
				//如果自己被要求退出执行，返回false表示取消继续
				return !FileDownloadThread.this.isStopped();
			}
			
		};
		
		@Override
		public void stopThread() {
			// The finish listener is dropped first, so a download that ends after this point posts
			// no finish message to the tool.
			mFinishListener = null;
			mProgressListener = null;
			try{
				if(mHttpConnection != null){
					// Disconnecting from the stopping thread ends a transfer the worker may be
					// waiting in. Errors are only logged, so super.stopThread still runs.
					mHttpConnection.disconnect();
					mHttpConnection = null;
				}
			}catch(Exception e){
				LogTool.e(this, e.getMessage());
			}
			super.stopThread();
		}
	}	
}
