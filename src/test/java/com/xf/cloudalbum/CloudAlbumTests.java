package com.xf.cloudalbum;

import com.quaroren.kzxg.ScreensSetUp;
import com.xf.cloudalbum.service.CloudAlbum;
import com.xf.cloudalbum.service.CloudAlbumConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/**
 * Set-up shared by the cloud album tests.
 */
public final class CloudAlbumTests {
	private static int users;

	private CloudAlbumTests() {
	}

	/**
	 * The start-up lines of CredCamApplication.onCreate as ScreensSetUp.start runs them, against
	 * the replacement server (started before CAServer reads its address), then a new user id, as
	 * CredcamWxManager sets it: a user with no album yet.
	 */
	public static CloudAlbum newUser() throws IOException {
		ScreensSetUp.start(RuntimeEnvironment.getApplication());
		CloudAlbum cloud = CloudAlbumConfig.instance.getCloudAlbum();
		cloud.userId("user" + (++users) + "-" + System.nanoTime());
		return cloud;
	}

	/** A width x height JPEG in the app's files, like the camera's takenfile.jpg. */
	public static File jpeg(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x80);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		ImageIO.write(image, "jpg", file);
		return file;
	}
}
