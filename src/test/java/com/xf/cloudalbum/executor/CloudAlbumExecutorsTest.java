/*
 * Exercises the cloud album executors against the server that CloudAlbumTests.newUser starts, with
 * a new user id for each test so that no albums or settings carry over. Photos are uploaded
 * through ServiceUploadCredPhoto, and each executor's result is read through getData or isError.
 * The album test covers create, duplicate, the lookups, update, listing and delete. The photo test
 * covers update, title order, lookup by id, newest photo and cover. The setting test covers
 * create, read and partial update.
 */
package com.xf.cloudalbum.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.xf.cloudalbum.CloudAlbumTests;
import com.xf.cloudalbum.bean.AlbumInfo;
import com.xf.cloudalbum.bean.AlbumType;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.bean.UserSetting;
import com.xf.cloudalbum.executor.album.AddAlbumExecutor;
import com.xf.cloudalbum.executor.album.DeleteAlbumExecutor;
import com.xf.cloudalbum.executor.album.ExistsAlbumByNameExecutor;
import com.xf.cloudalbum.executor.album.ExistsAlbumByTitleExecutor;
import com.xf.cloudalbum.executor.album.ExistsAlbumExecutor;
import com.xf.cloudalbum.executor.album.GetAlbumInfoByIdExecutor;
import com.xf.cloudalbum.executor.album.GetAlbumPhotosAtTitleAscExecutor;
import com.xf.cloudalbum.executor.album.GetAllUserAlbumsByAppExecutor;
import com.xf.cloudalbum.executor.album.GetAllUserAlbumsExecutor;
import com.xf.cloudalbum.executor.album.UpdateAlbumCoverExecutor;
import com.xf.cloudalbum.executor.album.UpdateAlbumExecutor;
import com.xf.cloudalbum.executor.photo.ExistsPhotoExecutor;
import com.xf.cloudalbum.executor.photo.GetNewPhotoInfoExecutor;
import com.xf.cloudalbum.executor.photo.GetPhotoInfosByIdExecutor;
import com.xf.cloudalbum.executor.photo.UpdatePhotoExecutor;
import com.xf.cloudalbum.executor.setting.ExistsSettingExecutor;
import com.xf.cloudalbum.executor.setting.GetSettingExecutor;
import com.xf.cloudalbum.executor.setting.UpdateSettingExecutor;
import com.xf.cloudalbum.executor.setting.UpdateSpaceSizeExecutor;
import com.xf.cloudalbum.service.CloudAlbum;
import com.xf.cloudalbum.service.ServiceUploadCredPhoto;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudAlbumExecutorsTest {
	/**
	 * user and app come from the CloudAlbum prepared for this test, so every executor acts for the
	 * same new user.
	 */
	private String user;
	private String app;

	@Before
	public void setUp() throws Exception {
		CloudAlbum cloud = CloudAlbumTests.newUser();
		user = cloud.getUserId();
		app = cloud.getAppId();
	}

	/**
	 * Writes a 30 by 40 JPEG to the app's files, uploads it, and returns the PhotoInfo the server
	 * gives back.
	 */
	private PhotoInfo upload(String name) throws Exception {
		Uri file = Uri.fromFile(CloudAlbumTests.jpeg(name, 30, 40));
		return new ServiceUploadCredPhoto(file, RuntimeEnvironment.getApplication().getContentResolver()).execute().getData();
	}

	@Test
	public void albumExecutors() throws Exception {
		long id = new AddAlbumExecutor(user, app, "trip", "Trip", "summer", AlbumType.USER_ALBUM).execute().getData();
		// Adding a second album named "trip" is refused, even with a different description.
		assertTrue(new AddAlbumExecutor(user, app, "trip", "Trip", "again", AlbumType.USER_ALBUM).execute().isError());
		assertTrue(new ExistsAlbumExecutor(user, app, id).execute().getData());
		assertTrue(new ExistsAlbumByNameExecutor(user, app, "trip").execute().getData());
		// Lookup by name is per user: another user id does not find this user's "trip".
		assertFalse(new ExistsAlbumByNameExecutor("someone else", app, "trip").execute().getData());
		// Changes the title and description; the title lookup then finds "Holiday", and the
		// description reads "winter".
		new UpdateAlbumExecutor(user, app, id, "Holiday", "winter").execute();
		assertTrue(new ExistsAlbumByTitleExecutor(user, app, "Holiday").execute().getData());
		assertEquals("winter", new GetAlbumInfoByIdExecutor(user, app, id).execute().getData().getDesc());
		upload("a.jpg");
		// The upload put its photo into an album other than "trip", so the user now has two
		// albums.
		assertEquals(2, new GetAllUserAlbumsByAppExecutor(user, app, 0, 10).execute().getData().size());
		// An album listing under another app id finds none of this user's albums.
		assertEquals(0, new GetAllUserAlbumsByAppExecutor(user, "another app", 0, 10).execute().getData().size());
		assertEquals(2, new GetAllUserAlbumsExecutor(user, app, 0, 10).execute().getData().size());
		// Once the album is deleted, it no longer exists and fetching it by id is an error.
		assertFalse(new DeleteAlbumExecutor(user, app, id).execute().isError());
		assertFalse(new ExistsAlbumExecutor(user, app, id).execute().getData());
		assertTrue(new GetAlbumInfoByIdExecutor(user, app, id).execute().isError());
	}

	@Test
	public void photoExecutors() throws Exception {
		PhotoInfo a = upload("a.jpg");
		PhotoInfo b = upload("b.jpg");
		// The titles "zz" and "aa" are set so that ascending title order puts b first, whatever
		// the upload order.
		assertFalse(new UpdatePhotoExecutor(user, app, a.getPhotoId(), "zz", "last by title").execute().isError());
		new UpdatePhotoExecutor(user, app, b.getPhotoId(), "aa", "first by title").execute();
		Collection<PhotoInfo> byTitle = new GetAlbumPhotosAtTitleAscExecutor(user, app, a.getAlbumId(), 0, 10).execute().getData();
		assertEquals(b.getPhotoId(), byTitle.iterator().next().getPhotoId());
		// The unknown id 987654321 is left out of the result instead of failing the call, so only
		// a comes back, carrying its updated description.
		Collection<PhotoInfo> found = new GetPhotoInfosByIdExecutor(user, app, Arrays.asList(a.getPhotoId(), 987654321L)).execute()
				.getData();
		assertEquals(1, found.size());
		assertEquals("last by title", found.iterator().next().getDesc());
		assertTrue(new ExistsPhotoExecutor(app, a.getPhotoId()).execute().getData());
		// b was uploaded last, so it is the newest photo.
		assertEquals(b.getPhotoId(), new GetNewPhotoInfoExecutor(user, app).execute().getData().getPhotoId());
		new UpdateAlbumCoverExecutor(user, app, a.getAlbumId(), a.getPhotoId()).execute();
		AlbumInfo album = new GetAlbumInfoByIdExecutor(user, app, a.getAlbumId()).execute().getData();
		assertEquals(a.getPhotoId(), album.getCoverPhoto().getPhotoId());
		// Both uploads went into the same album, so it counts two photos, with a as its cover.
		assertEquals(2, album.getPhotoCount());
	}

	@Test
	public void settingExecutors() throws Exception {
		// A new user has no setting until one is written, and reading it before then is an error.
		assertFalse(new ExistsSettingExecutor(user, app).execute().getData());
		assertTrue(new GetSettingExecutor(user, app).execute().isError());
		PhotoInfo photo = upload("a.jpg");
		new UpdateSettingExecutor(user, app, true, 5000, true, false).execute();
		assertTrue(new ExistsSettingExecutor(user, app).execute().getData());
		UserSetting setting = new GetSettingExecutor(user, app).execute().getData();
		assertTrue(setting.isCalcpaceSize());
		assertTrue(setting.isCalcAppAlbum());
		assertEquals(5000, setting.getSpaceSize());
		// The current size equals the one uploaded photo's size, so photos uploaded before the
		// setting was written are counted.
		assertEquals(photo.getSize(), setting.getCurrentSize());
		// Only the first flag and the space size change; the app-album flag keeps its earlier
		// true.
		new UpdateSpaceSizeExecutor(user, app, false, 8000).execute();
		setting = new GetSettingExecutor(user, app).execute().getData();
		assertFalse(setting.isCalcpaceSize());
		assertEquals(8000, setting.getSpaceSize());
		assertTrue(setting.isCalcAppAlbum());
	}
}
