/*
 * Enum singleton holding the one CloudAlbum shared across the services.
 */
package com.xf.cloudalbum.service;

public enum CloudAlbumConfig {
	instance;
	private CloudAlbum cloudAlbum = new CloudAlbum();
	
	public CloudAlbum getCloudAlbum(){
		return this.cloudAlbum;
	}
}
