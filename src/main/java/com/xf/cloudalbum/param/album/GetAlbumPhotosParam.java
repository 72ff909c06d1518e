/*
 * Builds album-photo query parameters through static factories only, since the constructor is
 * private; each factory fills search, sorts and paging on a fresh object, and the getAllUserAlbums
 * variants leave the album id at 0.
 */
package com.xf.cloudalbum.param.album;

import com.xf.cloudalbum.param.IPagingParam;
import com.xf.cloudalbum.param.SearchParam;

import java.util.Map;

public class GetAlbumPhotosParam extends SearchParam implements IPagingParam{

	/**
	 * Stays 0 unless a getAlbumPhotos factory or setAlbumId sets it.
	 */
	long albumId;

	private GetAlbumPhotosParam() {
	}

	/**
	 * Sort entries are copied through addSort(String,String) without changing the direction text;
	 * a null sorts map throws NullPointerException when its keys are read.
	 */
	public static final GetAlbumPhotosParam getAllUserAlbums(String search, Map<String, String> sorts, int pageIndex, int pageLength) {
		GetAlbumPhotosParam param = new GetAlbumPhotosParam();
		param.setSearch(search);
		for (String column : sorts.keySet()) 
			param.addSort(column, sorts.get(column));
		param.setPageIndex(pageIndex);
		param.setPageLength(pageLength);
		return param;
	}

	public static final GetAlbumPhotosParam getAllUserAlbums(int pageIndex, int pageLength) {
		GetAlbumPhotosParam param = new GetAlbumPhotosParam();
		param.setPageIndex(pageIndex);
		param.setPageLength(pageLength);
		return param;
	}

	public static final GetAlbumPhotosParam getAlbumPhotos(long albumId, String search, Map<String, String> sorts, int pageIndex, int pageLength) {
		GetAlbumPhotosParam param = new GetAlbumPhotosParam();
		param.setAlbumId(albumId);
		param.setSearch(search);
		for (String column : sorts.keySet()) 
			param.addSort(column, sorts.get(column));
		param.setPageIndex(pageIndex);
		param.setPageLength(pageLength);
		return param;
	}

	/**
	 * Leaves search null and sorts empty.
	 */
	public static final GetAlbumPhotosParam getAlbumPhotos(long AlbumId, int pageIndex, int pageLength) {
		GetAlbumPhotosParam param = new GetAlbumPhotosParam();
		param.setAlbumId(AlbumId);
		param.setPageIndex(pageIndex);
		param.setPageLength(pageLength);
		return param;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

}
