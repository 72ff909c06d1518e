/*
 * Plain bean for one certificate parameter: its name, its display title and the values it may
 * take. The values array is stored and returned as given, so callers share the same array, and it
 * is null until set.
 */
package com.quaroren.bean.cert;

/**
 * 证件参数的类型，如 “院校”
 */
public class CertParamType implements ICertParamType<CertParamValue> {
	private String name;
	private String title;
	private CertParamValue[] values;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public CertParamValue[] getValues() {
		return values;
	}

	@Override
	public void setValues(CertParamValue[] values) {
		this.values = values;
	}
}
