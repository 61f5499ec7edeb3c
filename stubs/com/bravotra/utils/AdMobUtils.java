// Stand-in for the BravoTra SDK class com.bravotra.utils.AdMobUtils: only the members this project calls.
package com.bravotra.utils;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

public final class AdMobUtils {

    /** Width value that stands for "the full screen width". */
    private static final int FULL_WIDTH = -1;
    /** Height value that stands for "pick the height automatically"; a standard banner height is used. */
    private static final int AUTO_HEIGHT = -2;
    private static final int AUTO_HEIGHT_DP = 50;

    private AdMobUtils() {
    }

    /**
     * Returns the size in pixels (AdSize holds dp), or null when the size is null or a dimension is
     * neither positive, FULL_WIDTH (width) nor AUTO_HEIGHT (height).
     */
    public static Point parseAdSize(AdSize adSize) {
        if (adSize == null) {
            return null;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width;
        if (adSize.getWidth() > 0) {
            width = dpToPx(adSize.getWidth(), metrics);
        } else if (adSize.getWidth() == FULL_WIDTH) {
            width = metrics.widthPixels;
        } else {
            return null;
        }
        int height;
        if (adSize.getHeight() > 0) {
            height = dpToPx(adSize.getHeight(), metrics);
        } else if (adSize.getHeight() == AUTO_HEIGHT) {
            height = dpToPx(AUTO_HEIGHT_DP, metrics);
        } else {
            return null;
        }
        return new Point(width, height);
    }

    private static int dpToPx(int dp, DisplayMetrics metrics) {
        return Math.round(dp * metrics.density);
    }
}
