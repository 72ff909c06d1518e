/*
 * Page request narrowed to one namespace and IMEI; paging values go to PageParam, and both strings
 * are stored unchecked, null included.
 */
package com.quaroren.bean.common.req;

/**
 * 按命名空间和IMEI分页查询
 */
public class PageListByNamespaceParam extends PageParam {
	private String namespace;
	private String imei;

	public PageListByNamespaceParam(String namespace, String imei, int pageIndex, int pageSize) {
		super(pageIndex, pageSize);
		this.namespace = namespace;
		this.imei = imei;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getImei() {
		return imei;
	}
}
