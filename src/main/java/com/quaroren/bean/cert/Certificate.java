/*
 * Plain implementation of ICertificate whose parameter items are CertParamKeyValue entries; each
 * accessor reads or writes its matching field with no checks.
 */
package com.quaroren.bean.cert;

public class Certificate implements ICertificate<CertParamKeyValue>{
	private String name;
	/**
	 * Defaults to 0 until setCertTypeId is called.
	 */
	private int certTypeId;
	private String certTypeCode;
	private String districtCode;
	/**
	 * Defaults to false, so a new certificate counts as incomplete until setCompleteInfo(true).
	 */
	private boolean isCompleteInfo; //是否已经填写必填信息
	
	/**
	 * Null until setParams is called; the array is stored and returned by reference, not copied.
	 */
	private CertParamKeyValue[] params; //当前的证件参数。
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getCertTypeId() {
		return certTypeId;
	}

	@Override
	public void setCertTypeId(int certTypeId) {
		this.certTypeId = certTypeId;
	}

	@Override
	public String getCertTypeCode() {
		return certTypeCode;
	}

	@Override
	public void setCertTypeCode(String certTypeCode) {
		this.certTypeCode = certTypeCode;
	}

	@Override
	public String getDistrictCode() {
		return districtCode;
	}

	@Override
	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	@Override
	public boolean isCompleteInfo() {
		return isCompleteInfo;
	}

	@Override
	public void setCompleteInfo(boolean isCompleteInfo) {
		this.isCompleteInfo = isCompleteInfo;
	}

	@Override
	public CertParamKeyValue[] getParams() {
		return params;
	}

	@Override
	public void setParams(CertParamKeyValue[] params) {
		this.params = params;
	}

}
