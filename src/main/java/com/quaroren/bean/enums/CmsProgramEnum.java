/*
 * Lists content program codes; getValue returns the ordinal, so reordering the constants changes
 * every value.
 */
package com.quaroren.bean.enums;

/**
 * 栏目编码
 * 
 *
 */
public enum CmsProgramEnum {
	NONE,
	BANNER,
	FAQ,
	KNOWLEDGE,
	PROTOCOL,
	ANDROID_DOWNLOADLINK,	//安卓APP下载链接
	IOS_DOWNLOADLINK;		//iOS APP下载链接
	
	public int getValue(){
		return this.ordinal();
	}
}
