/*
 * Read-write contract for an end user's profile: identity document, contacts, region codes,
 * corporation, registration time and password state.
 */
package com.quaroren.bean.user.req;

import java.util.Date;

public interface IEndUser {
	
	
	String getLogin();
	void setLogin(String login);

	String getName();
	void setName(String name);
	
	Date getBirthday();
	void setBirthday(Date birthday);

	String getIdType();
	void setIdType(String idType);
	
	String getIdCode();
	void setIdCode(String idCode);

	String getAddress();
	void setAddress(String address);
	
	String getEmail();
	void setEmail(String email);
	
	String getMobile();
	void setMobile(String mobile);

	String getNickName();
	void setNickName(String nickName);
	
	String getNativePlaceCode();
	void setNativePlaceCode(String nativePlaceCode);
	
	String getDistrictCode();
	void setDistrictCode(String districtCode);
	
	String getCorpCode(); 
	void setCorpCode(String corpCode);
	
	/**
	 * Boxed Boolean, so implementations may hold null besides true and false; the setter names its
	 * argument isMale.
	 */
	Boolean isGender();
	void setGender(Boolean isMale);

	Date getRegTime();
	void setRegTime(Date regTime);
	
	String getPassword();
	void setPassword(String password);

	Boolean IsPwdChanged();
	void setIsPwdChanged(Boolean isPwdChanged);
	
	/**
	 * Validation states are write-only in this contract and are passed as plain ints with no
	 * getters.
	 */
	void setMailValidateState(int state);
	void setMobileValidateState(int state);
}
