/*
 * Stores networks and everything that belongs to them in a local SQLite database through DBHelper,
 * and reads them back as NetWork and UserNetwork objects. Each network row is paired with a
 * user_network row that holds the user type and six permission flags. The login inserts fan a
 * server result out into rooms, devices, scenes and, in the list version, schedulings and pushes,
 * each keyed by nid or by its parent's id. Removal runs the other way: deleteNetwork asks the
 * push, scene and scheduling DAOs for a network's parent ids before deleting their child rows and
 * then the parents. The list insert also writes per-device lightness into MyApp.sp alongside the
 * database.
 */
package com.garmevex.blelightnew.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.NetWork;
import com.garmevex.blelightnew.bean.Pushs;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.bean.UserNetwork;
import com.garmevex.blelightnew.http.beans.Device;
import com.garmevex.blelightnew.http.beans.LoginResultObj;
import com.garmevex.blelightnew.http.beans.ScenesInfo;
import com.garmevex.blelightnew.http.beans.SchedulingResultObj;
import com.garmevex.blelightnew.http.beans.SearchPushResultObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NetworkDao {

    /**
     * Opens the database for every query here; each method asks it for a readable or writable
     * handle instead of keeping one in a field.
     */
    private DBHelper helper;

    /**
     * Used only by deleteNetwork to find the push, scene and scheduling ids that belong to a
     * network; all three are constructed from the same context as the helper.
     */
    PushDao pushDao;
    ScenesDao sceneDao;
    SchedulingDao schedulingDao;

    public NetworkDao(Context context) {
        helper = new DBHelper(context);
        pushDao = new PushDao(context);
        sceneDao = new ScenesDao(context);
        schedulingDao = new SchedulingDao(context);
    }

    /**
     * Adds a bare network with the given user type, or does nothing if a row with the same nid
     * already exists, so repeated calls for one nid leave a single network and user_network pair.
     * Only nid, name and firstInit are written, and only nid and user_type go to user_network.
     */
    public void insert(NetWork network, int userType) {

        SQLiteDatabase db = helper.getWritableDatabase();

        int nid = network.getNid();
        // The existence check runs before either insert, so a duplicate nid adds a row to neither
        // table.
        if (IsContain(nid)){
            return;
        }
        String network_name = network.getNetworkName();
        int firstInit = network.getFirstInit();

        db.execSQL("INSERT INTO network(nid,network_name,firstInit) VALUES(?,?,?)", new Object[]{nid, network_name,firstInit});
        db.execSQL("INSERT INTO user_network(nid,user_type) VALUES(?,?)", new Object[]{nid,userType});
    }

    /**
     * COUNT(*) always yields exactly one row, so the single moveToNext lands on it even when no
     * network matches; a count of 0 gives false and any higher count gives true.
     */
    private boolean IsContain(int nid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM network WHERE nid =?", new String[]{String.valueOf(nid)});
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        return count == 0 ? false : true;
    }

    /**
     * Writes every network from a login result together with its rooms, devices, scenes, scene
     * devices, schedulings, schedule devices, pushes and push devices. Rows are plain INSERTs with
     * no existence check on nid. An empty list writes nothing.
     */
    public void insert(List<LoginResultObj.NetInfo>listNet){
        SQLiteDatabase db = helper.getWritableDatabase();

        for(LoginResultObj.NetInfo netInfo:listNet){
            int nid = netInfo.getNid();
            String networkName = netInfo.getNetworkName();
            // lastUploadUtc is stored as epoch milliseconds, which getNetworkByNid turns back into
            // a Date with getLong.
            long lastUploadUtc = netInfo.getLastUploadUtc().getTime();
            int firstInit = netInfo.getFirstInit();
            LoginResultObj.Permission permission = netInfo.getPermission();

            db.execSQL("INSERT INTO network(nid,network_name,lastUploadUtc,firstInit) VALUES(?,?,?,?)", new Object[]{nid, networkName,lastUploadUtc,firstInit});
            // The permission flags are written in the same column order in which getUNetworkByNid
            // reads them back.
            db.execSQL("INSERT INTO user_network(nid,user_type,addDevice_enable,scenes_enable,inputs_enable,manageDevice_enable,settings_enable,scheduling_enable) VALUES(?,?,?,?,?,?,?,?)", new Object[]{nid, netInfo.getUserType(),permission.getAdddeviceEnable(),permission.getScenesEnable(),permission.getInputsEnable(),permission.getManagedeviceEnable(),permission.getSettingsEnable(),permission.getSchedulingEnable()});

            //rooms and devices
            if (netInfo.getRoomInfo()!=null ) {
                for (LoginResultObj.RoomInfo roomInfo : netInfo.getRoomInfo()) {
                    db.execSQL("INSERT INTO rooms(room_id,nid,ble_id,room_type,room_name) VALUES(?,?,?,?,?)", new Object[]{roomInfo.getRoomId(),nid,roomInfo.getBleId(),roomInfo.getRoomType(),roomInfo.getRoomName()});
                    List<LoginResultObj.DeviceInfo> deviceInfoList = roomInfo.getDeviceInfo();
                    // A room with no device list still keeps its rooms row; each device row
                    // carries both the nid and the id of its room.
                    if (deviceInfoList != null) {

                        for (LoginResultObj.DeviceInfo deviceInfo : deviceInfoList) {
                            db.execSQL("INSERT INTO devices(did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,softwareVersion,hardwareVersion) VALUES(?,?,?,?,?,?,?,?,?)", new Object[]{deviceInfo.getDid(),nid,roomInfo.getRoomId(),deviceInfo.getBleId(),deviceInfo.getDeviceName(),deviceInfo.getDeviceModel(),deviceInfo.getDhmKey(),deviceInfo.getSoftwareVersion(),deviceInfo.getHardwareVersion()});
                        }
                    }
                }
            }

            //scenes
            List<ScenesInfo> scenesInfoList = netInfo.getScenesInfo();
            // Scenes are optional: a null list skips both the scenes and the scene_device rows.
            if (scenesInfoList != null){
                for (ScenesInfo scenesInfo:scenesInfoList){

                    db.execSQL("INSERT INTO scenes(scene_id,nid,ble_id,scene_name,scheduleScene,sceneHide,ID) VALUES(?,?,?,?,?,?,?)", new Object[]{scenesInfo.getSceneId(),nid,scenesInfo.getBleId(),scenesInfo.getSceneName(),scenesInfo.getScheduleScene(),scenesInfo.getSceneHide()});

                    List<Device> devices = scenesInfo.getDevices();
                    if(devices!=null){
                        for (Device device:devices){
                            int did = device.getDid();
                            int lightness = device.getLightness();
                            int colorTemp = device.getColorTemp();
                            int onOff = device.getOnOff();
                            // scene_device rows are keyed by scene_id, not nid, which is why
                            // deleteNetwork has to look the scenes up before it can remove these
                            // rows.
                            db.execSQL("INSERT INTO scene_device(scene_id,did,lightness,color_temp,on_off) VALUES(?,?,?,?,?)", new Object[]{scenesInfo.getSceneId(),did,lightness,colorTemp,onOff});
                            // Each scene device's lightness is also kept in shared preferences
                            // under the device id followed by dim0; a device with did 12 and
                            // lightness 80 stores 80 under key 12dim0, and a later scene
                            // containing the same device overwrites it. Committing after each put
                            // writes the preferences once per device.
                            MyApp.sp.edit.putInt(did+"dim0",lightness);
                            MyApp.sp.edit.commit();
                        }
                    }
                }
            }

            //schedulings
            List<SchedulingResultObj.SchedulingInfo> schedulingInfoList = netInfo.getSchedulings();
            // Unlike rooms and scenes, the scheduling list is iterated without a null check, so
            // the login result has to supply a list here, possibly an empty one.
            for(SchedulingResultObj.SchedulingInfo schedulingInfo:schedulingInfoList){ //sched


                db.execSQL("INSERT INTO schedulings(schedule_id,nid,ble_id,scene_id,scheduleName,scheduleType,pauseStart,pauseEnd,active,turnsOn,turnsOff,sched_repeat,fadeTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{schedulingInfo.getScheduleId(),nid, schedulingInfo.getBleId(), schedulingInfo.getSceneId(), schedulingInfo.getScheduleName(), schedulingInfo.getScheduleType(), schedulingInfo.getPauseStart(), schedulingInfo.getPauseEnd(), schedulingInfo.getActive(), schedulingInfo.getTurnsOn(), schedulingInfo.getTurnsOff(), schedulingInfo.getRepeat(), schedulingInfo.getFadeTime()});


                List<SchedulingResultObj.DevInfo> devInfoList = schedulingInfo.getDevices();
                // The device list of each scheduling is likewise iterated without a null check.
                for(SchedulingResultObj.DevInfo devInfo:devInfoList){ //device

                    db.execSQL("INSERT INTO sched_device(schedule_id,did,lightness,color_temp,on_off) VALUES(?,?,?,?,?)", new Object[]{schedulingInfo.getScheduleId(),devInfo.getDid(),devInfo.getLightness(),devInfo.getColorTemp(),devInfo.getOnOff()});

                    // Schedule types 1, 2 and 3 map to keys ending in dim1, dim2 and dim3; for a
                    // type 2 schedule with device 5 at lightness 40, key 5dim2 gets 40. Any other
                    // type stores nothing in preferences, though its sched_device row is still
                    // written.
                    switch(schedulingInfo.getScheduleType()){
                        case 1:
                            MyApp.sp.edit.putInt(devInfo.getDid()+"dim1",devInfo.getLightness());
                            MyApp.sp.edit.commit();
                            break;
                        case 2:
                            MyApp.sp.edit.putInt(devInfo.getDid()+"dim2",devInfo.getLightness());
                            MyApp.sp.edit.commit();
                            break;
                        case 3:
                            MyApp.sp.edit.putInt(devInfo.getDid()+"dim3",devInfo.getLightness());
                            MyApp.sp.edit.commit();
                            break;
                    }

                }
            }

            List<SearchPushResultObj.Push> pushList = netInfo.getPushs();
            // Pushes and their device lists are also iterated without null checks, and the
            // trailing id column of every pushs row is written as 0.
            for(SearchPushResultObj.Push push:pushList){ //push

                db.execSQL("INSERT INTO pushs (pid,nid,ble_id,pushID,inputID,id) VALUES(?,?,?,?,?,?)",new Object[]{push.getPid(),nid,push.getBleId(),push.getPushID(),push.getInputID(),0});

                List<SearchPushResultObj.Dev> devList = push.getDevices();
                for (SearchPushResultObj.Dev dev:devList){ //device
                    // push_device rows are tied to their push only through pid, so deleteNetwork
                    // reaches them through the pushs of a network.
                    db.execSQL("INSERT INTO push_device (pid,did,selfDiming,lightness,color_temp,on_off) VALUES(?,?,?,?,?,?)",new Object[]{push.getPid(),dev.getDid(),dev.getSelfDiming(),dev.getLightness(),dev.getColorTemp(),dev.getOnOff()});
                }
            }
        }

    }


    /**
     * Stores a single network the same way as the list version for the network, user_network,
     * rooms, devices, scenes and scene_device tables, but writes no schedulings, pushes or shared
     * preferences.
     */
    public void insert(LoginResultObj.NetInfo netInfo) {

        SQLiteDatabase db = helper.getWritableDatabase();

            int nid = netInfo.getNid();
            String networkName = netInfo.getNetworkName();
            long lastUploadUtc = netInfo.getLastUploadUtc().getTime();
            int firstInit = netInfo.getFirstInit();
            LoginResultObj.Permission permission = netInfo.getPermission();

            db.execSQL("INSERT INTO network(nid,network_name,lastUploadUtc,firstInit) VALUES(?,?,?,?)", new Object[]{nid, networkName,lastUploadUtc,firstInit});
            db.execSQL("INSERT INTO user_network(nid,user_type,addDevice_enable,scenes_enable,inputs_enable,manageDevice_enable,settings_enable,scheduling_enable) VALUES(?,?,?,?,?,?,?,?)", new Object[]{nid, netInfo.getUserType(),permission.getAdddeviceEnable(),permission.getScenesEnable(),permission.getInputsEnable(),permission.getManagedeviceEnable(),permission.getSettingsEnable(),permission.getSchedulingEnable()});

            //rooms and devices
            if (netInfo.getRoomInfo()!=null ) {
                for (LoginResultObj.RoomInfo roomInfo : netInfo.getRoomInfo()) {
                    db.execSQL("INSERT INTO rooms(room_id,nid,ble_id,room_type,room_name) VALUES(?,?,?,?,?)", new Object[]{roomInfo.getRoomId(),nid,roomInfo.getBleId(),roomInfo.getRoomType(),roomInfo.getRoomName()});
                    List<LoginResultObj.DeviceInfo> deviceInfoList = roomInfo.getDeviceInfo();
                    if (deviceInfoList != null) {

                        for (LoginResultObj.DeviceInfo deviceInfo : deviceInfoList) {
                            db.execSQL("INSERT INTO devices(did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,softwareVersion,hardwareVersion) VALUES(?,?,?,?,?,?,?,?,?)", new Object[]{deviceInfo.getDid(),nid,roomInfo.getRoomId(),deviceInfo.getBleId(),deviceInfo.getDeviceName(),deviceInfo.getDeviceModel(),deviceInfo.getDhmKey(),deviceInfo.getSoftwareVersion(),deviceInfo.getHardwareVersion()});
                        }
                    }
                }
            }

            //scenes
            List<ScenesInfo> scenesInfoList = netInfo.getScenesInfo();
            if (scenesInfoList != null){
                for (ScenesInfo scenesInfo:scenesInfoList){

                    db.execSQL("INSERT INTO scenes(scene_id,nid,ble_id,scene_name,scheduleScene,sceneHide,ID) VALUES(?,?,?,?,?,?,?)", new Object[]{scenesInfo.getSceneId(),nid,scenesInfo.getBleId(),scenesInfo.getSceneName(),scenesInfo.getScheduleScene(),scenesInfo.getSceneHide()});

                    List<Device> devices = scenesInfo.getDevices();
                    if(devices!=null){
                        for (Device device:devices){
                            int did = device.getDid();
                            int lightness = device.getLightness();
                            int colorTemp = device.getColorTemp();
                            int onOff = device.getOnOff();
                            db.execSQL("INSERT INTO scene_device(scene_id,did,lightness,color_temp,on_off) VALUES(?,?,?,?,?)", new Object[]{scenesInfo.getSceneId(),did,lightness,colorTemp,onOff});
                        }
                    }
                }
            }
    }

    //delete
    public void deleteAll() {

        // Empties all ten tables, user_network included, with separate statements; since nothing
        // is looked up between them, their order does not matter here.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DELETE FROM network");
        db.execSQL("DELETE FROM devices");
        db.execSQL("DELETE FROM pushs");
        db.execSQL("DELETE FROM push_device");
        db.execSQL("DELETE FROM rooms");
        db.execSQL("DELETE FROM scenes");
        db.execSQL("DELETE FROM scene_device");
        db.execSQL("DELETE FROM schedulings");
        db.execSQL("DELETE FROM sched_device");
        db.execSQL("DELETE FROM user_network");
    }

    /**
     * Returns the first network row for nid, or null when none exists. Each of the four timestamp
     * columns is read as epoch milliseconds into a Date.
     */
    public NetWork getNetworkByNid(int nid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT nid, network_name, createUtc, lastUploadUtc, lastChangeUtc,lastUpdateUtc,netKey, firstInit FROM network WHERE nid = ?", new String[]{String.valueOf(nid)});
        NetWork network = null;
        if (cursor.moveToNext()) {
            String network_name = cursor.getString(1);
            Date createUtc = new Date(cursor.getLong(2));
            Date lastUploadUtc = new Date(cursor.getLong(3));
            Date lastchangeUtc = new Date(cursor.getLong(4));
            Date lastUpdateUtc = new Date(cursor.getLong(5));
            String netKey = cursor.getString(6);
            int firstInit = cursor.getInt(7);
            network = new NetWork(nid, network_name, createUtc, lastUploadUtc, lastchangeUtc, lastUpdateUtc, firstInit, netKey);
        }
        cursor.close();
        return network;
    }

    /**
     * Reads every network row into a new list, which comes back empty rather than null when the
     * table has no rows.
     */
    public List<NetWork> getAllNetwork() {

        SQLiteDatabase db = helper.getReadableDatabase();
        List<NetWork> network_list = new ArrayList<NetWork>();
        Cursor cursor = db.rawQuery("SELECT nid, network_name, createUtc, lastUploadUtc, lastChangeUtc,lastUpdateUtc,netKey, firstInit FROM network", new String[]{});

        while (cursor.moveToNext()) {

            int nid = cursor.getInt(0);
            String network_name = cursor.getString(1);
            Date createUtc = new Date(cursor.getLong(2));
            Date lastUploadUtc = new Date(cursor.getLong(3));
            Date lastchangeUtc = new Date(cursor.getLong(4));
            Date lastUpdateUtc = new Date(cursor.getLong(5));
            String netKey = cursor.getString(6);
            int firstInit = cursor.getInt(7);

            NetWork network = new NetWork(nid, network_name, createUtc, lastUploadUtc, lastchangeUtc, lastUpdateUtc, firstInit, netKey);
            network_list.add(network);
        }
        cursor.close();
        return network_list;
    }

    /**
     * Renames an existing network; for an unknown nid no UPDATE is executed.
     */
    public void updateNetWorkName(String network_name, int nid) {
        SQLiteDatabase db = helper.getWritableDatabase();

        if (IsContain(nid)) {

            db.execSQL("UPDATE network SET network_name=? WHERE nid=?", new Object[]{network_name, nid});
        }
    }

    //delete network and its related rows
    public void deleteNetwork(int nid) {
        // Rows of push_device, scene_device and sched_device are deleted by parent id, so each
        // parent list is fetched from its DAO and its children are removed before the parent rows
        // for nid go. Deleting the parents first would leave those lookups empty and the child
        // rows in place.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DELETE FROM user_network WHERE nid=?",new Object[]{nid});
        db.execSQL("DELETE FROM network WHERE nid=?",new Object[]{nid});
        db.execSQL("DELETE FROM devices WHERE nid=?",new Object[]{nid});
        db.execSQL("DELETE FROM rooms WHERE nid=?",new Object[]{nid});

        List<Pushs> pushList = pushDao.getPushsByNid(nid);
        for (Pushs push:pushList){
            db.execSQL("DELETE FROM push_device WHERE pid=?",new Object[]{push.getPid()});

        }
        db.execSQL("DELETE FROM pushs WHERE nid=?",new Object[]{nid});

        List<Scenes> sceneList = sceneDao.getSenenByNid(nid);
        for (Scenes scene:sceneList){
            db.execSQL("DELETE FROM scene_device WHERE scene_id=?",new Object[]{scene.getSceneId()});
        }
        db.execSQL("DELETE FROM scenes WHERE nid=?",new Object[]{nid});

        List<Schedulings> scheduleList = schedulingDao.getAllSchedulingsByNid(nid);
        for (Schedulings schedulings:scheduleList){
            db.execSQL("DELETE FROM sched_device WHERE schedule_id=?",new Object[]{schedulings.getScheduleId()});
        }
        db.execSQL("DELETE FROM schedulings WHERE nid=?",new Object[]{nid});
    }


    /**
     * Returns the user type and permission flags from the first user_network row for nid, or null
     * when there is no such row.
     */
    public UserNetwork getUNetworkByNid(int nid){
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT nid, user_type, addDevice_enable,scenes_enable,inputs_enable, manageDevice_enable ,settings_enable, scheduling_enable FROM user_network WHERE nid = ?", new String[]{String.valueOf(nid)});
        UserNetwork unetwork = null;
        if (cursor.moveToNext()) {
            int user_type = cursor.getInt(1);
            int addDevice_enable = cursor.getInt(2);
            int scenes_enable = cursor.getInt(3);
            int inputs_enable = cursor.getInt(4);
            int manageDevice_enable = cursor.getInt(5);
            int settings_enable = cursor.getInt(6);
            int scheduling_enable = cursor.getInt(7);

            unetwork = new UserNetwork(nid,user_type, addDevice_enable,scenes_enable,inputs_enable,manageDevice_enable,settings_enable,scheduling_enable);

        }
        cursor.close();
        return unetwork;
    }

}
