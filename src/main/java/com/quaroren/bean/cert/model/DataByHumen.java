/*
 * Holds the result of manual certificate cropping that comes back from the server: a gather time,
 * a preview photo id, two mask ids and an album id, each with its own getter and setter.
 */
package com.quaroren.bean.cert.model;

import java.util.Date;

/**
 * @Description    人工证件裁剪，从服务器返回结果
 * */
public class DataByHumen {

	private Date gatherTime;
	private long prePhotoId;

	private long maskReceiptId;
	private long maskTidPhotoId;
	private long albumId;
	
    public DataByHumen() { }    
    /**
     * Sets only the preview photo id. gatherTime stays null and the other ids stay 0, just as
     * after the no-argument constructor.
     */
    public DataByHumen(long prePhotoId) {
    	this.prePhotoId=prePhotoId;
    }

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
