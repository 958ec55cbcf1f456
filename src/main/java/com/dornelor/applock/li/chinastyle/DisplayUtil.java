package com.dornelor.applock.li.chinastyle;

import android.content.Context;

/**
 * Converts density-independent pixels to whole screen pixels.
 */
public class DisplayUtil {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
