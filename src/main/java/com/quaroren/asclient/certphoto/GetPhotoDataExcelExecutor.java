/*
 * Requests a photo-check spreadsheet for a DateIntevel from as/cert/getPhotoCheckExcel. It does
 * not decode a JSON reply: consume is overridden to return the raw response body stream, wrapped
 * in a ResponseObject, so the caller can read the file directly.
 */
package com.quaroren.asclient.certphoto;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.cert.req.DateIntevel;

import java.io.InputStream;
import java.lang.reflect.Type;

import org.apache.http.HttpEntity;

public class GetPhotoDataExcelExecutor extends JsonServiceClientExecutor<CommRequest<DateIntevel>, ResponseObject<InputStream>>{
		
	private static final String ENDPOINT = "as/cert/getPhotoCheckExcel";
	
	public GetPhotoDataExcelExecutor(DateIntevel param) {
		super(AccessServer.append(ENDPOINT), new CommRequest<DateIntevel>(param));
	}

	private static TypeToken<InputStream> token = new TypeToken<InputStream>(){};

	@Override
	protected Type getResultType() {
		return token.getType();
	}

	@Override
	protected ResponseObject<InputStream> consume(HttpEntity response)
			throws ExecuteException {
		ResponseObject<InputStream> rst = new ResponseObject<InputStream>();
		try {
			// The content stream is handed over unread, so the caller owns it and must read and
			// close it.
			rst.setData(response.getContent());
			return rst;
		} catch (Exception e) {
			// Any failure from getContent, such as an IOException, surfaces as ExecuteException.
			throw new ExecuteException(e);
		}
	}
}
