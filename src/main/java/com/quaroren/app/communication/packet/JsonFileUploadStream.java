package com.quaroren.app.communication.packet;

import com.quaroren.app.communication.jsonclient.GsonFactory;
import com.quaroren.app.communication.jsonclient.PacketType;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * The body of a packet upload: one JSON frame with the request, then one BINARY frame per file.
 * Each frame is built when the previous one has been read.
 * <p>
 * Frame layout (integers big-endian), shared with {@link com.quaroren.app.communication.jsonclient.PacketReceiver}:
 * <pre>
 * SOH(1) MAGICNUMBER(2) VER_MAJOR(1) VER_MINOR(1) ENCODETYPE(1) TYPE(1)=PacketType ordinal
 * FILETYPE(1)=PacketUploadFileType ordinal, 0 unless BINARY  LENGTH(8) STX(1)
 * PAYLOAD(LENGTH) ETX(1) CHECKSUM(2)=ChecksumHelper over PAYLOAD
 * </pre>
 * Between frames a sender may put CTX as keep-alive filler; the receiver skips it.
 */
public class JsonFileUploadStream<T> extends InputStream {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Object request;

	private final FileTypeBinary[] files;

	/** -1 before the JSON frame, then the index of the next file */
	private int next = -1;

	private byte[] frame = new byte[0];

	private int pos;

	public JsonFileUploadStream(Object request, FileTypeBinary... files) {
		this.request = request;
		this.files = files == null ? new FileTypeBinary[0] : files;
	}

	/**
	 * A whole frame of the given content.
	 */
	private static byte[] frame(PacketType type, PacketUploadFileType fileType, byte[] payload) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(payload.length + 20);
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(PacketConstants.SOH);
		out.writeShort(PacketConstants.MAGICNUMBER);
		out.writeByte(PacketConstants.VER_MAJOR);
		out.writeByte(PacketConstants.VER_MINOR);
		out.writeByte(PacketConstants.ENCODETYPE_NONE);
		out.writeByte(type.ordinal());
		out.writeByte(fileType == null ? 0 : fileType.ordinal());
		out.writeLong(payload.length);
		out.writeByte(PacketConstants.STX);
		out.write(payload);
		out.writeByte(PacketConstants.ETX);
		out.writeShort((int) ChecksumHelper.calculateChecksum(payload));
		return bytes.toByteArray();
	}

	/**
	 * false when no frame is left.
	 */
	private boolean nextFrame() throws IOException {
		while (pos >= frame.length) {
			if (next >= files.length) {
				return false;
			}
			if (next < 0) {
				byte[] json = GsonFactory.SingleTon.create().toJson(request).getBytes(UTF8);
				frame = frame(PacketType.JSON, null, json);
			} else {
				FileTypeBinary file = files[next];
				frame = frame(PacketType.BINARY, file.getType(), readFully(file));
			}
			next++;
			pos = 0;
		}
		return true;
	}

	private static byte[] readFully(FileTypeBinary file) throws IOException {
		long length = file.getLength();
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("file length out of range: " + length);
		}
		byte[] data = new byte[(int) length];
		new DataInputStream(file.getInputStream()).readFully(data);
		return data;
	}

	@Override
	public int read() throws IOException {
		if (!nextFrame()) {
			return -1;
		}
		return frame[pos++] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (!nextFrame()) {
			return -1;
		}
		int n = Math.min(len, frame.length - pos);
		System.arraycopy(frame, pos, b, off, n);
		pos += n;
		return n;
	}

	/**
	 * Closes the files' streams.
	 */
	@Override
	public void close() throws IOException {
		IOException failure = null;
		for (FileTypeBinary file : files) {
			try {
				file.getInputStream().close();
			} catch (IOException e) {
				failure = e;
			}
		}
		if (failure != null) {
			throw failure;
		}
	}
}
