/*
 * Targets as/cert/appAnalyseCallback with a PhotoProcessResult wrapped in a CommRequest. The reply
 * is decoded as a ResponseObject carrying a Boolean, using the type that getResultType supplies.
 */
package com.quaroren.asclient.certphoto;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.cert.req.PhotoProcessResult;

import java.lang.reflect.Type;

public class DecorateCredCallBackExecutor extends JsonServiceClientExecutor<CommRequest<PhotoProcessResult>, ResponseObject<Boolean>>{
	
	private static final String endpoint = "as/cert/appAnalyseCallback"; 
		
	/**
	 * The anonymous subclass keeps the Boolean type argument, which a plain class literal would
	 * lose to erasure.
	 */
	private static TypeToken<ResponseObject<Boolean>> token = new TypeToken<ResponseObject<Boolean>>(){};

	public DecorateCredCallBackExecutor(PhotoProcessResult param) {
		super(AccessServer.append(endpoint), new CommRequest<PhotoProcessResult>(param));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}
}
