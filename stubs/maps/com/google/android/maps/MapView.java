// Stand-in for the Google Maps add-on (com.google.android.maps), whose renderer can't be had:
// only the members the app calls, compiled with the app.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: a plain background with the overlays drawn on it in Web Mercator
 * pixels around the centre. A tap is handed to the overlays, topmost first.
 */
public class MapView extends FrameLayout {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	private static final int TAP_SLOP = 10;

	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = MIN_ZOOM;
	private float mDownX, mDownY;

	/**
	 * Any Context is accepted here, unlike the add-on, which throws unless the context is a
	 * MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E4D8);
		// Only the shadow-false pass is made here; the add-on first draws each overlay with shadow
		// true.
		for (Overlay overlay : mOverlays)
			overlay.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - mDownX) < TAP_SLOP && Math.abs(event.getY() - mDownY) < TAP_SLOP) {
			GeoPoint point = mProjection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = mOverlays.size() - 1; i >= 0; --i) {
				if (mOverlays.get(i).onTap(point, this))
					break;
			}
		}
		return true;
	}
}
