/*
 * Writes a 1000x200 PNG to a temporary folder and checks that loadImageFromFile shrinks it to at
 * most 300 pixels wide without shrinking it to nothing.
 */
package com.test.conf.tool;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageToolTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aFileImageIsShrunkWithinTheMaximumSize() throws Exception {
		File png = folder.newFile("wide.png");
		ImageIO.write(new BufferedImage(1000, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		Bitmap bmp = ImageTool.loadImageFromFile(png.getPath(), 300, 300, false);
		// Only the width is checked because width is the side over the limit: 1000 is above 300,
		// while 200 already fits. The failure message shows the actual size.
		assertTrue(bmp.getWidth() + "x" + bmp.getHeight(), bmp.getWidth() <= 300 && bmp.getWidth() > 0);
	}
}
