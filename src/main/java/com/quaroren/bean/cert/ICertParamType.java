/*
 * Contract for a certificate parameter type whose values, of the bound ICertParamValue type, are
 * offered as choices.
 */
package com.quaroren.bean.cert;

/***
 * 证件参数的类型
 */
public interface ICertParamType<T extends ICertParamValue> {
	String getName();
	String getTitle(); 	//参数的标题，如 “院校”
	T[] getValues();	//当前参数的值可以为多个之一，用户选择其中一个
	
	void setName(String name);
	void setTitle(String title);
	void setValues(T[] values);

}
