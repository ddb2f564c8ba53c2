/*
 * Decodes bitmaps from a file path or from a named app asset. The result is either downsampled to
 * fit a maximum width and height, or decoded at full size with optional halving. When both maxima
 * are positive, the loaders hand off to a two-pass decode: it reads only the image bounds, derives
 * a sample size, then decodes the pixels. Exceptions and out-of-memory errors are logged and give
 * a null bitmap.
 */
package com.test.conf.tool;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.test.conf.App;

import java.io.InputStream;

public class ImageTool {
	private final static String TAG="ImageTool";

	private static int SYSTEM_BMP_GC_TIME = 0;


	/*
	 * 从指定文件加载图像，当图像文件较大时，按最大宽高缩小图片
	 * 
	 * @param maxWidth 缩小后图片最大宽
	 * @param maxHeight 缩小后图片最大高
	 */
	public static Bitmap loadImageFromFile(String filepath,int maxWidth,int maxHeight, boolean optimizedFullImage) {
		Bitmap bmp = null;
		try {
			LogTool.d(TAG,"File: load image ("+maxWidth+","+maxHeight+"):"+filepath+":"+optimizedFullImage);
			// Both maxima must be positive to downsample, which also keeps the divisions in
			// optimizeBitmap away from zero; optimizedFullImage only counts when they are not.
			if (maxWidth>0 && maxHeight>0) {
				bmp = optimizeBitmap(filepath,maxWidth,maxHeight);
			}
			else {
				if (optimizedFullImage) {
					BitmapFactory.Options options = getOptimizedFullImageOptions();
					bmp = BitmapFactory.decodeFile(filepath,options);
				}
				else {
					bmp = BitmapFactory.decodeFile(filepath);
				}
			}
		} catch (Exception e) {
			LogTool.e(TAG,"loadImageFromFile:"+e+":"+e.getMessage());
		} catch (OutOfMemoryError eM) {
			LogTool.e(TAG,"loadImageFromFile:"+eM+":"+eM.getMessage());
		}
		return bmp;
	}


	private static BitmapFactory.Options getOptimizedFullImageOptions() {
		// Halving applies to each side, so an 800x600 image decodes to 400x300, a quarter of the
		// pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 图像缩小一半
		options.inSampleSize = 2;
		options.inDither = true;
		return options;
	}
	
	
	/*
	 * 从指定Asset加载图像，当图像文件较大时，按最大宽高缩小图片
	 * 
	 * @param maxWidth 缩小后图片最大宽
	 * @param maxHeight 缩小后图片最大高
	 */
    public static Bitmap loadImageFromAsset(String filename, int maxWidth, int maxHeight, boolean optimizedFullImage) {
		Bitmap bmp ;
		try {
			LogTool.d(TAG,"Asset: load image ("+maxWidth+","+maxHeight+"):"+filename);
			if (maxWidth>0 && maxHeight>0) {
				bmp = optimizeAssetBitmap(filename,maxWidth,maxHeight);
			}
			else {
				// App.CONTEXT must already be set; a null context throws here and is logged as a
				// failure.
				AssetManager am = App.CONTEXT.getAssets();
				InputStream is = am.open(filename);
				if (optimizedFullImage) {
					BitmapFactory.Options options = getOptimizedFullImageOptions();
					bmp =BitmapFactory.decodeStream(is,null,options);
				}
				else {
					bmp =BitmapFactory.decodeStream(is);
				}
				is.close();
			}
		} catch (Exception e) {
			bmp = null;
			LogTool.e(TAG,"loadImageFromAsset:"+e+":"+e.getMessage());
		} catch (OutOfMemoryError eM) {
			bmp = null;
			LogTool.e(TAG,"loadImageFromAsset:"+eM+":"+eM.getMessage());
		}
        return bmp;
    }



	private static Bitmap optimizeBitmap(String filepath,int maxWidth,int maxHeight){
		// Exceptions are logged at debug level and return null; an OutOfMemoryError is not caught
		// here and reaches the caller's handler.
		try{
			Bitmap b = null;
			int IMAGE_MAX_WIDTH = maxWidth;
			int IMAGE_MAX_HEIGHT = maxHeight;
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
			// and outHeight.
			o.inJustDecodeBounds = true;
			b = BitmapFactory.decodeFile(filepath,o);
			// Rounded up, so an image 1000 wide with a maximum of 300 gives a factor of 4.
			int wFactor=(int)Math.ceil((double)o.outWidth/IMAGE_MAX_WIDTH);
			int hFactor=(int)Math.ceil((double)o.outHeight/IMAGE_MAX_HEIGHT);
			// The larger factor wins so both sides fit: 2000x600 into 500x500 gives 4 and 2, so 4;
			// a factor of 1 or less keeps the default sample size of 1.
			if(wFactor > 1 || hFactor > 1){
				if (wFactor > hFactor) 
					o.inSampleSize = wFactor;
				else
					o.inSampleSize = hFactor;
			}
			o.inJustDecodeBounds = false;
			b = BitmapFactory.decodeFile(filepath,o);
				   return b;
		} catch(Exception e){
			LogTool.d(TAG,e.getMessage());
			return null;
		}
	}
	


	
	/**
	 * Same two-pass scheme as optimizeBitmap, with each pass opening the asset afresh.
	 */
	private static Bitmap optimizeAssetBitmap(String filename,int maxWidth,int maxHeight){
		try{
			Bitmap b = null;
			int IMAGE_MAX_WIDTH = maxWidth;
			int IMAGE_MAX_HEIGHT = maxHeight;
			AssetManager am = App.CONTEXT.getAssets();
			InputStream is = am.open(filename);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			b =BitmapFactory.decodeStream(is,null,o);
			// The bounds pass has read the stream; the pixels are read from a new one.
			is.close();
			is = am.open(filename);
			int wFactor=(int)Math.ceil((double)o.outWidth/IMAGE_MAX_WIDTH);
			int hFactor=(int)Math.ceil((double)o.outHeight/IMAGE_MAX_HEIGHT);
			if(wFactor > 1 || hFactor > 1){
				if (wFactor > hFactor) 
					o.inSampleSize = wFactor;
				else
					o.inSampleSize = hFactor;
			}
			o.inJustDecodeBounds = false;
			b =BitmapFactory.decodeStream(is,null,o);
			is.close();
				   return b;
		} catch(Exception e){
			LogTool.d(TAG,e.getMessage());
			return null;
		}
	}
	
}
