/*
 * Base listener for photo-upload replies that arrive as typed stream segments. Only JSON segments
 * are acted on: they are read fully, decoded as UTF-8 into a ResponseObject of ResCredProcessData,
 * and dispatched by state code to one abstract callback per CertPhotoStateType. Each callback gets
 * the photo re-serialized as JSON text and the data field decoded into its state's class.
 * Unsuccessful responses, read errors and unknown states all go to the onError overloads, which
 * subclasses implement together with the four state callbacks.
 */
package com.quaroren.asclient.certphoto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.GsonFactory;
import com.quaroren.app.communication.jsonclient.PacketReceiver;
import com.quaroren.app.communication.jsonclient.PacketType;
import com.quaroren.bean.cert.model.DataByDecorateCred;
import com.quaroren.bean.cert.model.DataByHumen;
import com.quaroren.bean.cert.model.DataByMachine;
import com.quaroren.bean.cert.model.DataUnqualifiedReason;
import com.quaroren.bean.cert.res.ResCredProcessData;
import com.quaroren.bean.enums.CertPhotoStateType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.util.ByteArrayBuffer;

public abstract class UploadPhotoStateListener implements PacketReceiver.IStateListener {

	/**
	 * The anonymous subclass keeps the nested generic type for Gson; it is built once and shared.
	 */
	private static TypeToken<ResponseObject<ResCredProcessData>> token = new TypeToken<ResponseObject<ResCredProcessData>>() {
	};

	@Override
	public void onSegmentInputstream(InputStream in, PacketType type) {
		try {
			// STRING and BINARY segments are dropped unread, but the finally block still closes
			// them.
			switch(type){
			case JSON:
				stateful(json(in));
				break;
			case STRING:
			case BINARY:
				break;
			}
		} catch (IOException e) {
			onError(e);
		}finally{
			// The stream is closed in every case; a close failure is also sent to onError, so one
			// segment can raise two errors.
			try {
				in.close();
			} catch (IOException e) {
				onError(e);
			}
		}
	}

	private void stateful(ResponseObject<ResCredProcessData> res){
		// A failed response reaches onError(res), and no state callback runs.
		if(!res.isSuccess()){
			onError(res);
			return;
		}

		ResCredProcessData rst = res.getData();
		// The numeric state selects both the callback and the class that rst.getData() is decoded
		// into.
		CertPhotoStateType type = CertPhotoStateType.get(rst.getState());

		switch(type){
		case AnalyseByMachine:
			analyseByMachine(gson().toJson(rst.getPhoto()), gson().fromJson(rst.getData(), DataByMachine.class), type);
			break;
		case AnalyseByHumen:
			analyseByHumen(gson().toJson(rst.getPhoto()), gson().fromJson(rst.getData(), DataByHumen.class), type);
			break;
		case Unqualified:
			unqualified(gson().toJson(rst.getPhoto()), gson().fromJson(rst.getData(), DataUnqualifiedReason.class), type);
			break;
		case DecorateCred:
			decorateCred(gson().toJson(rst.getPhoto()), gson().fromJson(rst.getData(), DataByDecorateCred.class), type);
			break;
		// Any other state is reported as UnsupportedOperationException through onError(Exception).
		default:
			onError(new UnsupportedOperationException("un support PhotoUploadState."));
			break;
		}
	}

	private Gson gson(){
		return GsonFactory.SingleTon.create();
	}

	private ResponseObject<ResCredProcessData> json(InputStream in) throws IOException{
		String json = string(in);
		return GsonFactory.SingleTon.create().fromJson(json, token.getType());

	}

	private String string(InputStream in) throws IOException{
		// Reads in 256-byte chunks until end of stream, so a 600-byte body arrives as 256, 256 and
		// 88 bytes; zero-length reads append nothing.
		byte[] buf = new byte[256];
		ByteArrayBuffer bb = new ByteArrayBuffer(256);
		int len;
		while((len = in.read(buf)) !=-1){
			if(len > 0){
				bb.append(buf, 0 , len);
			}
		}
		// Decoding only after all bytes are gathered keeps multi-byte UTF-8 characters that
		// straddle chunk boundaries intact.
		return new String(bb.toByteArray(), Charset.forName("UTF-8"));
	}

	protected abstract void onError(ResponseObject<ResCredProcessData> res);

	protected abstract void onError(Exception e);

	protected abstract void analyseByMachine(String photo, DataByMachine data, CertPhotoStateType type);

	protected abstract void analyseByHumen(String photo, DataByHumen data, CertPhotoStateType type);

	protected abstract void unqualified(String photo, DataUnqualifiedReason data, CertPhotoStateType type);

	protected abstract void decorateCred(String photo, DataByDecorateCred data, CertPhotoStateType type);

}
