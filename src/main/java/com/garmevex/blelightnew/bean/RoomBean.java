package com.garmevex.blelightnew.bean;

/**
 * One entry of the room type catalogue offered when a room is created: its label and its type
 * code (0..10).
 */
public class RoomBean {

    private String roomName;
    private int roomType;

    public RoomBean(String roomName, int roomType) {
        this.roomName = roomName;
        this.roomType = roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomType() {
        return roomType;
    }
}
