package com.quaroren.app.communication.http;

/**
 * 内容类型。
 */
public class MimeType {

	/** 二进制流 **/
	public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

	/** FORM表单 **/
	public static final String APPLICATION_FORM = "application/x-www-form-urlencoded";

	/** JSON类型 */
	public static final String APPLICATION_JSON = "application/json;charset=UTF-8";

}
