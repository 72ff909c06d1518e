package com.xf.cloudalbum.service.weixin;

/**
 * A cloud album photo picked for the WeChat user: the back-end sends its link to that user.
 */
public class EntitySelectCloundAlbum {
	private String unionid;
	private String openid;
	private long photoId;
	private String certLink;

	public EntitySelectCloundAlbum(String unionid, String openid, long photoId, String certLink) {
		this.unionid = unionid;
		this.openid = openid;
		this.photoId = photoId;
		this.certLink = certLink;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getOpenid() {
		return openid;
	}

	public long getPhotoId() {
		return photoId;
	}

	public String getCertLink() {
		return certLink;
	}

}
