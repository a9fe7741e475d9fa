/*
 * Maps numeric error codes to localised messages. ERROR_CODE and the string array resource
 * error_string are parallel tables: the position of a code in ERROR_CODE selects the message at
 * the same position. getErrorMsg loads the strings once, caches them statically and searches the
 * code table linearly.
 */
package com.garmevex.blelightnew.util;

import android.content.Context;

import com.garmevex.blelightnew.R;

public class ErrorCode {

    /**
     * Filled on the first getErrorMsg call from that call's Context and reused afterwards, so
     * messages keep the resources loaded at that moment.
     */
    public static String[] ERROR_STRING;
    public static final int ERROR = -1;
    public static final int USERNAME_NULL = 1006;
    public static final int PASS_NULL = 1007;
    public static final int EMAIL_NULL = 1008;
    public static final int UTYPE_ERROR = 1009;
    public static final int COMPANY_NULL = 1013;
    public static final int PHONE_NULL = 1014;
    public static final int ADDRESS_NULL = 1015;
    public static final int USER_EXIST = 1016;
    public static final int USER_NOT_EXIST = 1017;
    public static final int PASS_ERROR = 1018;
    public static final int NETNAME_NULL = 1019;
    public static final int NETKEY_NULL = 1020;
    public static final int NETWORK_NOT_EXIST = 1022;
    public static final int NOT_BIND_NETWORK = 1023;
    public static final int ALREADY_BIND_NETWORK = 1024;
    public static final int ROOM_TYPE_ERROR = 1025;
    public static final int ROOM_NOT_EXIST = 1026;
    public static final int TOKEN_ERROR = 1012;
    public static final int DEVICENAME_NULL = 1028;
    public static final int DEVICE_NOT_EXIST = 1029;
    public static final int SCENE_NAME_NULL = 1030;
    public static final int SCENE_NOT_EXIST = 1031;
    public static final int PUSH_NOT_EXIST = 1032;
    public static final int PUSH_EXIST = 1033;
    public static final int SCHEDULING_NAME_NULL = 1034;
    public static final int SCHEDULING_NOT_EXIST =1035 ;
    public static final int NO_PERMISSION=1027;


    /**
     * Order matters, not numeric value. NO_PERMISSION (1027) sits at index 18, between
     * ROOM_NOT_EXIST and DEVICENAME_NULL, and the resource array must list its 27 messages in this
     * same order.
     */
    public static final int[] ERROR_CODE = {
            ERROR,
             USERNAME_NULL,
             PASS_NULL,
             EMAIL_NULL,
             UTYPE_ERROR,
             COMPANY_NULL,
             PHONE_NULL,
             ADDRESS_NULL,
            USER_EXIST,
            USER_NOT_EXIST,
            PASS_ERROR,
            NETNAME_NULL,
            NETKEY_NULL,
            NETWORK_NOT_EXIST,
            NOT_BIND_NETWORK,
            ALREADY_BIND_NETWORK,
            ROOM_TYPE_ERROR,
            ROOM_NOT_EXIST,
            NO_PERMISSION,
            DEVICENAME_NULL,
            DEVICE_NOT_EXIST,
            SCENE_NAME_NULL,
            SCENE_NOT_EXIST,
            PUSH_NOT_EXIST,
            PUSH_EXIST,
            SCHEDULING_NAME_NULL,
            SCHEDULING_NOT_EXIST
    };

    public static String getErrorMsg(Context context, int code) {

        if(ERROR_STRING == null)
        {
            ERROR_STRING = context.getResources().getStringArray(R.array.error_string);
        }

        // For example, code 1018 (PASS_ERROR) is found at index 10 and returns ERROR_STRING[10].
        for (int i = 0; i < ERROR_CODE.length; i++) {
            if (code == ERROR_CODE[i]) {
                return ERROR_STRING[i];
            }
        }

        // Codes not in the table, such as TOKEN_ERROR (1012), fall back to entry 0, the slot
        // paired with ERROR.
        return ERROR_STRING[0];
    }
}
