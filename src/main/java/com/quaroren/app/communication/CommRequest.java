package com.quaroren.app.communication;

/**
 * 通信层统一请求包
 * <p>
 * Gson serializes it as the JSON body of every access-server request: {"requestTime":..,"param":..}.
 */
public class CommRequest<T> {

	private long requestTime = System.currentTimeMillis();

	private T param;

	public CommRequest() {
	}

	public CommRequest(T param) {
		this.param = param;
	}
}
