/*
 * Report of how the phone processed one certificate photo, fixed at construction. State is a raw
 * int rather than an enum, so any value passes through unchecked; data may be null.
 */
package com.quaroren.bean.cert.req;

import com.quaroren.bean.cert.model.DataByDecorateCred;

/**
 * 手机端对证件照（pictureNo）的处理结果，state 为 CertPhotoStateType 的值
 */
public class PhotoProcessResult {
	private String pictureNo;
	private int state;
	private DataByDecorateCred data;

	public PhotoProcessResult(String pictureNo, int state, DataByDecorateCred data) {
		this.pictureNo = pictureNo;
		this.state = state;
		this.data = data;
	}

	public String getPictureNo() {
		return pictureNo;
	}

	public int getState() {
		return state;
	}

	public DataByDecorateCred getData() {
		return data;
	}
}
