/*
 * Page request fixed at construction; neither value is range-checked, so a negative index or zero
 * size passes through.
 */
package com.quaroren.bean.common.req;

/**
 * 分页参数，pageIndex 从 0 开始
 */
public class PageParam {
	private int pageIndex;
	private int pageSize;

	public PageParam(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}
}
