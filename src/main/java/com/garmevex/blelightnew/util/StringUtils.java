package com.garmevex.blelightnew.util;

import com.garmevex.blelightnew.app.MyApp;

public class StringUtils {

    /**
     * The string of a resource id, read through the application context.
     */
    public static String getStringByRId(int resId) {
        return MyApp.context.getResources().getString(resId);
    }
}
