package com.xf.cloudalbum.service;

import android.content.ContentResolver;
import android.net.Uri;

import com.quaroren.app.communication.packet.FileTypeBinary;
import com.quaroren.app.communication.packet.PacketUploadFileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CloudFileUtils {
	private CloudFileUtils() {
	}

	/**
	 * Always tagged JPG whatever the content. Only file: URIs are read straight from disk; every
	 * other scheme goes through the resolver. A null scheme throws. The caller must close the
	 * stream inside the result.
	 */
	public static FileTypeBinary createBinary(Uri uri , ContentResolver resolve) throws IOException {
		InputStream is = null;
		FileTypeBinary result = null;
		PacketUploadFileType filetype = PacketUploadFileType.JPG;
		int size = 0;
		if (uri.getScheme().equals("file")) {
			File file = new File(uri.getPath());
			is = new FileInputStream(file);
			result = new FileTypeBinary(filetype, is, file.length());
		} else {
			// read the stream once to measure its length, then reopen it for upload
			is = resolve.openInputStream(uri);
			int len = 0;
			byte[] buffer = new byte[1024];
			// A resolver stream cannot report its length, so it is drained once. size is an int,
			// so counts past Integer.MAX_VALUE wrap negative.
			// Closing before reopening keeps only the returned stream open.
			try {
				while ((len = is.read(buffer)) != -1) {
					size += len;
				}
			} finally {
				is.close();
			}
			is = resolve.openInputStream(uri);
			result = new FileTypeBinary(filetype, is, size);
		}
		return result;
	}
}
