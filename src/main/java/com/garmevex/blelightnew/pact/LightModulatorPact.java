package com.garmevex.blelightnew.pact;

/**
 * 灯光调制命令
 */
public class LightModulatorPact extends PublicPact {
	
	/**
	 * The codes 1 to 7 reuse numbers the other protocol classes also use, so the leading
	 * PACT_NUMBER byte is what tells the frames apart.
	 */
	public final int SEARCH_BASE_SETTING = 1;
	public final int BASE_SETTING = 2;
	public final int SEARCH_COLOR_TEMPERATURE = 3;
	public final int SET_COLOR_TEMPERATURE = 4;
	public final int SEARCH_PUSH_SETTING2 = 5;
	public final int SET_PUSH = 6;
	public final int SEARCH_LIGHTING_TIME = 7;

	public LightModulatorPact() {
		// Fixes the protocol byte at 1 for every frame from this class.
		setPACT_NUMBER(1);
	}
	
	/**
	 * 搜索基本设置
	 * @param did 要设置的设备的设备id
	 * @param PB 是否计算
	 */
	public void search_base_setting(int did,int PB){
		byte[] param = new byte[]{(byte) PACT_NUMBER ,(byte) SEARCH_BASE_SETTING,(byte) PB };
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 设置基本设置
	 * @param did 要设置的设备的设备id
	 * @param PBStatus 是否计时
	 * @param overlayTime 重叠时间
	 * @param Operating_time_PB 已运行时间高字节
	 * @param Operating_time_ZB 以运行时间低字节
	 * @param state_PB 状态值高字节
	 * @param state_ZB 状态值低字节
	 */
	public void base_setting(int did,int PBStatus,int overlayTime,int Operating_time_PB,int Operating_time_ZB,int state_PB,int state_ZB){
		// Nine bytes. The fixed 0xff sits between the running time and the state, so state_PB and
		// state_ZB are always the eighth and ninth bytes.
		byte[] param = new byte[]{
				(byte) PACT_NUMBER , 
				(byte) BASE_SETTING, 
				(byte) PBStatus, 
				(byte) overlayTime, 
				(byte) Operating_time_PB, 
				(byte) Operating_time_ZB,
				(byte) 0xff,     /*插座是否开关 0xff不做处理，0x00开启，0x01关闭*/
				(byte) state_PB, 
				(byte) state_ZB
		};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	
	/**
	 * 搜索色温设置
	 * @param did 要设置的设备的设备id
	 * @param lightNo 灯号
	 */
	public void search_color_temperature(int did,int lightNo){
		byte[] param = new byte[]{(byte) PACT_NUMBER ,
				(byte) SEARCH_COLOR_TEMPERATURE,
				(byte) lightNo
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 设置色温
	 * @param did 要设置的设备的设备id
	 * @param lightNo 灯号
	 */
	public void set_color_temperature(int did,int lightNo,byte status,byte time_icB,byte warm_up_ZB,byte dimming_temperature){
		// The byte arguments pass through these casts unchanged; only lightNo is cut to its low 8
		// bits.
		byte[] param = new byte[]{(byte) PACT_NUMBER ,
				(byte) SET_COLOR_TEMPERATURE,
				(byte) lightNo,
				(byte) status,
				(byte) time_icB,
				(byte) warm_up_ZB,
				(byte) dimming_temperature
				};
		mesh_maneger.sendData(getCommand(param), did);
	}

	
	/**
	 * 搜索推送设置2
	 */
	public void search_push_setting2(int did,int lightNo){
		byte[] param = new byte[]{(byte) PACT_NUMBER, 
				(byte) SEARCH_PUSH_SETTING2,
				(byte) lightNo
				
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 设置推送
	 * @param did 要设置的设备的设备id
	 * @param lightNo 灯号
	 * @param host_Id 主机id
	 * @param joinNet 入网时间
	 * @param defTmp 默认色温
	 * @param lightId 灯号
	 * @param swWay 灯光开关方式
	 * @param sendMsgCycle 发送报警时间
	 */
	public void set_push(int did,int lightNo,int host_Id, int joinNet, byte defTmp,
			byte lightId,int swWay, int sendMsgCycle) {

		// Nine bytes: lightNo, then host_Id to sendMsgCycle in signature order. defTmp and lightId
		// go in uncast.
		byte[] param = new byte[] { (byte) PACT_NUMBER, (byte) SET_PUSH,
				(byte) lightNo, (byte) host_Id, (byte) joinNet,
				defTmp, lightId, (byte) swWay,
				(byte) sendMsgCycle };
		mesh_maneger.sendData(getCommand(param), did);

	}

	/**
	 * 搜索亮灯时间
	 * @param did 要设置的设备的设备id
	 * @param lightNo 灯号
	 */
	public void search_lighting_time(int did,int lightNo){
		byte[] param = new byte[]{(byte) PACT_NUMBER , 
				(byte) SEARCH_LIGHTING_TIME,
				(byte) lightNo
				};
		mesh_maneger.sendData(getCommand(param), did);
	}
}
