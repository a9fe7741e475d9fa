package com.garmevex.blelightnew.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Session state of the logged-in user. map holds the parameters every request starts with.
 */
public class BleSensorConstans {

    public static Map<String, String> map = new HashMap<>();

    public static String token;
    public static int uid;
    public static int utype;
    public static String username;
    public static String company;
    public static String phone;
    public static String address;
    public static int currentNid;
    public static int netWorkPosition;

    /**
     * Puts the token into map; null logs out and empties map.
     */
    public static void setTokenParams(String token) {
        BleSensorConstans.token = token;
        if (token == null) {
            map.clear();
        } else {
            map.put("token", token);
        }
    }
}
