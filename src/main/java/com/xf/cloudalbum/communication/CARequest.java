/*
 * Generic request envelope carrying a request number, a creation timestamp, app and user ids and a
 * typed payload.
 */
package com.xf.cloudalbum.communication;

public class CARequest<T> {
	private String requestNo;
	/**
	 * Set when the object is constructed, so every request is timestamped even if the caller never
	 * sets one.
	 */
	private long requestTime = System.currentTimeMillis();
	private String appId;
	private String userId;
	private T param;

	/**
	 * Leaves requestNo, both ids and param null; only requestTime is filled.
	 */
	public CARequest() {

	}

	public CARequest(String userId, String appId) {
		this();
		this.userId = userId;
		this.appId = appId;
	}

	public CARequest(String userId, String appId, T param) {
		this();
		this.userId = userId;
		this.appId = appId;
		this.param = param;
	}

	/**
	 * Only the payload is set here; both ids stay null until their setters are called.
	 */
	public CARequest(T param) {
		this();
		this.param = param;
	}

	public String getRequestNo() {
		return requestNo;
	}

	public void setRequestNo(String requestNo) {
		this.requestNo = requestNo;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public T getParam() {
		return param;
	}

	public void setParam(T param) {
		this.param = param;
	}

}
