/*
 * Wraps the headers and entity taken from an HttpClient response, so callers read them through one
 * immutable holder.
 */
package com.quaroren.app.communication.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * http响应结果
 * <p>
 * 由httpclient库中的httpresponse转化而来
 */
public class HttpResponseResult {

	/** 头文件 */
	private final Header[] header;

	/** 响应体 */
	private final HttpEntity entity;

	HttpResponseResult(Header[] header, HttpEntity entity) {
		super();
		this.header = header;
		this.entity = entity;
	}

	/**
	 * Takes both parts as the response returns them. Instances can only be built from this
	 * package.
	 */
	HttpResponseResult(HttpResponse response) {
		this(response.getAllHeaders(), response.getEntity());
	}

	/**
	 * @return the header
	 */
	public Header[] getHeader() {
		return header;
	}

	/**
	 * @return the entity
	 */
	public HttpEntity getEntity() {
		return entity;
	}
}
