/*
 * Round-trips an upload through the packet format. JsonFileUploadStream serialises a one-entry
 * JSON map plus a file, and the bytes go to PacketReceiver. A recording listener logs each
 * callback into events and each segment body into payloads. The first test checks that frames come
 * back in order and that a CTX byte before and after the stream is skipped. The second checks that
 * a flipped payload byte, and a file shorter than its declared length, both end in IOException.
 */
package com.quaroren.app.communication.jsonclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quaroren.app.communication.packet.FileTypeBinary;
import com.quaroren.app.communication.packet.JsonFileUploadStream;
import com.quaroren.app.communication.packet.PacketConstants;
import com.quaroren.app.communication.packet.PacketUploadFileType;
import com.quaroren.stubs.server.ReplacementServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The packet layout: what JsonFileUploadStream writes, PacketReceiver reads back. */
public class PacketReceiverTest {

	private final List<String> events = new ArrayList<String>();
	private final List<byte[]> payloads = new ArrayList<byte[]>();

	/**
	 * Records the callbacks in call order. Each segment stream is read to its end before the
	 * callback returns, and a read failure becomes an AssertionError so the test fails instead of
	 * the error being lost.
	 */
	private final PacketReceiver receiver = new PacketReceiver(new PacketReceiver.IStateListener() {
		public void onStart(ICloseable closer) {
			events.add("start");
		}

		public void onSegmentInputstream(InputStream in, PacketType type) {
			events.add(type.name());
			try {
				payloads.add(ReplacementServer.readBytes(in));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		public void onEnd() {
			events.add("end");
		}

		public void close() {
		}
	});

	/**
	 * Serialises the map and a PNG-typed file whose declared length equals the array size, and
	 * returns every byte the stream produces.
	 */
	private static byte[] upload(byte[] file) throws IOException {
		return ReplacementServer.readBytes(new JsonFileUploadStream<Object>(Collections.singletonMap("name", "ü.jpg"),
				new FileTypeBinary(PacketUploadFileType.PNG, new ByteArrayInputStream(file), file.length)));
	}

	@Test
	public void jsonAndFileFramesComeBackInOrderWithKeepAliveSkipped() throws IOException {
		byte[] file = { 1, 2, 3, 4, 5 }; // odd length: the checksum pads the last byte
		byte[] stream = upload(file);
		ByteArrayOutputStream withFiller = new ByteArrayOutputStream();
		withFiller.write(PacketConstants.CTX);
		withFiller.write(stream);
		withFiller.write(PacketConstants.CTX);

		receiver.receive(new ByteArrayInputStream(withFiller.toByteArray()), null);

		assertEquals(Arrays.asList("start", "JSON", "BINARY", "end"), events);
		// The JSON frame holds the map encoded as UTF-8, so the non-ASCII character must survive
		// byte for byte.
		assertEquals("{\"name\":\"ü.jpg\"}", new String(payloads.get(0), "UTF-8"));
		assertArrayEquals(file, payloads.get(1));
	}

	@Test
	public void aDamagedPayloadOrAShortFileIsRefused() throws IOException {
		byte[] stream = upload(new byte[] { 9, 8, 7 });
		stream[stream.length - 5] ^= 0x40; // a payload byte of the last frame
		// receive must throw IOException for the altered frame; returning normally reaches fail.
		try {
			receiver.receive(new ByteArrayInputStream(stream), null);
			fail("checksum not checked");
		} catch (IOException expected) {
		}
		try {
			// Declares 3 bytes but supplies only 2, so reading the upload stream to its end must
			// throw IOException instead of sending a short frame.
			ReplacementServer.readBytes(new JsonFileUploadStream<Object>("x",
					new FileTypeBinary(PacketUploadFileType.JPG, new ByteArrayInputStream(new byte[2]), 3)));
			fail("a file shorter than its length was sent");
		} catch (IOException expected) {
		}
	}
}
