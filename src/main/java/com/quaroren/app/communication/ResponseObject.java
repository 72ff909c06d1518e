/*
 * Carries CommResponse's fields plus a single data object of type T.
 */
package com.quaroren.app.communication;

/**
 * 应答包，data为单个对象
 */
public class ResponseObject<T> extends CommResponse {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
