/*
 * Plain bean pairing a certificate parameter's name with the value chosen for it; nothing is
 * checked, so either may be null.
 */
package com.quaroren.bean.cert;

/**
 * 证件参数的名称和选定值
 */
public class CertParamKeyValue implements ICertParamItem {
	private String name;
	private String value;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
