/*
 * Carries CommResponse's fields plus a data list of T.
 */
package com.quaroren.app.communication;

import java.util.List;

/**
 * 应答包，data为列表
 */
public class ResponseList<T> extends CommResponse {

	private List<T> data;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
