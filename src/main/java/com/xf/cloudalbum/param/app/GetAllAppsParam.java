/*
 * Holds app-listing query parameters; its own pageIndex and pageLength fields back the overridden
 * paging accessors, and the constructors set those fields directly.
 */
package com.xf.cloudalbum.param.app;

import com.xf.cloudalbum.param.IPagingParam;
import com.xf.cloudalbum.param.SearchParam;

import java.util.Map;

public class GetAllAppsParam extends SearchParam implements IPagingParam{

	int pageIndex;
	int pageLength;

	public GetAllAppsParam(String search, Map<String, String> sorts, int pageIndex, int pageLength) {
		this.setSearch(search);
		// A null sorts map throws NullPointerException here.
		for (String column : sorts.keySet()) 
			this.addSort(column, sorts.get(column));
		this.pageIndex = pageIndex;
		this.pageLength = pageLength;
	}

	/**
	 * Leaves search null and sorts empty.
	 */
	public GetAllAppsParam(int pageIndex, int pageLength) {
		this.pageIndex = pageIndex;
		this.pageLength = pageLength;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageLength() {
		return pageLength;
	}

	public void setPageLength(int pageLength) {
		this.pageLength = pageLength;
	}

}
