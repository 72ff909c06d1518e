package com.quaroren.bean.cert;

/**
 * One selectable option of an ICertParamType, with an id, a title and a value.
 */
public interface ICertParamValue {
	
	int getId();				//参数的ID，如 263
	String getTitle();  			//参数的标题，如 “北京大学”
	String getValue(); 			//参数的值，如  ”P-263263“
	
	void setId(int id);
	void setTitle(String title);
	void setValue(String value);
}
