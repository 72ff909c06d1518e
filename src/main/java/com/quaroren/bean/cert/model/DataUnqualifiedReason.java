/*
 * Pair of a reason a photo was rejected and its suggested solution; both are set only in the
 * constructor and may be null.
 */
package com.quaroren.bean.cert.model;

/**
 * @Description 不合格的原因及解决办法，从服务器返回
 * */
public class DataUnqualifiedReason {
	private String reason;
	private String solution;

	public DataUnqualifiedReason(String reason, String solution) {
		this.reason = reason;
		this.solution = solution;
	}

	public String getReason() {
		return reason;
	}

	public String getSolution() {
		return solution;
	}
}
