/*
 * Sends one AndroidErrorInfo report, wrapped in a CommRequest, to the access server's error-log
 * route. The base JSON executor parses the reply as a plain CommResponse, so the caller learns
 * only the status and gets no data back.
 */
package com.quaroren.asclient.log;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.CommResponse;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.log.req.AndroidErrorInfo;

import java.lang.reflect.Type;

public class ErrReportExecutor extends JsonServiceClientExecutor<CommRequest<AndroidErrorInfo>, CommResponse>{

	private static final String endpoint = "as/open/sys/errlog";
	/**
	 * Gives getResultType the CommResponse Type that the inherited parsing uses.
	 */
	private static TypeToken<CommResponse> token = new TypeToken<CommResponse>() {};
	
	public ErrReportExecutor(AndroidErrorInfo errInfo) {
		super(AccessServer.append(endpoint), new CommRequest<AndroidErrorInfo>(errInfo));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}
}
