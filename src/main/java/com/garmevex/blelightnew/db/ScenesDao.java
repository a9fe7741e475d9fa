/*
 * Keeps scenes (table scenes, keyed by scene_id and grouped by nid) in the local SQLite database,
 * together with the lightness, color temperature and on/off value of each device in a scene (table
 * scene_device, linked by scene_id). Each method fetches a database from its own DBHelper per call
 * and closes any cursor it opens. Device rows are written from JSON arrays on insert and fully
 * replaced on update, then single fields are edited by scene_id and did. Deleting a scene row and
 * deleting its device rows are two separate calls.
 */
package com.garmevex.blelightnew.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.bean.Scenes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenesDao {

    private DBHelper helper;

    public ScenesDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Returns the lowest unused 0-based ble_id for scenes under nid. With stored ids 0,2 the
     * second entry is not 1, so 1 is returned; a full run 0 to n-1 returns n; no scenes gives 0.
     */
    public int getNextBleId(int nid){
        List<Scenes> list = getSenenByNid(nid);
        for (int i = 0; i < list.size(); i++) {
            if (i != list.get(i).getBleId()){
                return i;
            }
        }
        return list.size();
    }

    /**
     * Rows come back ordered by ble_id, which the gap search in getNextBleId depends on.
     */
    public List<Scenes> getSenenByNid(int nid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Scenes> list = new ArrayList<>();
        String sql = "SELECT scene_id,nid,ble_id,scene_name,scheduleScene,sceneHide,ID FROM scenes WHERE nid=? ORDER BY ble_id ASC";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(nid)});
        while (cursor.moveToNext()) {
            int scene_id = cursor.getInt(0);
            int ble_id = cursor.getInt(2);
            String scene_name = cursor.getString(3);
            int scheduleScene = cursor.getInt(4);
            int sceneHide = cursor.getInt(5);
            int ID = cursor.getInt(6);

            Scenes scene = new Scenes(scene_id, nid, ble_id, scene_name, scheduleScene,sceneHide,ID);
            list.add(scene);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns all device rows of a scene, or an empty list when it has none.
     */
    public List<SceneDevice> getDeviceList(int scene_id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<SceneDevice> list = new ArrayList<>();
        String sql = "SELECT scdev_id,scene_id,did,lightness,color_temp,on_off FROM scene_device WHERE scene_id=?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(scene_id)});
        while (cursor.moveToNext()) {
            int scdev_id = cursor.getInt(0);
            int did = cursor.getInt(2);
            int lightness = cursor.getInt(3);
            int color_temp = cursor.getInt(4);
            int on_off = cursor.getInt(5);

            SceneDevice dev = new SceneDevice(scdev_id,scene_id,did,lightness,color_temp,on_off);
            list.add(dev);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the first row for this scene and device, or null if the device is not in the scene.
     */
    public SceneDevice getDevice(int sceneId, int did){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT scdev_id,scene_id,did,lightness,color_temp,on_off FROM scene_device WHERE scene_id=? and did =?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(sceneId),String.valueOf(did)});
        SceneDevice dev = null;
        if (cursor.moveToNext()) {
            int scdev_id = cursor.getInt(0);
            int lightness = cursor.getInt(3);
            int color_temp = cursor.getInt(4);
            int on_off = cursor.getInt(5);

            dev = new SceneDevice(scdev_id,sceneId,did,lightness,color_temp,on_off);
        }
        cursor.close();
        return dev;
    }

    /**
     * This setter and the two below only change an existing row; nothing is inserted when the
     * scene and device pair is absent.
     */
    public void setDeviceLightness(int sceneId, int did, int lightness){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "UPDATE scene_device SET lightness=? WHERE scene_id=? AND did=?";
        db.execSQL(sql,new Object[]{lightness,sceneId,did});
    }

    public void setDeviceColorTemp(int sceneId, int did, int colorTemp){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "UPDATE scene_device SET color_temp=? WHERE scene_id=? AND did=?";
        db.execSQL(sql,new Object[]{colorTemp,sceneId,did});
    }

    public void setDeviceOnOff(int sceneId, int did, int onoff){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "UPDATE scene_device SET on_off=? WHERE scene_id=? AND did=?";
        db.execSQL(sql,new Object[]{onoff,sceneId,did});
    }

    /**
     * Returns 0 when no row matches, the same value a stored 0 gives.
     */
    public int getDeviceOnOff(int sceneId, int did){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT on_off FROM scene_device WHERE scene_id=? AND did=?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(sceneId),String.valueOf(did)});
        int onOff = 0;
        if (cursor.moveToNext()){
            onOff = cursor.getInt(0);
        }
        cursor.close();
        return onOff;
    }

    /**
     * Rewrites the scene's fields, deletes all of its device rows, then inserts one row per JSON
     * object. The statements are not wrapped in a transaction, and one try covers the whole loop.
     * If element 3 lacks a key, the scene stays updated with only elements 0 to 2 as devices.
     */
    public void updateScene(int sceneId, String sence_name, int scheduleScene, int sceneHide, int ID, JSONArray array) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String sql = "UPDATE scenes SET scene_name=?,scheduleScene=?,sceneHide=?,ID=? WHERE scene_id=?";
            db.execSQL(sql, new Object[]{sence_name, scheduleScene, sceneHide, ID, sceneId});

            //开始对scene_device进行操作
            String sql2 = "DELETE FROM scene_device WHERE scene_id=?";
            db.execSQL(sql2, new Object[]{sceneId});

            // An empty array leaves the scene with no device rows, because the delete above has
            // already run.
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject dev = array.getJSONObject(i);

                    int did = dev.getInt("did");
                    int lightness = dev.getInt("lightness");
                    int colorTemp = dev.getInt("colorTemp");
                    int onOff = dev.getInt("onOff");

                    String sql3 = "INSERT INTO scene_device(scene_id,did,lightness,color_temp,on_off) VALUES(?,?,?,?,?)";
                    db.execSQL(sql3, new Object[]{sceneId, did, lightness, colorTemp, onOff});
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the scene row with the caller's scene_id, then one device row per JSON object. Each
     * element has its own try, so a bad element is skipped and the rest are still stored.
     */
    public void insertScene(Scenes scene, JSONArray devices){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "INSERT INTO scenes(scene_id,nid,ble_id,scene_name,scheduleScene,sceneHide,ID) VALUES(?,?,?,?,?,?,?)";
        db.execSQL(sql,new Object[]{scene.getSceneId(),scene.getNid(),scene.getBleId(),
                scene.getSceneName(),scene.getScheduleScene(),scene.getSceneHide(),scene.getID()});
        if (devices.length() > 0) {
            for (int i = 0; i < devices.length(); i++) {
                try {
                    JSONObject dev = devices.getJSONObject(i);
                    int did = dev.getInt("did");
                    int lightness = dev.getInt("lightness");
                    int colorTemp = dev.getInt("colorTemp");
                    int onOff = dev.getInt("onOff");

                    String sql2 = "INSERT INTO scene_device(scene_id,did,lightness,color_temp,on_off) VALUES(?,?,?,?,?)";
                    db.execSQL(sql2, new Object[]{scene.getSceneId(), did, lightness, colorTemp, onOff});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes only the scenes row; its device rows stay until deleteDeviceBySceneId is called.
     */
    public void deleteSceneBySceneId(int sceneId){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM scenes WHERE scene_id=?";
        db.execSQL(sql,new Object[]{sceneId});
    }

    public void deleteDeviceBySceneId(int sceneId){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM scene_device WHERE scene_id=?";
        db.execSQL(sql,new Object[]{sceneId});
    }

    /**
     * Changes sceneHide only; the other scene fields and the device rows are left as they are.
     */
    public void updateSceneHide(int sceneId, int sceneHide){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "UPDATE scenes SET sceneHide=? WHERE scene_id=?";
        db.execSQL(sql,new Object[]{sceneHide,sceneId});
    }

    /**
     * Returns null when no scene under nid has this id.
     */
    public Scenes selectSceneByNidSceneId(int nid, int sceneId){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT scene_id,nid,ble_id,scene_name,scheduleScene,sceneHide,ID FROM scenes WHERE nid=? AND scene_id=?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(nid),String.valueOf(sceneId)});
        Scenes scene = null;
        if (cursor.moveToNext()){
            int bleId = cursor.getInt(2);
            String sceneName = cursor.getString(3);
            int scheduleScene = cursor.getInt(4);
            int sceneHide = cursor.getInt(5);
            int ID = cursor.getInt(6);
            scene = new Scenes(sceneId,nid,bleId,sceneName,scheduleScene,sceneHide,ID);
        }
        cursor.close();
        return scene;
    }

    /**
     * Counts device rows for the given scene_id, which is 0 for an unknown scene.
     */
    public int getDeviceCountByScheduleId(int sceneId){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM scene_device WHERE scene_id=?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(sceneId)});
        int count = 0;
        if (cursor.moveToNext()){
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

}
