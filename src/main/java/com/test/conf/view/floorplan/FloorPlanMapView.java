/*
 * Hosts a floor-plan surface view, a layer of ordinary views pinned to floor-plan points, and a
 * text hint, all inflated from one layout. When the projection reports a change, every pinned view
 * is moved to the pixel of its stored point and the hint shows the floor-plan coordinates under
 * the view's center. The floor-plan bitmap loads by url through an ImageDownloadTool: a
 * downloading image is shown first, then the bitmap or a failure image, and results for any url
 * other than the latest request are ignored.
 */
package com.test.conf.view.floorplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.interfaces.SimpleCallBack;
import com.test.conf.tool.FileDownloadTool;
import com.test.conf.tool.FilePathUtility;
import com.test.conf.tool.ImageDownloadTool;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;

public class FloorPlanMapView extends LinearLayout{
	
	FloorPlanSurfaceView floorPlanSurfaceView = null;
	AbsoluteLayout absoluteLayoutOtherViews = null;
	TextView textViewContentHint;//用于显示当前所在的位置
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogTool.d(this, "#####onSizeChanged:" + w + "," + h);
	}
	
	public FloorPlanMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public FloorPlanMapView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		if (!isInEditMode()) {
			// Field initializers, including mDownloadTool, run before the constructor calls init,
			// so the tool exists here.
			mDownloadTool.setEnableCheckFileOnCurrentThread(false);
			
			View view = LayoutInflaterTool.getView(getContext(), R.layout.floor_plan_map_view);
			addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			floorPlanSurfaceView = (FloorPlanSurfaceView) view.findViewById(R.id.floorPlanSurfaceView);
			absoluteLayoutOtherViews = (AbsoluteLayout) view.findViewById(R.id.absoluteLayoutOtherViews);
			textViewContentHint = (TextView) view.findViewById(R.id.textViewContentHint);
			
			// Every pan or zoom of the surface view now re-lays out the pinned views and the hint.
			floorPlanSurfaceView.getProjection().setOnPositionChangedListener(mOnFloorPlanPositionChangedListener);
			
		}
	}
	
	SimpleCallBack mOnFloorPlanPositionChangedListener = new SimpleCallBack() {
		@Override
		public boolean CallFunction() {
			onRecalOtherViews();
			return false;
		}
	};

	
	private void onRecalOtherViews() {
		FloorPlanProjection projection = getProjection();
		if (projection != null) {
			// One Point is reused as output for every child.
			Point pixel = new Point();
			int childCount = absoluteLayoutOtherViews.getChildCount();
			for (int i = 0; i < childCount; ++ i) {
				setOtherViewPosition(absoluteLayoutOtherViews.getChildAt(i), projection, pixel);
			}//end for childCount
			
			// The hint shows the floor-plan point at the view's center, rounded to whole numbers,
			// such as "120, 45".
			int xCenter = (int) (getWidth() / (float)2);
			int yCenter = (int) (getHeight() / (float)2);
			PointF pointF = projection.fromPixels(xCenter, yCenter);
			textViewContentHint.setText(String.format("%.0f, %.0f", pointF.x, pointF.y));
		}
	}
	
	private void setOtherViewPosition(View view, FloorPlanProjection projection, Point pixel) {
		AbsoluteLayout.LayoutParams params = getLayoutParamsForView(view, pixel);
		if (params != null) {
			view.setLayoutParams(params);
		}
	}
	
	public FloorPlanProjection getProjection() {
		return (floorPlanSurfaceView==null)?null:floorPlanSurfaceView.getProjection();
	}
	
	
	public FloorPlanController getController() {
		return (floorPlanSurfaceView==null)?null:floorPlanSurfaceView.getController();
	}
	
	public ArrayList<FloorPlanOverlay> getOverlays() {
		return (floorPlanSurfaceView==null)?null:floorPlanSurfaceView.getOverlays();
	}
	
	/**
	 * Tag key under which each pinned view keeps its floor-plan PointF; a view without that tag is
	 * never moved.
	 */
	private int TAG_FOR_OTHER_VIEW = R.id.absoluteLayoutOtherViews;
	
	public void removeOtherView(View view) {
		absoluteLayoutOtherViews.removeView(view);
	}
	
	/**
	 * Returns null for a view without a PointF tag. Otherwise it reuses the view's AbsoluteLayout
	 * params if it has them, or makes wrap-content ones.
	 */
	private AbsoluteLayout.LayoutParams getLayoutParamsForView(View view, Point pixel) {
		AbsoluteLayout.LayoutParams params = null;
		Object object = view.getTag(TAG_FOR_OTHER_VIEW);
		if (object != null && object instanceof PointF) {
			PointF position = (PointF) object;
			getProjection().toPixels(position, pixel);
			ViewGroup.LayoutParams paramsBase = view.getLayoutParams();
			
			if (paramsBase != null && paramsBase instanceof AbsoluteLayout.LayoutParams) {
				params = (AbsoluteLayout.LayoutParams) paramsBase;
			}
			else {
				params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
			}
			
			//当View是刚加上去时，此处获取到整个0，因此改用测量后的尺寸
			int width = view.getWidth();
			// Falls back to the measured size for a view added this moment, whose laid-out size is
			// still 0.
			if (width == 0) {
				width = view.getMeasuredWidth();
			}
			int height = view.getHeight();
			if (height <= 0) {
				height = view.getMeasuredHeight();
			}
			// Places the view's bottom center on the point: for pixel (200, 300) and a 40x60 view,
			// x = 180 and y = 240.
			params.x = pixel.x - width / 2;
			params.y = pixel.y - height;
		}
		
		return params;
	}
	
	public void addOtherView(View view, PointF position) {
		// The tag is set first, so getLayoutParamsForView finds the position; with a null position
		// the view is not added.
		view.setTag(TAG_FOR_OTHER_VIEW, position);
		Point pixel = new Point();
		AbsoluteLayout.LayoutParams params = getLayoutParamsForView(view, pixel);
		if (params != null) {
			absoluteLayoutOtherViews.addView(view, params);
		}
	}
	
	//---------------bitmap壁纸加载相关
	private String mRequestUrl = null;
	FileDownloadTool.FileDownloadListener mDownloadListener = new FileDownloadTool.FileDownloadListener() {
		
		@Override
		public void onDownloadProgress(int totalFileSize, int downloadedFileSize) {
			
		}
		
		@Override
		public void onDownloadFinish(FilePathUtility.FilePathInfor fpi) {
			// Results are dropped when nothing is requested, when the result has no url, or when
			// another url has been requested since.
			if (mRequestUrl == null) {
				LogTool.d("FloorPlanSurfaceView: request url is already null");
				return;
			}
			
			String originUrl = fpi.getFileWebUrl();
			if (originUrl == null) {
				LogTool.d("FloorPlanSurfaceView: download url is null");
				return;
			}
			
			if (!originUrl.equals(mRequestUrl)) {
				LogTool.d("FloorPlanSurfaceView: download url doesnot equal to request url");
				return;
			}
			
			boolean success = fpi.isFileOrAssetExists();
			if (success) {
				Object data = fpi.getData();
				if (data != null && data instanceof Bitmap) {
					floorPlanSurfaceView.setFocusBitmap((Bitmap) data, true);
				}
				else {
					// The file exists but gave no bitmap, so the load failure image is shown.
					floorPlanSurfaceView.setFocusBitmap(R.drawable.floor_plan_icon_fail_load, true);
				}
			}
			else {
				floorPlanSurfaceView.setFocusBitmap(R.drawable.floor_plan_icon_fail_download, true);
			}
		}
		
		@Override
		public void onDownloadCancel(String originUrl) {
			
		}

	};
	
	ImageDownloadTool mDownloadTool = new ImageDownloadTool(mDownloadListener);
	
	public void loadNewBitmap(String url) {
		mRequestUrl = url;
		
		if (mRequestUrl == null) {
			// A null url clears the floor-plan bitmap and cancels any download.
			floorPlanSurfaceView.setFocusBitmap(null, true);
			
			mDownloadTool.stopDownload(false);
		}
		else {
			// The downloading image stays until the listener above replaces it.
			floorPlanSurfaceView.setFocusBitmap(R.drawable.floor_plan_icon_downloading, true);
			
			mDownloadTool.startDownload(url);
		}
	}
}
