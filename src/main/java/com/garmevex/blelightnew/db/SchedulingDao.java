/*
 * Stores lighting schedules and their per-device settings in two SQLite tables reached through
 * DBHelper. The schedulings table holds one row per schedule, keyed by schedule_id and grouped by
 * nid. The sched_device table holds device rows that point back to a schedule through schedule_id.
 * Readers map each cursor row into Schedulings or SchedDevice by column position, so a SELECT
 * column list and its getInt indices must change together. Writers insert or replace a schedule
 * row and then its device rows, taking device data from a JSONArray or a SchedulingResultObj list,
 * and the deletes remove device rows before the schedule rows they belong to.
 */
package com.garmevex.blelightnew.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.SchedDevice;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.http.beans.SchedulingResultObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no cached rows: every method asks helper for a database again and reads or writes straight
 * through, so results always reflect the tables at call time.
 */
public class SchedulingDao {
    /**
     * Created once per DAO in the constructor and used by every method for readable or writable
     * handles.
     */
    private DBHelper helper;

    public SchedulingDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Finds the lowest ble_id not yet used under nId, counting up from 0. It walks the list from
     * getAllSchedulingsByNid, which is sorted by ble_id ascending, and moves on while each entry
     * equals the running value. Example: ids 0,1,3 step 0→1→2, then 3 differs and 2 is returned.
     * An empty list returns 0, and ids 1,2 return 0 at once.
     */
    public int getNextBleId(int nId) {
        List<Schedulings> schedulingsList = getAllSchedulingsByNid(nId);
        int bleId = 0;
        for (int i = 0; i < schedulingsList.size(); i++) {
            Schedulings schedulings = schedulingsList.get(i);

            // A repeated id ends the walk: ids 0,0,1 return 1, because the second 0 no longer
            // matches the running value 1. Ids after the first gap are never looked at.
            if (bleId == schedulings.getBleId()) {
                bleId = bleId + 1;
            } else {
                break;
            }
        }
        return bleId;
    }

    /**
     * Returns every schedule under nId, whatever its scheduleType, sorted by ble_id. getNextBleId
     * depends on that ascending order, and deleteSchedulingsByNid uses this list to find the
     * schedule ids whose device rows it must remove.
     */
    public List<Schedulings> getAllSchedulingsByNid(int nId) {
        List<Schedulings> schedulingsList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT " +
                        "schedule_id," +
                        "nid," +
                        "ble_id," +
                        "scene_id," +
                        "scheduleName," +
                        "scheduleType," +
                        "pauseStart," +
                        "pauseEnd," +
                        "active," +
                        "turnsOn," +
                        "turnsOff," +
                        "sched_repeat," +
                        "fadeTime " +
                        "FROM schedulings WHERE nid=? ORDER BY ble_id ASC",
                new String[]{String.valueOf(nId)});
        // Index 1 (nid) is not read; the nId argument is passed to the constructor instead, which
        // is equal because the WHERE clause matched on it. Every other index follows the SELECT
        // list above.
        while (cursor.moveToNext()) {
            int scheduleId = cursor.getInt(0);
            int bleId = cursor.getInt(2);
            int scene_id = cursor.getInt(3);
            String scheduleName = cursor.getString(4);
            int scheduleType = cursor.getInt(5);
            int pauseStart = cursor.getInt(6);
            int pauseEnd = cursor.getInt(7);
            int active = cursor.getInt(8);
            int turnsOn = cursor.getInt(9);
            int turnsOff = cursor.getInt(10);
            int sched_repeat = cursor.getInt(11);
            int fadeTime = cursor.getInt(12);
            Schedulings schedulings = new Schedulings(scheduleId, nId, bleId, scene_id, scheduleName, scheduleType, pauseStart, pauseEnd, active, turnsOn, turnsOff, sched_repeat, fadeTime);
            schedulingsList.add(schedulings);
        }
        // Closed only after the loop has copied every row into plain objects, so the returned list
        // does not depend on the cursor.
        cursor.close();
        return schedulingsList;
    }

    /**
     * Inserts only the schedule row, using the schedule_id the caller already set on the object.
     * No sched_device rows are written; the overload that takes a JSONArray does both. The values
     * array must stay in the same order as the column list.
     */
    public void insertSchedulings(Schedulings schedulings) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(
                "INSERT INTO schedulings(" +
                        "schedule_id," +
                        "nid," +
                        "ble_id," +
                        "scene_id," +
                        "scheduleName," +
                        "scheduleType," +
                        "pauseStart," +
                        "pauseEnd," +
                        "active," +
                        "turnsOn," +
                        "turnsOff," +
                        "sched_repeat," +
                        "fadeTime) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{schedulings.getScheduleId(),
                        schedulings.getNid(),
                        schedulings.getBleId(),
                        schedulings.getSceneId(),
                        schedulings.getScheduleName(),
                        schedulings.getScheduleType(),
                        schedulings.getPauseStart(),
                        schedulings.getPauseEnd(),
                        schedulings.getActive(),
                        schedulings.getTurnsOn(),
                        schedulings.getTurnsOff(),
                        schedulings.getRepeat(),
                        schedulings.getFadeTime()
                });
    }

    /**
     * Rewrites only scheduleType, pauseStart, pauseEnd, active, turnsOn and turnsOff of the row
     * whose schedule_id matches. Name, ble_id, scene_id, sched_repeat and fadeTime keep their
     * stored values. An id with no row matches nothing and changes nothing.
     */
    public void updateSecurity(Schedulings schedulings) {
        // Logs the object through string concatenation under the tag TAG77 before the write.
        Log.i("TAG77","updateSecurity = "+schedulings);
        SQLiteDatabase dbw = helper.getWritableDatabase();
        dbw.execSQL("UPDATE schedulings SET " +
                        "scheduleType=" +
                        "?,pauseStart=" +
                        "?,pauseEnd=" +
                        "?,active=" +
                        "?,turnsOn=" +
                        "?,turnsOff=" +
                        "? WHERE schedule_id=?",
                new Object[]{
                        schedulings.getScheduleType(),
                        schedulings.getPauseStart(),
                        schedulings.getPauseEnd(),
                        schedulings.getActive(),
                        schedulings.getTurnsOn(),
                        schedulings.getTurnsOff(),
                        schedulings.getScheduleId()

                });
    }

    /**
     * Writes name, turnsOn, turnsOff, sched_repeat, fadeTime and active. It leaves scheduleType
     * and the pause window as stored, so a change to those needs updateSecurity or
     * updateAstonomicalClock.
     */
    public void updateSchedulings(Schedulings schedulings) {
        SQLiteDatabase dbw = helper.getWritableDatabase();
        dbw.execSQL("UPDATE schedulings SET " +
                        "scheduleName=?,turnsOn=?,turnsOff=?,sched_repeat=?,fadeTime=?,active=? WHERE schedule_id=?",
                new Object[]{
                        schedulings.getScheduleName(),
                        schedulings.getTurnsOn(),
                        schedulings.getTurnsOff(),
                        schedulings.getRepeat(),
                        schedulings.getFadeTime(),
                        schedulings.getActive(),
                        schedulings.getScheduleId()

                });
    }

    /**
     * Writes name, pause window, turn times, repeat, fadeTime and scheduleType, but not active.
     * That is the opposite of updateSchedulings, so the enabled state survives this edit and has
     * to go through updateActive.
     */
    public void updateAstonomicalClock(Schedulings schedulings) {
        SQLiteDatabase dbw = helper.getWritableDatabase();
        dbw.execSQL("UPDATE schedulings SET " +
                        "scheduleName=?,pauseStart=?,pauseEnd=?,turnsOn=?,turnsOff=?,sched_repeat=?,fadeTime=?,scheduleType=? WHERE schedule_id=?",
                new Object[]{
                        schedulings.getScheduleName(),
                        schedulings.getPauseStart(),
                        schedulings.getPauseEnd(),
                        schedulings.getTurnsOn(),
                        schedulings.getTurnsOff(),
                        schedulings.getRepeat(),
                        schedulings.getFadeTime(),
                        schedulings.getScheduleType(),
                        schedulings.getScheduleId()

                });
    }

    /**
     * Returns every device row of one schedule, or an empty list when it has none. There is no
     * ORDER BY, so the order is whatever SQLite yields. The scheduleId argument is passed on
     * instead of reading column 1, which the WHERE clause makes equal.
     */
    public List<SchedDevice> getAllDevice(int scheduleId) {
        List<SchedDevice> schedDeviceList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT " +
                        "schdve_id," +
                        "schedule_id," +
                        "did," +
                        "lightness," +
                        "color_temp," +
                        "on_off " +
                        "FROM sched_device WHERE schedule_id=?",
                new String[]{String.valueOf(scheduleId)});
        while (cursor.moveToNext()) {
            int schdveId = cursor.getInt(0);
            int did = cursor.getInt(2);
            int lightness = cursor.getInt(3);
            int colorTemp = cursor.getInt(4);
            int onOff = cursor.getInt(5);
            SchedDevice schedDevice = new SchedDevice(schdveId, scheduleId, did, lightness, colorTemp, onOff);
            schedDeviceList.add(schedDevice);
        }
        cursor.close();
        return schedDeviceList;
    }

    /**
     * Returns null when no row matches the schedule and did pair. If several rows match, the loop
     * overwrites on each pass, so the last row the cursor yields is returned.
     */
    public SchedDevice getDevice(int scheduleId, int did) {
        SchedDevice schedDevice = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT " +
                        "schdve_id," +
                        "schedule_id," +
                        "did," +
                        "lightness," +
                        "color_temp," +
                        "on_off " +
                        "FROM sched_device WHERE schedule_id=? AND did=?",
                new String[]{String.valueOf(scheduleId), String.valueOf(did)});
        while (cursor.moveToNext()) {
            int schdveId = cursor.getInt(0);
            int lightness = cursor.getInt(3);
            int colorTemp = cursor.getInt(4);
            int onOff = cursor.getInt(5);
            schedDevice = new SchedDevice(schdveId, scheduleId, did, lightness, colorTemp, onOff);
        }
        cursor.close();
        return schedDevice;
    }

    /**
     * Updates existing rows only: when no row holds this schedule and did, nothing is written and
     * no row is created. Every row with the pair changes if duplicates exist.
     */
    public void setDeviceLightness(int scheduleId, int did, int lightness) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(
                "UPDATE " +
                        "sched_device " +
                        "SET lightness=?" +
                        " WHERE schedule_id=? AND did=?",
                new Object[]{
                        lightness,
                        scheduleId,
                        did
                });
    }

    /**
     * Same pattern as setDeviceLightness for color_temp: only existing rows for the pair change,
     * and a missing pair writes nothing.
     */
    public void setDeviceColorTemp(int scheduleId, int did, int colorTemp) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(
                "UPDATE " +
                        "sched_device " +
                        "SET color_temp=? WHERE schedule_id=? AND did=?",
                new Object[]{
                        colorTemp,
                        scheduleId,
                        did
                });
    }

    /**
     * Same pattern for on_off; the value is stored as given, with no check of its range.
     */
    public void setDeviceOnOff(int scheduleId, int did, int OnOff) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(
                "UPDATE " +
                        "sched_device " +
                        "SET on_off=? WHERE schedule_id=? AND did=?",
                new Object[]{
                        OnOff,
                        scheduleId,
                        did
                });
    }

    /**
     * Returns 0 when no row matches, so a missing device reads the same as a stored 0. With
     * duplicate rows only the first one read counts.
     */
    public int getDeviceOnOff(int scheduleId, int did) {
        int onOff = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT on_off FROM sched_device WHERE schedule_id=? AND did=?", new String[]{String.valueOf(scheduleId), String.valueOf(did)});
        if (cursor.moveToNext()) {
            onOff = cursor.getInt(0);
        }
        cursor.close();
        return onOff;
    }

    /**
     * COUNT(*) yields exactly one row, so the loop runs once, and the result is 0 for a schedule
     * with no devices.
     */
    public int getDeviceCountByScheduleId(int scheduleId) {
        int count = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sched_device WHERE schedule_id=?", new String[]{String.valueOf(scheduleId)});
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Inserts the schedule row, then one sched_device row for each array entry with a positive
     * did, all linked by the schedule's own id. Each entry is read with getInt for the keys did,
     * lightness, colorTemp and onOff.
     */
    public void insertSchedulings(Schedulings schedules, JSONArray array) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(
                "INSERT INTO schedulings(" +
                        "schedule_id," +
                        "nid," +
                        "ble_id," +
                        "scene_id," +
                        "scheduleName," +
                        "scheduleType," +
                        "pauseStart," +
                        "pauseEnd," +
                        "active," +
                        "turnsOn," +
                        "turnsOff," +
                        "sched_repeat," +
                        "fadeTime) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{schedules.getScheduleId(),
                        schedules.getNid(),
                        schedules.getBleId(),
                        schedules.getSceneId(),
                        schedules.getScheduleName(),
                        schedules.getScheduleType(),
                        schedules.getPauseStart(),
                        schedules.getPauseEnd(),
                        schedules.getActive(),
                        schedules.getTurnsOn(),
                        schedules.getTurnsOff(),
                        schedules.getRepeat(),
                        schedules.getFadeTime()
                });

        // The statements are not wrapped in a transaction here. A JSONException from any entry
        // prints its stack trace and skips that entry and the rest, while the schedule row and
        // earlier device rows stay written. Example: entries 1 and 3 are valid and entry 2 lacks
        // colorTemp, so only entry 1's device is stored.
        try {
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int did = object.getInt("did");
                    // Entries with did 0 or below are skipped without reading their other keys, so
                    // they may lack them.
                    if (did > 0) {
                        int lightness = object.getInt("lightness");
                        int colorTemp = object.getInt("colorTemp");
                        int onOff = object.getInt("onOff");
                        db.execSQL(
                                "INSERT INTO sched_device(" +
                                        "schedule_id," +
                                        "did," +
                                        "lightness," +
                                        "color_temp," +
                                        "on_off) " +
                                        "VALUES(?,?,?,?,?)",
                                new Object[]{
                                        schedules.getScheduleId(),
                                        did,
                                        lightness,
                                        colorTemp,
                                        onOff
                                });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole device set of one schedule: all its sched_device rows are removed, then
     * the array is inserted again. An empty array leaves the schedule with no devices. The
     * schedulings row itself is not touched.
     */
    public void updateSchedDevice(JSONArray array, int scheduleId) {
        SQLiteDatabase dbw = helper.getWritableDatabase();
        // Runs before the inserts, which do no existence check; without it the old device rows
        // would stay beside the new ones.
        dbw.execSQL("DELETE FROM sched_device WHERE schedule_id = ?", new Object[]{scheduleId});
        try {
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int did = object.getInt("did");
                    if (did > 0) {
                        int lightness = object.getInt("lightness");
                        int colorTemp = object.getInt("colorTemp");
                        int onOff = object.getInt("onOff");
                        dbw.execSQL(
                                "INSERT INTO sched_device(" +
                                        "schedule_id," +
                                        "did," +
                                        "lightness," +
                                        "color_temp," +
                                        "on_off) " +
                                        "VALUES(?,?,?,?,?)",
                                new Object[]{
                                        scheduleId,
                                        did,
                                        lightness,
                                        colorTemp,
                                        onOff
                                });
                    }
                }
            }
        } catch (JSONException e) {
            // By the time a JSON error lands here the delete has already run, so only entries
            // before the bad one remain for this schedule.
            e.printStackTrace();
        }
    }

    /**
     * Changes the active flag alone, leaving all other columns and the device rows as they are.
     */
    public void updateActive(int scheduleId, int active) {
        SQLiteDatabase dbw = helper.getWritableDatabase();
        dbw.execSQL("UPDATE " +
                        "schedulings " +
                        "SET active=? WHERE schedule_id=?",
                new Object[]{active, scheduleId});
    }

    /**
     * Removes the schedule's device rows and then the schedule row itself; an id with no rows
     * deletes nothing.
     */
    public void deleteSchedulingsByScheduleId(int scheduleId) {
        SQLiteDatabase dbw = helper.getWritableDatabase();
        dbw.execSQL("DELETE FROM sched_device WHERE schedule_id=?", new Object[]{scheduleId});
        dbw.execSQL("DELETE FROM schedulings WHERE schedule_id=?", new Object[]{scheduleId});
    }

    /**
     * Returns schedules under nId whose scheduleType is 1, 2, 3 or 4; rows of any other type are
     * left out. There is no ORDER BY here, unlike getAllSchedulingsByNid, so callers must not
     * assume ble_id order.
     */
    public List<Schedulings> getAllSchedulingsByNidAndType(int nId) {
        List<Schedulings> schedulingsList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT " +
                        "schedule_id," +
                        "nid," +
                        "ble_id," +
                        "scene_id," +
                        "scheduleName," +
                        "scheduleType," +
                        "pauseStart," +
                        "pauseEnd," +
                        "active," +
                        "turnsOn," +
                        "turnsOff," +
                        "sched_repeat," +
                        "fadeTime " +
                        "FROM schedulings WHERE scheduleType in (1,2,3,4) and nid=? ",
                new String[]{String.valueOf(nId)});
        while (cursor.moveToNext()) {
            int scheduleId = cursor.getInt(0);
            int bleId = cursor.getInt(2);
            int scene_id = cursor.getInt(3);
            String scheduleName = cursor.getString(4);
            int scheduleType = cursor.getInt(5);
            int pauseStart = cursor.getInt(6);
            int pauseEnd = cursor.getInt(7);
            int active = cursor.getInt(8);
            int turnsOn = cursor.getInt(9);
            int turnsOff = cursor.getInt(10);
            int sched_repeat = cursor.getInt(11);
            int fadeTime = cursor.getInt(12);
            Schedulings schedulings = new Schedulings(scheduleId, nId, bleId, scene_id, scheduleName, scheduleType, pauseStart, pauseEnd, active, turnsOn, turnsOff, sched_repeat, fadeTime);
            schedulingsList.add(schedulings);
        }
        cursor.close();
        return schedulingsList;
    }

    /**
     * Narrower filter than getAllSchedulingsByNidAndType: only types 1 and 4, again in no set
     * order.
     */
    public List<Schedulings> getSchedulingsByNid(int nId) {
        List<Schedulings> schedulingsList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT " +
                        "schedule_id," +
                        "nid," +
                        "ble_id," +
                        "scene_id," +
                        "scheduleName," +
                        "scheduleType," +
                        "pauseStart," +
                        "pauseEnd," +
                        "active," +
                        "turnsOn," +
                        "turnsOff," +
                        "sched_repeat," +
                        "fadeTime " +
                        "FROM schedulings WHERE scheduleType in (1,4) and nid=? ",
                new String[]{String.valueOf(nId)});
        while (cursor.moveToNext()) {
            int scheduleId = cursor.getInt(0);
            int bleId = cursor.getInt(2);
            int scene_id = cursor.getInt(3);
            String scheduleName = cursor.getString(4);
            int scheduleType = cursor.getInt(5);
            int pauseStart = cursor.getInt(6);
            int pauseEnd = cursor.getInt(7);
            int active = cursor.getInt(8);
            int turnsOn = cursor.getInt(9);
            int turnsOff = cursor.getInt(10);
            int sched_repeat = cursor.getInt(11);
            int fadeTime = cursor.getInt(12);
            Schedulings schedulings = new Schedulings(scheduleId, nId, bleId, scene_id, scheduleName, scheduleType, pauseStart, pauseEnd, active, turnsOn, turnsOff, sched_repeat, fadeTime);
            schedulingsList.add(schedulings);
        }
        cursor.close();
        return schedulingsList;
    }


    /**
     * Filters on type 3 alone, the same filter getSecurity and insertSecurity use, but returns
     * every matching row instead of one.
     */
    public List<Schedulings> getAllHolidaySchedulingsByNidAndType(int nId) {
        List<Schedulings> schedulingsList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT " +
                        "schedule_id," +
                        "nid," +
                        "ble_id," +
                        "scene_id," +
                        "scheduleName," +
                        "scheduleType," +
                        "pauseStart," +
                        "pauseEnd," +
                        "active," +
                        "turnsOn," +
                        "turnsOff," +
                        "sched_repeat," +
                        "fadeTime " +
                        "FROM schedulings WHERE scheduleType = 3 and nid=? ",
                new String[]{String.valueOf(nId)});
        while (cursor.moveToNext()) {
            int scheduleId = cursor.getInt(0);
            int bleId = cursor.getInt(2);
            int scene_id = cursor.getInt(3);
            String scheduleName = cursor.getString(4);
            int scheduleType = cursor.getInt(5);
            int pauseStart = cursor.getInt(6);
            int pauseEnd = cursor.getInt(7);
            int active = cursor.getInt(8);
            int turnsOn = cursor.getInt(9);
            int turnsOff = cursor.getInt(10);
            int sched_repeat = cursor.getInt(11);
            int fadeTime = cursor.getInt(12);
            Schedulings schedulings = new Schedulings(scheduleId, nId, bleId, scene_id, scheduleName, scheduleType, pauseStart, pauseEnd, active, turnsOn, turnsOff, sched_repeat, fadeTime);
            schedulingsList.add(schedulings);
        }
        cursor.close();
        return schedulingsList;
    }

    /**
     * Returns the first type-3 schedule under nid, or null when there is none. insertSecurity
     * refuses to add a second type-3 row for a nid, but the other insert methods do not check. If
     * several exist, the first row the cursor yields wins, with no ORDER BY.
     */
    public Schedulings getSecurity(int nid) {
        Schedulings scheduling = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT " +
                        "schedule_id," +
                        "nid," +
                        "ble_id," +
                        "scene_id," +
                        "scheduleName," +
                        "scheduleType," +
                        "pauseStart," +
                        "pauseEnd," +
                        "active," +
                        "turnsOn," +
                        "turnsOff," +
                        "sched_repeat," +
                        "fadeTime " +
                        "FROM schedulings WHERE nid=?  AND scheduleType=?",
                new String[]{String.valueOf(nid), String.valueOf(3)});
        if (cursor.moveToNext()) {
            int scheduleId = cursor.getInt(0);
            int bleId = cursor.getInt(2);
            int sceneId = cursor.getInt(3);
            String scheduleName = cursor.getString(4);
            int scheduleType = cursor.getInt(5);
            int pauseStart = cursor.getInt(6);
            int pauseEnd = cursor.getInt(7);
            int active = cursor.getInt(8);
            int turnsOn = cursor.getInt(9);
            int turnsOff = cursor.getInt(10);
            int repeat = cursor.getInt(11);
            int fadeTime = cursor.getInt(12);
            scheduling = new Schedulings(scheduleId, nid, bleId, sceneId, scheduleName, scheduleType, pauseStart, pauseEnd, active, turnsOn, turnsOff, repeat, fadeTime);

        }
        cursor.close();
        return scheduling;
    }

    /**
     * Returns -1 without writing anything when a type-3 row already exists for the schedule's nid. Otherwise it inserts
     * the schedule and its devices and returns 0.
     */
    public int insertSecurity(Schedulings schedules, JSONArray array) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        // The count is limited to the nid of the schedule, so only a type-3 row under that nid blocks the insert.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM schedulings WHERE scheduleType=3 AND nid=?", new String[]{String.valueOf(schedules.getNid())});
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        // The single COUNT row decides the outcome: a count of 1 or more returns -1 before the
        // insert, and the array is not read.
        if (count > 0) {
            return -1;
        } else {
            db.execSQL(
                    "INSERT INTO schedulings(" +
                            "schedule_id," +
                            "nid," +
                            "ble_id," +
                            "scene_id," +
                            "scheduleName," +
                            "scheduleType," +
                            "pauseStart," +
                            "pauseEnd," +
                            "active," +
                            "turnsOn," +
                            "turnsOff," +
                            "sched_repeat," +
                            "fadeTime) " +
                            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{schedules.getScheduleId(),
                            schedules.getNid(),
                            schedules.getBleId(),
                            schedules.getSceneId(),
                            schedules.getScheduleName(),
                            schedules.getScheduleType(),
                            schedules.getPauseStart(),
                            schedules.getPauseEnd(),
                            schedules.getActive(),
                            schedules.getTurnsOn(),
                            schedules.getTurnsOff(),
                            schedules.getRepeat(),
                            schedules.getFadeTime()
                    });
            // A JSONException here only prints its stack trace. The method still returns 0 with
            // the schedule row and any earlier device rows already stored.
            try {
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        int did = object.getInt("did");
                        // As in the other inserts, an entry with did 0 or below is skipped before
                        // its other keys are read.
                        if (did > 0) {
                            int lightness = object.getInt("lightness");
                            int colorTemp = object.getInt("colorTemp");
                            int onOff = object.getInt("onOff");
                            db.execSQL(
                                    "INSERT INTO sched_device(" +
                                            "schedule_id," +
                                            "did," +
                                            "lightness," +
                                            "color_temp," +
                                            "on_off) " +
                                            "VALUES(?,?,?,?,?)",
                                    new Object[]{
                                            schedules.getScheduleId(),
                                            did,
                                            lightness,
                                            colorTemp,
                                            onOff
                                    });
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * sched_device rows are matched by schedule_id, so the schedule ids are collected before the
     * schedulings rows that hold them are deleted. Deleting schedulings first would leave this
     * method no way to find the device rows.
     */
    public void deleteSchedulingsByNid(int nid) {
        SQLiteDatabase dbw = helper.getWritableDatabase();
        List<Schedulings> schedulingsList = getAllSchedulingsByNid(nid);
        Schedulings schedulings;
        for (int i = 0; i < schedulingsList.size(); i++) {
            schedulings = schedulingsList.get(i);
            dbw.execSQL("DELETE FROM sched_device WHERE schedule_id=?", new Object[]{schedulings.getScheduleId()});
        }
        dbw.execSQL("DELETE FROM schedulings WHERE nid=?", new Object[]{nid});
    }

    /**
     * Bulk-loads a list of schedules with their devices. Every row gets the nId argument as nid,
     * while schedule_id, ble_id and the other fields come from each info. Nothing is deleted
     * first, so any replace has to clear the old rows beforehand, for example with
     * deleteSchedulingsByNid.
     */
    public void addSchedulings(int nId, List<SchedulingResultObj.SchedulingInfo> infoList) {
        SQLiteDatabase dbw = helper.getWritableDatabase();
        for (SchedulingResultObj.SchedulingInfo info : infoList) {
            dbw.execSQL(
                    "INSERT INTO schedulings(" +
                            "schedule_id," +
                            "nid," +
                            "ble_id," +
                            "scene_id," +
                            "scheduleName," +
                            "scheduleType," +
                            "pauseStart," +
                            "pauseEnd," +
                            "active," +
                            "turnsOn," +
                            "turnsOff," +
                            "sched_repeat," +
                            "fadeTime) " +
                            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            info.getScheduleId(),
                            nId,
                            info.getBleId(),
                            info.getSceneId(),
                            info.getScheduleName(),
                            info.getScheduleType(),
                            info.getPauseStart(),
                            info.getPauseEnd(),
                            info.getActive(),
                            info.getTurnsOn(),
                            info.getTurnsOff(),
                            info.getRepeat(),
                            info.getFadeTime()
                    });
            // Device rows are linked through info's schedule id, the same value just written into
            // the schedulings row, so getAllDevice finds them by it.
            List<SchedulingResultObj.DevInfo> devInfoList = info.getDevices();
            for (SchedulingResultObj.DevInfo devInfo : devInfoList) {
                dbw.execSQL(
                        "INSERT INTO sched_device(" +
                                "schedule_id," +
                                "did," +
                                "lightness," +
                                "color_temp," +
                                "on_off) " +
                                "VALUES(?,?,?,?,?)",
                        new Object[]{
                                info.getScheduleId(),
                                devInfo.getDid(),
                                devInfo.getLightness(),
                                devInfo.getColorTemp(),
                                devInfo.getOnOff()
                        });
                // For types 1 to 3, each device's lightness is also put under a key made of its
                // did plus "dim" and the type, then committed once per device. Example: did 12 in
                // a type-2 schedule stores its lightness under "12dim2". A later schedule of the
                // same type with the same did overwrites it, and type 4 or any other type writes
                // no key.
                switch (info.getScheduleType()){
                    case 1:
                        MyApp.sp.edit.putInt(devInfo.getDid() + "dim1",devInfo.getLightness());
                        MyApp.sp.edit.commit();
                        break;
                    case 2:
                        MyApp.sp.edit.putInt(devInfo.getDid() + "dim2",devInfo.getLightness());
                        MyApp.sp.edit.commit();
                        break;
                    case 3:
                        MyApp.sp.edit.putInt(devInfo.getDid() + "dim3",devInfo.getLightness());
                        MyApp.sp.edit.commit();
                        break;
                }
            }
        }
    }
}
