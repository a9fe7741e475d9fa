/*
 * Stores push records (table pushs, keyed by pid and grouped by nid) in a local SQLite database,
 * along with the per-device settings attached to each push (table push_device, linked by pid).
 * Every method fetches a readable or writable database from its own DBHelper for that single call,
 * runs raw SQL with bound arguments and closes any cursor it opened. Device rows are written from
 * PushDevice beans, from a JSON array or from search results, and are removed or replaced by pid.
 * Deleting a push removes its device rows before the push row.
 */
package com.garmevex.blelightnew.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmevex.blelightnew.bean.PushDevice;
import com.garmevex.blelightnew.bean.Pushs;
import com.garmevex.blelightnew.http.beans.SearchPushResultObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDao {

    /**
     * Created per DAO instance; every method asks it for a database instead of keeping one open.
     */
    private DBHelper helper;

    public PushDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Returns the lowest free 1-based ble_id under nid. It walks the list, which getPushsByNid
     * sorts ascending, and stops at the first position whose value does not match. For stored ids
     * 1,2,4 the third entry holds 4, not 3, so 3 is returned; for 1,2,3 there is no gap and 4 is
     * returned; with no rows it returns 1. The scan assumes distinct ids: for 1,1,2 it returns 2.
     */
    public int getNextGroupId(int nid) {
        List<Pushs> list = getPushsByNid(nid);
        for (int i = 0; i < list.size(); i++) {
            if (i + 1 != list.get(i).getBleId()) {
                return i + 1;
            }
        }
        return list.size() + 1;
    }

    //根据nid 遍历 pushs
    public List<Pushs> getPushsByNid(int nid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Pushs> list = new ArrayList<>();
        String sql = "SELECT pid,nid,ble_id,pushID,inputID,id FROM pushs WHERE nid=? " +
                " ORDER BY ble_id ASC";

        // The nid column is selected but not read; the nid argument is reused when building each
        // Pushs.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(nid)});
        while (cursor.moveToNext()) {
            int pid = cursor.getInt(0);
            int ble_id = cursor.getInt(2);
            int pushID = cursor.getInt(3);
            int inputID = cursor.getInt(4);
            int id = cursor.getInt(5);
            Pushs p = new Pushs(pid, nid, ble_id, pushID, inputID, id);
            list.add(p);
        }
        cursor.close();
        return list;
    }

    //根据nid 以及 地址
    public List<Pushs> getPushsByAddress(int nid, int address) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Pushs> list = new ArrayList<>();
        String sql = "SELECT pid,nid,ble_id,pushID,inputID,id FROM pushs WHERE nid=? AND ble_id=? " +
                "ORDER BY ble_id ASC";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(nid),String.valueOf(address)});
        while (cursor.moveToNext()) {
            int pid = cursor.getInt(0);
            int ble_id = cursor.getInt(2);
            int pushID = cursor.getInt(3);
            int inputID = cursor.getInt(4);
            int id = cursor.getInt(5);
            Pushs p = new Pushs(pid, nid, ble_id, pushID, inputID, id);
            list.add(p);
        }
        cursor.close();
        return list;
    }

    /**
     * Adds the push row only when no row with this pid exists yet, but appends the device rows in
     * either case, so two calls for one pid store each device twice. Devices with did 0 or below
     * are skipped. Because size() is called on devices, it must not be null.
     */
    public void insertPush(int pid, int nid,int ble_id,
                           int pushID, int inputID, int id, List<PushDevice> devices) {

        SQLiteDatabase db = helper.getWritableDatabase();
        if (!IsContainPushs(db, pid)) {

            String sql = "INSERT INTO pushs (pid,nid,ble_id,pushID,inputID,id) VALUES(?,?,?,?,?,?)";

            db.execSQL(sql, new Object[]{pid, nid,ble_id, pushID, inputID, id});
        }

        //循环插入各个设备
        if (devices.size() > 0) {
            for (PushDevice dev : devices) {
                int did = dev.getDid();
                //如果地址大于0
                if (did > 0) {
                    int selfDiming = dev.getSelfDiming();
                    int lightness = dev.getLightness();
                    int colorTemp = dev.getColorTemp();
                    int onOff = dev.getOnOff();
                    String s = "INSERT INTO push_device (pid,did,selfDiming,lightness,color_temp,on_off) VALUES(?,?,?,?,?,?)";
                    db.execSQL(s, new Object[]{pid, did, selfDiming, lightness, colorTemp, onOff});
                }
            }
        }
    }

    //是否已包含该pid
    private boolean IsContainPushs(SQLiteDatabase db, int index) {
        String sql = "SELECT COUNT(*) FROM pushs WHERE pid =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(index)});
        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count != 0;
    }

    /**
     * Returns the first row matching all three keys, or null when none does. The pushID in the
     * result is the argument, which equals the column value because of the WHERE clause.
     */
    public Pushs selectPushByNidAndPushIdAndInputId(int nid, int pushId, int inputId){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT pid,nid,ble_id,pushID,inputID,id FROM pushs WHERE nid=? AND pushID=? AND inputID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(nid),String.valueOf(pushId),String.valueOf(inputId)});

        Pushs push = null;
        if (cursor.moveToNext()){
            int id = cursor.getInt(5);
            int pid = cursor.getInt(0);
            int bleId = cursor.getInt(2);
            int inputID = cursor.getInt(4);
            push = new Pushs(pid,nid,bleId,pushId,inputID,id);
        }
        cursor.close();
        return push;
    }

    /**
     * Returns the device settings saved for a push, or an empty list when the pid has no devices.
     */
    public List<PushDevice> selectDeviceByPid(int pid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<PushDevice> list = new ArrayList<>();
        String sql = "SELECT did,selfDiming,lightness,color_temp,on_off " +
                "FROM push_device WHERE pid=?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pid)});
        while (cursor.moveToNext()) {
            int did = cursor.getInt(0);
            int selfDiming = cursor.getInt(1);
            int lightness = cursor.getInt(2);
            int colorTemp = cursor.getInt(3);
            int onOff = cursor.getInt(4);
            PushDevice dev = new PushDevice(pid, did, selfDiming, lightness, colorTemp, onOff);
            list.add(dev);
        }
        cursor.close();
        return list;
    }

    /**
     * Replaces a push's device rows from JSON objects carrying did, selfDiming, lightness,
     * colorTemp and onOff. An empty array leaves the existing rows untouched, because the delete
     * only runs when there is at least one element.
     */
    public void bindDeviceList(int pid, JSONArray list) {
        if (list.length() > 0) {
            SQLiteDatabase db = helper.getWritableDatabase();
            deleteDeviceByPid(pid);
            for (int i = 0; i < list.length(); i++) {
                // A JSONException from a missing key skips only that element; the later ones are
                // still inserted.
                try {
                    JSONObject obj = (JSONObject) list.get(i);

                    int did = obj.getInt("did");
                    // Entries with did 0 or below are dropped, the same rule insertPush applies.
                    if (did > 0) {
                        int selfDiming = obj.getInt("selfDiming");
                        int lightness = obj.getInt("lightness");
                        int color_temp = obj.getInt("colorTemp");
                        int onOff = obj.getInt("onOff");
                        String sql = "INSERT INTO push_device (pid,did,selfDiming,lightness,color_temp,on_off) " +
                                "VALUES(?,?,?,?,?,?)";
                        db.execSQL(sql, new Object[]{pid, did, selfDiming, lightness, color_temp, onOff});
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Device rows are deleted before the push row, as two separate statements.
     */
    public void deletePush(int pid){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM push_device WHERE pid = ?";
        db.execSQL(sql, new Object[]{pid});
        String sql2 = "DELETE FROM pushs WHERE pid = ?";
        db.execSQL(sql2, new Object[]{pid});
    }

    public void deleteDeviceByPid(int pid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM push_device WHERE pid = ?";
        db.execSQL(sql, new Object[]{pid});
    }

    /**
     * Bulk load from search results for one nid. Every push is inserted with id 0 and without the
     * pid check the other insertPush makes, and every device is inserted with no filter on did.
     */
    public void insertPush(List<SearchPushResultObj.Push> list, int nid){
        SQLiteDatabase db = helper.getWritableDatabase();
        for (SearchPushResultObj.Push push : list) {
            String sql = "INSERT INTO pushs (pid,nid,ble_id,pushID,inputID,id) VALUES(?,?,?,?,?,?)";
            db.execSQL(sql, new Object[]{push.getPid(),nid,push.getBleId(),push.getPushID(),push.getInputID(),0});
            for (SearchPushResultObj.Dev dev : push.getDevices()) {
                String sql2 = "INSERT INTO push_device (pid,did,selfDiming,lightness,color_temp,on_off) VALUES(?,?,?,?,?,?)";
                db.execSQL(sql2,new Object[]{push.getPid(),dev.getDid(),
                        dev.getSelfDiming(),dev.getLightness(),dev.getColorTemp(),dev.getOnOff()});
            }
        }
    }

    /**
     * Changes on_off for one device of one push; nothing is added if that pair has no row.
     */
    public void setOnOffByPid(int pid, int did, int onOff){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "UPDATE push_device SET on_off=? WHERE pid=? AND did=?";
        db.execSQL(sql,new Object[]{onOff,pid,did});
    }

    /**
     * Returns the stored on_off, or -1 when the push has no row for this device, so a missing row
     * can be told apart from a stored 0.
     */
    public int getOnOffByPid(int pid, int did){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT on_off FROM push_device WHERE pid=? AND did=?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(pid),String.valueOf(did)});
        int onOff = -1;
        if (cursor.moveToNext()){
            onOff = cursor.getInt(0);
        }
        cursor.close();
        return onOff;
    }
}
