/*
 * Integer codes for an app's state: 1 disabled, 2 active.
 */
package com.xf.cloudalbum.bean;

public interface AppState {
	/**
	 * 应用已被禁用
	 */
	int DISABLED = 0x01;
	/**
	 * 应用激活状态
	 */
	int ACTIVELY = 0x02;
}
