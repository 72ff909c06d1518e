/*
 * Time range from beginTime to endTime; the constructor neither checks their order nor rejects
 * null, so either end may be missing.
 */
package com.quaroren.bean.cert.req;

import java.util.Date;

/**
 * 时间区间 [beginTime, endTime]
 */
public class DateIntevel {
	private Date beginTime;
	private Date endTime;

	public DateIntevel(Date beginTime, Date endTime) {
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}
}
