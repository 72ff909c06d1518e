package com.quaroren.app.communication.jsonclient;

import com.quaroren.app.communication.packet.ChecksumHelper;
import com.quaroren.app.communication.packet.PacketConstants;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream of packet frames (layout: {@link com.quaroren.app.communication.packet.JsonFileUploadStream})
 * and hands each frame's payload to the listener. CTX filler between frames is skipped; the stream
 * ends at the end of its input.
 */
public class PacketReceiver {

	/**
	 * onStart first, with the closer that aborts the transfer; onSegmentInputstream once a frame,
	 * with a stream of that frame's payload alone; onEnd after the last frame.
	 */
	public interface IStateListener extends ICloseable {
		void onStart(ICloseable closer);

		void onSegmentInputstream(InputStream in, PacketType type);

		void onEnd();
	}

	private final IStateListener listener;

	public PacketReceiver(IStateListener listener) {
		this.listener = listener;
	}

	/**
	 * @throws IOException
	 *             on a read failure, or when the input breaks the frame layout
	 */
	public void receive(InputStream input, ICloseable closer) throws IOException {
		DataInputStream in = new DataInputStream(input);
		listener.onStart(closer);
		int b;
		while ((b = in.read()) != -1) {
			if (b == PacketConstants.CTX[0]) {
				for (int i = 1; i < PacketConstants.CTX.length; i++) {
					expect(in.readUnsignedByte(), PacketConstants.CTX[i], "CTX");
				}
				continue;
			}
			expect(b, PacketConstants.SOH, "SOH");
			expect(in.readUnsignedShort(), PacketConstants.MAGICNUMBER, "MAGICNUMBER");
			expect(in.readUnsignedByte(), PacketConstants.VER_MAJOR, "VER_MAJOR");
			in.readUnsignedByte(); // minor version: any
			expect(in.readUnsignedByte(), PacketConstants.ENCODETYPE_NONE, "ENCODETYPE");
			int code = in.readUnsignedByte();
			PacketType type = PacketType.get(code);
			if (type == null) {
				throw new IOException("unknown packet type " + code);
			}
			in.readUnsignedByte(); // file type, not passed on
			long length = in.readLong();
			if (length < 0 || length > Integer.MAX_VALUE) {
				throw new IOException("packet length out of range: " + length);
			}
			expect(in.readUnsignedByte(), PacketConstants.STX, "STX");
			byte[] payload = new byte[(int) length];
			in.readFully(payload);
			expect(in.readUnsignedByte(), PacketConstants.ETX, "ETX");
			int checksum = in.readUnsignedShort();
			if (checksum != ChecksumHelper.calculateChecksum(payload)) {
				throw new IOException("packet checksum mismatch");
			}
			listener.onSegmentInputstream(new ByteArrayInputStream(payload), type);
		}
		listener.onEnd();
	}

	private static void expect(int actual, int expected, String what) throws IOException {
		if (actual != expected) {
			throw new IOException("bad packet: " + what + " is " + actual + ", expected " + expected);
		}
	}
}
