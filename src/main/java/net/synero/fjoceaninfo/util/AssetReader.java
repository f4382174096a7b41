/*
 * Reads an asset file fully into one string and returns it. If an IOException occurs, it logs the
 * error and returns whatever was read before the failure, which can be "".
 */
package net.synero.fjoceaninfo.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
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
		StringBuffer sb = new StringBuffer();
		try {
			is = context.getResources().getAssets().open(filename);
			// No charset is given, so bytes are decoded with the platform default charset.
			// FileUtils.readAssetText forces UTF-8 instead.
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String temp = null;
			// readLine strips line terminators, so lines are joined with no newline between them.
			// For example, "a" and "b" become "ab".
			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

}
