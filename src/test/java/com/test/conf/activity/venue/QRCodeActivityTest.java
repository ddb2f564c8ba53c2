/*
 * Feeds synthetic camera preview frames to the QR scanner and checks the result screen. A blank
 * frame starts nothing. A frame with a position's code opens the result screen, which names the
 * position and opens its floor plan. An account code stores the upload account and moves on to the
 * manage screen.
 */
package com.test.conf.activity.venue;

import static com.test.conf.activity.venue.VenueTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.activity.ManageActivity;
import com.test.conf.activity.agenda.AgendaTestTool;
import com.test.conf.data.AccountManager;
import com.test.conf.data.QRCodeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class QRCodeActivityTest {
	@Before
	public void setUp() {
		AgendaTestTool.loadProgram();
	}

	/** A 640x480 NV21 preview frame: white, with the QR code of text in the middle. */
	static byte[] frame(String text) throws Exception {
		// NV21 holds a 640x480 luminance plane followed by interleaved chroma at quarter
		// resolution, hence width*height*3/2 bytes.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// Luminance 255 is white and chroma 128 is neutral, giving a plain white image.
		Arrays.fill(nv21, (byte) 255);
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		if (text != null) {
			// The 300x300 code is copied into the luminance plane only, offset by (640-300)/2 =
			// 170 columns and (480-300)/2 = 90 rows so it sits centred, with set modules written
			// as black (0).
			BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					nv21[(y + 90) * 640 + x + 170] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return nv21;
	}

	@Test
	public void aFrameWithAPositionsCodeShowsItsResultAndViewOpensItsFloorPlan() throws Exception {
		// The camera permission is granted before setup, since the scanner's camera is used right
		// after.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		// The shadow camera delivers the frame to the scanner's preview callback as a real preview
		// would.
		shadowOf(scanner.mCamera).invokePreviewCallback(frame(null));
		assertNull(shadowOf(scanner).getNextStartedActivity());
		// The code is built from position 1 with the app's own QRCodeResult.genQRCode, so encoding
		// and decoding use the same format.
		shadowOf(scanner.mCamera).invokePreviewCallback(frame(QRCodeResult.genQRCode(DBCall.getPosition(1))));
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(QRCodeResultActivity.class.getName(), next.getComponent().getClassName());
		// A decoded code both starts the result screen and finishes the scanner.
		assertTrue(scanner.isFinishing());

		QRCodeResultActivity result = Robolectric.buildActivity(QRCodeResultActivity.class, next).setup().get();
		assertEquals("Hall A", text(result, R.id.textViewName));
		assertEquals("Ground floor, Main Hall", text(result, R.id.textViewBuilding));
		result.findViewById(R.id.buttonView).performClick();
		Intent floorPlan = shadowOf(result).getNextStartedActivity();
		assertEquals(FloorPlanActivity.class.getName(), floorPlan.getComponent().getClassName());
		assertEquals(1, floorPlan.getLongExtra("pid", -1));
	}

	@Test
	public void anAccountCodeKeepsTheUploadAccountAndOpensManage() {
		// The result screen is built with no intent, so the decoded result is placed in the static
		// rawResult beforehand; its JSON holds an account and a password.
		QRCodeResultActivity.rawResult = new Result("{\"account\":\"collector\",\"password\":\"wifi2027\"}", null, null,
				BarcodeFormat.QR_CODE);
		QRCodeResultActivity result = Robolectric.buildActivity(QRCodeResultActivity.class).setup().get();
		assertEquals(ManageActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
		assertEquals("collector", AccountManager.getUploadAccount());
		assertEquals("wifi2027", AccountManager.getUploadPassword());
		// the toast names the account, not its password
		assertEquals("account: collector", ShadowToast.getTextOfLatestToast());
	}
}
