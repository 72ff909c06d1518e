/*
 * Maps the single module constant to id 128, which is used in error responses.
 */
package com.xf.cloudalbum.service;

public enum Module {
	cloudAlbum(128);

	private int moduleId;

	Module(int mid) {
		this.moduleId = mid;
	}

	public int getModuleId() {
		return moduleId;
	}

}
