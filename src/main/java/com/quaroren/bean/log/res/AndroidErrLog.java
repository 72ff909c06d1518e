/*
 * Server-side error record: everything AndroidErrorInfo holds plus the time it was received and
 * its namespace. The two added fields carry no column annotations, unlike the inherited ones.
 */
package com.quaroren.bean.log.res;

import com.quaroren.bean.log.req.AndroidErrorInfo;

import java.util.Date;

/**
 * 服务器保存的错误记录：客户端提交的内容，加上接收时间和命名空间
 */
public class AndroidErrLog extends AndroidErrorInfo {
	private Date createdTime;
	private String namespace;

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
}
