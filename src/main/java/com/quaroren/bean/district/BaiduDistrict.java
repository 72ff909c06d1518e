/*
 * Mutable bean that pairs a district's Baidu code with its name; both are plain strings behind
 * accessors.
 */
package com.quaroren.bean.district;

public class BaiduDistrict {
	private String codeBaidu;
	private String name;
	public String getCodeBaidu() {
		return codeBaidu;
	}
	public void setCodeBaidu(String codeBaidu) {
		this.codeBaidu = codeBaidu;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
