/*
 * Sets a TextView's text only when the view is not null, and turns null or blank text such as "  "
 * into "" before setting it.
 */
package net.synero.fjoceaninfo.util;

import android.widget.TextView;

public class TextViewUtils {
	public static void setTextSafe(TextView view, String text) {
		if (view != null) {
			if (StringUtils.isBlank(text)) {
				text = "";
			}
			view.setText(text);
		}
	}
}
