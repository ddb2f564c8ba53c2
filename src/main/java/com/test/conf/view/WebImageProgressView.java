/*
 * Inflates a WebImageView with a ProgressBar stacked over it, and registers itself as the image
 * view's download listener. Download callbacks update the bar and hide it on finish or cancel.
 * setNewImageSrc shows the bar only when there is a URL to load. onMeasure turns AT_MOST sizes
 * into EXACTLY, so the page fills the space offered whether or not its image has arrived.
 */
package com.test.conf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.test.conf.R;
import com.test.conf.tool.FileDownloadTool;
import com.test.conf.tool.FilePathUtility;

/**
 * A WebImageView with a progress bar that shows while its image downloads.
 */
public class WebImageProgressView extends FrameLayout implements FileDownloadTool.FileDownloadListener {
	WebImageView webImageView;
	ProgressBar progressBar;

	public WebImageProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view places the layout's children inside this FrameLayout, so
		// findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.web_image_progress_view, this, true);
		webImageView = (WebImageView) findViewById(R.id.webImageView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webImageView.setOnFileDownloadListener(this);
	}

	/**
	 * A gallery page: it takes the whole size it is offered, whatever it shows first.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(exactly(widthMeasureSpec), exactly(heightMeasureSpec));
	}

	private static int exactly(int measureSpec) {
		if (MeasureSpec.getMode(measureSpec) != MeasureSpec.AT_MOST) {
			return measureSpec;
		}
		// Example: AT_MOST 480 becomes EXACTLY 480; EXACTLY and UNSPECIFIED specs pass through
		// unchanged.
		return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(measureSpec), MeasureSpec.EXACTLY);
	}

	public WebImageView getWebImageView() {
		return webImageView;
	}

	public void setNewImageSrc(String url, int defaultImageResId) {
		progressBar.setVisibility(url == null ? View.GONE : View.VISIBLE);
		webImageView.setNewImageSrc(url, defaultImageResId);
	}

	public void stopLoadWebImage() {
		webImageView.stopLoadWebImage();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onDownloadProgress(int total, int now) {
		// The max is reset on each update, so the bar follows whatever total the downloader
		// reports.
		progressBar.setMax(total);
		progressBar.setProgress(now);
	}

	@Override
	public void onDownloadFinish(FilePathUtility.FilePathInfor fpi) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onDownloadCancel(String downloadingUrl) {
		progressBar.setVisibility(View.GONE);
	}
}
