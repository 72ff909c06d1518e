/*
 * Accessor contract for a user's storage settings: current and total space sizes plus three
 * boolean flags controlling what is calculated.
 */
package com.xf.cloudalbum.bean;

public interface IUserSetting {

	String getUserId();

	void setUserId(String userId);

	long getCurrentSize();

	void setCurrentSize(long currentSize);

	long getSpaceSize();

	void setSpaceSize(long spaceSize);

	boolean isCalcAppAlbum();

	void setCalcAppAlbum(boolean calcAppAlbum);

	boolean isCalcThumb();

	void setCalcThumb(boolean calcThumb);

	boolean isCalcpaceSize();

	void setCalcpaceSize(boolean calcpaceSize);

}
