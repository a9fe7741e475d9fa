/*
 * Holds a flat set of public string constants, one per named action, with no methods or state.
 * Every constant's value is one fixed dotted prefix followed by that constant's own name, so the
 * values are unique exactly as the names are. Callers read the constants directly.
 */
package com.garmevex.blelightnew.util;

/**
 * Only static members are declared, so there is no reason to construct it, and it keeps no state
 * of its own.
 */
public class BleSensorAction {

    /**
     * Each field is a static final String initialised with a literal, which makes it a
     * compile-time constant. Java copies the value into every class that references it, so an
     * edited value takes effect only in classes recompiled afterwards.
     */
    public static final String MAIN_SET_DRAWLAYOUT = "com.hytronik.blesensor.MAIN_SET_DRAWLAYOUT";
    public static final String CLOSE_DRAWLAYOUT = "com.hytronik.blesensor.CLOSE_DRAWLAYOUT";
    public static final String MAIN_REFRESH_DEVICE = "com.hytronik.blesensor.MAIN_REFRESH_DEVICE";

    /**
     * Renaming a field here does not change its string. The literal has to be edited too if the
     * value should keep matching the field name, as every value in this class currently does.
     */
    public static final String LOAD_SETTING_LOAD_TYPE = "com.hytronik.blesensor.LOAD_SETTING_LOAD_TYPE";
    public static final String BLUETOOTH_CONNECT = "com.hytronik.blesensor.BLUETOOTH_CONNECT";
    public static final String BLUETOOTH_DISCONNECT = "com.hytronik.blesensor.BLUETOOTH_DISCONNECT";
    public static final String UPDATE_NATWORK = "com.hytronik.blesensor.UPDATE_NATWORK";
    public static final String EDIT_DEVICE_NAME = "com.hytronik.blesensor.EDIT_DEVICE_NAME";
    public static final String CREATE_SCENE_CHECKED = "com.hytronik.blesensor.CREATE_SCENE_CHECKED";
    public static final String INPUT_SCENE_CHECKED = "com.hytronik.blesensor.INPUT_SCENE_CHECKED";
    public static final String INPUT_SCENE_SELECT = "com.hytronik.blesensor.INPUT_SCENE_SELECT";
    public static final String INPUT_SELECT_DEVICE_CHECKBOX = "com.hytronik.blesensor.INPUT_SELECT_DEVICE_CHECKBOX";
    public static final String CREATE_ROOM_CHECKBOX = "com.hytronik.blesensor.CREATE_ROOM_CHECKBOX";
    public static final String INPUT_DEVICES = "com.hytronik.blesensor.INPUT_DEVICES";
    public static final String  SELECT_ROOM_CHECKBOX ="com.hytronik.blesensor.SELECT_ROOM_CHECKBOX" ;
    public static final String CREATE_SCENE_MORE = "com.hytronik.blesensor.CREATE_SCENE_MORE";
    public static final String CREATE_SCHEDULING_NAME = "com.hytronik.blesensor.CREATE_SCHEDULING_NAME";
    public static final String CREATE_SCHEDULING_REPEAT = "com.hytronik.blesensor.CREATE_SCHEDULING_REPEAT";
    public static final String CREATE_SCHEDULING_TURNON = "com.hytronik.blesensor.CREATE_SCHEDULING_TURNON";
    public static final String CREATE_SCHEDULING_TURNOFF = "com.hytronik.blesensor.CREATE_SCHEDULING_TURNOFF";
    public static final String CREATE_SCHEDULING_LIGHTS = "com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS";
    public static final String CREATE_SCENE_PROGRESS = "com.hytronik.blesensor.CREATE_SCENE_PROGRESS";
    /**
     * Compile-time constants like these can serve as case labels in a switch on a String, because
     * the compiler needs each value fixed at compile time.
     */
    public static final String CREATE_SCHEDULING_PAUSE_START= "com.hytronik.blesensor.CREATE_SCHEDULING_PAUSE_START";
    public static final String CREATE_SCHEDULING_PAUSE_END= "com.hytronik.blesensor.CREATE_SCHEDULING_PAUSE_END";
    public static final String CREATE_SCHEDULING_MORE = "com.hytronik.blesensor.CREATE_SCHEDULING_MORE";
    public static final String CREATE_SCHEDULING_FADE = "com.hytronik.blesensor.CREATE_SCHEDULING_FADE";
    public static final String PUSH_DIMMING = "com.hytronik.blesensor.PUSH_DIMMING";
    public static final String SYNC_SUNRISE_AND_SUNSET = "com.hytronik.blesensor.SYNC_SUNRISE_AND_SUNSET";
    public static final String USER_TYPE_COUNTRY = "com.hytronik.blesensor.USER_TYPE_COUNTRY";
    public static final String USER_TYPE_PHONE = "com.hytronik.blesensor.USER_TYPE_PHONE";
    public static final String USER_TYPE_COMPANY = "com.hytronik.blesensor.USER_TYPE_COMPANY";
    public static final String IS_HIDE_ACTION_BAR = "com.hytronik.blesensor.IS_HIDE_ACTION_BAR";
    public static final String CONNECTED_MESH = "com.hytronik.blesensor.CONNECTED_MESH";
    public static final String DELETE_DEVICE_AFTER = "com.hytronik.blesensor.DELETE_DEVICE_AFTER";
    /**
     * Compared with String.equals, two fields holding the same text could not be told apart; the
     * prefix-plus-own-name pattern rules that out.
     */
    public static final String SYSTEM_BLE_FRESHUUID = "com.hytronik.blesensor.SYSTEM_BLE_FRESHUUID";
    public static final String SYSTEM_BLE_RSSI = "com.hytronik.blesensor.SYSTEM_BLE_RSSI";
    public static final String REFRESH_MAIN_DEVICE_ON_OFF = "com.hytronik.blesensor.REFRESH_MAIN_DEVICE_ON_OFF";
    public static final String REFRESH_ROOM_ON_OFF = "com.hytronik.blesensor.REFRESH_ROOM_ON_OFF";
    public static final String REFRESH_SCENE_LIST = "com.hytronik.blesensor.REFRESH_SCENE_LIST";
    public static final String BIND_SYNC_RESET = "com.hytronik.blesensor.BIND_SYNC_RESET";
    public static final String SECURITY_BIND_SYNC_RESET = "com.hytronik.blesensor.SECURITY_BIND_SYNC_RESET";
    public static final String SECURITY_IS_OPEN = "com.hytronik.blesensor.SECURITY_IS_OPEN";
    /**
     * A new constant only needs a name not used above. Following the same prefix pattern keeps its
     * value distinct from all existing ones.
     */
    public static final String FINISH = "com.hytronik.blesensor.FINISH";
}
