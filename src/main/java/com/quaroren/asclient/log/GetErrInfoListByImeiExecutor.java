/*
 * Fetches stored Android error logs from the access server. A PageListByNamespaceParam is wrapped
 * in a CommRequest and posted, and the reply is parsed into a ResponseList of AndroidErrLog
 * through the captured generic type.
 */
package com.quaroren.asclient.log;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.ResponseList;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.common.req.PageListByNamespaceParam;
import com.quaroren.bean.log.res.AndroidErrLog;

import java.lang.reflect.Type;

public class GetErrInfoListByImeiExecutor extends
		JsonServiceClientExecutor<CommRequest<PageListByNamespaceParam>, ResponseList<AndroidErrLog>> {

	/**
	 * The route is relative and gets the server address prepended in the constructor.
	 */
	private static final String endpoint = "as/open/sys/getAndroidErrLogList";
	/**
	 * The generic arguments survive at runtime through this anonymous subclass, so Gson can build
	 * typed AndroidErrLog elements.
	 */
	private static TypeToken<ResponseList<AndroidErrLog>> token = new TypeToken<ResponseList<AndroidErrLog>>() {
	};

	public GetErrInfoListByImeiExecutor(PageListByNamespaceParam param) {
		super(AccessServer.append(endpoint), new CommRequest<PageListByNamespaceParam>(param));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}
}
