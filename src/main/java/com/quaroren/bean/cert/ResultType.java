/*
 * Processing states of a picture; declared order fixes ordinals 0 to 2.
 */
package com.quaroren.bean.cert;

/**
 * 处理状态
 */
public enum ResultType {
	Processing,
	Succeed,
	Fail
}
