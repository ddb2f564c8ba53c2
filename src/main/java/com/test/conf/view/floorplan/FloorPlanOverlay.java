/*
 * A map marker that holds a position in map coordinates and, through the map view's projection,
 * turns it into a screen bound box each time it is drawn or touched. Draw paints an optional
 * translucent circle, then either a plain rectangle or the drawable with a skewed shadow and
 * optional rotation. touchDown marks a press inside the box, and touchUp reports a click through
 * onClick when the release stays within 20 pixels of the press and inside the box. refreshDrawable
 * mirrors the pressed flag into the drawable's state, and the nested comparator sorts markers
 * ascending by y plus order weight.
 */
package com.test.conf.view.floorplan;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.test.conf.interfaces.SimpleInterface;

import java.util.Comparator;

public class FloorPlanOverlay {
	
	//how the bound box is placed around the position
	static public int BOUND_TYPE_CENTER_CENTER = 0; 		//position is the center of the box
	static public int BOUND_TYPE_CENTER_BOTTOM = 1; 		//position is the bottom center of the box
	static public int BOUND_TYPE_DEFAULT = BOUND_TYPE_CENTER_BOTTOM;
	
	/**
	 * Added to the y position only when sorting, so a larger weight moves the overlay later in the
	 * order without changing where it is drawn.
	 */
	int mOrderWeight = 0;
	
	FloorPlanMapView mapView = null;
	
	/**
	 * The marker may be null; then Draw paints a plain rectangle and the size falls back to
	 * defaultSize.
	 */
	public FloorPlanOverlay(Drawable defaultMarker,FloorPlanMapView mapView) {
		mDrawableMarker = defaultMarker;
		this.mapView = mapView;
	}

	public int getOrderWeight() {
		return mOrderWeight;
	}

	public void setOrderWeight(int mOrderWeight) {
		this.mOrderWeight = mOrderWeight;
	}

	Drawable mDrawableMarker = null;
	private boolean mDrawableMarkerHasShadow = true;
	/**
	 * Degrees; any non-zero value rotates the marker around its box center in Draw.
	 */
	private int mDrawAngle = 0;
	Object mTag = null;
	
	public void setTag(Object tag)
	{
		mTag = tag;
	}
	
	public Object getTag()
	{
		return mTag;
	}
	
	public void setDrawAngle(int angle)
	{
		mDrawAngle = angle;
	}
	
	public int getMapViewWidth()
	{
		return mapView == null ? 0 : mapView.getWidth();
	}
	public int getMapViewHeight()
	{
		return mapView == null ? 0 : mapView.getHeight();
	}
	
	/**
	 * Map-coordinate position; getPosition hands out this same object, so changing its fields
	 * moves the overlay on the next draw or touch.
	 */
	private PointF pointF = new PointF();
	
	public PointF getPosition()
	{
		return pointF;
	}
	
	public void setPosition(PointF pf){
		pointF = pf;
	}
	
	public void disableDrawableShadow()
	{
		mDrawableMarkerHasShadow = false;
	}
	
	/**
	 * Passed to the projection's toPixels in getBoundBox and reused on every call.
	 */
	Point pointTemp = new Point();
	private float mDrawCircleSize = 0; //radius of the circle around the marker
	
	/**
	 * Draws in a fixed order, circle behind, then shadow, then marker, so the marker ends up on
	 * top; without a drawable the rectangle is red while pressed and blue otherwise.
	 */
	public void Draw(Canvas canvas, Paint paint) {
		Rect boundBox = getBoundBox();
		DrawCircle(canvas,paint,boundBox);
		
		if(mDrawableMarker == null)
		{//no drawable: draw a plain rectangle
			if(isTouchDownHit == true)
			{
				paint.setColor(Color.RED);
			}else
			{				
				paint.setColor(Color.BLUE);
			}
			canvas.drawRect(boundBox,paint);
		}else
		{//shadow first, then the marker itself
			DrawShadow(canvas,mDrawableMarker,boundBox);
			mDrawableMarker.setBounds(boundBox);
			if(mDrawAngle == 0)
			{
				mDrawableMarker.draw(canvas);
			}else
			{
				// save and restore keep the rotation to this marker, so later overlays are drawn
				// unrotated.
				canvas.save();
				canvas.rotate(mDrawAngle, boundBox.centerX(), boundBox.centerY());
				mDrawableMarker.draw(canvas);
				canvas.restore();
			}
		}
	}

	public void setDrawCircleSize(float size)
	{
		mDrawCircleSize = size;
	}
	
	private void DrawCircle(Canvas canvas, Paint paint, Rect boundBox)
	{
		// A size of zero or less turns the circle off.
		if(mDrawCircleSize <= 0)
		{//no circle set
			return;
		}else
		{
			FloorPlanProjection pro = mapView.getProjection();
			//convert the circle size from map units to screen pixels
			int radius = pro.positionsToEquatorPixels(mDrawCircleSize);
			// Translucent blue, alpha 100 of 255.
			paint.setColor(Color.argb(100, 0, 0, 255));
			canvas.drawCircle(boundBox.centerX(), boundBox.centerY(), radius, paint);
		}
	}
	
	private void DrawShadow(Canvas canvas, Drawable drawable,Rect boundBox)
	{
		if(mDrawableMarkerHasShadow == true)
		{
			// The matrix is saved so the translate, skew and scale below apply only to the shadow.
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			// SRC_IN with half-opaque black keeps the drawable's shape but paints it as a dark
			// translucent silhouette; the filter is cleared after drawing so the real marker keeps
			// its colors.
			drawable.setColorFilter(0x7f000000,PorterDuff.Mode.SRC_IN);
			
			int width = getWidth();
			int height = getHeight();
			// Bounds start at the origin because the canvas itself is moved to the box instead.
			mDrawableMarker.setBounds(0,0,width,height);
			
			// Example: a 20x40 marker whose box starts at (100, 60) moves the origin to (108, 80),
			// the box center shifted 2 pixels left.
			int offsetX = boundBox.left +  width / 2;
			int offsetY = boundBox.top + height / 2;
			canvas.translate(offsetX - 2,offsetY);
			//skew and flatten the marker into a shadow
			canvas.skew(-0.9f,0);
			canvas.scale(1.0f, 0.5f);
			
			drawable.draw(canvas);
			drawable.clearColorFilter();
			
			canvas.restore();
		}
	}
	
	protected int defaultSize = 30;
	
	public int getWidth()
	{
		if(mDrawableMarker == null)
		{
			return defaultSize;
		}
		// Drawables without an intrinsic size report a negative value, which falls back to
		// defaultSize.
		int ret = mDrawableMarker.getIntrinsicWidth();
		if(ret < 0) ret = defaultSize;
		return ret;
	}

	public int getHeight()
	{
		if(mDrawableMarker == null)
		{
			return defaultSize;
		}
		int ret = mDrawableMarker.getIntrinsicHeight();
		if(ret < 0) ret = defaultSize;
		return ret;
	}
	
	private int mBoundType = BOUND_TYPE_DEFAULT;
	public void setBoundType(int type)
	{
		mBoundType = type;
	}
	Rect mBoundBoxRect = new Rect();
	/**
	 * Returns the shared mBoundBoxRect recomputed on each call, so a caller that keeps it sees it
	 * change later. Example, bottom-center, 20x40 marker at pixel (100, 200): left 90, right 110,
	 * top 160, bottom 200. Halves use integer division, so an odd size loses a pixel.
	 */
	public Rect getBoundBox()
	{
		FloorPlanProjection pro = mapView.getProjection();
		
		Point pnt = pro.toPixels(pointF, pointTemp);
	
		int halfWidth = getWidth() / 2;
		int halfHeight = getHeight() / 2;
		
		if(mBoundType == BOUND_TYPE_CENTER_BOTTOM)
		{// position at the bottom center
			mBoundBoxRect.left = pnt.x - halfWidth;
			mBoundBoxRect.right = pnt.x + halfWidth;
			mBoundBoxRect.top = pnt.y - halfHeight * 2;
			mBoundBoxRect.bottom = pnt.y;
		}else
		{// position at the center
			mBoundBoxRect.left = pnt.x - halfWidth;
			mBoundBoxRect.right = pnt.x + halfWidth;
			mBoundBoxRect.top = pnt.y - halfHeight;
			mBoundBoxRect.bottom = pnt.y + halfHeight;
		}
		return mBoundBoxRect;
	}
	
	protected boolean isTouchDownHit = false;
	private float mTouchDownX = -1,mTouchDownY = -1;
	/**
	 * The hit test includes the box edges; a hit marks the overlay pressed and stores the point
	 * for the distance check in touchUp.
	 */
	public boolean touchDown(float x,float y,MotionEvent event)
	{
		Rect box = getBoundBox();
		if(x < box.left || x > box.right 
				|| y < box.top || y > box.bottom)
		{
			return false;
		}
		isTouchDownHit = true;
		mTouchDownX = x;
		mTouchDownY = y;
		refreshDrawable();
		return true;
	}
	public boolean touchUp(float x,float y,MotionEvent event)
	{
		// Only an overlay pressed by touchDown can report a click; the pressed state is cleared
		// before any check, so it resets even when no click follows.
		if(!isTouchDownHit) return false;
		isTouchDownHit = false;
		refreshDrawable();
		
		//moved too far since touch down: not a click
		final int maxOffPos = 20;
		// Example: press at (50, 50), release at (65, 72): x moved 15, within 20, but y moved 22,
		// so no click.
		float offX = Math.abs(x - mTouchDownX);
		if(offX > maxOffPos) return false;
		float offY = Math.abs(y - mTouchDownY);
		if(offY > maxOffPos) return false;
		
		Rect box = getBoundBox();
		if(x >= box.left && x <= box.right 
				&& y >= box.top && y <= box.bottom)
		{//released inside the bound box
			onClick(x, y, box);
			return true;
		}
		return false;
	}
	public void touchClear()
	{
		isTouchDownHit = false;
		refreshDrawable();
	}
	
	protected void refreshDrawable()
	{
		if(mDrawableMarker == null) return;
		if(isTouchDownHit)
		{
			// A state-list drawable shows its pressed image while state_pressed is set.
			int [] attrs = new int[] { 
					android.R.attr.state_pressed , 
					};
			mDrawableMarker.setState(attrs);
		}else
		{
			mDrawableMarker.setState(null);
		}
	}
	
	SimpleInterface<FloorPlanOverlay> mOnClickListener = null;
	public void setOnClickListener(SimpleInterface<FloorPlanOverlay> listener)
	{
		mOnClickListener = listener;
	}

	protected void onClick(float x,float y,Rect boundBox)
	{
		if(mOnClickListener != null)
		{
			mOnClickListener.CallFunction(this);
		}
	}
	
	/**
	 * Null overlays and null positions sort first. Example: y 10 with weight 5 (15) comes after y
	 * 12 with weight 0 (12).
	 */
	static public class FloorPlanOverlayPositionComparar implements Comparator<FloorPlanOverlay>
	{ //orders overlays by y position plus order weight
		@Override
		public int compare(FloorPlanOverlay object1, FloorPlanOverlay object2) {
			if(object1 == null)
			{
				return -1;
			}
			if(object2 == null)
			{
				return 1;
			}
			PointF pnt1 = object1.getPosition();
			if(pnt1 == null) return -1;
			PointF pnt2 = object2.getPosition();
			if(pnt2 == null) return 1;
			
			float pnt1Y = pnt1.y + object1.getOrderWeight();
			float pnt2Y = pnt2.y + object2.getOrderWeight();
			
			if(pnt1Y < pnt2Y) return -1;
			else if(pnt1Y > pnt2Y) return 1;
			else return 0;
		}
		
	}
	
}
