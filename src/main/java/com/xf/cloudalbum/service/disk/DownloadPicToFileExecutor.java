/*
 * Downloads a photo's full image from the URL that CAServer builds from its key and writes the
 * bytes into the given file. Malformed URLs and I/O errors are rethrown wrapped in
 * ExecuteException, and both streams are closed in the finally block whether or not the copy
 * succeeded.
 */
package com.xf.cloudalbum.service.disk;

import com.prileria.android.utils.TaskUtils;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAServer;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadPicToFileExecutor implements IExecutor<Void> {

	private File saveFile;
	private PhotoInfo photo;

	public DownloadPicToFileExecutor(File saveFile, PhotoInfo photo) {
		this.saveFile = saveFile;
		this.photo = photo;
	}

	@Override
	public Void execute() throws ExecuteException {
		InputStream in = null;
		OutputStream out = null;
		try {
			URL url = new URL(CAServer.picUrl(photo.getPhotoKey()));
			in = url.openStream();
			out = new FileOutputStream(saveFile);
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
		} catch (MalformedURLException e) {
			throw new ExecuteException(e);
		} catch (IOException e) {
			throw new ExecuteException(e);
		} finally {
			TaskUtils.closeSafe(in);
			TaskUtils.closeSafe(out);
		}
		return null;
	}

}
