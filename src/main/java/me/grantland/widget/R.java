package me.grantland.widget;

public final class R {

    public static final class styleable {

        public static final int[] AutofitTextView = { 0x7f010036, 0x7f010037, 0x7f010038 };

        public static final int AutofitTextView_minTextSize = 0x00000000;
        public static final int AutofitTextView_precision = 0x00000001;
        public static final int AutofitTextView_sizeToFit = 0x00000002;
    }
}
