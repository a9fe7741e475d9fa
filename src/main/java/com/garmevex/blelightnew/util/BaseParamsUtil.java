/*
 * Gives the app and phone values a request carries: package name, local version name, a fixed
 * platform string, and the phone model joined to its Android release.
 */
package com.garmevex.blelightnew.util;

import android.content.Context;
import android.os.Build;

/**
 * Values every request carries about the app and the phone.
 */
public class BaseParamsUtil {

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getVersion(Context context) {
        return VersionUtils.getLocalVersionName(context);
    }

    /**
     * Ignores context and always answers "android".
     */
    public static String getPlatform(Context context) {
        return "android";
    }

    /**
     * Model "X1" on release "9" gives "X1,9".
     */
    public static String getOSModel(Context context) {
        return Build.MODEL + "," + Build.VERSION.RELEASE;
    }
}
