/*
 * Plain bean describing one certificate type: identity, price, display size and colour, ordering,
 * and a tree of child types that each carry their own parameter types. Every accessor only reads
 * or writes its field, so the class keeps no invariants. Numeric fields start at 0, receipt at
 * false and the object fields at null. The class does not override equals or hashCode, so in the
 * childs set two separately built types with the same content both stay as separate entries.
 */
package com.quaroren.bean.cert;

import java.util.Set;

/**
 * 证件类型
 */
public class CertType implements ICertType<CertParamValue, CertParamType, CertType> {
	private int id;
	private String name;
	private String code;
	/**
	 * Held as a float, so a price such as 0.1 is not stored exactly and sums can drift by small
	 * rounding amounts.
	 */
	private float listPrice;
	private String title;
	private int width;
	private int height;
	private int bgcolor;
	private String icon;
	private int hot;
	private boolean receipt;
	private String district;
	private int recLifeTime;
	private String baseId;
	private int sort;
	private int count;
	/**
	 * Child types of the same class, which lets types nest into a tree; null, not empty, until
	 * setChilds runs.
	 */
	private Set<CertType> childs;
	/**
	 * Parameter types belonging to this certificate type; null until setParams runs, so callers
	 * must check before iterating.
	 */
	private Set<CertParamType> params;

	public CertType() {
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
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public float getListPrice() {
		return listPrice;
	}

	@Override
	public void setListPrice(float listPrice) {
		this.listPrice = listPrice;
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
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getBgcolor() {
		return bgcolor;
	}

	@Override
	public void setBgcolor(int bgcolor) {
		this.bgcolor = bgcolor;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public int getHot() {
		return hot;
	}

	@Override
	public void setHot(int hot) {
		this.hot = hot;
	}

	@Override
	public boolean isReceipt() {
		return receipt;
	}

	@Override
	public void setReceipt(boolean receipt) {
		this.receipt = receipt;
	}

	@Override
	public String getDistrict() {
		return district;
	}

	@Override
	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public int getRecLifeTime() {
		return recLifeTime;
	}

	@Override
	public void setRecLifeTime(int recLifeTime) {
		this.recLifeTime = recLifeTime;
	}

	@Override
	public String getBaseId() {
		return baseId;
	}

	@Override
	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}

	@Override
	public int getSort() {
		return sort;
	}

	@Override
	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public Set<CertType> getChilds() {
		return childs;
	}

	@Override
	public void setChilds(Set<CertType> childs) {
		this.childs = childs;
	}

	@Override
	public Set<CertParamType> getParams() {
		return params;
	}

	@Override
	public void setParams(Set<CertParamType> params) {
		this.params = params;
	}
}
