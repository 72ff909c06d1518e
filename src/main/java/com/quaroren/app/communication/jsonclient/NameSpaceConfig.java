/*
 * Holds the namespace sent as AS_NS; anyone may set it, but only code in this package can read it.
 */
package com.quaroren.app.communication.jsonclient;

// 全局单例，保存请求头AS_NS使用的命名空间；未调用setNamespace时为null
public enum NameSpaceConfig {
	instance;
	private String namespace;
	public void setNamespace(String namespace){
		this.namespace = namespace;
	}
	String getNamespace(){
		return namespace;
	}
}
