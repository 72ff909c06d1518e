/*
 * Contract for a certificate type: its id, name, code, list price, display size, colour, icon,
 * region, receipt flag, ordering and count, plus its child types and its parameter types.
 */
package com.quaroren.bean.cert;

import java.util.Set;

/**
 * The self-referencing T makes getChilds return sets of the implementing type itself, and P ties
 * each parameter type to the value type V.
 */
public interface ICertType<V extends ICertParamValue,P extends ICertParamType<V>,T extends ICertType<V,P,T>>{
	int getId();
	String getName();
	String getCode();
	float getListPrice();
	String getTitle();
	int getWidth();
	int getHeight();
	int getBgcolor();
	String getIcon();
	int getHot();
	boolean isReceipt();
	String getDistrict();
	int getRecLifeTime();
	String getBaseId();
	int getSort();
	int getCount();
	/**
	 * Children are held in a Set, so any ordering has to come from getSort rather than from the
	 * set.
	 */
	Set<T> getChilds();
	Set<P> getParams();
	
	void setId(int id);
	void setName(String name);
	void setCode(String code);
	void setListPrice(float listPrice);
	void setTitle(String title);
	void setWidth(int width);
	void setHeight(int height);
	void setBgcolor(int bgcolor);
	void setIcon(String icon);
	void setHot(int hot);
	void setReceipt(boolean receipt);
	void setDistrict(String district);
	void setRecLifeTime(int recLifeTime);
	void setBaseId(String baseId);
	void setSort(int sort);
	void setCount(int count);
	void setChilds(Set<T> childs);
	void setParams(Set<P> params);
}
