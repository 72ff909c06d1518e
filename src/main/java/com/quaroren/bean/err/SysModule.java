package com.quaroren.bean.err;

/**
 * 模块名称
 * 
 *
 */
public enum SysModule {
	/**
	 * Declaration order fixes ordinal(); appending new modules keeps the earlier ordinals
	 * unchanged.
	 */
	SYS_COMMON,		// 公共
	SYS_BASE,		// 系统基础功能：升级以及管理
	SYS_DATA,		// 系统基础数据
	AS_USER,		// 用户服务
	AS_DEV,			// 设备服务
	AS_CERT,		// 证书服务
	AS_ORDER,		// 订单服务
	AS_CART,		// 证书篮服务
	AS_SYS			// 系统服务
}
