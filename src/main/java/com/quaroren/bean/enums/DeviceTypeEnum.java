/*
 * Device types whose integer value is the ordinal; valueOf(int) maps it back and returns null
 * outside 0–1.
 */
package com.quaroren.bean.enums;

/**
 * 设备类型
 * 
 *
 */
public enum DeviceTypeEnum {
	Android,
	Ios;
	public int getValue(){
		return this.ordinal();
	}
	
	public static DeviceTypeEnum valueOf(int ordinal){
		for (DeviceTypeEnum devType : values()) {
			if(devType.ordinal()==ordinal)
				return devType;
		}
		return null;
	}
}
