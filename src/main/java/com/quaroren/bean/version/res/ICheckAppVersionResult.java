/*
 * Contract for a version-check answer: whether the update is forced, the change log, the latest
 * version and the download link, all settable.
 */
package com.quaroren.bean.version.res;

import java.util.List;

public interface ICheckAppVersionResult {
	Boolean isForceUpdated();
	void setForceUpdated(Boolean isFocceUpdated);
	List<String> getUpdateLogs();
	void setUpdateLogs(List<String> updateLogs);
	int getLatestVersion();
	void setLatestVersion(int latestVersion);
	String getDownloadLink();
	void setDownloadLink(String downloadLink);
}
