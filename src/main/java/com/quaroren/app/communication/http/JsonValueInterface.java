package com.quaroren.app.communication.http;

/** JSON值 */
public interface JsonValueInterface {

	/**
	 * 获取JSON值的UTF-8编码
	 * 
	 * @return 字节流
	 */
	byte[] getEscapedJsonValue();
}
