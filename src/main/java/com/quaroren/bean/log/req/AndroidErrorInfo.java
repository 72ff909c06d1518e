/*
 * Error record kept on the device as an ORMLite table row and exposed through IAndroidErrorInfo
 * getters. Each field is a column named after the field, since no annotation gives another name.
 * ORMLite needs the no-argument constructor to build rows by reflection and fills the fields
 * directly.
 */
package com.quaroren.bean.log.req;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quaroren.bean.err.SysModule;

/**
 * 安卓客户端的错误/异常记录；表 android_errorinfo 的一行（列见 AndroidErrorInfoSqlHelper）
 */
@DatabaseTable(tableName = "android_errorinfo")
public class AndroidErrorInfo implements IAndroidErrorInfo {
	/**
	 * Marked as the primary key but not generated, so a caller must set a distinct id before
	 * creating a row; a repeated id collides with the stored one.
	 */
	@DatabaseField(id = true)
	private long id;
	/**
	 * ENUM_INTEGER stores the constant's ordinal, so reordering SysModule constants changes what
	 * existing rows decode to.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	private SysModule sysModule;
	@DatabaseField
	private String tag;
	@DatabaseField
	private String text;
	@DatabaseField
	private int versionCode;
	@DatabaseField
	private String imei;
	@DatabaseField
	private String versionName;

	public AndroidErrorInfo() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public SysModule getSysModule() {
		return sysModule;
	}

	public void setSysModule(SysModule sysModule) {
		this.sysModule = sysModule;
	}

	@Override
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	@Override
	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
