/*
 * Namespace states; Inactive is documented as the frozen state.
 */
package com.quaroren.bean.enums;

public enum NamespaceState {
	/***
	 * 冻结状态
	 */
	Inactive,
	Active;
}
