/*
 * Builds ten-byte command frames for the lighting mesh and hands each one, with a group id, to the
 * shared MeshManager instance. Each method puts a protocol code in byte 0 and an operation code in
 * byte 1, adds its parameters cut down to bytes, and passes the array through getCommand, which
 * pads it with zeros to ten bytes before sendData. The methods in this class write the constant
 * PUBLIC_PACT as byte 0, not the PACT_NUMBER field, so a subclass that changes PACT_NUMBER still
 * sends these frames under code 0x00. The two time-setting methods read the device clock through
 * the class's shared formatters.
 */
package com.garmevex.blelightnew.pact;

import com.garmevex.blelightnew.csrble.MeshManager;
import com.garmevex.blelightnew.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class PublicPact {
    //基本参数
    public final int PUBLIC_PACT = 0x00;//公共协议码
    /**
     * Operation codes from here down go in byte 1 of a frame, after the protocol code in byte 0.
     */
    public final int SEARCH_DEVICE_VERSION = 0x01;//查询设备版本信息
    public final int FLASH_MODEL = 0x02;//闪烁模式
    public final int SEARCH_DEVICE_TIME = 0x03;//查询设备时间
    public final int SET_DEVICE_TIME = 0x04;//设置设备时间
    public final int RESET_DEVICE = 0x05;//恢复出厂设置
    public final int QUIT_MESH_BY_BLUETOOTH = 0x06;//通过蓝牙退网
    public final int QUIT_MESH = 0x07;//退mesh网络
    public final int UPDATE_MAX_LIGHTNESS = 0x08;//开关最大灯具值号
    public final int SEARCH_PUSH_SETTING = 0x09;//查询推送设置
    public final int PUSH_OPERATE_SETTING = 0x0A;//推送操作设置
    public final int PUSH_ADDRESS_SETTING = 0x0B;//推送地址设置
    public final int SCENE_SETTING = 0x0C;//场景设置
    public final int SEARCH_SCHEDULING_SETTING = 0x0D;//查询定时设置
    public final int SCHEDULING_POWER_ONOFF = 0x0E;//定时开关机
    public final int DELETE_SCHEDULING = 0x0F;//删除定时
    public final int SET_SCHEDULING = 0x10;//设置定时
    public final int SET_AWAKE = 0x11;//设置唤醒
    public final int SET_PREVENT_THEFT = 0x12;//防盗
    public final int SEARCH_ROOM_ADDRESS = 0x13;//查询房间地址
    public final int SET_ROOM_ADDRESS = 0x14;//设置房间地址
    public final int SCENE_CALL = 0x15;//场景调用
    public final int DIMMING = 0x16;//调灯
    public final int PUSH_DIMMING = 0x17;//推送调灯
    public final int SUNRISE_SUNSET = 0x1A;//日出日落
    public final int ASTRONOMICAL_CLOCK = 0x1B;//天文时钟
    /**
     * Used by query_device_status, which adds a fixed 0xFF parameter after it.
     */
    public final int QUERY_DEVICE_STATUS = 0x1c;
    /**
     * Set once in the constructor from MeshManager.getMeshManagerInstance(), and every method
     * sends through it.
     */
    public MeshManager mesh_maneger;
    /**
     * Only the subclass reads this when building frames; the methods in this class write
     * PUBLIC_PACT directly.
     */
    public int PACT_NUMBER;//将协议设置为公共协议
    /**
     * The colon separators let set_device_time split the formatted time into six fields in the
     * order year, month, day, hour (24-hour clock), minute, second.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
    /**
     * Locale.CHINA makes the weekday name match an entry of weekArray; if no entry matched, the
     * week byte would stay 0.
     */
    SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
    //日期数组，用于查询
    String[] weekArray = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Sets PACT_NUMBER to 0; a subclass constructor runs after this and can overwrite it.
     */
    public PublicPact() {
        mesh_maneger = MeshManager.getMeshManagerInstance();
        setPACT_NUMBER(PUBLIC_PACT);
    }

    public int getPACT_NUMBER() {
        return PACT_NUMBER;
    }

    public void setPACT_NUMBER(int pACT_NUMBER) {
        PACT_NUMBER = pACT_NUMBER;
    }

    /**
     * Copies comNum into the start of a new ten-byte zero array, so a 2-byte query becomes those 2
     * bytes followed by 8 zeros. Input longer than ten bytes is not copied, so the result is then
     * all zeros, and a null argument throws NullPointerException at comNum.length.
     */
    public byte[] getCommand(byte[] comNum) {
        byte[] command = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        if(comNum.length<=10){
            System.arraycopy(comNum, 0, command, 0, comNum.length);
        }
        return command;
    }

    /**
     * The frame is 00 01 followed by eight zero bytes.
     */
    public void search_device_version(int lightGroupId) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SEARCH_DEVICE_VERSION
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    public void flash_mode(int lightGroupId, int flashModel) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) FLASH_MODEL,
                (byte) flashModel
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    /**
     * Always sent to group 0, not to a group the caller picks.
     */
    public void search_device_time() {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SEARCH_DEVICE_TIME
        };
        mesh_maneger.sendData(getCommand(lightData), 0);
    }

    /**
     * Builds a full ten-byte frame from the current clock, and offsetHour is sent as the last
     * byte.
     */
    public void set_device_time(int offsetHour) {
        byte[] lightData;
        Date date = new Date();
        String dateString = format.format(date);
        String weekString = weekFormat.format(date);
        String[] dateArray = dateString.split(":");
        // substring(1, 4) drops the first character of the four-digit year and parses the next
        // three, and the byte cast keeps only the low 8 bits of that number.
        int year = Integer.parseInt(dateArray[0].substring(1, 4));
        int month = Integer.parseInt(dateArray[1]);
        int day = Integer.parseInt(dateArray[2]);
        int hour = Integer.parseInt(dateArray[3]);
        int minute = Integer.parseInt(dateArray[4]);
        int second = Integer.parseInt(dateArray[5]);
        // Stays 0, the index of the first weekArray entry, if no name matches.
        int week = 0;
        // Index 0 of weekArray holds the name for Sunday, up to 6 for Saturday, and that index is
        // sent as the week byte.
        for (int i = 0; i < weekArray.length; i++) {
            if (weekString.equals(weekArray[i])) {
                week = i;
            }
        }
        // Exactly ten bytes, so getCommand copies every byte and adds no padding.
        lightData = new byte[]{
                (byte) PUBLIC_PACT,
                (byte) SET_DEVICE_TIME,
                (byte) year, (byte) month, (byte) day,
                (byte) week, (byte) hour, (byte) minute, (byte) second,
                (byte) offsetHour
        };
        // Always sent to group 0.
        mesh_maneger.sendData(getCommand(lightData), 0);
    }

    /***
     * 发送当前日期，时和分使用给定的值
     */
    public void set_device_time_test(int offsetHour, int offsetMinute,int timezone) {
        byte[] lightData;
        Date date = new Date();
        String dateString = format.format(date);
        String weekString = weekFormat.format(date);
        String[] dateArray = dateString.split(":");
        int year = Integer.parseInt(dateArray[0].substring(1, 4));
        int month = Integer.parseInt(dateArray[1]);
        int day = Integer.parseInt(dateArray[2]);
        // The clock's hour and minute are not read here; the caller's offsetHour and offsetMinute
        // fill those bytes, and timezone fills the last one.
        int second = Integer.parseInt(dateArray[5]);
        int week = 0;
        for (int i = 0; i < weekArray.length; i++) {
            if (weekString.equals(weekArray[i])) {
                week = i;
            }
        }
        lightData = new byte[]{
                (byte) PUBLIC_PACT,
                (byte) SET_DEVICE_TIME,
                (byte) year, (byte) month, (byte) day,
                (byte) week, (byte) offsetHour, (byte) offsetMinute, (byte) second,
                (byte) timezone
        };
        mesh_maneger.sendData(getCommand(lightData), 0);
    }

    public void reset_device(int lightGroupId) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) RESET_DEVICE
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    public void quit_mesh_by_bluetooth(int lightGroupId) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) QUIT_MESH_BY_BLUETOOTH
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    public void quit_mesh(int lightGroupId) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) QUIT_MESH
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    /**
     * value and time are each cut to their low 8 bits, so 300 is sent as 44.
     */
    public void update_max_lightness(int lightGroupId, int value, int time) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) UPDATE_MAX_LIGHTNESS,
                (byte) value,
                (byte) time
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    public void search_push_setting(int lightGroupId, int index_num) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SEARCH_PUSH_SETTING,
                (byte) index_num
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    /**
     * openValue and openTime are already bytes and go in unchanged; the frame is nine bytes, and
     * getCommand pads it to ten.
     */
    public void push_operate_setting(int lightGroupId, int flag, byte openValue, byte openTime, int toggle, int snydc, int syndcGroup, int index_num) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) PUSH_OPERATE_SETTING,
                (byte) flag,
                openValue, openTime,
                (byte) toggle,
                (byte) snydc,
                (byte) syndcGroup,
                (byte) index_num            };

        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    /**
     * Ten bytes exactly, with the array named color, so any extra field would make getCommand
     * return all zeros.
     */
    public void push_address_setting(int lightGroupId, int updateTime, int flag, byte onoff_group, byte soft_open, byte soft_med, byte soft_sleep, byte soft_close, byte soft_special) {
        byte[] color = {
                (byte) PUBLIC_PACT,
                (byte) PUSH_ADDRESS_SETTING,
                (byte) updateTime,
                (byte) flag,
                onoff_group,
                soft_open, soft_med, soft_sleep,
                soft_close, soft_special,
        };
        mesh_maneger.sendData(getCommand(color), lightGroupId);
    }

    public void scene_setting(int lightGroupId, int value, int lightness, int page_num) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SCENE_SETTING,
                (byte) value,
                (byte) lightness,
                (byte) page_num
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    public void search_scheduling_setting(int lightGroupId, int scheduling_id) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SEARCH_SCHEDULING_SETTING,
                (byte) scheduling_id
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    /**
     * The five explicit zeros fill the frame to ten bytes, which is what getCommand's padding
     * would produce anyway.
     */
    public void scheduling_power_onOff(int lightGroupId, int onoff, int onTime, int offTime) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SCHEDULING_POWER_ONOFF,
                (byte) onoff,
                (byte) onTime,
                (byte) offTime,
                0, 0, 0, 0, 0
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    public void delete_scheduling(int lightGroupId, int scheduling_id) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) DELETE_SCHEDULING,
                (byte) scheduling_id
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    /**
     * Exactly ten bytes; the three byte parameters go in unchanged, and the rest are cut to 8
     * bits.
     */
    public void set_scheduling(int lightGroupId, int id, int onoff, int weekday, byte onTime, byte offTime, byte time_type, int scene, int soft_scene_num) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SET_SCHEDULING,
                (byte) id,
                (byte) onoff,
                (byte) weekday,
                onTime, offTime, time_type,
                (byte) scene,
                (byte) soft_scene_num
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    public void set_awake(int lightGroupId, int onoff, int value, byte time, byte time_type, int scene_num, int soft_scene_num) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SET_AWAKE,
                (byte) onoff,
                (byte) value,
                time, time_type,
                (byte) scene_num,
                (byte) soft_scene_num
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    /**
     * Ten bytes, with a strategy byte before id and on/off, in the same layout as set_scheduling.
     */
    public void set_astronomical_clock(int lightGroupId, int strategy, int id, int onoff, byte sunriseTime, byte sunset, byte time_type, int scene_num, int soft_scene_num) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) ASTRONOMICAL_CLOCK,
                (byte) strategy,
                (byte) id,
                (byte) onoff,
                sunriseTime, sunset, time_type,
                (byte) scene_num,
                (byte) soft_scene_num
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    /**
     * Ten bytes: two int parameters cut to bytes, then six raw byte parameters.
     */
    public void set_prevent_theft(int lightGroupId, int onoff, int value, byte time, byte time_type, byte on_onff, byte offTime, byte offTimeType, byte thresholdValue) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SET_PREVENT_THEFT,
                (byte) onoff,
                (byte) value,
                time, time_type, on_onff, offTime, offTimeType, thresholdValue
        };
        mesh_maneger.sendData(getCommand(lightData), lightGroupId);
    }

    /**
     * Seven caller bytes plus a fixed trailing 0xFF make exactly ten bytes.
     */
    public void set_sunrise_sunset(int lightGroupId, byte onoff, byte time1, byte temperature, byte time2, byte minute,byte time3, byte brightness) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SUNRISE_SUNSET,
                onoff,
                time1, temperature,
                time2, minute,
                time3, brightness,
                (byte) 0xFF
        };
        byte[] command = getCommand(lightData);
        mesh_maneger.sendData(command, lightGroupId);
        // Arrays.toString prints signed bytes, so the trailing 0xFF appears as -1 in the log.
        LogUtil.e(Arrays.toString(command));
    }
    public void search_room_address(int groupId) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SEARCH_ROOM_ADDRESS
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }

    public void set_room_address(int groupId, int usemesh, int useble) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SET_ROOM_ADDRESS,
                (byte) usemesh,
                (byte) useble,
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }

    public void scene_call(int groupId, int scene) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) SCENE_CALL,
                (byte) scene,
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    /**
     * The third byte is a fixed 0xFF and is not taken from any parameter.
     */
    public void query_device_status(int groupId) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) QUERY_DEVICE_STATUS,
                (byte)0XFF
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }

    /**
     * Colour channels are cut to 8 bits, so 255 is held as byte -1 but sent as the bit pattern
     * 0xFF; the frame is eight bytes, padded to ten.
     */
    public void dimming(int groupId, int r, int g, int b, int w, byte runMode, byte steep) {
        byte[] lightData = {
                (byte) PUBLIC_PACT,
                (byte) DIMMING,
                (byte) r,(byte) g,
                (byte) b,(byte) w,
                runMode,steep

        };

        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
}
