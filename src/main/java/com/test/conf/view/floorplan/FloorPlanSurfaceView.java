/*
 * A surface view that shows a floor-plan bitmap over a grid and draws a list of overlays on top,
 * all placed through one shared projection. Each touch goes first to the overlays, from last to
 * first, so the one drawn on top is tried first; when an overlay takes a click on release the
 * gesture tool is reset, otherwise it gets the event to pan or zoom through the projection and
 * controller. Every event also feeds the gesture detector, whose onFling animates the map.
 * onDrawReal draws grid, bitmap, then overlays in list order, so reorderOverlays decides which
 * overlay lies on top.
 */
package com.test.conf.view.floorplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.LogTool;
import com.test.conf.view.GestureTool;
import com.test.conf.view.MySurfaceView;

import java.util.ArrayList;
import java.util.Collections;

public class FloorPlanSurfaceView extends MySurfaceView 
	implements GestureDetector.OnGestureListener{
	private int mFocusBitmapNullSize = 100;
	
	GestureTool mGestureTool = new GestureTool();
	GestureDetector mGestureDetector = new GestureDetector(this);//used for fling detection
	
	Bitmap mFocusBitmap = null;
	
	/**
	 * Drawing order and the reverse touch order both come from this list's order.
	 */
	private ArrayList<FloorPlanOverlay> mAllOverlays = new ArrayList<FloorPlanOverlay>(10);

	Point mPointPixelTemp = new Point();
	
	/**
	 * Wires the gesture tool to the projection and controller; each constructor calls it.
	 */
	private void init()
	{//gesture handling: move, double click zoom, two finger zoom
		mGestureTool.setOnMoveListener(new SimpleInterface<Point>() {
			@Override
			public boolean CallFunction(Point offset) {
				mProjection.moveByPixels(offset.x, offset.y);
				return false;
			}
		});
		mGestureTool.setOnDoubleClickListener(new SimpleInterface<Point>() {
			@Override
			public boolean CallFunction(Point point) {
				mController.zoomIn(point.x, point.y);
				return false;
			}
		});
		mGestureTool.setOnTwoFingerListener(new SimpleInterface<Point[]>() {
			@Override
			public boolean CallFunction(Point[] fingers) {
				mController.zoomByTwoFinger(fingers);
				return false;
			}
		});
	}
	
	public FloorPlanSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloorPlanSurfaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public FloorPlanSurfaceView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * A failed decode is logged and null is passed on, which clears the bitmap.
	 */
	public void setFocusBitmap(int bmpResID,boolean fromGPS) {
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeResource(this.getContext().getResources(), bmpResID);
		} catch (Exception e) {
			LogTool.d(this, e + ":" + e.getMessage());
			bmp = null;
		}
		setFocusBitmap(bmp,fromGPS);
	}
	
	/**
	 * Recycles the previous bitmap, so any other holder of it can no longer draw it.
	 */
	public void setFocusBitmap(Bitmap bmp,boolean fromGPS)
	{
		if(mFocusBitmap != null)
		{
			if(mFocusBitmap.isRecycled() == false)
			{
				mFocusBitmap.recycle();
			}
			mFocusBitmap = null;
		}
		mFocusBitmap = bmp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mProjection.clearMotion();
		
		// When an overlay took the click, the gesture tool is reset instead of getting this event.
		if(checkChildTouch(event))
		{
			mGestureTool.onTouchClear();
		}else
		{
			mGestureTool.onTouchEvent(event);
		}
		
		mGestureDetector.onTouchEvent(event);
		// Returning true keeps the view receiving the rest of the gesture after the down event.
		return true;
	}

	private boolean checkChildTouch(MotionEvent event)
	{
		// Returns true only on a release that an overlay turns into a click; presses go on to the
		// gesture tool even when an overlay is hit.
		int max = mAllOverlays.size();
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
					// Walks from the end so the overlay drawn last gets the press first, and stops
					// at the first hit so only one is pressed.
					for(int i = max - 1;i >= 0;i--)
					{
						FloorPlanOverlay overlay = mAllOverlays.get(i);
						if(overlay.touchDown(event.getX(),event.getY(),event))
						{
							break;
						}
					}
					break;
			case MotionEvent.ACTION_MOVE:
					break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_UP:
				{
					boolean ret = false;
					for(int i = max - 1;i >= 0;i--)
					{
						FloorPlanOverlay overlay = mAllOverlays.get(i);
						if(overlay.touchUp(event.getX(),event.getY(),event))
						{//an overlay took the click
							ret = true;
							break;
						}
					}
					
					//reset the pressed state of all overlays
					for(FloorPlanOverlay overlay : mAllOverlays)
					{
						overlay.touchClear();
					}
					
					if(ret == true)
					{
						return true;
					}
				}
				break;
		}
		return false;
	}
	
	public ArrayList<FloorPlanOverlay> getOverlays()
	{
		return mAllOverlays;
	}
	
	public void reorderOverlays()
	{
		if(mAllOverlays != null)
		{
			// Ascending by y plus weight, so overlays with the larger sum are drawn later, over
			// the others, and are tried first on touch.
			Collections.sort(mAllOverlays, new FloorPlanOverlay.FloorPlanOverlayPositionComparar());
		}
	}
	
	int showTime = 0;
	
	@Override
	protected void onDrawReal(Canvas canvas) {
		long timePrev = System.currentTimeMillis();
		super.onDrawReal(canvas);
		mProjection.sendReMotionMessage();
		
		//background grid
		drawFrames(canvas);
		
		//floor plan bitmap
		paint.setColor(Color.WHITE);
		drawBitmap(canvas,mFocusBitmap);
		
		//overlays
		int size = mAllOverlays.size();
		// The size is read once but rechecked each step, so a list that shrank during drawing does
		// not raise an index error.
		for(int i = 0;i < size;i++)
		{
			if(i < mAllOverlays.size())
			{
				FloorPlanOverlay overlay = mAllOverlays.get(i);
				overlay.Draw(canvas, paint);
			}
		}

		long timePost = System.currentTimeMillis();
		long timeused = timePost - timePrev;
		
		// The counter wraps after 99999 and the draw time is logged once every 600 frames.
		showTime++;
		if(showTime > 99999) showTime = 0;
		if(showTime % 600 == 0)
		{
			LogTool.d(this, "onDrawReal:" + timeused);
		}
	}
	
	private void drawFrames(Canvas canvas)
	{
		paint.setColor(Color.argb(30, 0, 0, 0));
		paint.setStrokeWidth(0);
		
		// Grid spacing in pixels. The origin's pixel position modulo 30 offsets the lines so the
		// grid moves with the map; origin at (95, -40) gives offsets 5 and -10.
		int width = 30;
		
		Point pnt = getProjection().toPixels(new PointF(0, 0), null);
		int startX = pnt.x % width;
		int startY = pnt.y % width;
		
		final int left = 0,top = 0;
		final int right = canvas.getWidth();
		final int bottom = canvas.getHeight();
		// One extra line covers the partial cell left by the offset.
		final int numX = right / width + 1;
		final int numY = bottom / width + 1;
		
		for(int i = 0;i < numX;i++)
		{
			int x = startX + i * width;
			canvas.drawLine(x, top, x, bottom, paint);
		}
		
		for (int i = 0; i < numY; i++) {
			int y = startY + i * width;
			canvas.drawLine(left, y, right, y, paint);
		}
	}

	private void drawBitmap(Canvas canvas,Bitmap bmp)
	{
		if(bmp == null) return;
		// The source is the whole bitmap; its corner pixels are passed to the projection as
		// positions, so the plan is scaled and moved with the map.
		Rect src = getPositionForBitmap(bmp);
		if(src == null) return;
		
		Rect dst = getPixelsFromPosition(src);
		canvas.drawBitmap(bmp, src, dst, paint);
	}
	
	private Rect getPositionForBitmap(Bitmap bmp)
	{
		return new Rect(0,0,bmp.getWidth(),bmp.getHeight());
	}
	
	private Rect getPixelsFromPosition(Rect src)
	{
		Point p1 = mProjection.toPixels(src.left, src.top, null);
		Point p2 = mProjection.toPixels(src.right, src.bottom, null);
		return new Rect(p1.x,p1.y,p2.x,p2.y);
	}
	
	
	/**
	 * Shared with the controller, so gesture pans and controller zooms act on the same projection.
	 */
	FloorPlanProjection mProjection = new FloorPlanProjection();
	FloorPlanController mController = new FloorPlanController(this, mProjection);
	

	public FloorPlanProjection getProjection()
	{
		return mProjection;
	}
	
	public FloorPlanController getController()
	{
		return mController;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts only if it moved more than 50 pixels on some axis and was faster than 800
		// pixels per second on some axis.
		final int FLING_MIN_DISTANCE = 50;
		final int FLING_MIN_VELOCITY = 800;
		
		LogTool.d("velocity: " + velocityX + " - " + velocityY);
		
		float offX = e1.getX() - e2.getX();
		float offY = e1.getY() - e2.getY();
		if(Math.abs(offX) > FLING_MIN_DISTANCE || Math.abs(offY) > FLING_MIN_DISTANCE)
		{
			float vel1 = Math.abs(velocityX);
			float vel2 = Math.abs(velocityY);
			if(vel1 > FLING_MIN_VELOCITY || vel2 > FLING_MIN_VELOCITY)
			{
				//animate the view center against the fling direction, scaled down from the velocity
				int centerX = getWidth() / 2;
				int centerY = getHeight() / 2;	
				float zoomValue = 10f;
				// Example: velocityX 1500 on a 480-wide view gives endX 240 - 150 = 90, and the
				// controller animates to that pixel.
				int endX = centerX + (int) (-velocityX / zoomValue);
				int endY = centerY + (int) (-velocityY / zoomValue);
				
				mController.animateToPixel(new Point(endX,endY));
			}
		}
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
