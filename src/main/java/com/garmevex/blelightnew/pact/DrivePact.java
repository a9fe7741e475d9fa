package com.garmevex.blelightnew.pact;

/**
 * Frames for protocol 4. Each frame is PACT_NUMBER, the command code, then the arguments.
 */
public class DrivePact extends PublicPact {
	
	public final int SEARCH_BASE_SETTING = 1;
	public final int BASE_SETTING = 2;
	public final int SEARCH_LIGHT_TIME = 3;

	public DrivePact() {
		setPACT_NUMBER(4);
	}
	
	/**
	 * 搜索基本设置
	 * @param did 要设置的设备的设备id
	 * @param PB 是否计算
	 */
	public void search_base_setting(int did,int PB){
		byte[] param = new byte[]{
				(byte) PACT_NUMBER, 
				(byte) SEARCH_BASE_SETTING, 
				(byte) PB
		};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 设置基本设置
	 * @param did 要设置的设备的设备id
	 * @param PBStatus 是否计时
	 * @param overlayTime 重叠时间
	 * @param Operating_time_PB 已运行时间高字节
	 * @param Operating_time_ZB 以运行时间低字节
	 */
	public void base_setting(int did,int PBStatus,int overlayTime,int Operating_time_PB,int Operating_time_ZB){
		// Each int keeps only its low 8 bits, so 300 is sent as 44. A running time of 600 is
		// passed as high byte 2 and low byte 88, since 2*256+88=600.
		byte[] param = new byte[]{
				(byte) PACT_NUMBER, 
				(byte) BASE_SETTING, 
				(byte) PBStatus, 
				(byte) overlayTime, 
				(byte) Operating_time_PB, 
				(byte) Operating_time_ZB
		};
		mesh_maneger.sendData(getCommand(param), did);
	}
	
	/**
	 * 搜索开灯时间
	 * @param did 要设置的设备的设备id
	 * @param lightNo 灯号
	 */
	public void search_light_time(int did, int lightNo){
		byte[] param = new byte[]{
				(byte) PACT_NUMBER, 
				(byte) SEARCH_LIGHT_TIME, 
				(byte) lightNo 
		};
		mesh_maneger.sendData(getCommand(param), did);
	}

}
