package com.garmevex.blelightnew.pact;

/**
 * Frames for protocol 3, with command codes 1 to 18. Each method sends PACT_NUMBER, its code, then
 * its arguments cut to one byte each, while did only picks the target of the send.
 */
public class JieLvPact extends PublicPact {

	public final int SEARCH_BASE_SETTING = 1;
	public final int BASE_SETTING = 2;
	public final int SEARCH_COLOR_TEMPERATURE = 3;
	public final int SET_COLOR_TEMPERATURE = 4;
	public final int SEARCH_SENSOR_PARAMS_SETTING1 = 5;
	public final int SET_SENSOR_PARAMS_SETTING1 = 6;
	public final int SEARCH_SENSOR_PARAMS_SETTING2 = 7;
	public final int SET_SENSOR_PARAMS_SETTING2 = 8;
	public final int SEARCH_SENSOR_HENGGUANG_PARAMS_SETTING = 9;
	public final int SET_SENSOR_HENGGUANG_PARAMS_SETTING = 10;
	public final int SEARCH_THREE_DAYS_LIGHT_TIME = 11;
	public final int CURVE_SETTING = 12;
	public final int SEARCH_CURVE_SETTING = 13;
	public final int CURVE_POINT_SETTING = 14;
	public final int SEARCH_CURVE_POINT_SETTING = 15;
	public final int CURVE_RESET = 16;
	public final int SEARCH_CURVE_OFFSET = 17;
	public final int CURVE_SELECTED = 18;

	/**
	 * Fixes the protocol byte at 3 for every frame this class builds.
	 */
	public JieLvPact() {
		setPACT_NUMBER(3);
	}

	/**
	 * 搜索基本设置
	 * 
	 * @param did
	 *            要设置的设备的设备id
	 * @param PB
	 *            是否计算
	 */
	public void search_base_setting(int did, int PB) {
		byte[] param = new byte[] { (byte) PACT_NUMBER,
				(byte) SEARCH_BASE_SETTING, (byte) PB };
		mesh_maneger.sendData(getCommand(param), did);
	}

	/**
	 * 设置基本设置
	 * 
	 * @param did
	 *            要设置的设备的设备id
	 * @param orintation
	 *            方向
	 * @param installation_height
	 *            安装高度
	 * @param exposure_time
	 *            曝光时间
	 * @param numberOfBlocks
	 *            区块数量
	 */
	public void base_setting(int did, int orintation, int installation_height,
			int exposure_time, int numberOfBlocks) {
		// Six bytes. orintation, installation_height, exposure_time and numberOfBlocks each keep
		// their low 8 bits, so 256 arrives as 0.
		byte[] param = new byte[] { (byte) PACT_NUMBER,
				(byte) BASE_SETTING, 
				(byte) orintation, 
				(byte) installation_height,
				(byte) exposure_time,
				(byte) numberOfBlocks 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 搜索色温
	 * @param did 设备id
	 * @param lightNo 灯号
	 */
	public void search_color_temperature(int did, int lightNo){
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SEARCH_COLOR_TEMPERATURE, 
				(byte) lightNo 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 设置色温
	 * @param did 设备id
	 * @param lightNo 灯号
	 * @param status 灯光类型
	 * @param time_icB 工作时间高字节
	 * @param warm_up_ZB 工作时间低字节
	 * @param dimming_temperature 目标亮度
	 */
	public void set_color_temperature(int did, int lightNo, byte status,
			byte time_icB, byte warm_up_ZB, byte dimming_temperature) {
		// status and the three arguments after it are already bytes and go in unchanged. lightNo
		// is cut to its low 8 bits.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SET_COLOR_TEMPERATURE, 
				(byte) lightNo,
				 status, 
				 time_icB, 
				 warm_up_ZB,
				 dimming_temperature
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 搜索传感器参数设置 1
	 * @param did 设备id
	 */
	public void search_sensor_params_setting1(int did){
		// Only the protocol and code bytes are sent. The trailing comma adds no element, so the
		// frame is two bytes long.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SEARCH_SENSOR_PARAMS_SETTING1, 
				 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 设置传感器参数设置 1
	 * @param did 设备id
	 * @param host_Id biLightMaxBright
	 * @param joinNet meanLightMaxBright
	 * @param childId noPeopleTimeMaxB
	 * @param defTmp noPeopleTimeMinusB
	 * @param lightId noPeopleWeightMaxB
	 * @param swWay noPeopleWeightMinusB
	 * @param sendMsgCycle humanSensitivityMaxB
	 * @param linkCtrl humanSensitivityMinusB
	 */
	public void set_sensor_params_setting1(int did, int host_Id,
			int joinNet, int childId,byte defTmp,byte lightId,
			int swWay,int sendMsgCycle ,int linkCtrl) {
		// Ten bytes: protocol, code, then the eight arguments in signature order. The int
		// arguments keep their low 8 bits, and defTmp and lightId go in as given.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SET_SENSOR_PARAMS_SETTING1, 
				(byte) host_Id,
				(byte) joinNet,
				(byte) childId,
				defTmp,
				lightId,
				(byte) swWay,
				(byte) sendMsgCycle,
				(byte) linkCtrl,
				 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 搜索传感器参数设置 2
	 * @param did 设备id
	 */
	public void search_sensor_params_setting2(int did){
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SEARCH_SENSOR_PARAMS_SETTING2, 
				 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 设置传感器参数设置 2
	 * @param did 设备id
	 * @param model_id biLightMinusMaxB
	 * @param meanLightMaxB meanLightMinusMaxB
	 * @param noPeopleTimeMaxB noPeopleTimeMinusMaxB
	 * @param noPeopleWeightMaxB noPeopleWeightMinusMaxB
	 * @param humanSensitivityMaxB humanSensitivityMinusMaxB
	 * @param senSoreDelayTimeMaxB senSoreDelayTimeMinusMaxB
	 */
	public void set_sensor_params_setting2(int did, int model_id,
			 byte meanLightMaxB,byte noPeopleTimeMaxB,int noPeopleWeightMaxB
			 ,byte humanSensitivityMaxB, byte senSoreDelayTimeMaxB,
			 byte noPeopleTimeMastMaxB,byte noPeopleWeightMastMaxB) {
		// Ten bytes, with the arguments in signature order from model_id to
		// noPeopleWeightMastMaxB. Only model_id and noPeopleWeightMaxB are cast.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SET_SENSOR_PARAMS_SETTING2, 
				 (byte) model_id, 
				 meanLightMaxB,
				 noPeopleTimeMaxB, 
				 (byte) noPeopleWeightMaxB,
				 humanSensitivityMaxB,
				 senSoreDelayTimeMaxB,
				 noPeopleTimeMastMaxB,
				 noPeopleWeightMastMaxB
				 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 搜索传感器横光时间参数设置
	 * @param did 设备id
	 */
	public void search_sensor_hengguang_params_setting(int did){
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SEARCH_SENSOR_HENGGUANG_PARAMS_SETTING, 
				 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 设置传感器横光时间参数设置
	 * @param did 设备id
	 * @param noPeopleTimeWeight 无人时间权值
	 * @param hengguangTimeHome 横光时间
	 * @param hengguangTimeMaxB 横光时间高字节
	 * @param hengguangTimeZB 横光时间低字节
	 * @param meanLightTableB 平均亮度低字节
	 * @param meanLightTableZB 平均亮度高字节
	 */
	public void set_sensor_hengguang_params_setting(int did, int noPeopleTimeWeight,
			 int hengguangTimeHome,byte hengguangTimeMaxB,byte hengguangTimeZB,
			 byte meanLightTableB,byte meanLightTableZB) {
		// Eight bytes. hengguangTimeMaxB comes before hengguangTimeZB, and meanLightTableB comes
		// before meanLightTableZB.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SET_SENSOR_HENGGUANG_PARAMS_SETTING, 
				 (byte) noPeopleTimeWeight, 
				  (byte) hengguangTimeHome,
				  hengguangTimeMaxB,
				  hengguangTimeZB, 
				  meanLightTableB, 
				 meanLightTableZB 
				 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 搜索三天灯光时间
	 * @param did 设备id
	 * @param home_id 设备id
	 * @param lightNo 灯号
	 */
	public void search_three_days_light_time(int did, int home_id,
			int lightNo) {
		// Four bytes, with home_id before lightNo.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SEARCH_THREE_DAYS_LIGHT_TIME, 
				 (byte) home_id,
				(byte) lightNo
				
				};
		
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 曲线设置
	 * @param did 设备id
	 * @param home_id 设备id
	 * @param curveParam1 曲线参数
	 * @param curveParam2 曲线参数
	 * @param curveParam3 曲线参数
	 * @param curveParam4 曲线参数
	 * @param curveParam5 曲线参数
	 * @param curveParam6 曲线参数
	 * @param curveParam7 曲线参数
	 */
	public void curve_setting(int did, int home_id,int curveParam1,
			byte curveParam2,byte curveParam3, byte curveParam4,byte curveParam5,byte curveParam6,
			byte curveParam7) {
		// Ten bytes: home_id, curveParam1 cut to one byte, then curveParam2 to curveParam7 as
		// given.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) CURVE_SETTING, 
				 (byte) home_id,
				 (byte) curveParam1,
				 curveParam2,curveParam3,curveParam4,curveParam5,curveParam6,curveParam7
				 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 搜索曲线设置
	 * @param did 设备id
	 * @param home_id 设备id
	 * @param rotePointHome 曲线点
	 */
	public void search_curve_setting(int did, int home_id,int rotePointHome) {
		// Same layout as search_curve_point_setting; the two differ only in the code, 13 or 15.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SEARCH_CURVE_SETTING, 
				 (byte) home_id,
				 (byte) rotePointHome
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 曲线点设置
	 * @param did 设备id
	 * @param home_id 设备id
	 * @param rotePointHome 曲线点
	 * @param curveParam1 曲线参数
	 * @param curveParam2 曲线参数
	 * @param curveParam3 曲线参数
	 * @param curveParam4 曲线参数
	 */
	public void curve_point_setting(int did, int home_id,int rotePointHome,
			byte curveParam1,byte curveParam2, byte curveParam3,byte curveParam4) {
		// Eight bytes: home_id, rotePointHome, then the four curve parameters in order.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) CURVE_POINT_SETTING, 
				 (byte) home_id,
				 (byte) rotePointHome,
				 curveParam1,curveParam2,curveParam3,curveParam4
				 
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 搜索曲线点设置
	 * @param did 设备id
	 * @param home_id 设备id
	 * @param rotePointHome 曲线点
	 */
	public void search_curve_point_setting(int did, int home_id,int rotePointHome) {
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SEARCH_CURVE_POINT_SETTING, 
				 (byte) home_id,
				 (byte) rotePointHome
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 曲线复位
	 * @param did 设备id
	 * @param home_id 设备id
	 */
	public void curve_reset(int did, int home_id) {
		// Three bytes, with home_id as the only argument.
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) CURVE_RESET, 
				 (byte) home_id
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 搜索曲线偏移
	 * @param did 设备id
	 * @param home_id 设备id
	 */
	public void search_curve_offset(int did, int home_id) {
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) SEARCH_CURVE_OFFSET, 
				 (byte) home_id
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 曲线切换
	 * @param did 设备id
	 * @param home_id 设备id
	 * @param num 编号
	 */
	public void curve_selected(int did, int home_id,int num) {
		byte[] param = new byte[] { 
				(byte) PACT_NUMBER,
				(byte) CURVE_SELECTED, 
				 (byte) home_id,
				 (byte) num
				};
		mesh_maneger.sendData(getCommand(param), did);
	}

}
