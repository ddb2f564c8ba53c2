/*
 * Shows a web image in an ImageView and lets the load fail quietly, drawing placeholder images
 * instead. A caller passes a url to setNewImageSrc, which either reuses what is already shown or
 * asks the ImageDownloadTool for it. The tool reports back through the internal listener, which
 * displays the bitmap only if its url still equals mRequestUrl and then forwards every event to an
 * optional outside listener. mAlreadShowedUrl records which url the current picture came from, and
 * visibility, detach and size changes stop the download or resize its limit.
 */
package com.test.conf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.test.conf.App;
import com.test.conf.R;
import com.test.conf.tool.DensityTool;
import com.test.conf.tool.FileDownloadTool;
import com.test.conf.tool.FilePathUtility;
import com.test.conf.tool.ImageDownloadTool;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.SystemTool;

import java.util.Date;

/*
 * 提供显示网络图片的功能，因为网络的不重要性，这里的网络图片都是允许加载失败的;
 * 其内部集成了网络下载功能，你可以通过注册一个onFileDownloadListener来监听下载进度或者把它作为一个真正的下载器使用，但有一点要记住，此时它知识一个默认不改变图片的下载器，你需要调用其setNewImageSrc来
 * 实现真正的显示;
 * 其内部的多线程管理等均交给ImageDownloadTool来处理
 */
public class WebImageView extends ImageView{
	private static final String TAG = "WebImageView";
	

	/**
	 * Url whose bitmap is on screen now, or null when the picture came from anywhere else; every
	 * public setImage* override below resets it.
	 */
	private String mAlreadShowedUrl = null;

	/**
	 * Gates all debug logging in this class; while false, none of the log calls run.
	 */
	private boolean PRINT_DEBUG = false;
	
	//普通函数所设定的请求url，也就是正常情况下两个url应该相等，但是，如果再显示的时候出错了，则则url不相等了
	private String mRequestUrl = null;
	
	Bitmap mOldBitmap = null;
	
	/**
	 * Both listener fields are declared together; only mDownloadListener is given to the download
	 * tool, and it forwards to mDownloadListenerForOutside after it has updated the view.
	 */
	FileDownloadTool.FileDownloadListener mDownloadListenerForOutside = null,//提供给开发者使用的监听器,因为该view内部事先保留了一个mDownloadListener供View内部使用
			mDownloadListener = new FileDownloadTool.FileDownloadListener() {
		
		@Override
		public void onDownloadProgress(int totalFileSize, int downloadedFileSize) {
			//如果有外部监听器，则可以转发进度消息
			if (mDownloadListenerForOutside != null)
				mDownloadListenerForOutside.onDownloadProgress(totalFileSize, downloadedFileSize);
		}
		
		@Override
		public void onDownloadFinish(FilePathUtility.FilePathInfor fpi) {
			boolean success = fpi.isFileOrAssetExists();
			Object data = fpi.getData();
			String originUrl = fpi.getFileWebUrl();
			boolean loadSuccess = fpi.getSucessWhenLoad();
			
			if (success) {//因为除非是自己主动，出现文件Exist但却为null的情况的情况很少，所以同时检查data为null,
				if (data != null && data instanceof Bitmap) {//因此这里不用checkFail，
					//这里检查url是否有变化，如果发生了变化，则说明将要显示的图片已经被其他图片所代替
					Bitmap bmp = (Bitmap) data;
					// Drops stale results. If A is requested and then B, and A finishes after
					// that, mRequestUrl is B, so A's bitmap is recycled and not shown.
					if (mRequestUrl != null && mRequestUrl.equals(originUrl)) {
						setImageBitmap(bmp, originUrl);
						//避免在短时间内产生大量的bmp需要显示时，内存增长过快，需要额外调用gc;
						SystemTool.gc();
					}
					else {
						LogTool.e("####" + TAG + ": wrong url");
						if(!bmp.isRecycled())
							bmp.recycle();
					}
				}
				//有可能文件不存在，即fatal的情况下，只有在load的时候才会出现问题
				else if (!loadSuccess) {
					// The file is there but no bitmap came out of it and the load reported
					// failure; this branch does not check the url.
					WebImageView.this.setImageResource(R.drawable.avatar_fail_load);
				}
			}
			else if (mRequestUrl != null && mRequestUrl.equals(originUrl)) {
				// Download failed: the failure image is shown only if this url is still the one
				// requested.
				WebImageView.this.setImageResource(R.drawable.avatar_fail_download);
			}
			
			// Forwarding runs after the view update, and also for stale or failed urls.
			if (mDownloadListenerForOutside != null)
				mDownloadListenerForOutside.onDownloadFinish(fpi);
		}

		@Override
		public void onDownloadCancel(String originUrl) {
			//如果有外部监听器，则可以转发取消下载的消息
			if (mDownloadListenerForOutside != null)
				mDownloadListenerForOutside.onDownloadCancel(originUrl);
			
			if (PRINT_DEBUG)
				Log.d(TAG, new Date().toString() + ":Download cancel-" + originUrl);
		}
		
	};
	
	//不要定义在mDonwloadListener上面，否则下面会发现引用了一个尚未被初始化的东西
	ImageDownloadTool mDownloadTool = new ImageDownloadTool(mDownloadListener);
	
	//当隐藏的时候停止下载，以继续避免潜在的性能冲突
	private boolean mStopDownloadWhenInvisible = true;
	
	/**
	 * When true, onDetachedFromWindow stops the download.
	 */
	public boolean mAutoStopWhenDetached = true;
	
	public int mTestID = -1; 
	
	//----------------许多为了避免出现AlreadShowedurl却没有显示图片的情况，添加了如下的一些函数
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Clearing this makes a later setNewImageSrc with the same url go through the download
		// tool again, and not through the already-shown shortcut.
		mAlreadShowedUrl = null;
	}
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mAlreadShowedUrl = null;
	}
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mAlreadShowedUrl = null;
	}
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		mAlreadShowedUrl = null;
	}
	//-------------------------------------------------------------------
	
	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public WebImageView(Context context) {
		super(context);
		init(null);
	}
	
	/**
	 * Reads the raw layout_width and layout_height strings from the XML and, after
	 * DensityTool.getSize, uses them to cap the decoded image size. This is skipped in the layout
	 * editor and when the view is built in code (attrs null).
	 */
	private void init(AttributeSet attrs) {
		if (!isInEditMode() && attrs != null) {
			String widthStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
			String heightStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
			int width = DensityTool.getSize(widthStr);
			int height = DensityTool.getSize(heightStr);
			mDownloadTool.setImageMaxSizeLimit(width, height);
		}
	}
	
	public void setImageMaxSizeLimit(int width, int height) {
		mDownloadTool.setImageMaxSizeLimit(width, height);
	}
	
	/**
	 * 设置新的网络图片，下载期间以及url为null时显示默认头像
	 * @param url
	 */
	public boolean setNewImageSrc(String url) {
		return setNewImageSrc(url, R.drawable.avatar);
	}
	
	/**
	 * 设置新的网络图片，url为null时显示defaultImageResId；
	 * 本地已有缓存时直接显示，否则在defaultImageResId > 0时先显示默认图片
	 * @param url
	 * @param defaultImageResId
	 */
	public boolean setNewImageSrc(String url, int defaultImageResId) {
		// Stored first, so every callback that follows, including the synchronous ones below,
		// compares against this url.
		mRequestUrl = url;
		
		if (PRINT_DEBUG)
			LogTool.d(TAG + ":" + "setNewImageSrc:" + mTestID + ":" + url);
		
		// A null url cancels any running download and shows the default image.
		if (url == null) {
			mDownloadTool.stopDownload(false);
			setImageResource(defaultImageResId);
			
			if (PRINT_DEBUG)
				LogTool.d(TAG + ":" + "url null");
		}
		else if (url.equals(mAlreadShowedUrl)) {
			// The same url is already on screen, so no download is started; a finish result
			// carrying this url and the success flags goes through the normal handler, so the
			// outside listener still hears a finish.
			mDownloadTool.stopDownload(false);
			
			FilePathUtility.FilePathInfor fpi = new FilePathUtility.FilePathInfor();
			fpi.setFileExists(true);
			fpi.setFileWebUrl(mAlreadShowedUrl);
			fpi.setSucessWhenLoad(true);
			mDownloadListener.onDownloadFinish(fpi);
			
			if (PRINT_DEBUG)
				LogTool.d(TAG + ":" + "already shown");
		}
		else {
			//因为该视图可能会重用，所以这里必须更新fileDow主要是whatFlag，才使得新的监听器被触发
			FilePathUtility.FilePathInfor fpi = mDownloadTool.startDownload(url);
			
			// A local file came back at once, so it is shown now through the same finish handler,
			// not after a callback.
			if (fpi != null && fpi.isFileOrAssetExists()) {//如果本地有文件存在，则此调用onDownloadFinish
				this.mDownloadListener.onDownloadFinish(fpi);
			}
			else if(defaultImageResId > 0) {
				setImageResource(defaultImageResId);
			}
		}
		
		// Returns true for every input.
		return true;
	}
	
	/**
	 * 设置文件内部监听器的外部监听器，一旦有动作，就通过此监听器作出响应动作，即显示，并转发消息；
	 * @param downloadListener
	 */
	public void setOnFileDownloadListener(final FileDownloadTool.FileDownloadListener downloadListener) {
		mDownloadListenerForOutside = downloadListener;
	}
	

	/**
	 * Skips the redraw when this url is already the one on screen.
	 */
	private  void setImageBitmap(Bitmap bmp, String url) {
		if (mAlreadShowedUrl != null && mAlreadShowedUrl.equals(url)) {
			if (PRINT_DEBUG)
				LogTool.d("setImageBitmap:SAME:" + mAlreadShowedUrl);
		}
		else {
			setImageBitmap(bmp);
			// Must come after setImageBitmap(bmp), because that public override sets
			// mAlreadShowedUrl to null.
			mAlreadShowedUrl = url;
			if (PRINT_DEBUG)
				LogTool.d("setImageBitmap:" + mAlreadShowedUrl);
		}
	}
	
	public ImageDownloadTool getImageDownloadTool() {
		return mDownloadTool;
	}
	
	/**
	 * 当内部下载器下载的线程在View被设置为隐藏状态时，需要停止下载
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only INVISIBLE stops the download; GONE does not.
		if (mStopDownloadWhenInvisible && visibility == INVISIBLE) {
			stopLoadWebImage();
		}
	}
	
	public void stopLoadWebImage() {
		mDownloadTool.stopDownload();
	}
	
	public void setAutoStopWhenDetached(boolean autoStopWhenDetached) {
		this.mAutoStopWhenDetached = autoStopWhenDetached;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAutoStopWhenDetached) {
			if (PRINT_DEBUG)
				LogTool.d(TAG, "onDetachedFromWindow:" + mTestID);
			mDownloadTool.stopDownload(false);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Once the view has a real pixel size, it becomes the decode limit in place of the one
		// read from the XML.
		mDownloadTool.setImageMaxSizeLimit(w, h);
	}
	
	/**
	 * Returns true if either url is already on screen or the low-resolution cached bitmap was
	 * shown. Only urlLowResolution is looked up in the cache. Otherwise it shows defaultAvatarID
	 * when that is 0 or more and returns false.
	 */
	public boolean checkAndLoadCacheImage(String urlLowResolution, String urlHighResolution, int defaultAvatarID) {
		//当前已经显示了其中任一url对应的图片时，不再重复加载
		if ((urlLowResolution == null || !urlLowResolution.equals(mAlreadShowedUrl)) 
				&& (urlHighResolution == null || !urlHighResolution.equals(mAlreadShowedUrl))) {
			if (PRINT_DEBUG)
				LogTool.d("checkAndLoadCacheImage:" + mAlreadShowedUrl + "  ->  " + urlLowResolution);
			
			FilePathUtility.FilePathInfor fpi = FilePathUtility.checkWebFileCache(App.CONTEXT, urlLowResolution, true, true);
			//有文件存在
			if (fpi != null && fpi.isFileOrAssetExists()) {
				if (PRINT_DEBUG)
					LogTool.d("checkAndLoadCacheImage");
				
				//压缩并处理获取图片以显示到ui上
				mDownloadTool.loadImageToMemory(fpi);
				// getData is read only after loadImageToMemory has run on this same fpi.
				Object data = fpi.getData();
					
				if (data != null && data instanceof Bitmap) {
					Bitmap bmp = (Bitmap) fpi.getData();
					
					setImageBitmap(bmp, urlLowResolution);
					
					return true;
					
				}
			}
			//如果本地没有文件，那么显示常规头像
			if (defaultAvatarID >= 0)
				setImageResource(defaultAvatarID);
			
			return false;
		}
		else
			return true;
	}
}
