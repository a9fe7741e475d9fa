/*
 * Creates, once per process, the static objects activities read directly: the preferences wrapper,
 * a Gson that parses the server's date format, the activity lists, and the mesh and light protocol
 * objects. It reapplies the stored language and, when a token is stored, restores the session into
 * BleSensorConstans before any activity runs. changeAppLanguage writes to the same two preference
 * keys that onCreate reads.
 */
package com.garmevex.blelightnew.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.garmevex.blelightnew.csrble.MeshManager;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.pact.LightModulatorPact;
import com.garmevex.blelightnew.util.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app-wide state the screens share. Everything is set up in onCreate.
 */
public class MyApp extends Application {

    /**
     * Name of the preferences file behind sp, where the session, the current network and the
     * language are kept.
     */
    public static final String SP_NAME = "config";
    /**
     * The format of the dates in the server's replies (NetInfo.lastUploadUtc).
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Context context;
    public static SharedPreferenceUtil sp;
    public static Gson gson;
    public static MeshManager meshManager;
    public static LightModulatorPact lightModulatorPact;
    public static List<Activity> activityList;
    public static List<Activity> all_activity;
    public static List<Activity> edit_activity;
    /**
     * Null until HomeActivity sets it in its onCreate.
     */
    public static Activity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        sp = new SharedPreferenceUtil(context, SP_NAME);
        gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        // the bind-sync screens clear this list while iterating it to finish the chain
        activityList = new CopyOnWriteArrayList<>();
        all_activity = new ArrayList<>();
        edit_activity = new ArrayList<>();
        mainActivity = null;

        // With nothing stored, the app starts with language "en" and country "US".
        String language = sp.sp.getString("language", "en");
        String country = sp.sp.getString("country", "US");
        updateLocale(getResources(), new Locale(language, country));

        String token = sp.sp.getString("token", "");
        // Only a non-empty token restores the user fields; otherwise BleSensorConstans keeps its
        // defaults and map gets no token.
        if (!TextUtils.isEmpty(token)) {
            BleSensorConstans.token = token;
            BleSensorConstans.uid = sp.sp.getInt("uid", 0);
            BleSensorConstans.utype = sp.sp.getInt("utype", 0);
            BleSensorConstans.username = sp.sp.getString("username", null);
            BleSensorConstans.company = sp.sp.getString("company", null);
            BleSensorConstans.phone = sp.sp.getString("phone", null);
            BleSensorConstans.address = sp.sp.getString("address", null);
            // The field's present value is the default, so a missing key leaves currentNid as it
            // is.
            BleSensorConstans.currentNid = sp.sp.getInt("currentNid", BleSensorConstans.currentNid);
            // Done last so the shared request map carries the token for every later request.
            BleSensorConstans.setTokenParams(token);
        }

        lightModulatorPact = new LightModulatorPact();
        // Made here so the first screens find it; HomeActivity creates it again only if it is
        // null.
        meshManager = MeshManager.getMeshManagerInstance();
    }

    /**
     * Stores the language and country and applies them to the caller's and the app's resources.
     * Views already shown keep their texts.
     */
    public static void changeAppLanguage(Context ctx, Locale locale) {
        sp.edit.putString("language", locale.getLanguage());
        sp.edit.putString("country", locale.getCountry());
        sp.edit.commit();
        updateLocale(ctx.getResources(), locale);
        // context is set in onCreate, so it is null only if this runs before that.
        if (context != null) {
            updateLocale(context.getResources(), locale);
        }
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        // API level 17 added setLocale; older levels assign the locale field; updateConfiguration
        // then applies either one.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
