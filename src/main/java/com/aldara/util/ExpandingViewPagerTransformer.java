package com.aldara.util;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer that scales pages down as they move away from the center.
 */
public class ExpandingViewPagerTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.80f;
    public static final float MAX_SCALE = 1f;

    public void transformPage(View view, float position) {
        // Here we restrict the position to a range between -1 and 1 and invert it
        float partialPosition;
        if (position < -1) {
            partialPosition = -1;
        } else if ( position > 1) {
            partialPosition = 1;
        } else {
            partialPosition = position;
        }
        partialPosition = (partialPosition < 0 ? partialPosition + 1.0f : 1.0f - partialPosition);

        // We increase the scale value MIN_SCALE and adjust the increment
        // by the allowed maximum scale increment.
        final float scaleValue = MIN_SCALE + (partialPosition * (MAX_SCALE - MIN_SCALE));

        // Apply the scale value
        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);

        // For versions earlier than Kitkat, apply a layout update.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getParent().requestLayout();
        }
    }
}
