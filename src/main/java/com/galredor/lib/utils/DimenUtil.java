package com.galredor.lib.utils;

import android.content.Context;

public class DimenUtil {

    /** Converts a length in pixels to density-independent pixels for this screen. */
    public static float convertPixelsToDp(float px, Context context) {
        // 300 px at density 2.0 gives 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
