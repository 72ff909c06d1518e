/*
 * Mutable bean for one certificate photo: its picture number and title, the Certificate it belongs
 * to, gathering time, receipt flag, validity flag and time, numeric state, processing result,
 * description and district list. It holds no logic. Every field has a getter and setter, and the
 * one-argument constructor sets only pictureNo.
 */
package com.quaroren.bean.cert;

import java.util.Date;
import java.util.List;

public class CertPhoto {

	private String pictureNo;
	private String title;
	//证件信息
	private Certificate certificate;
	private Date gatherTime;
	private String password;
	/**
	 * A boxed Boolean, so it stays null until set, unlike the primitive valid, which defaults to
	 * false.
	 */
	private Boolean isReceipt;
	private boolean valid;
	private Date validTime;
	/**
	 * Defaults to 0 until setPhotoState is called.
	 */
	private int photoState;
	private ProcessResult processResult;
	private String desc;
	/**
	 * The setter stores the given list reference and the getter returns it, so changes made
	 * through either side are shared.
	 */
	private List<String> districts;
	
	public CertPhoto() {
	}
	
	public CertPhoto(String pictureNo) {
		this.pictureNo = pictureNo;
	}

	public String getPictureNo() {
		return pictureNo;
	}

	public void setPictureNo(String pictureNo) {
		this.pictureNo = pictureNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}

	public Date getGatherTime() {
		return gatherTime;
	}

	public void setGatherTime(Date gatherTime) {
		this.gatherTime = gatherTime;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The accessor keeps the field's name, giving getIsReceipt and setIsReceipt instead of
	 * isReceipt.
	 */
	public Boolean getIsReceipt() {
		return isReceipt;
	}

	public void setIsReceipt(Boolean isReceipt) {
		this.isReceipt = isReceipt;
	}

	public int getPhotoState() {
		return photoState;
	}

	public void setPhotoState(int photoState) {
		this.photoState = photoState;
	}

	public ProcessResult getProcessResult() {
		return processResult;
	}

	public void setProcessResult(ProcessResult processResult) {
		this.processResult = processResult;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Date getValidTime() {
		return validTime;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}

	public List<String> getDistricts() {
		return districts;
	}

	public void setDistricts(List<String> districts) {
		this.districts = districts;
	}
	
	
}
