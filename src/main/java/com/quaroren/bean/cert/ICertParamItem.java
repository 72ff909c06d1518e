/*
 * Contract for one named certificate parameter that holds its chosen value as text.
 */
package com.quaroren.bean.cert;

public interface ICertParamItem {
	String getName();	//参数名称，如 “院校”
	String getValue();	//指定值
	void setName(String name);
	void setValue(String value);
}
