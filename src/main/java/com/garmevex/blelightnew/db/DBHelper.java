/*
 * Defines the local SQLite schema for lighting networks and creates it through Android's
 * SQLiteOpenHelper. The constructor names the file and schema version, and the framework calls
 * onCreate the first time the database is opened and no file exists yet. onCreate runs ten CREATE
 * TABLE statements. The tables refer to each other only through shared id columns (nid, did,
 * room_id, scene_id, schedule_id, pid), with no foreign-key constraints, so the order of creation
 * does not matter.
 */
package com.garmevex.blelightnew.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
  /**
   * File name handed to the framework; changing it makes the app open a new, empty database and
   * rerun onCreate.
   */
  private static String DATABASE_NAME = "blesensor.db";

  /**
   * Columns declared as int(n) get INTEGER affinity, so a quoted default such as '0' is stored as
   * the number 0. A key written as "int(11) PRIMARY KEY" does not alias the rowid, so callers must
   * supply did themselves.
   */
  private  String CREATE_TABLE_DEVICES_SQL = "CREATE TABLE `devices` ( `did` int(11) PRIMARY KEY NOT NULL, " +
          "`nid` int(11) NOT NULL, `room_id` int(11) NOT NULL, `ble_id` int(5) NOT NULL, `deviceName` varchar(50) DEFAULT NULL, " +
          "`deviceModel` int(5) NOT NULL, `dhmKey` varchar(100) DEFAULT NULL, `minLight` int(3) NOT NULL DEFAULT '0', " +
          "`maxLight` int(3) NOT NULL DEFAULT '0', `inputsCount` int(11) NOT NULL DEFAULT '0', " +
          "`scenesCount` int(11) NOT NULL DEFAULT '0', `scheduleCount` int(11) NOT NULL DEFAULT '0', " +
          "`softwareVersion` varchar(50) DEFAULT NULL, `hardwareVersion` varchar(50) DEFAULT NULL)";

  /**
   * CURRENT_TIMESTAMP fills these columns with UTC text in the form YYYY-MM-DD HH:MM:SS when an
   * insert omits them.
   */
  private String CREATE_TABLE_NETWORK_SQL = "CREATE TABLE `network` ( `nid` int(11) PRIMARY KEY NOT NULL, " +
          "`network_name` varchar(50) NOT NULL, `createUtc` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
          "`lastUploadUtc` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, `lastChangeUtc` timestamp NOT NULL DEFAULT " +
          "CURRENT_TIMESTAMP, `lastUpdateUtc` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, `netKey` varchar(50) " +
          "DEFAULT NULL, `firstInit` int(1) NOT NULL DEFAULT '0')";

  private String CREATE_TABLE_PUSHS_SQL = "CREATE TABLE `pushs` ( `pid` int(11) PRIMARY KEY NOT NULL, " +
          "`nid` int(11) NOT NULL, `ble_id` int(5) NOT NULL, `pushID` int(11) NOT NULL, " +
          "`inputID` int(11) NOT NULL, `id` int(11) DEFAULT NULL)";

  /**
   * No primary key is declared, so the same pid and did pair may be inserted more than once.
   */
  private String CREATE_TABLE_PUSH_DEVICE_SQL = "CREATE TABLE `push_device` ( `pid` int(11) NOT NULL, " +
          "`did` int(11) NOT NULL, `selfDiming` int(1) DEFAULT '0', `lightness` int(3) DEFAULT '0', " +
          "`color_temp` int(11) DEFAULT '0', `on_off` int(1) DEFAULT '0')";

  private String CREATE_TABLE_ROOMS_SQL = "CREATE TABLE `rooms` ( `room_id` int(11) PRIMARY KEY NOT NULL, " +
          "`nid` int(11) NOT NULL, `ble_id` int(5) NOT NULL, `lightness` int(11) NOT NULL DEFAULT '0', " +
          "`room_type` int(11) NOT NULL DEFAULT '0', `room_name` varchar(50) DEFAULT NULL)";

  private String CREATE_TABLE_SCENES_SQL = "CREATE TABLE `scenes` ( `scene_id` int(11) PRIMARY KEY NOT NULL, " +
          "`nid` int(11) NOT NULL, `ble_id` int(5) NOT NULL, `scene_name` varchar(50) NOT NULL, " +
          "`scheduleScene` int(1) NOT NULL DEFAULT '0', `sceneHide` int(1) NOT NULL DEFAULT '0', " +
          "`ID` int(11) DEFAULT NULL)";

  /**
   * Only the exact type INTEGER PRIMARY KEY aliases the rowid, so SQLite assigns scdev_id on
   * insert, and AUTOINCREMENT keeps ids from deleted rows from being reused.
   */
  private String CREATE_TABLE_SCENE_DEVICE_SQL = "CREATE TABLE `scene_device` ( `scdev_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
          "`scene_id` int(11) NOT NULL, `did` int(11) NOT NULL, `lightness` int(3) DEFAULT '0', " +
          "`color_temp` int(5) DEFAULT '0', `on_off` int(1) DEFAULT '0')";

  private String CREATE_TABLE_SCHEDULINGS_SQL = "CREATE TABLE `schedulings` ( `schedule_id` int(11) PRIMARY KEY NOT NULL, " +
          "`nid` int(11) NOT NULL, `ble_id` int(5) NOT NULL, `scene_id` int(11) NOT NULL, " +
          "`scheduleName` varchar(50) NOT NULL, `scheduleType` int(1) NOT NULL, `pauseStart` int(11) DEFAULT '0', " +
          "`pauseEnd` int(11) DEFAULT '0', `active` int(1) NOT NULL, `turnsOn` int(11) DEFAULT '0', " +
          "`turnsOff` int(11) DEFAULT '0', `sched_repeat` int(11) DEFAULT '0', `fadeTime` int(11) DEFAULT '0')";

  private String CREATE_TABLE_SCHED_DEVICE_SQL = "CREATE TABLE `sched_device` ( `schdve_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
          "`schedule_id` int(11) NOT NULL, `did` int(11) NOT NULL, `lightness` int(3) DEFAULT '0', " +
          "`color_temp` int(5) DEFAULT '0', `on_off` int(1) DEFAULT '0')";

  /**
   * Keyed by nid, so each network holds one row of permission flags, and every flag defaults to 1.
   */
  private String CREATE_TABLE_USER_NETWORK_SQL = "CREATE TABLE `user_network` ( `nid` int(11) PRIMARY KEY NOT NULL, " +
          "`user_type` int(1) NOT NULL, `addDevice_enable` int(1) NOT NULL DEFAULT '1', " +
          "`scenes_enable` int(1) NOT NULL DEFAULT '1', `inputs_enable` int(1) NOT NULL DEFAULT '1', " +
          "`manageDevice_enable` int(1) NOT NULL DEFAULT '1', `settings_enable` int(1) NOT NULL DEFAULT '1', " +
          "`scheduling_enable` int(1) NOT NULL DEFAULT '1')";

  public DBHelper(Context context) {
    // Schema version 1 is stored in the file; onUpgrade runs only when this number is greater than
    // the stored one.
    super(context, DATABASE_NAME, null, 1 );
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(CREATE_TABLE_DEVICES_SQL);
    db.execSQL(CREATE_TABLE_NETWORK_SQL);
    db.execSQL(CREATE_TABLE_PUSHS_SQL);
    db.execSQL(CREATE_TABLE_PUSH_DEVICE_SQL);
    db.execSQL(CREATE_TABLE_ROOMS_SQL);
    db.execSQL(CREATE_TABLE_SCENES_SQL);
    db.execSQL(CREATE_TABLE_SCENE_DEVICE_SQL);
    db.execSQL(CREATE_TABLE_SCHEDULINGS_SQL);
    db.execSQL(CREATE_TABLE_SCHED_DEVICE_SQL);
    db.execSQL(CREATE_TABLE_USER_NETWORK_SQL);

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
