// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): the easing names of chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuart
    }
}
