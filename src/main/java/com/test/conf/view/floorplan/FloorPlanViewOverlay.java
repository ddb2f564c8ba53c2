/*
 * An overlay that draws an Android view instead of a drawable, measured at most to the map view's
 * size and laid out into the bound box on each draw. Touch handling is inherited from the base
 * overlay. On a click it looks for a registered child view whose area holds the release point,
 * taken relative to the box, and calls that child's listener, falling back to the base click
 * listener when none matches.
 */
package com.test.conf.view.floorplan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.test.conf.tool.LogTool;

import java.util.HashMap;
import java.util.Map;

public class FloorPlanViewOverlay extends FloorPlanOverlay {

	View fakeView = null;
	/**
	 * Child views of the fake view mapped to their listeners, filled by registerListener.
	 */
	HashMap<View,View.OnClickListener> mMapClickViews = new HashMap<View,View.OnClickListener>();
	
	public FloorPlanViewOverlay(View view , FloorPlanMapView mapView) {
		super(null,mapView);
		setFakeView(view);
	}
	
	public void setFakeView(View view)
	{
		fakeView = view;
		// Measuring here fixes the size that getBoundBox uses; with no map view the limits are
		// zero.
		reMeasure();
	}
	
	public void reMeasure()
	{
		if(fakeView != null)
		{
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMapViewWidth(), View.MeasureSpec.AT_MOST);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMapViewHeight(), View.MeasureSpec.AT_MOST);
			fakeView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public boolean registerListener(int viewID , View.OnClickListener listener)
	{
		// Only views inside the fake view can be registered and an unknown id returns false;
		// registering the same view again replaces its listener.
		View view = fakeView.findViewById(viewID);
		if(view == null) return false;
		
		mMapClickViews.put(view, listener);
		return true;
	}

	
	@Override
	public void Draw(Canvas canvas, Paint paint) {
		if(fakeView == null) return;
		
		Rect boundBoxRect = getBoundBox();
		// The canvas is moved to the box corner because the view paints from its own origin;
		// layout gives the view the box size.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate(boundBoxRect.left, boundBoxRect.top);
		fakeView.layout(boundBoxRect.left, boundBoxRect.top, boundBoxRect.right, boundBoxRect.bottom);
		fakeView.draw(canvas);
		canvas.restore();
	}
	
	@Override
	public int getWidth() {
		if(fakeView != null)
		{
			return fakeView.getMeasuredWidth();
		}
		return defaultSize;
	}
	
	@Override
	public int getHeight() {
		if(fakeView != null)
		{
			return fakeView.getMeasuredHeight();
		}
		return defaultSize;
	}
	
	@Override
	protected void refreshDrawable() {
		if(fakeView != null)
		{
			// The pressed state goes to the view itself, so its background and children can show
			// it.
			fakeView.setPressed(isTouchDownHit);
		}
	}
	
	@Override
	public boolean touchDown(float x, float y, MotionEvent event) {
		return super.touchDown(x, y, event);
	}
	@Override
	public boolean touchUp(float x, float y, MotionEvent event) {
		return super.touchUp(x, y, event);
	}
	@Override
	protected void onClick(float x, float y, Rect boundBox) {
		if(mMapClickViews != null)
		{
			for(Map.Entry<View, View.OnClickListener> entry : mMapClickViews.entrySet())
			{
				View child = entry.getKey();
				Point pnt = new Point(0,0);
				if(getViewLeftTop(fakeView, child, pnt))
				{
					//click position relative to the child view
					float x2 = x - boundBox.left - pnt.x;
					float y2 = y - boundBox.top - pnt.y;
					int width = child.getWidth();
					int height = child.getHeight();
					LogTool.d(this, "onClick:(" + x + "," + y + ")-(" + x2 + "," + y2
							+ "):" + width + "," + height);
					if(x2 >= 0 && x2 < width
							&& y2 >= 0 && y2 < height)
					{
						
						View.OnClickListener listener = entry.getValue();
						if(listener != null)
						{
							listener.onClick(child);
							return;
						}
					}
				}
			}
			super.onClick(x, y, boundBox);
		}
	}
	
	//sums up the child's offset within root; false if root is not an ancestor
	private boolean getViewLeftTop(View root,View child,Point pnt)
	{
		// A view with no parent matches only if it is the root itself; each step adds the view's
		// offset inside its parent, so the sum is the child's offset inside root.
		ViewParent parent = child.getParent();
		if(parent == null) return child == root;
		
		pnt.x += child.getLeft();
		pnt.y += child.getTop();
		
		if(parent == root)
		{
			return true;
		}else
		{
			if(parent instanceof View)
			{
				return getViewLeftTop(root, (View)parent, pnt);
			}
		}
		
		return false;
	}

}
