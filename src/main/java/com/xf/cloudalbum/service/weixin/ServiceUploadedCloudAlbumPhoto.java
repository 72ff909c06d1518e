/*
 * Sends an EntitySelectCloundAlbum to the uploadCertLink endpoint and decodes the reply into the
 * same type.
 */
package com.xf.cloudalbum.service.weixin;

import java.lang.reflect.Type;

public class ServiceUploadedCloudAlbumPhoto extends PHPJsonServiceClientExecutor<EntitySelectCloundAlbum, EntitySelectCloundAlbum> {
	private final static String endpoint = "uploadCertLink";

	public ServiceUploadedCloudAlbumPhoto(EntitySelectCloundAlbum param) {
		super(endpoint, param);
	}

	@Override
	protected Type getResultType() {
		return EntitySelectCloundAlbum.class;
	}
}
