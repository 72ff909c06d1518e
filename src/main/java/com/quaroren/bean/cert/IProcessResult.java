/*
 * Read-only contract for the processing outcome of a photo: its picture number, state, message,
 * solution and error code.
 */
package com.quaroren.bean.cert;

public interface IProcessResult {
	String getPictureNo();
	//<State></State> 状态:Processing/Succeed/Fail/
	ResultType getState();
	String getMessage();
	String getSolution();
	int getErrCode();
}
