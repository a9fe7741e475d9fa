/*
 * Sends sensor-configuration frames through the inherited mesh_maneger, using PublicPact's
 * getCommand padding. The methods here write PACT_NUMBER as byte 0, which the constructor sets to
 * 2 after the superclass constructor has set it to 0, then a sensor operation code from the
 * constants below. Inherited PublicPact methods still write 0x00 as byte 0, so one instance can
 * send both kinds of frame.
 */
package com.garmevex.blelightnew.pact;

public class SensorPact extends PublicPact {
    //公共参数
    public final int SEARCH_BASE_SETTING = 0x01;//查询基本设置
    public final int BASE_SETTING = 0x02;//基本设置
    public final int SEARCH_COLOR_TEMPERATURE = 0x03;//查询色温
    public final int SET_COLOR_TEMPERATURE = 0x04;//设置色温
    public final int SEARCH_SENSOR_PARAMS_SETTING1 = 0x05;//查询参数设置1
    public final int SET_SENSOR_PARAMS_SETTING1 = 0x06;//设置参数设置1
    public final int SEARCH_SENSOR_PARAMS_SETTING2 = 0x07;//查询参数设置2
    public final int SET_SENSOR_PARAMS_SETTING2 = 0x08;//设置参数设置2
    public final int SEARCH_SENSOR_HENGGUANG_PARAMS_SETTING = 0x09;//查询光敏HengGuang参数设置
    public final int SET_SENSOR_HENGGUANG_PARAMS_SETTING = 0x0A;//设置光敏HengGuang参数设置
    public final int SEARCH_THREE_DAYS_LIGHT_TIME = 0x0B;//查询近三天的开灯时长
    public final int SEARCH_SENSOR_BLEID = 0x0C;//查询光敏或人感BLEID
    public final int SET_SENSOR_BLEID = 0x0D;//设置光敏或人感BLEID

    /**
     * The implicit super() call runs first and sets PACT_NUMBER to 0, and this line then sets it
     * to 2.
     */
    public SensorPact() {
        setPACT_NUMBER(2);//将协议设置为传感器协议
    }

    //查询基本参数设置项目
    public void search_base_setting(int groupId, int type) {
        // The opcode needs no byte cast because a final int field with a constant initializer is a
        // constant expression in byte range; a value over 127 would not compile here.
        byte[] lightData = {
                (byte) PACT_NUMBER, SEARCH_BASE_SETTING,(byte)type
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //设置基本参数
    public void base_setting(int groupId, int onOff,int AssociatedGroup_1 , int AssociatedGroup_2,int type) {
        // Six bytes: on/off, two associated groups and type, each cut to 8 bits.
        byte[] lightData = {
                (byte) PACT_NUMBER, BASE_SETTING, (byte) onOff,
                (byte)AssociatedGroup_1,(byte)AssociatedGroup_2,(byte)type
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //查询色温
    public void search_color_temperature(int groupId,int type) {
        byte[] lightData = {
                (byte) PACT_NUMBER, SEARCH_COLOR_TEMPERATURE, (byte) type
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //设置色温
    public void set_color_temperature(int groupId, int type, byte red, byte green, byte blue,byte ww) {
        // The colour arguments are already bytes, so their casts change nothing; the seven-byte
        // frame is padded to ten.
        byte[] lightData = {
                (byte) PACT_NUMBER, SET_COLOR_TEMPERATURE, (byte) type,
                (byte) red, (byte) green, (byte) blue,(byte)ww
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //查询参数设置1
    public void search_sensor_params_setting1(int groupId) {
        byte[] lightData = {
                (byte) PACT_NUMBER, SEARCH_SENSOR_PARAMS_SETTING1
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //设置参数设置1
    public void set_sensor_params_setting1(int groupId,  int delay_3, int delay_4,int sensor_id, byte poweronScene,byte poweronScene_time,int start_hour,int start_minite,int end_hour) {
        // Exactly ten bytes, so adding another field would make getCommand return an all-zero
        // frame.
        byte[] lightData = {
                (byte) PACT_NUMBER, SET_SENSOR_PARAMS_SETTING1,
                (byte) delay_3, (byte) delay_4,(byte) sensor_id,
                poweronScene, poweronScene_time,
                (byte)start_hour,(byte)start_minite,
                (byte)end_hour,
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }

    //查询参数设置2
    public void search_sensor_params_setting2(int groupId) {
        byte[] lightData = {
                (byte) PACT_NUMBER, SEARCH_SENSOR_PARAMS_SETTING2
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //设置参数设置2
    public void set_sensor_params_setting2(int groupId,  int noise_level, byte noise_time, byte continue_noise_time,int delay_6, byte delay_7,byte ambient_light_value,byte control_type,byte ambient_start_hour ) {
        // Also exactly ten bytes; noise_level and delay_6 are cut to 8 bits, and the other fields
        // go in as given.
        byte[] lightData = {
                (byte) PACT_NUMBER, SET_SENSOR_PARAMS_SETTING2,
                (byte) noise_level, noise_time, continue_noise_time,
                (byte) delay_6, delay_7,ambient_light_value,control_type,ambient_start_hour,
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //查询光敏HG参数设置
    public void search_sensor_hengguang_params_setting(int groupId) {
        byte[] lightData = {
                (byte) PACT_NUMBER, SEARCH_SENSOR_HENGGUANG_PARAMS_SETTING
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //设置光敏HG参数设置光敏HengGuang参数设置
    public void set_sensor_hengguang_params_setting(int groupId,  int lowSide, int highSide, byte stable,byte autoControl, byte extraSetting1, byte extraSetting2) {
        // The two bounds are cut to 8 bits, so 256 would be sent as 0.
        byte[] lightData = {
                (byte) PACT_NUMBER, SET_SENSOR_HENGGUANG_PARAMS_SETTING,
                (byte) lowSide, (byte) highSide, stable,autoControl,
                extraSetting1, extraSetting2
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //查询近三天的开灯时长
    public void search_three_days_light_time(int groupId,int hour,int minute) {
        // hour and minute are sent as parameters of the query, in that order.
        byte[] lightData = {
                (byte) PACT_NUMBER, SEARCH_THREE_DAYS_LIGHT_TIME, (byte) hour,(byte)minute
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //查询光敏BLEID
    public void search_sensor_bleId(int groupId,int index) {
        byte[] lightData = {
                (byte) PACT_NUMBER, SEARCH_SENSOR_BLEID, (byte) index
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
    //设置光敏BLEID
    public void set_sensor_bleId(int groupId,int bleId) {
        // bleId keeps only its low 8 bits, so 258 is sent as 2.
        byte[] lightData = {
                (byte) PACT_NUMBER, SET_SENSOR_BLEID, (byte) bleId
        };
        mesh_maneger.sendData(getCommand(lightData), groupId);
    }
}
