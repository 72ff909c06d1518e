/*
 * Uploads photo files to the photo/uploadPhoto endpoint by streaming the request object and the
 * files together through a JsonFileUploadStream, using a packet client base class instead of the
 * JSON executor the other executors use. The first three constructors each forward to the last
 * one, which fixes the URL and content type, hands the state listener to the base class and keeps
 * the request and files. When the POST body is needed, createPostEntity wraps both in one stream.
 */
package com.xf.cloudalbum.executor.photo;

import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAServer;
import com.xf.cloudalbum.param.photo.UploadPhotoParam;
import com.quaroren.app.communication.jsonclient.PacketReceiver;
import com.quaroren.app.communication.jsonclient.PacketServiceClientExecutor;
import com.quaroren.app.communication.packet.FileTypeBinary;
import com.quaroren.app.communication.packet.JsonFileUploadStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;

public class UploadPhotoExecutor extends PacketServiceClientExecutor {
    //调用端点
    private static final String endpoint = "photo/uploadPhoto";

    private Object params;
    private FileTypeBinary[] inputs;

    public UploadPhotoExecutor(String userId, String appId, long albumId, String name, String title, String desc, PacketReceiver.IStateListener listener, FileTypeBinary... inputs) {
        this(new CARequest<UploadPhotoParam>(userId, appId, new UploadPhotoParam(albumId, name, title, desc)), ContentType.DEFAULT_BINARY.getMimeType(), listener, inputs);
    }

    public UploadPhotoExecutor(String userId, String appId, long albumId, String name, PacketReceiver.IStateListener listener, FileTypeBinary... inputs) {
        // This shorter form reuses the file name as both title and description.
        this(new CARequest<UploadPhotoParam>(userId, appId, new UploadPhotoParam(albumId, name, name, name)), ContentType.DEFAULT_BINARY.getMimeType(), listener, inputs);
    }

    public UploadPhotoExecutor(CARequest<UploadPhotoParam> param, PacketReceiver.IStateListener listener, FileTypeBinary... inputs) {
        this(param, ContentType.DEFAULT_BINARY.getMimeType(), listener, inputs);
    }

    public UploadPhotoExecutor(CARequest<UploadPhotoParam> param, String contentType, PacketReceiver.IStateListener listener, FileTypeBinary... inputs) {
        super(CAServer.append(endpoint), listener, contentType);
        params = param;
        this.inputs = inputs;
    }

    @Override
    protected HttpEntity createPostEntity() throws UnsupportedEncodingException, IOException {
        // A length of -1 tells the Apache entity the size is unknown, so the body is sent without
        // a Content-Length, typically chunked.
        return new InputStreamEntity(new JsonFileUploadStream(params, inputs), -1);
    }
}
