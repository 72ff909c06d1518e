/*
 * Downloads a thumbnail of a photo and writes it into the given file. The thumbnail comes from the
 * URL that CAServer builds from the photo key and the requested width and height. URL and I/O
 * failures surface as ExecuteException.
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

/**
 * 下载处理后的缩略图的图片文件
 *
 */
public class DownloadThumbPicToFileExecutor implements
		IExecutor<Void> {

	private File saveFile;
	private PhotoInfo photo;
	private int[] sizes;

	/**
	 * @param saveFile
	 *            保存的文件路径
	 * @param photo
	 *            要处理的图片
	 * @param width
	 *            压缩的宽度
	 * @param height
	 *            压缩的高度
	 */
	public DownloadThumbPicToFileExecutor(File saveFile, PhotoInfo photo,
			int width, int height) {
		this.saveFile = saveFile;
		this.photo = photo;
		// Width goes at index 0 and height at index 1 of the array passed to CAServer.thumbUrl.
		sizes = new int[2];
		sizes[0] = width;
		sizes[1] = height;
	}

	@Override
	public Void execute() throws ExecuteException {
		InputStream in = null;
		OutputStream out = null;
		try {
			URL url = new URL(CAServer.thumbUrl(photo.getPhotoKey(), sizes));
			in = url.openStream();
			out = new FileOutputStream(saveFile);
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
			// Closing in finally releases the connection and the file on both the success and the
			// failure paths.
			TaskUtils.closeSafe(in);
			TaskUtils.closeSafe(out);
		}
		return null;
	}

}
