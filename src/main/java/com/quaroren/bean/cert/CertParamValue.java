/*
 * Plain bean for one selectable parameter value, with a numeric id, a display title and the value
 * itself. The no-argument constructor leaves id at 0 and both strings null until the setters run.
 */
package com.quaroren.bean.cert;

/**
 * 证件参数的一个可选值，如 “北京大学”
 */
public class CertParamValue implements ICertParamValue {
	private int id;
	private String title;
	private String value;

	public CertParamValue() {
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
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
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
