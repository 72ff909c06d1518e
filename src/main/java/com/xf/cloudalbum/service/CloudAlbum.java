/*
 * Holds the current user id, app id and two album name/id pairs (raw and crop), and tells one
 * optional listener when ids change. onCreate sets everything without notifying. The id setters,
 * userId and appId notify, while the name setters never do, so callers must set a name before its
 * id for the listener to receive the new name. The has* checks test names, not ids.
 */
package com.xf.cloudalbum.service;

import org.apache.commons.lang3.StringUtils;

public class CloudAlbum {
	private String userId;
	private String appId;
	private String rawAlbumName;
	private String cropAlbumName;
	private long rawAlbumId;
	private long cropAlbumId;
	private IConfigUpdateListener listener;
	
	CloudAlbum(){}
	
	public void onCreate(String usrId,String appId,String rawAlbumName,long rawALbumId,String cropAlbumName,long cropAlbumId){
		this.userId=usrId;
		this.appId=appId;
		this.rawAlbumName=rawAlbumName;
		this.cropAlbumName=cropAlbumName;
		this.rawAlbumId=rawALbumId;
		this.cropAlbumId=cropAlbumId;
	}
	/**
	 * Joins the app id and the simple name with a dot, e.g. "app1" and "cropface" give
	 * "app1.cropface"; a null appId makes the StringBuffer constructor throw NullPointerException.
	 */
	public String albumName(String simplename){
		return new StringBuffer(appId).append('.').append(simplename).toString();
	}
	
	/**
	 * Unboxing a null argument throws NullPointerException.
	 */
	public void rawAlbumId(Long data) {
		this.rawAlbumId = data;
		if (listener != null)
			listener.onUpdatedRawAlbum(rawAlbumId, rawAlbumName);

	}

	public void rawAlbumName(String name) {
		this.rawAlbumName = name;
	}
	
	public void cropAlbumName(String name) {
		this.cropAlbumName = name;
	}

	public void cropAlbumId(Long data) {
		this.cropAlbumId = data;
		if (listener != null)
			listener.onUpdatedCropAlbumId(cropAlbumId, cropAlbumName);
	}

	public long getRawAlbumId() {
		return rawAlbumId;
	}

	public long getcropAlbumId() {
		return cropAlbumId;
	}
	
	public String getAppId() {
		return appId;
	}

	public void appId(String appId) {
		this.appId = appId;
		if (listener != null)
			listener.onUpdatedAppId(appId);
	}
	
	public String getUserId() {
		return userId;
	}

	public void userId(String usrId) {
		this.userId = usrId;
		if (listener != null)
			listener.onUpdatedUserId(usrId);
	}

	/**
	 * With isNotBlank, a null, empty or whitespace-only id gives false.
	 */
	public boolean hasUsrId(){
		return StringUtils.isNotBlank(this.userId);
	}
	
	public boolean hasAppId(){
		return StringUtils.isNotBlank(this.appId);
	}
	
	public boolean hasRawAlbum() {
		return StringUtils.isNotBlank(this.rawAlbumName);
	}
	
	public boolean hascropAlbum(){
		return StringUtils.isNotBlank(this.cropAlbumName);
	}
	public void setListener(IConfigUpdateListener listener) {
		this.listener = listener;
	}

	public interface IConfigUpdateListener {
		public void onUpdatedUserId(String userId);
		public void onUpdatedAppId(String appId);
		public void onUpdatedRawAlbum(long albumId, String albumName);
		public void onUpdatedCropAlbumId(long albumId, String albumName);
	}

}
