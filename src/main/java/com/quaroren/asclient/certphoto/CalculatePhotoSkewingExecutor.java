/*
 * Targets the as/cert/calculateProcess endpoint, wrapping the PhotoCheckInfo array in a
 * CommRequest. getResultType tells the base executor to decode the reply as a plain CommResponse.
 */
package com.quaroren.asclient.certphoto;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.CommResponse;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.cert.model.PhotoCheckInfo;

import java.lang.reflect.Type;

public class CalculatePhotoSkewingExecutor extends JsonServiceClientExecutor<CommRequest<PhotoCheckInfo[]>, CommResponse>{
	
	private static final String ENDPOINT = "as/cert/calculateProcess";

	public CalculatePhotoSkewingExecutor(PhotoCheckInfo[] param) {
		super(AccessServer.append(ENDPOINT), new CommRequest<PhotoCheckInfo[]>(param));
	}

	/**
	 * Built once and shared by all instances.
	 */
	private static TypeToken<CommResponse> token = new TypeToken<CommResponse>(){};
	
	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
