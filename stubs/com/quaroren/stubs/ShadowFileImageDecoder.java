package com.quaroren.stubs;

import android.graphics.ImageDecoder;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import com.quaroren.stubs.server.ReplacementServer;

/**
 * Stand-in for the platform's image decoder on a file descriptor, which Robolectric's legacy
 * ImageDecoder lacks at SDK 35 (the ImageView.setImageURI path for file and content Uris). It reads
 * the file and, as the platform does, refuses data that is no image with an IOException.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source src) throws IOException {
		byte[] data = ReplacementServer.readBytes(new FileInputStream(fd));
		if (ImageIO.read(new ByteArrayInputStream(data)) == null) {
			throw new IOException("not an image");
		}
		return nCreate(data, 0, data.length, src);
	}
}
