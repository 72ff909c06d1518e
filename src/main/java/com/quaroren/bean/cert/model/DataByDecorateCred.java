/*
 * A plain data holder for data handed to outside callers. It carries a gather time plus seven long
 * identifiers for photos, seal images, their masked forms and an album. Each one is set and read
 * through its own getter and setter, with no validation and nothing derived.
 */
package com.quaroren.bean.cert.model;

import java.util.Date;

/**
 * @Description 可对外提供的传递数据
 * */
public class DataByDecorateCred {
	/**
	 * The setter keeps the Date reference it is given, so later changes to that Date object also
	 * show through getGatherTime. The field is null until it is set.
	 */
	private Date gatherTime;//采集时间
	/**
	 * Every id field is a primitive long, so an id that was never set reads as 0 rather than null,
	 * and code here cannot tell an unset id from an id of 0.
	 */
	private long prePhotoId;//证件照相预览id
	private long certPhotoId;//证件照相片id
	private long receiptId;//用章图片id
	private long tidPhotoId;//章模图片id
	private long maskReceiptId;//用章带mask的id
	private long maskTidPhotoId;//章模带mask的id
	
	private long albumId;//相册id
	
	public Date getGatherTime() {
		return gatherTime;
	}
	public void setGatherTime(Date gatherTime) {
		this.gatherTime = gatherTime;
	}
	public long getPrePhotoId() {
		return prePhotoId;
	}
	public void setPrePhotoId(long prePhotoId) {
		this.prePhotoId = prePhotoId;
	}
	public long getCertPhotoId() {
		return certPhotoId;
	}
	public void setCertPhotoId(long certPhotoId) {
		this.certPhotoId = certPhotoId;
	}
	public long getReceiptId() {
		return receiptId;
	}
	public void setReceiptId(long receiptId) {
		this.receiptId = receiptId;
	}
	public long getTidPhotoId() {
		return tidPhotoId;
	}
	public void setTidPhotoId(long tidPhotoId) {
		this.tidPhotoId = tidPhotoId;
	}
	public long getMaskReceiptId() {
		return maskReceiptId;
	}
	public void setMaskReceiptId(long maskReceiptId) {
		this.maskReceiptId = maskReceiptId;
	}   
	public long getMaskTidPhotoId() {
		return maskTidPhotoId;
	}
	public void setMaskTidPhotoId(long maskTidPhotoId) {
		this.maskTidPhotoId = maskTidPhotoId;
	}
	public long getAlbumId() {
		return albumId;
	}
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}
	
}
