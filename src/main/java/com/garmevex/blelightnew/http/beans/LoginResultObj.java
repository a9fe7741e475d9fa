/*
 * Holds what Gson fills from a login or getAllNetwork reply: the account, the session token and,
 * per network, the user's role, rights, rooms, scenes, schedulings and pushes. Fields are
 * package-private with getters only; Gson sets them by reflection, and a key missing from the
 * reply leaves null or 0. RedeemNetActivity reads code and netInfo and stores the list through
 * NetworkDao.
 */
package com.garmevex.blelightnew.http.beans;

import java.util.Date;
import java.util.List;

/**
 * Reply to login and getAllNetwork: the account and every network of it.
 */
public class LoginResultObj extends ResultObj {

    String token;
    int uid;
    int utype;
    String username;
    String company;
    String phone;
    String address;
    /**
     * Null when the reply has no netInfo key, so readers check both null and size.
     */
    List<NetInfo> netInfo;

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public int getUtype() {
        return utype;
    }

    public String getUsername() {
        return username;
    }

    public String getCompany() {
        return company;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public List<NetInfo> getNetInfo() {
        return netInfo;
    }

    /**
     * One network with the user's role and rights in it and its contents.
     */
    public static class NetInfo {
        int nid;
        String networkName;
        /**
         * Parsed with MyApp.DATE_FORMAT, set on the shared Gson; a reply date in another format
         * fails the whole fromJson call.
         */
        Date lastUploadUtc;
        int firstInit;
        int userType;
        Permission permission;
        List<RoomInfo> roomInfo;
        List<ScenesInfo> scenesInfo;
        /**
         * The element types come from the scheduling and push reply beans, so one parse fills
         * those nested lists too.
         */
        List<SchedulingResultObj.SchedulingInfo> schedulings;
        List<SearchPushResultObj.Push> pushs;

        public int getNid() {
            return nid;
        }

        public String getNetworkName() {
            return networkName;
        }

        public Date getLastUploadUtc() {
            return lastUploadUtc;
        }

        public int getFirstInit() {
            return firstInit;
        }

        public int getUserType() {
            return userType;
        }

        public Permission getPermission() {
            return permission;
        }

        public List<RoomInfo> getRoomInfo() {
            return roomInfo;
        }

        public List<ScenesInfo> getScenesInfo() {
            return scenesInfo;
        }

        public List<SchedulingResultObj.SchedulingInfo> getSchedulings() {
            return schedulings;
        }

        public List<SearchPushResultObj.Push> getPushs() {
            return pushs;
        }
    }

    /**
     * The user's six rights in a network, 0 or 1 each.
     */
    public static class Permission extends com.garmevex.blelightnew.bean.Permission {
    }

    /**
     * A room with its devices. deviceInfo may be null.
     */
    public static class RoomInfo {
        int roomId;
        int bleId;
        int roomType;
        String roomName;
        /**
         * May be null, so code walking rooms must check before iterating.
         */
        List<DeviceInfo> deviceInfo;

        public int getRoomId() {
            return roomId;
        }

        public int getBleId() {
            return bleId;
        }

        public int getRoomType() {
            return roomType;
        }

        public String getRoomName() {
            return roomName;
        }

        public List<DeviceInfo> getDeviceInfo() {
            return deviceInfo;
        }
    }

    /**
     * A device of a room.
     */
    public static class DeviceInfo extends com.garmevex.blelightnew.bean.DeviceInfo {
    }
}
