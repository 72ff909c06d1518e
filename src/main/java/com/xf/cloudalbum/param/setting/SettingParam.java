/*
 * Carries setting values: a space size with a flag for calculating it, plus flags for calculating
 * the app album and thumbnails.
 */
package com.xf.cloudalbum.param.setting;

public class SettingParam {
	boolean calcSpaceSize;
	/**
	 * Stored as given with no range check, so a negative value is kept.
	 */
	long spaceSize;
	boolean calcAppAlbum;
	boolean calcThumb;
	

	/**
	 * calcAppAlbum and calcThumb keep Java's default false with this constructor.
	 */
	public SettingParam(boolean calcSpaceSize, long spaceSize) {
		this.calcSpaceSize = calcSpaceSize;
		this.spaceSize = spaceSize;
	}


	public SettingParam(boolean calcSpaceSize, long spaceSize, boolean calcAppAlbum, boolean calcThumb) {
		this.calcSpaceSize = calcSpaceSize;
		this.spaceSize = spaceSize;
		this.calcAppAlbum = calcAppAlbum;
		this.calcThumb = calcThumb;
	}


	public long getSpaceSize() {
		return spaceSize;
	}

	public void setSpaceSize(long spaceSize) {
		this.spaceSize = spaceSize;
	}

	public boolean isCalcSpaceSize() {
		return calcSpaceSize;
	}

	public void setCalcSpaceSize(boolean calcSpaceSize) {
		this.calcSpaceSize = calcSpaceSize;
	}

	public boolean isCalcAppAlbum() {
		return calcAppAlbum;
	}

	public void setCalcAppAlbum(boolean calcAppAlbum) {
		this.calcAppAlbum = calcAppAlbum;
	}

	public boolean isCalcThumb() {
		return calcThumb;
	}

	public void setCalcThumb(boolean calcThumb) {
		this.calcThumb = calcThumb;
	}

}
