/*
 * Posts an EndDevInfo record wrapped in a CommRequest to the access server's Android device-save
 * route. The reply is read back as a plain CommResponse through the inherited JSON handling.
 */
package com.quaroren.asclient.device;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.CommResponse;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.device.req.EndDevInfo;

import java.lang.reflect.Type;

/**
 * @title 保存客户端信息到服务器
 */
public class SaveEndDevinfoExecutor extends JsonServiceClientExecutor<CommRequest<EndDevInfo>, CommResponse>{
	/**
	 * This is the Android route; SaveIosEndDevinfoExecutor differs only in this path.
	 */
	private static final String ENDPOINT = "as/open/dev/androidSave";
	/**
	 * Captures CommResponse as a reflectable Type for getResultType.
	 */
	private static TypeToken<CommResponse> token = new TypeToken<CommResponse>(){};
	
	public SaveEndDevinfoExecutor(EndDevInfo ed) {
		super(AccessServer.append(ENDPOINT), new CommRequest<EndDevInfo>(ed));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}
	

}
