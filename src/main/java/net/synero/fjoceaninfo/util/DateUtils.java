/*
 * Date helpers built on SimpleDateFormat. convertDate re-renders a date string from one pattern
 * into another, formatDate formats a Date, and parseDate parses with a caller-supplied fallback.
 * formatDate and parseDate use yyyy-MM-dd HH:mm:ss when the pattern is null or empty.
 */
package net.synero.fjoceaninfo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * 转换日期格式
	 *
	 * @param dateStr
	 * @param formatStr
	 * @param formatStr2
	 * @return
	 */

	public static String convertDate(String dateStr, String formatStr,
			String formatStr2) {
		Date myDate = new Date();
		String myDateStr = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(formatStr);
			myDate = format.parse(dateStr);
			SimpleDateFormat format2 = new SimpleDateFormat(formatStr2);
			myDateStr = format2.format(myDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myDateStr;
	}

	/**
	 * 按指定格式格式化日期，格式为空时使用默认格式
	 */
	public static String formatDate(Date date, String formatString) {

		String format = "yyyy-MM-dd HH:mm:ss";

		if (formatString != null && !formatString.equals("")) {
			format = formatString;
		}
		String result = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			result = sdf.format(date);
		} catch (Exception e) {
			// A pattern that SimpleDateFormat rejects lands here, and the date is then formatted
			// with the default pattern.
			result = new java.text.SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(date);
		}
		return result;
	}


	/**
	 * Any failure, including a null string, an invalid pattern or unparseable text, returns
	 * defaultValue unchanged. DateFormat.parse ignores trailing text after a successful match, and
	 * a lenient format rolls out-of-range fields over, so month 13 becomes January of the next
	 * year.
	 */
	public static Date parseDate(String dateString, String formatString, Date defaultValue) {

		String format = "yyyy-MM-dd HH:mm:ss";

		if (formatString != null && !formatString.equals("")) {
			format = formatString;
		}

		try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            defaultValue = sdf.parse(dateString);
        } catch (Exception e) {
        }
        return defaultValue;
    }
}
