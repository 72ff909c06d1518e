package com.xf.cloudalbum.communication;

/**
 * Answer carrying one value.
 */
public class CAResponseObject<T> extends CAResponse {
	private T data;

	public T getData() {
		return data;
	}

}
