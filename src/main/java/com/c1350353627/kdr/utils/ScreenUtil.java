/*
 * Looks up the platform dimension navigation_bar_height in pixels; getIdentifier returns 0 when
 * that resource is absent, so the method then returns 0.
 */
package com.c1350353627.kdr.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    /**
     * 导航栏高度，没有导航栏时为0
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
