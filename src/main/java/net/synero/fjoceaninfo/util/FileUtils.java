/*
 * File and path helpers. They cover an external-storage document directory, UTF-8 asset reading
 * (used by BaseApplication for app_config.json), file-name and extension extraction, and an
 * existence check.
 */
package net.synero.fjoceaninfo.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class FileUtils {

	/**
	 * Returns the absolute path of JSOCEAN/Document under the external storage root, or "" when
	 * storage is not mounted. The directory is not created here.
	 */
	public static String getDocumentDirectory() {
		String result = "";
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			File accDir = new File(sdDir, "JSOCEAN/Document");
			result = accDir.getAbsolutePath();
		}
		return result;
	}

	/**
	 * 从asset目录读取文件文本内容
	 * 
	 * @param context
	 * @param filename
	 * @return String
	 */

	public static String readAssetText(Context context, String filename) {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String result = "";
		try {
			is = context.getAssets().open(filename);
			isr = new InputStreamReader(is, Charset.forName("UTF-8"));
			br = new BufferedReader(isr);
			String temp = null;
			while ((temp = br.readLine()) != null) {
				// Lines are joined without newlines. The string is rebuilt on every line, so cost
				// grows with the square of the line count.
				result += temp;
			}
		} catch (IOException e) {
			// Any partial content is discarded, so callers get "" on any read error.
			result = "";
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Only the last dot of the bare name counts, because File.getName drops directories first. For
	 * "/x/report.tar.gz", "filename" gives "report.tar" and "fileext" gives "gz". A name with no
	 * dot, or an unknown part, returns the whole name, and a trailing dot gives an empty
	 * extension.
	 */
	private static String extractNamePart(String filename, String part) {
		File file = new File(filename);
		String result = file.getName();
		int pos = result.lastIndexOf(".");

		if (pos >= 0) {
			if (part.equals("filename")) {
				result = result.substring(0, pos);
			} else if (part.equals("fileext")) {
				result = result.substring(pos + 1, result.length());
			}
		}
		return result;
	}

	public static boolean fileExists(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	public static String getFileExtension(String filename) {
		return extractNamePart(filename, "fileext");
	}

	/**
	 * '/' is searched first, and '\\' only when there is no '/'. So "C:\\d\\a.txt" gives "a.txt",
	 * but "d/s\\a.txt" gives "s\\a.txt". A trailing separator gives "", and null or empty input
	 * gives null.
	 */
	public static String getFileName(String filepath) {
		if (filepath == null || filepath.equals("")) {
			return null;
		}

		int pos;

		pos = filepath.lastIndexOf('/');

		if (pos == -1) {
			pos = filepath.lastIndexOf('\\');
			if (pos == -1) {
				return filepath;
			}
		}

		return filepath.substring(pos + 1);
	}

}
