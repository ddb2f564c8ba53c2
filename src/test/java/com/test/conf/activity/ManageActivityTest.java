/*
 * Tests ManageActivity's tool buttons against the served data, with a new activity started before
 * each test. One button writes a QR image per position, which is decoded back with ZXing and
 * compared with QRCodeResult.genQRCode. Another clears the web image cache but leaves other
 * project files alone. Others turn the EDAS XML into agenda JSON and retry getting everything
 * after a failure, and QREncodeTool and EdasXmlParse are also checked directly on small inputs.
 */
package com.test.conf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.QREncodeTool;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.test.conf.APICall;
import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.data.QRCodeResult;
import com.test.conf.db.data.Position;
import com.test.conf.test.EdasXmlParse;
import com.test.conf.tool.FilePathUtility;
import com.test.conf.tool.FileUtility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageActivityTest extends ServedTestBase {
	private ManageActivity manage;

	@Before
	public void startManage() {
		manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
	}

	/**
	 * The buttons report their results by toast, so this waits until the newest toast has exactly
	 * this text.
	 */
	private static void waitForToast(final String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void qrImagesOfAllPositionsDecodeBackToTheirPositions() throws Exception {
		// The venue call stores the positions before the QR button is pressed.
		APICall.venue(4, null);
		waitFor(() -> DBCall.getAllPositions() != null);
		ArrayList<Position> positions = DBCall.getAllPositions();
		manage.findViewById(R.id.buttonQRImages).performClick();
		// The toast reads done/total:result, for example 5/5:true for five positions all written.
		waitForToast(positions.size() + "/" + positions.size() + ":true");
		for (Position p : positions) {
			// The file name is pid_name with every slash turned into an underscore, so pid 3 named
			// A/B gives 3_A_B.png.
			File file = new File(FilePathUtility.GetProjectDirectory(App.CONTEXT) + (p.pid + "_" + p.name).replace("/", "_") + ".png");
			BufferedImage image = ImageIO.read(file);
			// The image is taller than it is wide, which leaves room under the code for its title
			// band.
			assertEquals(800, image.getWidth());
			assertEquals(850, image.getHeight());
			// With a scansize of 800, getRGB fills one ARGB int per pixel, row by row, which is
			// the form RGBLuminanceSource takes.
			int[] pixels = image.getRGB(0, 0, 800, 850, null, 0, 800);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(800, 850, pixels)));
			// Decoding the saved image must give exactly the text that genQRCode makes for that
			// position.
			assertEquals(QRCodeResult.genQRCode(p), new QRCodeReader().decode(bitmap).getText());
		}
	}

	@Test
	public void qrEncodeToolAddsTheTitleBandUnderTheCode() {
		Bitmap titled = QREncodeTool.encode("{\"pid\":1}", 400, 400, "1_Hall", 30);
		assertEquals(400, titled.getWidth());
		// The 30-pixel title band adds to the height: 400 + 30 = 430.
		assertEquals(430, titled.getHeight());
		Bitmap plain = QREncodeTool.encode("{\"pid\":1}", 400, 400, null, 30);
		assertEquals(400, plain.getHeight());
		// the title is drawn in the band, off the code
		assertTrue(Bitmap.createBitmap(titled, 0, 0, 400, 400).sameAs(plain));
		// The band differs from a blank transparent bitmap, so the title was drawn in it.
		assertFalse(Bitmap.createBitmap(titled, 0, 400, 400, 30).sameAs(Bitmap.createBitmap(400, 30, Bitmap.Config.ARGB_8888)));
		// Null content gives no bitmap, and encodeFile then returns false and writes no file.
		assertNull(QREncodeTool.encode(null, 400, 400, "t", 30));
		String path = FilePathUtility.GetProjectDirectory(App.CONTEXT) + "none.png";
		assertFalse(QREncodeTool.encodeFile(null, 400, 400, "t", 30, path));
		assertFalse(new File(path).exists());
	}

	@Test
	public void clearImageCacheDeletesTheWebImages() throws Exception {
		// One file sits under the web project directory, which the button clears, and the other
		// under the project directory, which must survive.
		String cached = FilePathUtility.GetWebProjectDirectory(App.CONTEXT) + "ab/abc.png";
		FileUtility.WriteFile(cached, new byte[] { 1 });
		String json = FilePathUtility.GetProjectFilePath(App.CONTEXT, "kept.json", true);
		FileUtility.WriteFile(json, new byte[] { 1 });
		manage.findViewById(R.id.buttonClearImageCache).performClick();
		waitForToast("Finish clear image cache");
		assertFalse(new File(cached).exists());
		assertTrue(new File(json).exists());
	}

	@Test
	public void edasXmlBecomesAgendaAdsJsonWithEndTimes() throws Exception {
		manage.findViewById(R.id.buttonCreateAdesJson).performClick();
		// The toast is read right after the click, with no wait, so this conversion finishes
		// within the click.
		assertEquals("EDAS:Success to gen json from xml", ShadowToast.getTextOfLatestToast());
		String path = FilePathUtility.GetProjectFilePath(App.CONTEXT, "agenda_ads.json", false);
		JSONObject json = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8"));
		assertEquals(4, json.getLong("cid"));
		JSONArray sessions = json.getJSONArray("session");
		assertEquals(2, sessions.length());
		JSONObject s1 = sessions.getJSONObject(0);
		assertEquals("S1:Indoor Positioning", s1.getString("title"));
		// The session spans 90 minutes, stored as seconds between starttime and endtime.
		assertEquals(90 * 60, s1.getLong("endtime") - s1.getLong("starttime"));
		assertEquals(2, s1.getJSONArray("items").length());
		// A chair's content is the name followed by the affiliation in parentheses.
		assertEquals("B. Chair(University One,Norway)", s1.getJSONArray("sessiontemplatecontents").getJSONObject(0).getString("content"));
		// Month names become two-digit numbers.
		assertEquals("08", EdasXmlParse.getMonthString("August"));
	}

	@Test
	public void aSessionWithoutChairsAndAPaperWithoutAuthorsKeepTheirOtherFields() throws Exception {
		// The session has a speaker but no chairs, and its paper has an abstract but no authors.
		String xml = "<session><date>14 January 2027</date><range>09:30-11:00</range><sessionspeaker>A. Speaker</sessionspeaker>"
				+ "<papers><paper><papertitle>Fingerprints</papertitle><abstract>Few scans.</abstract></paper></papers></session>";
		Element session = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		JSONObject json = EdasXmlParse.parseSessionSingleJson(session);
		// With no chairs, the speaker fills the first session template content.
		assertEquals("A. Speaker", json.getJSONArray("sessiontemplatecontents").getJSONObject(0).getString("content"));
		JSONObject paper = json.getJSONArray("items").getJSONObject(0);
		assertEquals("Fingerprints", paper.getString("title"));
		// The abstract becomes the paper's first item template content.
		assertEquals("Few scans.", paper.getJSONArray("itemtemplatecontents").getJSONObject(0).getString("content"));
	}

	@Test
	public void getAllAgainAsksToRetryUntilItSucceeds() throws Exception {
		// With no server answering, the get fails and a retry dialog shows.
		useNoServer();
		manage.findViewById(R.id.buttonRegetAll).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The server is made the proxy again before OK is clicked, so the retry succeeds.
		server.useAsProxy();
		dialog.findViewById(R.id.btnOk).performClick();
		waitForToast("Success to get conferen information");
		// A successful retry closes the dialog and stores the posters.
		assertFalse(dialog.isShowing());
		assertTrue(DBCall.getPosters().size() > 0);
	}
}
