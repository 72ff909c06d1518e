/*
 * Request bean carrying a device IMEI and the client's integer version number for a version check.
 */
package com.quaroren.bean.version.req;

public class CheckVersionParam {
	private String imei;
	private int versionNo;
	
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public int getVersionNo() {
		return versionNo;
	}
	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}
	
}
