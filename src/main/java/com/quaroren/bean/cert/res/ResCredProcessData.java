/*
 * Record of one state change of a certificate photo, fixed at construction. Data stays an untyped
 * Gson JsonElement, so a reader must choose the target class from state before decoding it.
 */
package com.quaroren.bean.cert.res;

import com.google.gson.JsonElement;
import com.quaroren.bean.cert.CertPhoto;

/**
 * 证件照的一次状态变化：state 为 CertPhotoStateType 的值，data 按状态为 DataByMachine、DataByHumen、
 * DataUnqualifiedReason 或 DataByDecorateCred
 */
public class ResCredProcessData {
	private int state;
	private CertPhoto photo;
	private JsonElement data;

	public ResCredProcessData(int state, CertPhoto photo, JsonElement data) {
		this.state = state;
		this.photo = photo;
		this.data = data;
	}

	public int getState() {
		return state;
	}

	public CertPhoto getPhoto() {
		return photo;
	}

	public JsonElement getData() {
		return data;
	}
}
