/*
 * Static helpers for file work on Android: they hash files and strings into lowercase hex, delete
 * files and directory trees, copy streams, files and assets, create parent directories, list
 * directory entries and write byte arrays. The database copy runs CopyDBFromAssetToDBPath, then
 * CopyFileFromAssetToFilePath, which calls CreateDirectoryForFile and the stream CopyFile, then
 * Rename. On failure, partial output is removed with delete. That path reports COPY_DB_* codes,
 * which getCopyString turns into user-facing text. isAssetFileExists reads assets through the
 * shared App.CONTEXT rather than a passed-in context.
 */
package com.test.conf.tool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.test.conf.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class FileUtility
{
	/**
	 * Lookup table for toHexString: index 0 to 15 gives the lowercase hex character, so each
	 * nibble of a byte maps to one char.
	 */
	private static final char[] HEX_DIGITS =
		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', };

	/**
	 * Streams the file through an MD5 digest in 1024-byte chunks and returns 32 lowercase hex
	 * chars. Any exception, including a missing file, makes it return null instead of throwing.
	 */
	public static String GetMD5(String filename)
	{
		String s = null;
		InputStream fis = null;
		byte[] b = new byte[1024];
		try
		{
			fis = new FileInputStream(filename);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			int numRead = 0;
			while (true)
			{
				numRead = fis.read(b);
				// read gives -1 at end of stream, and a 0 return also ends the loop here.
				if (numRead > 0)
				{
					md5.update(b, 0, numRead);
				}
				else
				{
					break;
				}
			}
			// The success path closes the stream itself, and the catch block closes it when
			// reading fails.
			fis.close();
			s = toHexString(md5.digest());
		}
		catch (Exception e)
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e1)
				{
				}
			}
		}
		return s;
	}

	/**
	 * Hashes the string's bytes in the platform default charset, so for non-ASCII text the result
	 * depends on that charset. Null input returns "", and so does a missing MD5 algorithm.
	 */
	public static String GetMD5FromString(String str)
	{
		String result = "";
		if (str == null)
		{
			result = "";
		}
		else
		{
			try
			{
				MessageDigest md;
				md = MessageDigest.getInstance("MD5");

				md.update(str.getBytes());

				byte[] ds;
				ds = md.digest();
				result = toHexString(ds);
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * File.length returns 0 for a path that does not exist, so 0 cannot tell a missing file from
	 * an empty one.
	 */
	public static long GetFileSize(String filePath)
	{
		File f = new File(filePath);
		return f.length();
	}

	public static boolean delete(String f)
	{
		boolean isDeleteSucc = false;
		if (f == null)
		{
			return isDeleteSucc;
		}
		File ftemp = new File(f);
		return delete(ftemp);
	}

	/**
	 * Directories go through deleteDirectory, which calls back into this method for each child. A
	 * tree is therefore emptied depth-first before each directory itself is removed.
	 */
	private static boolean delete(File f)
	{
		if (f == null)
		{
			return false;
		}
		else if (f.isDirectory())
		{
			return deleteDirectory(f.getPath());
		}
		else
		{
			return deleteFile(f.getPath());
		}
	}

	private static boolean deleteDirectory(String fromPath)
	{
		boolean isDeleteSucc = false;
		File f = new File(fromPath);
		if (f == null)
		{
			return isDeleteSucc;
		}
		// listFiles returns null when the path is not a listable directory, and then nothing is
		// deleted.
		File[] files = f.listFiles();
		if (files == null)
		{
			return isDeleteSucc;
		}
		// Starts as success, and any child failure or a failed final delete turns it false. The
		// remaining children are still deleted after a failure.
		isDeleteSucc = true;
		for (int i = 0; i < files.length; i++)
		{
			if (!delete(files[i]))
			{
				isDeleteSucc = false;
			}
		}
		// A directory can only be removed once it is empty, hence this runs after the loop.
		if (!f.delete())
		{
			isDeleteSucc = false;
		}
		return isDeleteSucc;
	}

	private static boolean deleteFile(String fromPath)
	{
		File ftemp = new File(fromPath);
		try
		{
			return ftemp.delete();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Each byte gives two chars, high nibble first. Byte 0xA5 (-91) & 0xf0 is 0xa0, and >>> 4
	 * gives 10, so 'a'. Then & 0x0f gives 5, so '5', and the result is "a5". Masking before
	 * indexing keeps negative bytes in the range 0 to 15.
	 */
	public static String toHexString(byte[] b)
	{
		// String needs to be twice as long since each byte will be 2 hex digits
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++)
		{
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Returns -1 when openFd throws. The declared length is preferred, with the full descriptor
	 * length used when it is UNKNOWN_LENGTH.
	 */
	public static long GetAssetFileSize(Context con, String fileName)
	{
		long fileSize = -1;
		AssetManager am = con.getAssets();
		try
		{
			AssetFileDescriptor fd = am.openFd(fileName);
			fileSize = fd.getDeclaredLength();
			if (fileSize == AssetFileDescriptor.UNKNOWN_LENGTH)
			{
				fileSize = fd.getLength();
			}
			fd.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return fileSize;
	}

	public static final String TAG = "FileUtility";

	/**
	 * True only when the file exists and its length matches the expected size exactly.
	 */
	public static boolean IsFileExists(String filePath, long fileSize)
	{
		File f = new File(filePath);
		return f.exists() && f.length() == fileSize;
	}

	/**
	 * Zero-length files count as absent here.
	 */
	public static boolean IsFileExists(String path)
	{
		File file = new File(path);
		return file.exists() && file.length() > 0;
	}

	/**
	 * Any IOException from openFd is reported as false.
	 */
	public static boolean isAssetFileExists(String path)
	{
		boolean exists = false;
		AssetManager am = App.CONTEXT.getAssets();
		try
		{
			AssetFileDescriptor afd = am.openFd(path);
			if (afd != null)
			{
				exists = true;
				afd.close();
			}
		}
		catch (IOException e)
		{
		}
		return exists;
	}

	/**
	 * Copies only when the source exists and is readable and the target directory exists or can be
	 * created. Both streams are closed before a failed copy's output is deleted.
	 */
	public static boolean CopyFile(String filePathIn, String filePathOut)
	{
		boolean copyResult = false;
		File filein = new File(filePathIn);
		if (filein.exists() && filein.canRead())
		{
			if (CreateDirectoryForFile(filePathOut))
			{
				FileInputStream fin = null;
				FileOutputStream fout = null;
				try
				{
					fin = new FileInputStream(filein);
					fout = new FileOutputStream(filePathOut);
					// The stream overload reports false for an empty source, so copying an empty
					// file counts as failure and its output is removed.
					copyResult = CopyFile(fin, fout);
				} catch (FileNotFoundException ex)
				{
					Log.d(TAG, ex.getMessage());
					copyResult = false;
				}
				if (fin != null)
				{
					try
					{
						fin.close();
					} catch (IOException e)
					{
					}
				}
				if (fout != null)
				{
					try
					{
						fout.close();
					} catch (IOException e)
					{
					}
				}

				if (!copyResult)
				{
					delete(filePathOut);
				}
			}
		}
		return copyResult;
	}

	/**
	 * Copies in 1000-byte chunks until read returns 0 or less, and it does not close either
	 * stream, so callers own them. Returns true only if at least one byte was copied without an
	 * IOException.
	 */
	public static boolean CopyFile(InputStream is, OutputStream os)
	{
		boolean result = false;
		try
		{
			byte[] buffer = new byte[1000];
			int readLength = 0;
			int totalReadLength = 0;
			while ((readLength = is.read(buffer)) > 0)
			{
				os.write(buffer, 0, readLength);
				totalReadLength += readLength;
			}
			if (totalReadLength != 0)
			{
				result = true;
			}
		}
		catch (IOException ex)
		{
			Log.d(TAG, ex.getMessage());
		}
		return result;
	}

	/**
	 * Result codes of the copy methods.
	 */
	public static final int COPY_DB_SUCCESS = 2;
	public static final int COPY_DB_FAIL = 0;
	public static final int COPY_DB_EXISTS = -1;
	public static final int COPY_DB_NOTEXISTS = -2;
	public static final int COPY_DB_RENAME_FAIL = 1;

	/**
	 * Maps each COPY_DB_* code to a fixed message, and any other value gets the default text.
	 */
	public static String getCopyString(int result)
	{
		String back = "";
		switch (result)
		{
			case (COPY_DB_SUCCESS):
				back = "文件拷贝成功";
				break;
			case (COPY_DB_FAIL):
				back = "文件拷贝失败";
				break;
			case (COPY_DB_EXISTS):
				back = "文件已存在";
				break;
			case (COPY_DB_NOTEXISTS):
				back = "文件不存在";
				break;
			case (COPY_DB_RENAME_FAIL):
				back = "文件重命名失败";
				break;
			default:
				back = "[未知消息]";
				break;
		}
		return back;
	}

	/**
	 * Checks the app's database directory, not the assets.
	 */
	public static boolean isDBFileExists(Context context, String targetDBName)
	{
		File filePath = context.getDatabasePath(targetDBName);
		Log.d(TAG, "filepath: " + filePath);
		return filePath.exists();
	}

	/**
	 * Copies the asset to "temp" plus the target name in the database directory, then renames it
	 * onto the target, so the target appears only once fully written. With target "a.db" the temp
	 * file is "tempa.db". When returnFalseWhenExists is true and the target exists, it returns
	 * COPY_DB_EXISTS without copying. Every failure path deletes the temp file.
	 */
	public static int CopyDBFromAssetToDBPath(Context context,
			String dbFileName /* orign */, String targetDBFileName,
			boolean returnFalseWhenExists)
	{
		File filePath = context.getDatabasePath(targetDBFileName);
		Log.d(TAG, "filepath: " + filePath);
		if (returnFalseWhenExists && filePath.exists())
		{
			return COPY_DB_EXISTS;
		}
		File filePathTemp = context.getDatabasePath("temp" + targetDBFileName);
		int copyCode = CopyFileFromAssetToFilePath(context, dbFileName,
				filePathTemp, returnFalseWhenExists);
		// Only COPY_DB_SUCCESS leads to the rename, and a failed rename changes the result to
		// COPY_DB_RENAME_FAIL.
		if (copyCode == COPY_DB_SUCCESS)
		{
			boolean renameResult = Rename(filePathTemp.getAbsolutePath(),
					filePath.getAbsolutePath());
			if (!renameResult)
			{
				delete(filePathTemp);
				return COPY_DB_RENAME_FAIL;
			}
		}
		else
		{
			delete(filePathTemp);
		}
		return copyCode;
	}

	/**
	 * 将Assert内的文件拷贝到指定路径
	 * @param con
	 * @param originFile
	 * @param filePath
	 * @param returnFalseWhenExists not used by the copy itself
	 * @return copy result code
	 */

	public static int CopyFileFromAssetToFilePath(Context con,
			String originFile, String filePath, boolean returnFalseWhenExists)
	{
		// Wraps the path in a File and delegates to the File overload.
		File file = new File(filePath);
		return CopyFileFromAssetToFilePath(con, originFile, file,
				returnFalseWhenExists);
	}

	/**
	 * Joins lines with no separators, so "a\nb" becomes "ab". It also closes the input stream
	 * itself.
	 */
	private static String read(InputStream in) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
		for (String line = r.readLine(); line != null; line = r.readLine())
		{
			sb.append(line);
		}
		in.close();
		return sb.toString();
	}

	public static String readFileFromAsset(Context con, String filePath)
			throws IOException
	{
		// Throws IOException when the asset is missing, and decodes text with the default charset.
		return read(con.getAssets().open(filePath));
	}

	/**
	 * Returns only COPY_DB_SUCCESS or COPY_DB_FAIL. The result of creating the directory is not
	 * checked, and if it is missing, opening the output throws and takes the catch path.
	 */
	public static int CopyFileFromAssetToFilePath(Context con,
			String originFile, File filePath, boolean returnFalseWhenExists)
	{
		int copyCode = COPY_DB_FAIL;
		CreateDirectoryForFile(filePath);
		AssetManager am = con.getAssets();
		InputStream assetIS = null;
		FileOutputStream fos = null;
		try
		{
			assetIS = am.open(originFile);

			// open fos
			fos = new FileOutputStream(filePath);

			// start copy
			boolean copyResult = CopyFile(assetIS, fos);

			if (copyResult)
			{
				Log.d(originFile, "CopyDBToData:Success");
			}
			else
			{
				Log.d(originFile, "CopyDBToData:Fail");
			}
			// Both streams are closed before delete runs, so the file is no longer held open.
			fos.close();
			assetIS.close();

			if (copyResult)
			{
				copyCode = COPY_DB_SUCCESS;
			}
			else
			{
				delete(filePath);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			if (assetIS != null)
			{
				try
				{
					assetIS.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			// Each close failure is only logged, and any partial output is then removed.
			delete(filePath);
		}

		return copyCode;
	}

	public static boolean CreateDirectoryForFile(String filePath)
	{
		File file = new File(filePath);
		return CreateDirectoryForFile(file);
	}

	/**
	 * Ensures the file itself when it is an existing directory, otherwise its parent. Returns true
	 * if that directory already exists, else the result of mkdirs.
	 */
	public static boolean CreateDirectoryForFile(File file)
	{
		String directPath = "";
		if (file.isDirectory())
		{
			directPath = file.getAbsolutePath();
		}
		else
		{
			directPath = file.getParent();
		}
		Log.d(TAG, "Creat Directory:" + directPath + " for "
				+ file.getAbsolutePath());
		File parentPath = new File(directPath);
		if (parentPath.exists())
		{
			return true;
		}
		else
		{
			return parentPath.mkdirs();
		}
	}

	// 获取com.name.xxxx文件夹下的文件
	public static ArrayList<String> GetAllFilesUnderFiles(Context con)
	{
		File f = con.getFilesDir();
		return GetAllFiles(f);
	}

	public static ArrayList<String> GetAllFiles(String filePath)
	{
		File f = new File(filePath);
		return GetAllFiles(f);
	}

	/**
	 * Lists only immediate children, as full paths and without recursion. It returns null for a
	 * null or non-listable File and an empty list for an empty directory.
	 */
	public static ArrayList<String> GetAllFiles(File f)
	{
		ArrayList<String> fileNames = null;
		if (f != null)
		{
			File[] files = f.listFiles();
			if (files != null)
			{
				fileNames = new ArrayList<String>(files.length);
				for (int i = 0; i < files.length; i++)
				{
					fileNames.add(files[i].getPath());
				}
			}
		}
		return fileNames;
	}

	/**
	 * Writes the buffer to the given file.
	 * 
	 * @param filePath
	 * @param buffer
	 * @return failMsg
	 */
	public static String WriteFile(String filePath, byte[] buffer)
	{
		// Null means success, otherwise it holds the exception message. The file is overwritten,
		// not appended to.
		String failMsg = null;
		// write
		FileOutputStream out = null;

		CreateDirectoryForFile(filePath);

		try
		{
			out = new FileOutputStream(filePath);
			out.write(buffer);
			out.flush();
		}
		catch (Exception e)
		{
			failMsg = e.getMessage();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return failMsg;
	}

	/**
	 * Only the path is lowercased, so pass the extension in lowercase: "IMG.PNG" with ".png" gives
	 * index 4, and 4+4 equals length 8, so it matches.
	 */
	public static boolean isWithExtention(String filePath, String extention)
	{
		boolean result = false;
		if (filePath != null)
		{
			filePath = filePath.toLowerCase();
			int pathLen = filePath.length();
			int extenIndex = filePath.lastIndexOf(extention);
			if (extenIndex >= 0)
			{
				if (extenIndex + extention.length() == pathLen)
				{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Returns SHA-1 of the default-charset bytes as 40 lowercase hex chars. Null input, or any
	 * exception, returns null.
	 */
	public static String sha1(String data)
	{
		String result = null;
		try
		{
			byte[] b = data.getBytes();
			// 创建一个提供信息摘要算法的对象，初始化为SHA算法的对象
			MessageDigest md = java.security.MessageDigest
					.getInstance("SHA-1");
			// 计算后获得字节数组
			md.reset();
			md.update(b);
			byte messageDigest[] = md.digest();

			StringBuilder hexValue = new StringBuilder();
			for (int j = 0; j < messageDigest.length; j++)
			{
				int val = ((int) messageDigest[j]) & 0xff;
				// Adding 0x100 forces three hex digits, and substring(1) keeps a zero-padded pair:
				// 0x0a becomes "10a", which gives "0a".
				hexValue.append(Integer.toString(val + 0x100, 16).substring(1));
			}
			result = hexValue.toString();
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Plain rename only; this public method never falls back to copying.
	 */
	public static boolean Rename(String oldName, String newName)
	{
		return Rename(oldName, newName, false);
	}

	/**
	 * When tryCopyWhenFail is set and renameTo fails, it copies and then deletes the source
	 * whatever the copy's outcome.
	 */
	private static boolean Rename(String oldName, String newName,
			boolean tryCopyWhenFail)
	{
		File fileOld = new File(oldName);
		File fileNew = new File(newName);

		boolean renameResult = fileOld.renameTo(fileNew);
		if (renameResult)
		{
			return true;
		}
		else if (tryCopyWhenFail)
		{
			// renameTorename fail :copy
			boolean copyResult = FileUtility.CopyFile(oldName, newName);
			// delete old file
			deleteFile(oldName);
			return copyResult;
		}
		return false;
	}

	/**
	 * True only for MEDIA_MOUNTED; read-only and every other state give false.
	 */
	public static boolean isExternalStorageWritable()
	{
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable;
		boolean mExternalStorageWriteable;
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but all we need
			// to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}
}
