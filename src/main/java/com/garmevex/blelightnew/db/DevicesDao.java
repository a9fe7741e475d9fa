/*
 * Stores and reads devices in a SQLite "devices" table through DBHelper, turning each row into a
 * Device object. Lookups filter by nid together with ble_id, did or room_id. Inserts replace any
 * row that has the same did, and the update methods change one column after checking that the did
 * exists. The two delete methods walk the device's links in scene_device, push_device and
 * sched_device, drop the scenes, pushes and schedules that no other device still uses, and then
 * remove the link rows and the device row. getNextBleId depends on getDeviceByNid returning rows
 * in ascending ble_id order.
 */
package com.garmevex.blelightnew.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garmevex.blelightnew.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class DevicesDao {
    /**
     * Every method asks the helper for a database of its own and closes only its cursors, never
     * the database.
     */
    private DBHelper helper;

    public DevicesDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Returns the next ble_id after the unbroken run of ids that starts at 0x9000 among this nid's
     * devices. Example: ids 0x9000, 0x9001, 0x9003 match 0x9000, then 0x9001, then stop at 0x9003
     * and return 0x9002. With no devices the result is 0x9000.
     */
    public int getNextBleId(int nid) {
        List<Device> devices = getDeviceByNid(nid);
        int bleId = 0x9000;
        for (int i = 0; i < devices.size(); i++) {
            // Each match moves the candidate up by one, so equal ids that sit next to each other
            // in the sorted list count only once. Example: 0x9000, 0x9000 gives 0x9001.
            if (bleId == devices.get(i).getBleId()) {
                bleId++;
            } else {
                // The scan stops at the first row that differs from the candidate. Because the
                // rows are sorted, that row is either a gap in the run or an id outside it.
                break;
            }
        }
        return bleId;
    }
    
    /**
     * Returns every device of the given nid, sorted by ble_id, or an empty list when none match.
     * Column indexes follow the SELECT list. Index 1 (nid) is not read because the parameter is
     * passed to the constructor instead.
     */
    public List<Device> getDeviceByNid(int nid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Device> list = new ArrayList<>();

        // The ascending ORDER BY is what getNextBleId's scan needs. Removing it would break that
        // id allocation.
        String sql = "SELECT did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,minLight,maxLight,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion FROM devices WHERE nid = ? ORDER BY ble_id ASC";
        // rawQuery takes its bind values as strings, so the int is converted first.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(nid)});
        while (cursor.moveToNext()) {
            int did = cursor.getInt(0);
            int room_id = cursor.getInt(2);
            int ble_id = cursor.getInt(3);
            String deviceName = cursor.getString(4);
            int deviceModel = cursor.getInt(5);
            String dhmKey = cursor.getString(6);
            int minLight = cursor.getInt(7);
            int maxLight = cursor.getInt(8);
            int inputsCount = cursor.getInt(9);
            int scenesCount = cursor.getInt(10);
            int scheduleCount = cursor.getInt(11);
            String softwareVersion = cursor.getString(12);
            String hardwareVersion = cursor.getString(13);
            list.add(new Device(did, nid, room_id, ble_id, deviceName, deviceModel, dhmKey, minLight, maxLight, inputsCount, scenesCount, scheduleCount, softwareVersion, hardwareVersion));
        }
        cursor.close();
        return list;
    }

    /**
     * Upserts a device by did. Any row with that did is deleted whatever its nid, and a new row is
     * inserted. inputsCount, scenesCount and scheduleCount are not in the INSERT, so a replaced
     * row does not keep its earlier counts.
     */
    public void insertLight(Device device) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int did = device.getDid();
        int nid = device.getNid();
        int room_id = device.getRoomId();
        int ble_id = device.getBleId();
        String deviceName = device.getDeviceName();
        int deviceModel = device.getDeviceModel();
        String dhmKey = device.getDhmKey();
        int minLight = device.getMinLight();
        int maxLight = device.getMaxLight();
        String softwareVersion = device.getSoftwareVersion();
        String hardwareVersion = device.getHardwareVersion();

        // IsContain matches on did alone, so a row with the same did under another nid is also
        // replaced.
        if (IsContain(db, did)) {
            String sql = "DELETE FROM devices WHERE did = ?";
            db.execSQL(sql, new Object[]{did});
        }

        String sql = "INSERT INTO devices(did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,minLight,maxLight,softwareVersion,hardwareVersion) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{did, nid, room_id, ble_id, deviceName, deviceModel, dhmKey, minLight, maxLight, softwareVersion, hardwareVersion});
    }

    /**
     * Tells whether any devices row has this did, ignoring nid.
     */
    private boolean IsContain(SQLiteDatabase db, int did) {
        String sql = "SELECT COUNT(*) FROM devices WHERE did =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(did)});
        // COUNT(*) always gives one row, even when nothing matches, so the cursor is read without
        // checking the result of moveToNext.
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        return count != 0;
    }

    /**
     * Deletes every device whose dhmKey matches, across all nids. For each one it first removes
     * the scenes, pushes and schedules that only that device used. The Device object is built only
     * so its did and nid can be read.
     */
    public void deleteDeviceByDhmKey(String dhmKey) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // This SELECT has no minLight or maxLight, so indexes 7 to 11 point to other columns than
        // in the lookup methods. Any column edit must keep the reads below in line with it.
        String sql = "SELECT did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion FROM devices WHERE dhmKey = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{dhmKey});
        while (cursor.moveToNext()) {
            int did = cursor.getInt(0);
            int nid = cursor.getInt(1);
            int room_id = cursor.getInt(2);
            int ble_id = cursor.getInt(3);
            String deviceName = cursor.getString(4);
            int deviceModel = cursor.getInt(5);
            int inputsCount = cursor.getInt(7);
            int scenesCount = cursor.getInt(8);
            int scheduleCount = cursor.getInt(9);
            String softwareVersion = cursor.getString(10);
            String hardwareVersion = cursor.getString(11);
            Device device = new Device(did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion);

            //delete scene device
            SQLiteDatabase dbR = helper.getReadableDatabase();
            // Reads go through dbR and deletes through db. The same pattern repeats below for
            // pushes and schedules.
            StringBuilder sql1 = new StringBuilder();
            sql1.append("SELECT scene_id FROM scene_device WHERE did = ?");
            Cursor cursor1 = dbR.rawQuery(sql1.toString(), new String[]{String.valueOf(device.getDid())});
            // -1 marks that no scene has been seen yet. Only a repeat that comes right after the
            // same scene_id is skipped. The query has no ORDER BY, so a repeat further on runs the
            // checks again, and its deletes then find nothing to remove.
            int sceneId = -1;
            while (cursor1.moveToNext()) {
                int sc_id = cursor1.getInt(0);
                if (sc_id != sceneId) {
                    // Counts the other devices still linked to this scene. Example: scene 7 is
                    // linked to did 3 and did 5. Deleting did 3 gives a count of 1, so the scene
                    // stays. If only did 3 is linked, the count is 0 and the scene is deleted.
                    String sql2 = "SELECT COUNT(*) FROM scene_device WHERE did NOT IN(" + device.getDid() + ") AND scene_id = ?";
                    Cursor cursor2 = dbR.rawQuery(sql2, new String[]{String.valueOf(sc_id)});
                    if (cursor2.moveToNext()) {
                        int count = cursor2.getInt(0);
                        if(count <= 0){
                            // When scheduleScene is 1, schedulings rows point to the scene by
                            // scene_id. Those rows are deleted before the scene row.
                            String sql3 = "SELECT scheduleScene FROM scenes WHERE scene_id = ?";
                            Cursor cursor3 = dbR.rawQuery(sql3, new String[]{String.valueOf(sc_id)});
                            if(cursor3.moveToNext()){
                                int isSchedule = cursor3.getInt(0);
                                if(isSchedule == 1){
                                    String sql4 = "DELETE FROM schedulings WHERE scene_id = ?";
                                    db.execSQL(sql4,new Object[]{sc_id});
                                }
                            }
                            // The scene row is deleted even when cursor3 found no scenes row,
                            // which is then a no-op.
                            String sql5 = "DELETE FROM scenes WHERE scene_id = ?";
                            db.execSQL(sql5, new Object[]{sc_id});
                            cursor3.close();
                        }
                    }
                    cursor2.close();
                    sceneId = sc_id;
                }
            }
            cursor1.close();

            // The link rows are removed only after cursor1 is closed, so scene_device does not
            // change while its cursor is still being read. The count query above already leaves
            // out this did.
            String sql6 = "DELETE FROM scene_device WHERE did = ?";
            db.execSQL(sql6, new Object[]{device.getDid()});

            //delete pushs
            StringBuilder sql7 = new StringBuilder();
            // Same pattern as for scenes. A pushs row is dropped only when no other device is left
            // in push_device for its pid.
            sql7.append("SELECT pid FROM push_device WHERE did = ?");
            Cursor cursor4 = dbR.rawQuery(sql7.toString(), new String[]{String.valueOf(device.getDid())});
            int pushId = -1;
            while (cursor4.moveToNext()) {
                int pu_id = cursor4.getInt(0);
                if (pu_id != pushId) {
                    // The did is joined into the SQL text as an int, while pid is bound as a
                    // parameter.
                    String sql8 = "SELECT COUNT(*) FROM push_device WHERE did NOT IN(" + device.getDid() + ") AND pid = ?";
                    Cursor cursor5 = dbR.rawQuery(sql8, new String[]{String.valueOf(pu_id)});
                    if (cursor5.moveToNext()) {
                        int count = cursor5.getInt(0);
                        if(count <= 0){
                            String sql9 = "DELETE FROM pushs WHERE pid = ?";
                            db.execSQL(sql9, new Object[]{pu_id});
                        }
                    }
                    cursor5.close();
                    pushId = pu_id;
                }
            }
            cursor4.close();

            // Runs after cursor4 is closed, for the same reason as the scene_device delete.
            String sql10 = "DELETE FROM push_device WHERE did = ?";
            db.execSQL(sql10, new Object[]{device.getDid()});

            //delete schedulings
            StringBuilder sql11 = new StringBuilder();
            // Same pattern for schedules. A schedulings row is deleted by schedule_id when only
            // this device uses it.
            sql11.append("SELECT schedule_id FROM sched_device WHERE did = ?");
            Cursor cursor6 = dbR.rawQuery(sql11.toString(), new String[]{String.valueOf(device.getDid())});
            int scheduleId = -1;
            while (cursor6.moveToNext()) {
                int sched_id = cursor6.getInt(0);
                if (sched_id != scheduleId) {
                    String sql12 = "SELECT COUNT(*) FROM sched_device WHERE did NOT IN(" + device.getDid() + ") AND schedule_id = ?";
                    Cursor cursor7 = dbR.rawQuery(sql12, new String[]{String.valueOf(sched_id)});
                    if (cursor7.moveToNext()) {
                        int count = cursor7.getInt(0);
                        if(count <= 0){
                            String sql13 = "DELETE FROM schedulings WHERE schedule_id = ?";
                            db.execSQL(sql13, new Object[]{sched_id});
                        }
                    }
                    cursor7.close();
                    scheduleId = sched_id;
                }
            }
            cursor6.close();

            // Runs after cursor6 is closed. The name sql13 is reused here because the earlier
            // sql13 existed only inside the loop block.
            String sql13 = "DELETE FROM sched_device WHERE did = ?";
            db.execSQL(sql13, new Object[]{device.getDid()});

            // The device row goes last, after all its link rows, and must match both did and nid.
            String sql14 = "DELETE FROM devices WHERE did = ? and nid = ?";
            db.execSQL(sql14, new Object[]{device.getDid(),device.getNid()});
        }
        // The outer cursor stays open while rows of its own table are deleted, and is closed only
        // after the loop.
        cursor.close();
    }
    /**
     * Returns the first device with this nid and ble_id, or null when none matches. There is no
     * ORDER BY, so if ble_ids repeat, which row is returned is not fixed. The bleId parameter goes
     * into the Device in place of column 3.
     */
    public Device getDeviceByNidAndBleId(int nid,int bleId){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,minLight,maxLight,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion FROM devices WHERE nid = ? and ble_id =?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(nid),String.valueOf(bleId)});
        Device device = null;
        if(cursor.moveToNext()){
            int did = cursor.getInt(0);
            int room_id = cursor.getInt(2);
            String deviceName = cursor.getString(4);
            int deviceModel = cursor.getInt(5);
            String dhmKey = cursor.getString(6);
            int minLight = cursor.getInt(7);
            int maxLight = cursor.getInt(8);
            int inputsCount = cursor.getInt(9);
            int scenesCount = cursor.getInt(10);
            int scheduleCount = cursor.getInt(11);
            String softwareVersion = cursor.getString(12);
            String hardwareVersion = cursor.getString(13);
            device = new Device(did,nid,room_id,bleId,deviceName,deviceModel,dhmKey,minLight,maxLight,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion);
        }
       cursor.close();
       return device;
    }

    //根据did查找设备
    public Device getDeviceByNidAndDId(int nid,int did){
        // Looks up one device by did and nid. Returns null when no row matches, and the first row
        // when several do.
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,minLight,maxLight, inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion FROM devices WHERE did = ? and nid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(did), String.valueOf(nid)});
        Device device = null;
        if(cursor.moveToNext()){
            int room_id = cursor.getInt(2);
            int bleId = cursor.getInt(3);
            String deviceName = cursor.getString(4);
            int deviceModel = cursor.getInt(5);
            String dhmKey = cursor.getString(6);
            int minLight = cursor.getInt(7);
            int maxLight = cursor.getInt(8);
            int inputsCount = cursor.getInt(9);
            int scenesCount = cursor.getInt(10);
            int scheduleCount = cursor.getInt(11);
            String softwareVersion = cursor.getString(12);
            String hardwareVersion = cursor.getString(13);
            device = new Device(did,nid,room_id,bleId,deviceName,deviceModel,dhmKey,minLight,maxLight,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion);
        }
        cursor.close();
        return device;
    }

    /**
     * Returns the devices of one room within a nid, in no set order, or an empty list. room_id1 is
     * read from the row, but it always equals the room_id filter.
     */
    public List<Device> getDeviceByNidAndRoomId(int nid,int room_id){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Device> list = new ArrayList<>();

        String sql = "SELECT did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,minLight,maxLight,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion FROM devices WHERE nid = ? and room_id =?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(nid),String.valueOf(room_id)});
        while (cursor.moveToNext()){
            int  did = cursor.getInt(0);
            int room_id1 = cursor.getInt(2);
            int bleId = cursor.getInt(3);
            String deviceName = cursor.getString(4);
            int deviceModel = cursor.getInt(5);
            String dhmKey = cursor.getString(6);
            int minLight = cursor.getInt(7);
            int maxLight = cursor.getInt(8);
            int inputsCount = cursor.getInt(9);
            int scenesCount = cursor.getInt(10);
            int scheduleCount = cursor.getInt(11);
            String softwareVersion = cursor.getString(12);
            String hardwareVersion = cursor.getString(13);
            list.add(new Device(did,nid,room_id1,bleId,deviceName,deviceModel,dhmKey,minLight,maxLight,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion));
        }
        cursor.close();
        return list;
    }

    /**
     * Counts the devices in a room of a nid. COUNT(*) always gives one row, so 0 is returned only
     * when no device matches.
     */
    public int getDeviceCountByNidAndRoomId(int nid,int room_id){
        SQLiteDatabase db = helper.getReadableDatabase();
        int count = 0;
        String sql = "SELECT COUNT(*) FROM devices WHERE nid = ? and room_id =?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(nid),String.valueOf(room_id)});
        if(cursor.moveToNext()){
            count = cursor.getInt(0);
        }
        cursor.close();
        Log.i("TAG66", "count = " + count);
        return count;
    }

    /**
     * Renames a device. The existence check uses did alone while the UPDATE also needs nid. If the
     * did exists only under another nid, the UPDATE changes no rows.
     */
    public void updateName(int nid,int did,String deviceName){
        SQLiteDatabase db = helper.getWritableDatabase();
        if(IsContain(db,did)){
            String sql = "UPDATE devices SET deviceName=? WHERE did=? and nid = ?";
            db.execSQL(sql,new Object[]{deviceName,did,nid});
        }
    }

    /**
     * Moves a device to another room, with the same did check and did plus nid match as
     * updateName.
     */
    public void updateRoom(int nid,int did,int room_id){
        SQLiteDatabase db = helper.getWritableDatabase();
        if(IsContain(db,did)){
            String sql = "UPDATE devices SET room_id=? WHERE did=? and nid = ?";
            db.execSQL(sql,new Object[]{room_id,did,nid});
        }
    }

    /**
     * Writes the deviceModel column, as updateDeviceModel does, but only after the did check.
     */
    public void updateDhmk(int nid,int did,int deviceModel){
        SQLiteDatabase db = helper.getWritableDatabase();
        if(IsContain(db,did)){
            String sql = "UPDATE devices SET deviceModel=? WHERE did=? and nid = ?";
            db.execSQL(sql,new Object[]{deviceModel,did,nid});
        }
    }

    /**
     * Deletes one device, matched by nid and did, with the same cleanup of unshared scenes, pushes
     * and schedules as deleteDeviceByDhmKey. When no row matches, nothing is deleted. The Device
     * is built from the parameters plus the row's columns.
     */
    public void deleteDevice(int nid,int did){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion FROM devices WHERE nid = ? AND did = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(nid),String.valueOf(did)});
        while (cursor.moveToNext()) {
            int room_id = cursor.getInt(2);
            int ble_id = cursor.getInt(3);
            String deviceName = cursor.getString(4);
            int deviceModel = cursor.getInt(5);
            String dhmKey = cursor.getString(6);
            int inputsCount = cursor.getInt(7);
            int scenesCount = cursor.getInt(8);
            int scheduleCount = cursor.getInt(9);
            String softwareVersion = cursor.getString(10);
            String hardwareVersion = cursor.getString(11);
            Device device = new Device(did,nid,room_id,ble_id,deviceName,deviceModel,dhmKey,inputsCount,scenesCount,scheduleCount,softwareVersion,hardwareVersion);

            //delete scene device
            SQLiteDatabase dbR = helper.getReadableDatabase();
            StringBuilder sql1 = new StringBuilder();
            sql1.append("SELECT scene_id FROM scene_device WHERE did = ?");
            Cursor cursor1 = dbR.rawQuery(sql1.toString(), new String[]{String.valueOf(device.getDid())});
            // -1 marks that no scene has been seen yet. Only a repeat that comes right after the
            // same scene_id is skipped, and a later repeat's deletes find nothing to remove.
            int sceneId = -1;
            while (cursor1.moveToNext()) {
                int sc_id = cursor1.getInt(0);
                if (sc_id != sceneId) {
                    // A count of 0 means this device is the scene's last member, so the scene and
                    // any schedulings tied to it are deleted.
                    String sql2 = "SELECT COUNT(*) FROM scene_device WHERE did NOT IN(" + device.getDid() + ") AND scene_id = ?";
                    Cursor cursor2 = dbR.rawQuery(sql2, new String[]{String.valueOf(sc_id)});
                    if (cursor2.moveToNext()) {
                        int count = cursor2.getInt(0);
                        if(count <= 0){
                            String sql3 = "SELECT scheduleScene FROM scenes WHERE scene_id = ?";
                            Cursor cursor3 = dbR.rawQuery(sql3, new String[]{String.valueOf(sc_id)});
                            if(cursor3.moveToNext()){
                                int isSchedule = cursor3.getInt(0);
                                if(isSchedule == 1){
                                    String sql4 = "DELETE FROM schedulings WHERE scene_id = ?";
                                    db.execSQL(sql4,new Object[]{sc_id});
                                }
                            }
                            String sql5 = "DELETE FROM scenes WHERE scene_id = ?";
                            db.execSQL(sql5, new Object[]{sc_id});
                            cursor3.close();
                        }
                    }
                    cursor2.close();
                    sceneId = sc_id;
                }
            }
            cursor1.close();

            // Link rows are removed after cursor1 is closed, the same order as in
            // deleteDeviceByDhmKey.
            String sql6 = "DELETE FROM scene_device WHERE did = ?";
            db.execSQL(sql6, new Object[]{device.getDid()});

            //delete pushs
            StringBuilder sql7 = new StringBuilder();
            sql7.append("SELECT pid FROM push_device WHERE did = ?");
            Cursor cursor4 = dbR.rawQuery(sql7.toString(), new String[]{String.valueOf(device.getDid())});
            int pushId = -1;
            while (cursor4.moveToNext()) {
                int pu_id = cursor4.getInt(0);
                if (pu_id != pushId) {
                    // A count of 0 means no other device shares this push, so its pushs row is
                    // deleted.
                    String sql8 = "SELECT COUNT(*) FROM push_device WHERE did NOT IN(" + device.getDid() + ") AND pid = ?";
                    Cursor cursor5 = dbR.rawQuery(sql8, new String[]{String.valueOf(pu_id)});
                    if (cursor5.moveToNext()) {
                        int count = cursor5.getInt(0);
                        if(count <= 0){
                            String sql9 = "DELETE FROM pushs WHERE pid = ?";
                            db.execSQL(sql9, new Object[]{pu_id});
                        }
                    }
                    cursor5.close();
                    pushId = pu_id;
                }
            }
            cursor4.close();

            String sql10 = "DELETE FROM push_device WHERE did = ?";
            db.execSQL(sql10, new Object[]{device.getDid()});

            //delete schedulings
            StringBuilder sql11 = new StringBuilder();
            sql11.append("SELECT schedule_id FROM sched_device WHERE did = ?");
            Cursor cursor6 = dbR.rawQuery(sql11.toString(), new String[]{String.valueOf(device.getDid())});
            int scheduleId = -1;
            while (cursor6.moveToNext()) {
                int sched_id = cursor6.getInt(0);
                if (sched_id != scheduleId) {
                    // A count of 0 means no other device shares this schedule, so its schedulings
                    // row is deleted.
                    String sql12 = "SELECT COUNT(*) FROM sched_device WHERE did NOT IN(" + device.getDid() + ") AND schedule_id = ?";
                    Cursor cursor7 = dbR.rawQuery(sql12, new String[]{String.valueOf(sched_id)});
                    if (cursor7.moveToNext()) {
                        int count = cursor7.getInt(0);
                        if(count <= 0){
                            String sql13 = "DELETE FROM schedulings WHERE schedule_id = ?";
                            db.execSQL(sql13, new Object[]{sched_id});
                        }
                    }
                    cursor7.close();
                    scheduleId = sched_id;
                }
            }
            cursor6.close();

            String sql13 = "DELETE FROM sched_device WHERE did = ?";
            db.execSQL(sql13, new Object[]{device.getDid()});

            // The device row is removed last, after its scene, push and schedule links.
            String sql14 = "DELETE FROM devices WHERE did = ? and nid = ?";
            db.execSQL(sql14, new Object[]{device.getDid(),device.getNid()});
        }
        cursor.close();
    }

    /**
     * Sets deviceModel without an existence check. When no row matches nid and did, the UPDATE
     * changes nothing.
     */
    public void updateDeviceModel(int nid,int did,int deviceModel) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("UPDATE devices SET deviceModel=? WHERE nid=? and did =?",new Object[]{deviceModel,nid,did});

    }

}
