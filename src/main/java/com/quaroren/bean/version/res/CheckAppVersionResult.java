/*
 * Field-backed implementation of ICheckAppVersionResult holding the force-update flag, update log
 * lines, latest version and download link.
 */
package com.quaroren.bean.version.res;

import java.util.List;

public class CheckAppVersionResult implements ICheckAppVersionResult {
	/**
	 * Boxed Boolean that stays null until setForceUpdated is called, so unboxing the getter's
	 * result before then throws NullPointerException.
	 */
	private Boolean isForceUpdated;
	/**
	 * The list reference is stored and returned as given, so the caller and this object share it.
	 */
	private List<String> updateLogs;
	private int latestVersion;
	private String downloadLink;
	
	@Override
	public Boolean isForceUpdated() {
		return isForceUpdated;
	}
	@Override
	public void setForceUpdated(Boolean isForceUpdated) {
		this.isForceUpdated = isForceUpdated;
	}

	@Override
	public List<String> getUpdateLogs() {
		return updateLogs;
	}
	@Override
	public void setUpdateLogs(List<String> updateLogs) {
		this.updateLogs = updateLogs;
	}

	@Override
	public int getLatestVersion() {
		return latestVersion;
	}
	@Override
	public void setLatestVersion(int latestVersion) {
		this.latestVersion = latestVersion;
	}

	@Override
	public String getDownloadLink() {
		return this.downloadLink;
	}
	@Override
	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}
}
