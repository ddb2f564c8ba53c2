/*
 * Works out every on-disk location from one project directory. GetProjectDirectory picks that
 * directory, and the other methods append a file name or the cache path to it. checkWebFileCache
 * maps a url to a cache path and records in a FilePathInfor whether the cached file or a bundled
 * asset at that relative path exists.
 */
package com.test.conf.tool;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Where the app keeps its files: the project directory (external app storage when it is writable,
 * internal storage otherwise), and under it the web-image cache "cache/".
 */
public class FilePathUtility {
	private static final String WEB_CACHE_DIRECTORY = "cache/";

	/**
	 * The project directory, created if needed, ending with a separator.
	 */
	public static String GetProjectDirectory(Context context) {
		// getExternalFilesDir can return null when external storage is unavailable, so both cases
		// fall back to getFilesDir.
		File dir = FileUtility.isExternalStorageWritable() ? context.getExternalFilesDir(null) : null;
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// mkdirs runs on every call. Its result is ignored, since it also returns false when the
		// directory already exists.
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * The web-image cache directory (deleted by "clear image cache"), ending with a separator.
	 */
	public static String GetWebProjectDirectory(Context context) {
		String dir = GetProjectDirectory(context) + WEB_CACHE_DIRECTORY;
		new File(dir).mkdirs();
		return dir;
	}

	public static String GetProjectFilePath(Context context, String fileName, boolean createDirectory) {
		String path = GetProjectDirectory(context) + fileName;
		if (createDirectory) {
			FileUtility.CreateDirectoryForFile(path);
		}
		return path;
	}

	/**
	 * The cache place of a web file: "cache/<2 md5 chars>/<md5 of the url>[.ext]", under the project
	 * directory and in the assets (none for a null url). fileExists tells a non-empty cached file
	 * (when useCache), assetExists an asset of that relative path (when alsoCheckAssets).
	 */
	public static FilePathInfor checkWebFileCache(Context context, String url, boolean useCache, boolean alsoCheckAssets) {
		FilePathInfor fpi = new FilePathInfor();
		if (url == null) {
			return fpi;
		}
		// Hashing gives every url a fixed-length file name. The first two hash characters form a
		// subdirectory that spreads the files out.
		String md5 = FileUtility.GetMD5FromString(url);
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		// For example, a url ending in "a.png" gives "cache/" + the first two md5 characters + "/"
		// + md5 + ".png". A url with no extension gets no suffix.
		String relative = WEB_CACHE_DIRECTORY + md5.substring(0, 2) + "/" + md5
				+ (extension == null || extension.length() == 0 ? "" : "." + extension);
		// The same relative path is used for the asset check, so bundled assets must follow the
		// cache layout.
		fpi.setFilePath(GetProjectDirectory(context) + relative, relative);
		fpi.setFileWebUrl(url);
		// With useCache false, fileExists stays false even when the file is on disk.
		fpi.setFileExists(useCache && FileUtility.IsFileExists(fpi.getFileWholePath()));
		fpi.setAssetExists(alsoCheckAssets && FileUtility.isAssetFileExists(relative));
		return fpi;
	}

	/**
	 * A file's web address, local path (whole, and relative to the project directory or assets),
	 * whether it is there, and what was loaded from it.
	 */
	public static class FilePathInfor {
		private String mFileWebUrl;
		private String mFileWholePath;
		private String mFileRelativePath;
		private boolean mFileExists = false;
		private boolean mAssetExists = false;
		/**
		 * Defaults to true until it is set otherwise.
		 */
		private boolean mSucessWhenLoad = true;
		/**
		 * Holds whatever was loaded; its type is up to the caller.
		 */
		private Object mData;

		public void setFilePath(String wholePath, String relativePath) {
			mFileWholePath = wholePath;
			mFileRelativePath = relativePath;
		}

		public String getFileWholePath() {
			return mFileWholePath;
		}

		public String getFileRelativePath() {
			return mFileRelativePath;
		}

		public void setFileWebUrl(String url) {
			mFileWebUrl = url;
		}

		public String getFileWebUrl() {
			return mFileWebUrl;
		}

		public void setFileExists(boolean exists) {
			mFileExists = exists;
		}

		public boolean isFileExists() {
			return mFileExists;
		}

		public void setAssetExists(boolean exists) {
			mAssetExists = exists;
		}

		public boolean isAssetExists() {
			return mAssetExists;
		}

		/**
		 * True when either the cached file or the asset is there.
		 */
		public boolean isFileOrAssetExists() {
			return mFileExists || mAssetExists;
		}

		public void setSucessWhenLoad(boolean success) {
			mSucessWhenLoad = success;
		}

		public boolean getSucessWhenLoad() {
			return mSucessWhenLoad;
		}

		public void setData(Object data) {
			mData = data;
		}

		public Object getData() {
			return mData;
		}
	}
}
