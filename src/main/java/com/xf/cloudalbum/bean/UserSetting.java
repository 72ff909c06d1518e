/*
 * A mutable IUserSetting backed by plain fields, extending CloudAlbumBean; each accessor reads or
 * writes its field directly, with no checks.
 */
package com.xf.cloudalbum.bean;

public class UserSetting extends CloudAlbumBean implements IUserSetting {
	/**
	 * The fixed serial version keeps older serialized forms readable; change it only when the
	 * serialized form must break.
	 */
	private static final long serialVersionUID = -3764858857814112415L;
	/**
	 * Fields have package access, so classes in this package can bypass the accessors.
	 */
	String userId;
	long currentSize;
	long spaceSize;
	boolean calcAppAlbum;
	boolean calcThumb;
	boolean calcpaceSize;

	@Override
	public long getCurrentSize() {
		return currentSize;
	}

	@Override
	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public long getSpaceSize() {
		return spaceSize;
	}

	@Override
	public void setSpaceSize(long spaceSize) {
		this.spaceSize = spaceSize;
	}

	@Override
	public boolean isCalcAppAlbum() {
		return calcAppAlbum;
	}

	@Override
	public void setCalcAppAlbum(boolean calcAppAlbum) {
		this.calcAppAlbum = calcAppAlbum;
	}

	@Override
	public boolean isCalcThumb() {
		return calcThumb;
	}

	@Override
	public void setCalcThumb(boolean calcThumb) {
		this.calcThumb = calcThumb;
	}

	@Override
	public boolean isCalcpaceSize() {
		return calcpaceSize;
	}

	@Override
	public void setCalcpaceSize(boolean calcpaceSize) {
		this.calcpaceSize = calcpaceSize;
	}

}
