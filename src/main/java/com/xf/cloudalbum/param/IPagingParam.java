/*
 * Declares read and write access to a page index and page length.
 */
package com.xf.cloudalbum.param;

public interface IPagingParam {

	public int getPageIndex();

	public void setPageIndex(int pageIndex);

	public int getPageLength();

	public void setPageLength(int pageLength);

}
