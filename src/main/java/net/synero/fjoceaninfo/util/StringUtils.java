/*
 * Returns true for null, empty or whitespace-only strings, since trim removes characters up to
 * U+0020 before the empty check.
 */
package net.synero.fjoceaninfo.util;

public class StringUtils {

	public static boolean isBlank(String str) {
		if (str == null || str.trim().equals("")) {
			return true;
		}
		return false;
	}
}
