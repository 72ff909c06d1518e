/*
 * Mutable bean for an end user's account and profile, read and written through IEndUser. Each
 * accessor is a plain get or set of its field with no validation, so nulls, empty strings and
 * unformatted codes pass through unchanged. The gender and password-changed flags are boxed
 * Booleans, so either can stay unknown as null. The two validation states are ints that start at
 * 0.
 */
package com.quaroren.bean.user.req;

import java.util.Date;

/**
 * 终端用户
 */
public class EndUser implements IEndUser {
	private String login;
	private String name;
	/**
	 * Birthday and regTime are Dates, so their text form when sent depends on the serializer used.
	 */
	private Date birthday;
	private String idType;
	private String idCode;
	private String address;
	private String email;
	private String mobile;
	private String nickName;
	private String nativePlaceCode;
	private String districtCode;
	private String corpCode;
	private Date regTime;
	private String password;
	/**
	 * Boxed, so null means not set; unboxing a null into a boolean throws NullPointerException.
	 */
	private Boolean gender;
	private Boolean isPwdChanged;
	/**
	 * Both validation states start at 0; the code gives no meaning to particular values.
	 */
	private int mailValidateState;
	private int mobileValidateState;

	public EndUser() {
	}

	@Override
	public String getLogin() {
		return login;
	}

	@Override
	public void setLogin(String login) {
		this.login = login;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Date getBirthday() {
		return birthday;
	}

	@Override
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	@Override
	public String getIdType() {
		return idType;
	}

	@Override
	public void setIdType(String idType) {
		this.idType = idType;
	}

	@Override
	public String getIdCode() {
		return idCode;
	}

	@Override
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getMobile() {
		return mobile;
	}

	@Override
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	@Override
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public String getNativePlaceCode() {
		return nativePlaceCode;
	}

	@Override
	public void setNativePlaceCode(String nativePlaceCode) {
		this.nativePlaceCode = nativePlaceCode;
	}

	@Override
	public String getDistrictCode() {
		return districtCode;
	}

	@Override
	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	@Override
	public String getCorpCode() {
		return corpCode;
	}

	@Override
	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	@Override
	public Date getRegTime() {
		return regTime;
	}

	@Override
	public void setRegTime(Date regTime) {
		this.regTime = regTime;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the boxed field, which may be null, so callers must not unbox it without a check.
	 */
	@Override
	public Boolean isGender() {
		return gender;
	}

	@Override
	public void setGender(Boolean isMale) {
		this.gender = isMale;
	}

	@Override
	public Boolean IsPwdChanged() {
		return isPwdChanged;
	}

	@Override
	public void setIsPwdChanged(Boolean isPwdChanged) {
		this.isPwdChanged = isPwdChanged;
	}

	public int getMailValidateState() {
		return mailValidateState;
	}

	@Override
	public void setMailValidateState(int state) {
		this.mailValidateState = state;
	}

	public int getMobileValidateState() {
		return mobileValidateState;
	}

	@Override
	public void setMobileValidateState(int state) {
		this.mobileValidateState = state;
	}
}
