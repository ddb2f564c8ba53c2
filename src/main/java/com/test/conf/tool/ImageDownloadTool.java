/*
 * Extends FileDownloadTool so that each started or finished download is also decoded into a Bitmap
 * and attached to its FilePathInfor. A finished download is decoded before its message is posted.
 * Decoding tries the local file first, then the asset, with optional size limits.
 */
package com.test.conf.tool;

import android.graphics.Bitmap;
import android.os.Message;

public class ImageDownloadTool extends FileDownloadTool{
	
	public ImageDownloadTool()
	{
		super();
	}
	
	public ImageDownloadTool (FileDownloadListener fileDownloadListener)
	{
		super(fileDownloadListener);
	}
	
	public ImageDownloadTool (FileDownloadListener fileDownloadListener, boolean optimizeFullImage)
	{
		super(fileDownloadListener);
		mOptimizeFullImage = optimizeFullImage;
	}
	

	/**
	 * -1 until setImageMaxSizeLimit is called, and passed unchanged to ImageTool.
	 */
	private int mMaxImageWidth = -1;
	private int mMaxImageHeight = -1;
	public boolean mOptimizeFullImage = false;
	
	
	public void setImageMaxSizeLimit(int maxWidth, int maxHeight)
	{
		mMaxImageWidth = maxWidth;
		mMaxImageHeight = maxHeight;
	}
	
	/**
	 * A static counter shared by all instances. On the sixth call with non-null info it exceeds 5,
	 * which triggers SystemTool.gc and resets it to 0.
	 */
	private static int SYSTEM_GC_TIME = 0;
	
	/**
	 * The finish message is posted in both branches. A decode failure first marks fpi
	 * unsuccessful, and only the return value differs.
	 */
	@Override
	protected boolean sendMessageFinish(FilePathUtility.FilePathInfor fpi)
	{
		boolean result = false;
		Message msg = new Message();
		msg.what = HANDLER_WHAT_FINISH;
		msg.obj = fpi;
		LogTool.d("sendMessageFinish:" + fpi.getFileWebUrl());
		if (!loadImageToMemory(fpi))
		{
			fpi.setSucessWhenLoad(false);
			handlerForDownloadHandler.sendMessage(msg);
		}
		else
		{
			handlerForDownloadHandler.sendMessage(msg);
			result = true;
		}
		return result;
	}
	
	/**
	 * Decodes straight after super.startDownload, so a file that is already present gets its
	 * bitmap at once.
	 */
	@Override
	public FilePathUtility.FilePathInfor startDownload (String url)
	{
		final FilePathUtility.FilePathInfor fpi = super.startDownload(url);
		loadImageToMemory(fpi);
		return fpi;
	}
	
	/**
	 * Returns false only when a file or asset exists but decodes to null. Null info, or neither
	 * being present, returns true without setting data.
	 */
	public boolean loadImageToMemory (FilePathUtility.FilePathInfor fpi)
	{
		if (fpi!= null)
		{
			SYSTEM_GC_TIME++;
			if (SYSTEM_GC_TIME > 5)
			{
				SystemTool.gc();
				SYSTEM_GC_TIME = 0;
			}
			
			if (fpi.isFileExists())
			{
				Bitmap data = ImageTool.loadImageFromFile(
						fpi.getFileWholePath(), 
						mMaxImageWidth, mMaxImageHeight,
						mOptimizeFullImage);
				if (data == null)
				{
					fpi.setSucessWhenLoad(false);
					LogTool.d("ImageDownloadTool:Fail to load image:" + fpi.getFileWholePath());
					return false;
				}
				else
				{
					fpi.setData(data);
				}
			}
			else if (fpi.isAssetExists())
			{
				Bitmap data = ImageTool.loadImageFromAsset(
						fpi.getFileRelativePath(), 
						mMaxImageWidth, mMaxImageHeight,
						mOptimizeFullImage);
				if (data == null)
				{
					fpi.setSucessWhenLoad(false);
					LogTool.d("ImageDownloadTool:Fail to load image:" + fpi.getFileWholePath());
					return false;
				}
				else
				{
					fpi.setData(data);
				}
			}
			
		}
		return true;
	}
	
}
