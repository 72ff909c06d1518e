/*
 * Contract for a certificate's type id and code, district code, completion flag and array of
 * parameter items of the bound type.
 */
package com.quaroren.bean.cert;

/***
 * 证件信息，里面定义了证件拥有的参数。如 北京大学，研究生等。
 */
public interface ICertificate<T extends ICertParamItem> {
	String getName();
	
	int getCertTypeId();	 //所属证件类型ID

	void setName(String name);
	void setCertTypeId(int certTypeId);
	
	String getCertTypeCode();	 //所属证件类型Code

	void setCertTypeCode(String certTypeCode);
	
	String getDistrictCode(); 	//所属区域代码
	void setDistrictCode(String districtCode);
	
	boolean isCompleteInfo();
	void setCompleteInfo(boolean isCompleteInfo);
	
	T[] getParams();
	void setParams(T[] params);
}
