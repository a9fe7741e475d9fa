package com.garmevex.blelightnew.http.beans;

/**
 * Reply to adding a room: the status code and the id the server gave it.
 */
public class AddRoomResultObj extends ResultObj {

    int roomId;

    public int getRoomId() {
        return roomId;
    }
}
