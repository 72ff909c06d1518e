/*
 * Declares read and write access to a single search string.
 */
package com.xf.cloudalbum.param;

public interface ISearchParam {
	
	public String getSearch();

	public void setSearch(String search);

}
