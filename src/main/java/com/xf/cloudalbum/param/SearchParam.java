/*
 * Holds a search string and a column-to-direction sort map on top of PagingParam's paging values.
 */
package com.xf.cloudalbum.param;

import java.util.HashMap;
import java.util.Map;

public class SearchParam extends PagingParam implements ISortParam, ISearchParam, IPagingParam {
	String search;
	/**
	 * Adding a column twice keeps only the last direction.
	 */
	HashMap<String, String> sorts = new HashMap<String, String>();

	public SearchParam() {
	}

	@Override
	public String getSearch() {
		return search;
	}

	@Override
	public void setSearch(String search) {
		this.search = search;
	}

	@Override
	public Map<String, String> getSorts() {
		return sorts;
	}

	@Override
	public void addSort(String column, String sort) {
		this.sorts.put(column, sort);
	}

	@Override
	public void addSort(String column, int sort) {
		// 0 maps to "asc"; every other value, e.g. 1 or -1, maps to "desc".
		if (sort == 0)
			this.sorts.put(column, "asc");
		else
			this.sorts.put(column, "desc");
	}

}
