/*
 * Response bean pairing a namespace, given as NamespaceWithIdParam, with its latest integer
 * version number; both are set and read through plain accessors.
 */
package com.quaroren.bean.version.res;

import com.quaroren.bean.common.req.NamespaceWithIdParam;

public class AppLatestVersion {
	private NamespaceWithIdParam namespace;						// 命名空间
	private int latestVersion;									// 最新版本
	
	public NamespaceWithIdParam getNamespace() {
		return namespace;
	}
	public void setNamespace(NamespaceWithIdParam namespace) {
		this.namespace = namespace;
	}
	
	public int getLatestVersion() {
		return latestVersion;
	}
	public void setLatestVersion(int latestVersion) {
		this.latestVersion = latestVersion;
	}
	
}
