/*
 * Asks the access server whether an app update is available. It posts a CheckVersionParam in a
 * CommRequest and parses the reply into a ResponseObject wrapping a CheckAppVersionResult, using
 * the generic type captured below.
 */
package com.quaroren.asclient.version;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.version.req.CheckVersionParam;
import com.quaroren.bean.version.res.CheckAppVersionResult;

import java.lang.reflect.Type;

public class UpdateVersionExcutor extends JsonServiceClientExecutor<CommRequest<CheckVersionParam>, ResponseObject<CheckAppVersionResult>>{

	/**
	 * The route is relative and is joined to the server address by AccessServer.append.
	 */
	private static final String endpoint = "as/open/sys/checkUpdate";
	/**
	 * The anonymous subclass keeps ResponseObject<CheckAppVersionResult> reflectable for Gson.
	 */
	private static TypeToken<ResponseObject<CheckAppVersionResult>> token = new TypeToken<ResponseObject<CheckAppVersionResult>>() {};
	
	public UpdateVersionExcutor(CheckVersionParam param) {
		super(AccessServer.append(endpoint), new CommRequest<CheckVersionParam>(param));
	}
	

	@Override
	protected Type getResultType() {
		return token.getType();
	}
}
