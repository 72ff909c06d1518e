/*
 * Accessor contract for an app record: its id, naming text and an integer state.
 */
package com.xf.cloudalbum.bean;

public interface IAppInfo {

	String getAppId();

	void setAppId(String appId);

	String getAppName();

	void setAppName(String appName);

	String getAppTitle();

	void setAppTitle(String appTitle);

	String getAppDesc();

	void setAppDesc(String appDesc);
	
	int getAppState();
	
	void setAppState(int appState);

}
