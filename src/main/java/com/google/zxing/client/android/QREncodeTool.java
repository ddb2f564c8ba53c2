/*
 * Builds QR code bitmaps with the ZXing writer and can save them as PNG files. encode turns the
 * text into a black-and-white bitmap through toBitmap, which can add a band under the code with a
 * centred title. encodeFile reuses encode and writes the result to a path. Neither public method
 * throws: encode reports failure by returning null, and encodeFile by returning false.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.FileOutputStream;

public class QREncodeTool
{
    /**
     * Returns null when encoding fails for any reason, because every exception is caught and only
     * printed.
     */
    public static Bitmap encode(String content, int widthPix, int heightPix, String title, int titleTextSize)
    {
        Bitmap bitmap = null;
        
        try
        {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The UTF-8 bytes are read back as ISO-8859-1, which maps each byte to one char. When
            // the writer encodes these chars as ISO-8859-1, the QR code carries the original UTF-8
            // bytes, so non-Latin text survives the trip.
            String contentToEncode = new String(content.getBytes("utf-8"), "iso-8859-1");
            BitMatrix matrix = writer.encode(contentToEncode, BarcodeFormat.QR_CODE, widthPix, heightPix);
            // The bitmap's size comes from the matrix the writer returns, not from widthPix and
            // heightPix.
            bitmap = toBitmap(matrix, title, titleTextSize);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return bitmap;
    }
    
    /**
     * Returns true only when a bitmap was built and the PNG was written and the stream closed
     * without an exception. Quality 100 has no effect on lossless PNG.
     */
    public static boolean encodeFile(String content, int widthPix, int heightPix, String title, int titleTextSize,
            String filePath)
    {
        boolean result = false;
        Bitmap bitmap = encode(content, widthPix, heightPix, title, titleTextSize);
        if (bitmap != null)
        {
            try
            {
                FileOutputStream fos = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                result = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
    private static Bitmap toBitmap(BitMatrix matrix, String title, int titleTextSize)
    {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        
        // With a title, the bitmap grows by titleTextSize rows. For example, an 800x800 matrix
        // with size 50 gives an 800x850 bitmap.
        int totalHeight = height;
        if (title != null)
        {
            totalHeight += titleTextSize;
        }
        
        Bitmap bmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++)
        {
            // Only the matrix rows are painted, so the title band keeps the new bitmap's initial
            // pixels under the black text.
            for (int y = 0; y < height; y++)
            {
                bmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        
        if (title != null)
        {
            // 把title写在二维码的底部
            Canvas canvas = new Canvas(bmap);
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(titleTextSize);
            textPaint.setColor(Color.BLACK);
            // 设置为居中
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The text is centred on x = width / 2, with its baseline a descent above the band's bottom edge.
            canvas.drawText(title, width / 2, totalHeight - textPaint.descent(), textPaint);
            canvas.save();
        }
        
        return bmap;
    }
}
