/*
 * Contract each module's error enum implements: a numeric code plus a message key.
 */
package com.quaroren.bean.err;

/**
 * 每个模块自己的错误信息
 * 
 *
 */
public interface ModuleErrCode {
	public int getErrCode();
	public String getErrMsg();
}
