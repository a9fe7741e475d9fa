/*
 * Reads and writes rows of the local SQLite rooms table, where each room has a room_id, belongs to
 * an nid and holds a per-network ble_id slot and a lightness value. Each method opens the database
 * through its own DBHelper, runs one statement and closes any cursor it opens. getNextBleId builds
 * on the ble_id-sorted list from getRoomsByNid to find a free slot.
 */
package com.garmevex.blelightnew.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmevex.blelightnew.bean.Rooms;

import java.util.ArrayList;
import java.util.List;

public class RoomsDao {
    private DBHelper helper;

    public RoomsDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Returns the lowest unused 0-based ble_id under nid, relying on the ascending order from
     * getRoomsByNid. Stored 0,1,3 gives 2, stored 0,1,2 gives 3, and no rooms gives 0.
     */
    public int getNextBleId(int nid){
        List<Rooms> list = getRoomsByNid(nid);
        for (int i = 0; i < list.size(); i++) {
            if (i != list.get(i).getBleId()){
                return i;
            }
        }
        return list.size();
    }

    public List<Rooms> getRoomsByNid(int nid){
        List<Rooms> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT room_id,nid,ble_id,room_type,room_name FROM rooms WHERE nid=? " +
                " ORDER BY ble_id ASC";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(nid)});

        while (cursor.moveToNext()){
            int roomId = cursor.getInt(0);
            int bleId = cursor.getInt(2);
            int roomType = cursor.getInt(3);
            String roomName = cursor.getString(4);
            Rooms r = new Rooms(roomId,nid,bleId,roomType,roomName);
            list.add(r);
        }
        cursor.close();
        return list;
    }

    /**
     * The caller supplies room_id itself; lightness is not written here.
     */
    public void insertRoom(Rooms room){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "INSERT INTO rooms(room_id,nid,ble_id,room_type,room_name) VALUES(?,?,?,?,?)";
        db.execSQL(sql,new Object[]{room.getRoomId(),room.getNid(),room.getBleId(),
                room.getRoomType(),room.getRoomName()});
    }

    /**
     * Returns the first room matching both ids, or null when there is none.
     */
    public Rooms getRoomsByNidAndRoomId(int nid, int roomId){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT room_id,nid,ble_id,room_type,room_name FROM rooms WHERE nid=? AND room_id=?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(nid),String.valueOf(roomId)});
        Rooms room = null;
        if (cursor.moveToNext()){

            int rid = cursor.getInt(0);
            int ble_id = cursor.getInt(2);
            int room_type = cursor.getInt(3);
            String room_name = cursor.getString(4);

            room = new Rooms(rid,nid,ble_id,room_type,room_name);
        }
        cursor.close();
        return room;
    }

    /**
     * Matches on room_id alone; nid is not part of the condition.
     */
    public void updateRoom(int roomId, int roomType, String roomName){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "UPDATE rooms SET room_type=?,room_name=? WHERE room_id=?";
        db.execSQL(sql,new Object[]{roomType,roomName,roomId});
    }

    /**
     * Removes only the room row.
     */
    public void deleteRoom(int roomId){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM rooms WHERE room_id=?";
        db.execSQL(sql,new Object[]{roomId});
    }

    /**
     * Returns 0 both when the stored lightness is 0 and when no room has this id.
     */
    public int getLightness(int roomId){
        SQLiteDatabase sb = helper.getReadableDatabase();
        String sql = "SELECT lightness FROM rooms WHERE room_id=?";
        Cursor cursor = sb.rawQuery(sql,new String[]{String.valueOf(roomId)});
        int lightness = 0;
        if (cursor.moveToNext()){
            lightness = cursor.getInt(0);
        }
        cursor.close();
        return lightness;
    }

    public void setLightness(int roomId, int lightness){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "UPDATE rooms SET lightness=? WHERE room_id=?";
        db.execSQL(sql,new Object[]{lightness,roomId});
    }
}
