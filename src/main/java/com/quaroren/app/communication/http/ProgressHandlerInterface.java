package com.quaroren.app.communication.http;

import org.apache.http.Header;

/** 进度 */
public interface ProgressHandlerInterface {

	/**
	 * 成功发送或接收部分字节时触发
	 * 
	 * @param bytesWritten
	 *            已处理字节
	 * @param totalSize
	 *            总字节
	 */
	public void sendProgressMessage(int bytesWritten, int totalSize);

	/**
	 * 发送失败时的回调
	 * 
	 * @param statusCode
	 *            响应状态
	 * @param headers
	 *            响应头信息集
	 * @param responseBody
	 *            响应体
	 * @param error
	 *            异常
	 */
	public void sendFailureMessage(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error);
}
