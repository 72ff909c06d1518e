/*
 * Uploads a certificate photo request to as/user/certUpload through the packet-based executor. The
 * constructor stores the CommRequest and passes the endpoint URL, content type and state listener
 * to the base executor. When the base needs the POST body, createPostEntity wraps the stored
 * request in a JsonFileUploadStream.
 */
package com.quaroren.asclient.certphoto;

import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.jsonclient.PacketReceiver;
import com.quaroren.app.communication.jsonclient.PacketServiceClientExecutor;
import com.quaroren.app.communication.packet.JsonFileUploadStream;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.cert.req.AppUploadCertPhotoParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;

public class UploadCertPhotoPacketExecutor extends PacketServiceClientExecutor{

	private static final String endpoint = "as/user/certUpload";
	
	private CommRequest<AppUploadCertPhotoParams> params ;

	public UploadCertPhotoPacketExecutor(CommRequest<AppUploadCertPhotoParams> param, PacketReceiver.IStateListener listener) {
		// ContentType.DEFAULT_BINARY gives the MIME type application/octet-stream.
		this(param, ContentType.DEFAULT_BINARY.getMimeType(), listener);
	}

	public UploadCertPhotoPacketExecutor(CommRequest<AppUploadCertPhotoParams> param, String contentType, PacketReceiver.IStateListener listener) {
		super(AccessServer.append(endpoint), listener, contentType);
		this.params = param;
	}

	@Override
	protected HttpEntity createPostEntity() throws UnsupportedEncodingException,
			IOException {
		// A length of -1 marks the body length as unknown, so the stream is sent without a fixed
		// Content-Length; a fresh stream is built from params on each call.
		return new InputStreamEntity(new JsonFileUploadStream<AppUploadCertPhotoParams>(params), -1);
	}
}
