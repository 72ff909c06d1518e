/*
 * Builds a call to the album/addAlbum endpoint: the constructor packs the user, app and the four
 * album fields into a CARequest, and getResultType reports that the reply is a CAResponseObject
 * carrying a Long.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;
import com.xf.cloudalbum.param.album.AddAlbumParam;

import java.lang.reflect.Type;

/**
 * 创建相册
 * 
 */
public class AddAlbumExecutor extends CAJsonServiceClientExecutor<CARequest<AddAlbumParam>, CAResponseObject<Long>> {

	private static final String endpoint = "album/addAlbum";
	/**
	 * The empty anonymous subclass keeps the generic argument Long at runtime, which a plain class
	 * literal would lose to erasure.
	 */
	private static final TypeToken<CAResponseObject<Long>> token = new TypeToken<CAResponseObject<Long>>() {
	};

	/**
	 * 创建相册
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumName 相册名称
	 * @param albumTitle 相册标题
	 * @param albumDesc 相册描述
	 * @param albumType 相册类型
	 */
	public AddAlbumExecutor(String userId, String appId, String albumName, String albumTitle, String albumDesc,
							int albumType) {
		super(endpoint, appId,
				new CARequest<AddAlbumParam>(userId, appId, new AddAlbumParam(albumName, albumTitle, albumDesc, albumType)));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
