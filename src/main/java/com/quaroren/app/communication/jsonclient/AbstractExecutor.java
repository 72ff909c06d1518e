/*
 * Base for executors that need the namespace request header; the header is rebuilt on each call,
 * so it reflects whatever NameSpaceConfig holds at that moment.
 */
package com.quaroren.app.communication.jsonclient;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 必须继承自定义Execution.
 * @param <T>
 */
public abstract class AbstractExecutor<T> implements IExecutor<T> {
	/**
	 * 增加约定头AS_NS，值为当前配置的命名空间
	 *
	 * @return
	 */
	protected final Header namespaceHeader(){
		return new BasicHeader(nameSpaceName, NameSpaceConfig.instance.getNamespace());
	}
	
	private static final String nameSpaceName = "AS_NS"; //client->server，传递命名空间的请求头名称
}
