package com.xf.cloudalbum.param;

/**
 * Page window of a list query: pageIndex counts from 0, pageLength items a page.
 */
public class PagingParam implements IPagingParam {
	int pageIndex;
	int pageLength;

	@Override
	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public int getPageLength() {
		return pageLength;
	}

	@Override
	public void setPageLength(int pageLength) {
		this.pageLength = pageLength;
	}

}
