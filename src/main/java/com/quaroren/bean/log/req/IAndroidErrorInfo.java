/*
 * Read-only accessors for an error reported by the Android client, with its app version, IMEI and
 * module.
 */
package com.quaroren.bean.log.req;

import com.quaroren.bean.err.SysModule;

/**
 * 安卓客户端手动抛出的错误/异常放在此
 * 
 *
 */
public interface IAndroidErrorInfo {
	String getText();
	String getTag();
	String getVersionName();
	int getVersionCode();
	String getImei();
	SysModule getSysModule();
}
