/*
 * Returns the width in pixels of the activity's default display, read into a fresh DisplayMetrics.
 */
package com.fenvitix.lidoexpress.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DimenUtil {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
