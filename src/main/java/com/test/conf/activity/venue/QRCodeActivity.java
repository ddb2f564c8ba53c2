/*
 * Scans a QR code with the legacy Camera API. The camera is opened in onResume and released in
 * onPause, and the preview goes to the layout's SurfaceView. Each preview frame is requested with
 * a one-shot callback. onPreviewFrame decodes the frame with a MultiFormatReader limited to QR
 * codes. It then either asks for the next frame, or stores the result and a thumbnail in
 * QRCodeResultActivity's static fields and switches to that screen. mHasSurface and mCamera track
 * whether the surface and the camera exist, since either may come first.
 */
package com.test.conf.activity.venue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.QRCodeConfig;
import com.google.zxing.common.HybridBinarizer;
import com.test.conf.R;
import com.test.conf.activity.base.VenueBaseActivity;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.SwitchActivityTool;
import com.test.conf.tool.ToolToast;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scanner: decodes camera preview frames one at a time until one holds a QR code, then
 * hands it to QRCodeResultActivity.
 */
public class QRCodeActivity extends VenueBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Camera mCamera = null;
	SurfaceHolder mHolder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; openCamera attaches the preview only when
	 * it is set.
	 */
	boolean mHasSurface = false;
	MultiFormatReader mReader = new MultiFormatReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		setTitle(R.string.qrcode_title);
		addTitleBackButton();

		((TextView) findViewById(R.id.status_view)).setText(R.string.msg_default_status);
		mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		mHolder.addCallback(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are tried; decodeWithState reuses these hints for every frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		mReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// On API 23 and later without the camera permission, the request is made and this returns;
		// onRequestPermissionsResult calls back here once permission is granted.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
			return;
		}
		try {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none; the exception that follows lands in the catch below.
			mCamera = Camera.open();
			if (QRCodeConfig.USE_PORTRAIT) {
				mCamera.setDisplayOrientation(90);
			}
			// If the surface does not exist yet, surfaceCreated attaches it when it arrives.
			if (mHasSurface) {
				mCamera.setPreviewDisplay(mHolder);
			}
			mCamera.startPreview();
			// Only one frame is delivered; onPreviewFrame re-arms this after a frame without a
			// code, so only one frame is decoded at a time.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			LogTool.e(this, "openCamera:" + e);
			ToolToast.ShowUIMsg(R.string.msg_camera_framework_bug);
			closeCamera();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The frame callback is cleared before stopping and releasing. Setting mCamera to null
			// lets the next onResume open a fresh camera and makes a second close do nothing.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The mCamera check keeps a second camera from being opened when one is already open.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mCamera == null) {
			openCamera();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (Exception e) {
				LogTool.e(this, "setPreviewDisplay:" + e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/**
	 * The frame (NV21) is decoded whole; the code decodes in any orientation, so a portrait screen
	 * needs no rotation. Without a code the next frame is asked for.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop is the whole frame (left 0, top 0, full width and height). NV21 stores the
		// luminance plane first, width times height bytes, and that plane is what the source
		// reads. For a 640x480 preview, that is the first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result = null;
		try {
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			// no code in this frame
		} finally {
			// reset runs on success and on failure, clearing reader state before the next frame.
			mReader.reset();
		}
		if (result == null) {
			camera.setOneShotPreviewCallback(this);
			return;
		}
		// The result and thumbnail are handed over through static fields, set before the switch.
		QRCodeResultActivity.rawResult = result;
		QRCodeResultActivity.barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		SwitchActivityTool.Switch(this, QRCodeResultActivity.class, true);
	}
}
