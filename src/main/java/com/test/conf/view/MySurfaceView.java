/*
 * Runs a redraw loop for a SurfaceView on the main thread through a Handler. surfaceCreated starts
 * the loop and surfaceDestroyed stops it. While the surface exists, each frame locks the canvas,
 * calls onDrawReal, posts the result, then schedules the next frame. Subclasses draw by overriding
 * onDrawReal and can use the shared anti-aliased paint.
 */
package com.test.conf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView redrawn in a loop while its surface exists: each frame locks the canvas, clears it,
 * hands it to onDrawReal and posts it.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * A 40 ms delay between frames gives at most 25 frames per second, plus the time each frame
	 * takes to draw.
	 */
	static final int FRAME_MS = 40;

	protected Paint paint = new Paint();

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mSurfaceReady = false;

	private Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			// Checking the flag stops the loop even if one run was already queued when the surface
			// went away.
			if (mSurfaceReady) {
				drawFrame();
				mHandler.postDelayed(this, FRAME_MS);
			}
		}
	};

	public MySurfaceView(Context context) {
		super(context);
		init();
	}

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		getHolder().addCallback(this);
	}

	/**
	 * Draws one frame; the surface may have no canvas to give, and then nothing is drawn.
	 */
	private void drawFrame() {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			onDrawReal(canvas);
		} finally {
			// The canvas is always unlocked and posted, even when onDrawReal throws, so the
			// surface is not left locked.
			holder.unlockCanvasAndPost(canvas);
		}
	}

	protected void onDrawReal(Canvas canvas) {
		// The default fills the frame with white; overriding methods draw on a canvas that still
		// holds the previous frame unless they fill it themselves.
		canvas.drawColor(Color.WHITE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		// Removing first keeps a second surfaceCreated from starting a second, parallel loop.
		mHandler.removeCallbacks(mFrame);
		mHandler.post(mFrame);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		mHandler.removeCallbacks(mFrame);
	}
}
