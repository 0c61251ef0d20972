/*
 * Static file helpers. They read text from streams, assets or file paths, and split path strings
 * into folder, name and extension. They also copy a file into a folder under a free name, list
 * folders recursively, total file sizes and format byte counts. Storage figures come from StatFs,
 * and one scratch file named "tem" in the app's files directory is written and deleted. Most
 * methods log failures and return "", null or false instead of throwing.
 */
package com.valdetra.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static final String ROOT_PATH = "/";

	/**
	 * Joins the lines with their terminators dropped, so "a\nb" becomes "ab"; a null stream
	 * returns null, and the stream is closed only after a full read.
	 */
	public static String readStrFromStream(InputStream is) throws IOException {
		if (is != null) {
			InputStreamReader inputReader = new InputStreamReader(is);
			BufferedReader bufferReader = new BufferedReader(inputReader);
			String line;
			StringBuffer result = new StringBuffer();
			while ((line = bufferReader.readLine()) != null) {
				result.append(line);
			}
			if (is != null) {
				is.close();
			}
			return result.toString();
		}
		return null;
	}

	/**
	 * Reads an asset by path; any failure, including an unknown charset name, returns "" instead
	 * of throwing.
	 */
	public static String readFile(Context mContext, String file, String code) {
		try {
			return readAll(mContext.getAssets().open(file), code);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Same as the asset version, but opens a filesystem path.
	 */
	public static String readFile(String file, String code) {
		try {
			return readAll(new FileInputStream(file), code);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads the stream as text in the given charset and closes it; a failed close is only logged.
	 * available() is used as the length, and one read call is assumed to fill the buffer.
	 */
	private static String readAll(InputStream in, String code) throws IOException {
		try {
			byte[] buf = new byte[in.available()];
			in.read(buf, 0, buf.length);
			return new String(buf, code);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks up from path through its parents and compares each one with folder, ignoring case;
	 * folder "/sdcard/A" and path "/sdcard/a/b.txt" match at "/sdcard/a". The walk stops at "/" or
	 * when getParent returns null.
	 */
	public static boolean containsPath(String folder, String path) {
		String temp = path;
		while (temp != null) {
			if (temp.equalsIgnoreCase(folder))
				return true;
			if (temp.equals(ROOT_PATH))
				break;
			temp = new File(temp).getParent();
		}
		return false;
	}

	/**
	 * Adds a separator only when one is missing: ("/a", "b") and ("/a/", "b") both give "/a/b".
	 */
	public static String makePath(String folder, String name) {
		String path;
		if (folder.endsWith(File.separator)) {
			path = folder + name;
		} else {
			path = folder + File.separator + name;
		}
		return path;
	}

	public static Drawable getApkIcon(Context context, String apkPath) {
		final PackageManager pm = context.getPackageManager();
		Drawable icon = null;
		// Reads the package info from an APK file without installing it; setting both source dirs
		// lets loadIcon load the icon from that file. Returns null if the archive can't be parsed
		// or memory runs out.
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			final ApplicationInfo appInfo = new ApplicationInfo(info.applicationInfo);
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				Drawable d = appInfo.loadIcon(pm);
				if (d != null) {
					icon = d.getConstantState().newDrawable();
				}
			} catch (OutOfMemoryError e) {
				JLog.e(e.toString());
			}
		}
		return icon;
	}

	/**
	 * Lists only direct subfolders, as absolute paths. Returns null when the folder has no entries
	 * or can't be listed, and an empty list when it is missing, is not a directory or holds only
	 * files.
	 */
	public static List<String> getFolderList(String folder) {
		ArrayList<String> folders = new ArrayList<String>();
		try {
			File path = new File(folder);
			if (path.exists() && path.isDirectory()) {
				File[] f = path.listFiles();
				if (f == null || f.length == 0) {
					folders = null;
				} else {
					for (File subFile : f) {
						if (subFile.isDirectory())
							folders.add(subFile.getAbsolutePath());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return folders;
	}

	/**
	 * Lists every file and folder below folder, going into subfolders. An empty folder yields null;
	 * an empty subfolder adds nothing.
	 */
	public static List<String> getFileList(String folder) {
		ArrayList<String> records = new ArrayList<String>();
		try {
			File path = new File(folder);
			// A missing path or a plain file returns an empty list, not null.
			if (path.exists() && path.isDirectory()) {
				File[] f = path.listFiles();
				if (f == null || f.length == 0) {
					records = null;
				} else {
					for (File subFile : f) {
						records.add(subFile.getAbsolutePath());
						if (subFile.isDirectory()) {
							List<String> sub = getFileList(subFile.getPath());
							if (sub != null) {
								records.addAll(sub);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	/**
	 * Takes the text after the last dot: "a.tar.gz" gives "gz", and a name with no dot gives "". A
	 * dot in a folder name also counts, so "dir.v2/file" gives "v2/file".
	 */
	public static String getExtFromFilename(String filename) {
		int dotPosition = filename.lastIndexOf('.');
		if (-1 != dotPosition) {
			return filename.substring(dotPosition + 1, filename.length());
		}
		return "";
	}

	/**
	 * Takes the text before the last dot: "a.tar.gz" gives "a.tar"; with no dot the result is "",
	 * not the whole name.
	 */
	public static String getNameFromFilename(String filename) {
		int dotPosition = filename.lastIndexOf('.');
		if (-1 != dotPosition) {
			return filename.substring(0, dotPosition);
		}
		return "";
	}

	/**
	 * Splits only on '/': "/sdcard/x.txt" gives "/sdcard", "/x" gives "", and a name with no slash
	 * gives "".
	 */
	public static String getPathFromFilepath(String filepath) {
		int pos = filepath.lastIndexOf('/');
		if (-1 != pos) {
			return filepath.substring(0, pos);
		}
		return "";
	}

	/**
	 * "/sdcard/x.txt" gives "x.txt"; a path with no slash gives "".
	 */
	public static String getNameFromFilepath(String filepath) {
		int pos = filepath.lastIndexOf('/');
		if (-1 != pos) {
			return filepath.substring(pos + 1);
		}
		return "";
	}

	/**
	 * toFile is a destination folder, created if absent; the result is the new file's path, or
	 * null. If "photo.jpg" and "photo 1.jpg" already exist there, the copy becomes "photo 2.jpg".
	 */
	public static String copyFile(String fromFile, String toFile) {
		File oldfile = new File(fromFile);
		String path = null;
		if (oldfile.exists() && !oldfile.isDirectory()) {
			int byteread = 0;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(oldfile);
				File folder = new File(toFile);
				if (!folder.exists()) {
					// Returning from inside the try still runs the finally block, so the input
					// stream gets closed.
					if (!folder.mkdirs()) {
						return null;
					}
				}
				path = makePath(toFile, oldfile.getName());
				File newfile = new File(path);
				int index = 1;
				// pick "name N.ext" until the name is free
				while (newfile.exists()) {
					path = makePath(toFile, new StringBuilder(getNameFromFilename(oldfile.getName())).append(" ")
							.append(index++).append(".").append(getExtFromFilename(oldfile.getName())).toString());
					newfile = new File(path);
				}
				// createNewFile returns false if the chosen name was taken after the exists check;
				// the method then returns null.
				if (newfile.createNewFile()) {
					fos = new FileOutputStream(newfile);
					byte[] buffer = new byte[1024 * 100];
					while ((byteread = fis.read(buffer, 0, buffer.length)) != -1) {
						fos.write(buffer, 0, byteread);
					}
				} else {
					return null;
				}
			} catch (FileNotFoundException e) {
				JLog.e("copyFile: file not found, " + fromFile);
				e.printStackTrace();
				path = null;
			} catch (IOException e) {
				JLog.e("copyFile: " + e.toString());
				path = null;
			} finally {
				try {
					if (fis != null)
						fis.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			JLog.v("copyFile: file not exist or is directory, " + fromFile);
			return null;
		}
		return path;
	}

	/**
	 * Uses available() on a freshly opened stream as the file's size.
	 */
	public static long getFileSize(File f) throws Exception {

		long size = 0;

		FileInputStream fis = null;

		fis = new FileInputStream(f);

		size = fis.available();

		if (fis != null)
			fis.close();

		return size;

	}

	/**
	 * f must be a directory: listFiles returns null otherwise, and the loop then throws
	 * NullPointerException. Subfolders are added recursively.
	 */
	public static long getFileSizes(File f) throws Exception {

		long size = 0;

		File flist[] = f.listFiles();

		for (int i = 0; i < flist.length; i++) {

			if (flist[i].isDirectory()) {

				size = size + getFileSizes(flist[i]);

			} else {

				size = size + getFileSize(flist[i]);

			}

		}

		return size;

	}

	/**
	 * Uses 1024-based units, and values over 100 drop the decimal: 500 gives "500 B", 1536 gives
	 * "1.5 KB", 150 MiB gives "150 MB". String.format follows the default locale, so the decimal
	 * separator can vary.
	 */
	public static String convertStorage(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		String result = "";
		if (size >= gb) {
			result = String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			result = String.format(f > 100.0F ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			result = String.format(f > 100.0F ? "%.0f KB" : "%.1f KB", f);
		} else {
			result = String.format("%d B", size);
		}
		return result;
	}

	public static class Storage {

		public long free;
		public long total;
	}

	/**
	 * Both figures are bytes, block count times block size; free counts only the blocks available
	 * to applications. A path StatFs rejects returns null.
	 */
	public static Storage getStorage(String path) {
		try {
			StatFs sf = new StatFs(path);
			long nTotalBlocks = sf.getBlockCount();
			long nBlocSize = sf.getBlockSize();

			long nAvailaBlock = sf.getAvailableBlocks();
			Storage storage = new Storage();
			storage.total = nTotalBlocks * nBlocSize;
			storage.free = nAvailaBlock * nBlocSize;
			return storage;
		} catch (IllegalArgumentException e) {
			JLog.e(e.toString());
		}
		return null;
	}
	
	/**
	 * Always writes to the same "tem" file in the app's files directory and replaces its contents.
	 * Empty data returns false without touching the file, and an unknown charset also returns
	 * false.
	 */
	public static boolean writeFile(Context context,String data,String charset){
		boolean result = false;
		if (!StrUtils.isEmpty(data)) {
			String fileName = context.getFilesDir()+"/tem";
			File tem = new File(fileName);
			try {
				if (!tem.exists()) {
					tem.createNewFile();
				}
				byte[] buf = data.getBytes(charset);
				OutputStream os = new FileOutputStream(tem);
				os.write(buf);
				os.close();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Removes the same "tem" scratch file that writeFile writes, if it exists.
	 */
	public static void deleteFile(Context context){
		String fileName = context.getFilesDir()+"/tem";
		File tem = new File(fileName);
		if (tem.exists()) {
			tem.delete();
		}
	}
}
