/*
 * Request body for submitting a certificate photo for review. All five values are fixed by the
 * constructor and only read afterwards; nothing is checked, so zero ids and null objects are
 * accepted.
 */
package com.quaroren.bean.cert.req;

import com.quaroren.bean.cert.Certificate;
import com.quaroren.bean.cert.model.DataByMachine;

import java.util.Date;

/**
 * 提交证件照审核：照片已在云相册 albumId 中（prePhotoId），附证件信息和手机端机审数据
 */
public class AppUploadCertPhotoParams {
	private long albumId;
	private long prePhotoId;
	/**
	 * Kept as a Date, so its text form depends on whichever serializer sends this bean.
	 */
	private Date gatherTime;
	private Certificate certificate;
	private DataByMachine machine;

	public AppUploadCertPhotoParams(long albumId, long prePhotoId, Date gatherTime, Certificate certificate,
			DataByMachine machine) {
		this.albumId = albumId;
		this.prePhotoId = prePhotoId;
		this.gatherTime = gatherTime;
		this.certificate = certificate;
		this.machine = machine;
	}

	public long getAlbumId() {
		return albumId;
	}

	public long getPrePhotoId() {
		return prePhotoId;
	}

	public Date getGatherTime() {
		return gatherTime;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public DataByMachine getMachine() {
		return machine;
	}
}
