/*
 * A TextView that shows an HTML string as styled text by passing it through Html.fromHtml.
 */
package net.synero.fjoceaninfo.widget.richtext;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示HTML文本的控件
 */
public class RichText extends TextView {

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("deprecation")
    public void setRichText(String html) {
        // The one-argument form of fromHtml is deprecated on newer platform levels, which is why
        // the method carries the suppression annotation.
        setText(Html.fromHtml(html));
    }

}
