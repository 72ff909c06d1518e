/*
 * Tests the cloud album services against the server that CloudAlbumTests.newUser starts. Each test
 * gets a new user with no crop album yet and a 240 by 320 takenfile.jpg. Most tests upload through
 * ServiceUploadCredPhotoWithZip via upload, then list, browse, look up, delete or download the
 * photos through the other services and executors. State shared between calls lives in the user's
 * CloudAlbum, whose crop album id and name the first upload fills and later uploads reuse, and in
 * the photo buffer of SeviceAlbumSortByCreateTime, which tests clear with reset before browsing.
 */
package com.xf.cloudalbum.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.net.Uri;

import com.quaroren.app.communication.ResponseList;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.xf.cloudalbum.CloudAlbumTests;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAResponseCollection;
import com.xf.cloudalbum.communication.CAResponseObject;
import com.xf.cloudalbum.communication.CAServer;
import com.xf.cloudalbum.service.bufferable.PhotoInfoCompareByTime;
import com.xf.cloudalbum.service.bufferable.SeviceAlbumSortByCreateTime;
import com.xf.cloudalbum.service.bufferable.SeviceAlbumSortByCreateTime.YearPhotoes;
import com.xf.cloudalbum.service.disk.DownloadPicToFileExecutor;
import com.xf.cloudalbum.service.disk.DownloadThumbPicToFileExecutor;
import com.xf.cloudalbum.service.weixin.EntitySelectCloundAlbum;
import com.xf.cloudalbum.service.weixin.ServiceUploadedCloudAlbumPhoto;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import javax.imageio.ImageIO;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudAlbumServiceTest {
	private CloudAlbum cloud;
	private File photo;
	private ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		cloud = CloudAlbumTests.newUser();
		photo = CloudAlbumTests.jpeg("takenfile.jpg", 240, 320);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * On failure the assertion shows the server's message, instead of a later step failing on the
	 * returned data.
	 */
	private PhotoInfo upload() throws ExecuteException {
		ResponseObject<PhotoInfo> uploaded = new ServiceUploadCredPhotoWithZip(Uri.fromFile(photo), resolver).execute();
		assertTrue(uploaded.getMessage(), uploaded.isSuccess());
		return uploaded.getData();
	}

	@Test
	public void uploadCreatesTheMissingCropAlbumThenAddsThePhoto() throws Exception {
		// A new user has no crop album; the first upload creates it under albumName("cropface")
		// and records its id in cloud.
		assertFalse(cloud.hascropAlbum());
		PhotoInfo first = upload();
		assertTrue(cloud.hascropAlbum());
		assertEquals(cloud.getcropAlbumId(), first.getAlbumId());
		assertEquals(cloud.albumName("cropface"), first.getAlbumName());
		assertEquals(240, first.getWidth());
		assertEquals(320, first.getHeight());
		// the other upload services, the plain JPEG and the second zip password included
		ResponseObject<PhotoInfo> plain = new ServiceUploadCredPhoto(Uri.fromFile(photo), resolver).execute();
		ResponseObject<PhotoInfo> byLogin = new ServiceUploadCredPhotoByLoginWithZip(Uri.fromFile(photo), resolver).execute();
		assertTrue(plain.getMessage(), plain.isSuccess());
		assertTrue(byLogin.getMessage(), byLogin.isSuccess());
		// The login variant reuses the crop album made by the first upload.
		assertEquals(first.getAlbumId(), byLogin.getData().getAlbumId());
		// The crop album listing holds all three uploads so far, the plain JPEG upload included.
		assertEquals(3, new ServiceCredAlbumListSimple().execute().getData().size());
		// The statistics variant uploads into the album named by its third argument and gives the
		// photo the name in its fourth.
		ResponseObject<PhotoInfo> other = new ServiceUploadCredPhotoStatisticsWithZip(Uri.fromFile(photo), resolver, "stats",
				"id.jpg").execute();
		assertTrue(other.getMessage(), other.isSuccess());
		assertEquals(cloud.albumName("stats"), other.getData().getAlbumName());
		assertEquals("id.jpg", other.getData().getName());
	}

	@Test
	public void zipsWithAesAndTheSetPasswordAndReportsAPhotoItCannotZip() throws Exception {
		// The zip password is read from this system property; it is cleared in finally so that no
		// later test sees it.
		System.setProperty("kzxg.cloudalbum.zip.password", "secret");
		try {
			new ServiceUploadCredPhotoWithZip(Uri.fromFile(photo), resolver).execute();
		} finally {
			System.clearProperty("kzxg.cloudalbum.zip.password");
		}
		// The upload leaves takezip.zip next to the photo, and its first entry is the photo
		// itself.
		ZipFile zip = new ZipFile(new File(photo.getParentFile(), "takezip.zip"));
		FileHeader entry = (FileHeader) zip.getFileHeaders().get(0);
		// The entry is AES-encrypted, and with the password set it reads back with the same byte
		// count as the JPEG.
		assertEquals(Zip4jConstants.ENC_METHOD_AES, entry.getEncryptionMethod());
		zip.setPassword("secret");
		InputStream in = zip.getInputStream(entry);
		assertEquals(photo.length(), in.readAllBytes().length);
		in.close();
		// A missing file and a content Uri the resolver has no stream for; each zip upload service
		// must report failure instead of throwing.
		for (Uri bad : new Uri[] { Uri.fromFile(new File(photo.getParentFile(), "gone.jpg")), Uri.parse("content://media/none/1") }) {
			assertFalse(new ServiceUploadCredPhotoWithZip(bad, resolver).execute().isSuccess());
			assertFalse(new ServiceUploadCredPhotoByLoginWithZip(bad, resolver).execute().isSuccess());
			assertFalse(new ServiceUploadCredPhotoStatisticsWithZip(bad, resolver, "stats", "id.jpg").execute().isSuccess());
		}
	}

	@Test
	public void theAlbumIsFoundByNameOnceTheIdsAreReset() throws Exception {
		long albumId = upload().getAlbumId();
		// Setting the same user id again clears the stored crop album id, so the next upload must
		// find the existing album by name and reuse it, not create a new one.
		cloud.userId(cloud.getUserId());
		assertFalse(cloud.hascropAlbum());
		assertEquals(albumId, upload().getAlbumId());
	}

	@Test
	public void listsAndBrowsesTheAlbum() throws Exception {
		PhotoInfo older = upload();
		PhotoInfo newer = upload();
		// A limit of one returns only the newest photo, while the simple list with 0 and 5 gives
		// the oldest first.
		CAResponseCollection<PhotoInfo> newestFirst = new ServiceCredAlbumList(1).execute();
		assertEquals(1, newestFirst.getData().size());
		assertEquals(newer.getPhotoId(), newestFirst.getData().iterator().next().getPhotoId());
		Iterator<PhotoInfo> page = new ServiceCredAlbumListSimple(0, 5).execute().getData().iterator();
		assertEquals(older.getPhotoId(), page.next().getPhotoId());
		assertEquals(newer.getPhotoId(), page.next().getPhotoId());
		assertEquals(newer.getPhotoId(), new ServiceLastCredAlbum().execute().getData().getPhotoId());

		SeviceAlbumSortByCreateTime byTime = new SeviceAlbumSortByCreateTime();
		// reset drops whatever earlier tests left in the buffer before the first fetch.
		byTime.reset();
		ResponseList<YearPhotoes> years = byTime.execute();
		assertTrue(years.getMessage(), years.isSuccess());
		assertEquals(1, years.getData().size());
		// Both photos were uploaded today, so there is one year group, the current one, whose
		// first day holds both photos, older first.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), years.getData().get(0).year);
		SeviceAlbumSortByCreateTime.DatePhotoes day = years.getData().get(0).photoes.get(0);
		assertEquals(older.getPhotoId(), day.photoes.get(0).getPhotoInfo().getPhotoId());
		assertEquals(2, day.photoes.size());
		// The deletion changes the buffered lists in place, so the day object already in hand
		// shrinks from 2 to 1 without another fetch.
		SeviceAlbumSortByCreateTime.deletePhotoInBuffer(older.getPhotoId());
		assertEquals(1, day.photoes.size());
	}

	@Test
	public void browsingByCreateTimeAsksAgainForAShortPageAndKeepsEachPhotoOnce() throws Exception {
		SeviceAlbumSortByCreateTime byTime = new SeviceAlbumSortByCreateTime();
		byTime.reset();
		upload();
		byTime.execute();
		// the first page is full now, the next one short
		for (int i = 0; i < 20; i++) {
			upload();
		}
		// Two more fetches after the 20 new uploads: the first picks up the short page and the
		// second must add nothing twice.
		byTime.execute();
		int entries = 0;
		HashSet<Long> ids = new HashSet<Long>();
		for (YearPhotoes year : byTime.execute().getData()) {
			for (SeviceAlbumSortByCreateTime.DatePhotoes day : year.photoes) {
				for (PhotoInfoCompareByTime photo : day.photoes) {
					ids.add(photo.getPhotoInfo().getPhotoId());
					entries++;
				}
			}
		}
		// 1 + 20 uploads; equal counts of distinct ids and entries mean no photo was buffered
		// twice across the three fetches.
		assertEquals(21, ids.size());
		assertEquals(21, entries);
	}

	@Test
	public void givesOnePhotosInfoAndFirstThumbnail() throws Exception {
		upload();
		PhotoInfo second = upload();
		// Lookups take the photo id as a string; the thumbnail Uri can be opened as a URL, and its
		// 120 by 160 size is half the 240 by 320 upload.
		ResponseObject<PhotoInfo> info = new ServiceCredPhotoInfo(String.valueOf(second.getPhotoId())).execute();
		assertTrue(info.getMessage(), info.isSuccess());
		assertEquals(second.getPhotoKey(), info.getData().getPhotoKey());
		ResponseObject<Uri> thumb = new ServiceCredPhotoThumbnails(String.valueOf(second.getPhotoId())).execute();
		assertTrue(thumb.getMessage(), thumb.isSuccess());
		BufferedImage image = ImageIO.read(new URL(thumb.getData().toString()));
		assertEquals(120, image.getWidth());
		assertEquals(160, image.getHeight());
	}

	@Test
	public void deletesAPhotoAndRefusesAPhotoIdThatIsNotThere() throws Exception {
		long id = upload().getPhotoId();
		// After the delete, info fails with "photo not found: " plus the id, the thumbnail fails,
		// a second delete is an error, and the crop list is empty.
		assertFalse(new ServiceDeleteAlbumPicture(id).execute().isError());
		ResponseObject<PhotoInfo> info = new ServiceCredPhotoInfo(String.valueOf(id)).execute();
		assertFalse(info.isSuccess());
		assertEquals("photo not found: " + id, info.getMessage());
		assertFalse(new ServiceCredPhotoThumbnails(String.valueOf(id)).execute().isSuccess());
		assertTrue(new ServiceDeleteAlbumPicture(id).execute().isError());
		assertEquals(0, new ServiceCredAlbumListSimple().execute().getData().size());
	}

	@Test
	public void anUploadTheServerRefusesComesBackAsAnError() throws Exception {
		// Points cloud at the crop album by name but with an id the server does not have, so the
		// upload is not stopped on the client; the server refuses it with a message naming that
		// id.
		cloud.cropAlbumName(cloud.albumName("cropface"));
		cloud.cropAlbumId(987654321L);
		ResponseObject<PhotoInfo> refused = new ServiceUploadCredPhotoWithZip(Uri.fromFile(photo), resolver).execute();
		assertFalse(refused.isSuccess());
		assertEquals("album not found: 987654321", refused.getMessage());
		// No photo was stored, so asking for the last one is an error.
		CAResponseObject<PhotoInfo> last = new ServiceLastCredAlbum().execute();
		assertTrue(last.isError());
	}

	@Test
	public void downloadsAPhotoAndAThumbnailToFiles() throws Exception {
		PhotoInfo uploaded = upload();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File full = new File(dir, "full.jpg");
		File small = new File(dir, "small.jpg");
		new DownloadPicToFileExecutor(full, uploaded).execute();
		// The thumbnail must fit inside 60 by 60: 240 by 320 scaled by 60 / 320 = 0.1875 gives 45
		// by 60, keeping the aspect ratio.
		new DownloadThumbPicToFileExecutor(small, uploaded, 60, 60).execute();
		assertEquals(240, ImageIO.read(full).getWidth());
		assertEquals(45, ImageIO.read(small).getWidth());
		assertEquals(60, ImageIO.read(small).getHeight());
		new ServiceDeleteAlbumPicture(uploaded.getPhotoId()).execute();
		try {
			// Downloading a deleted photo throws ExecuteException; reaching fail means it did not.
			new DownloadPicToFileExecutor(full, uploaded).execute();
			fail("a deleted photo was downloaded");
		} catch (ExecuteException expected) {
		}
	}

	@Test
	public void tellsTheWeChatBackEndOfAnUploadedPhoto() throws Exception {
		PhotoInfo uploaded = upload();
		// The link is built from the photo's key, and the answer must echo back that link and the
		// photo id.
		String link = CAServer.picUrl(uploaded.getPhotoKey());
		EntitySelectCloundAlbum answer = new ServiceUploadedCloudAlbumPhoto(
				new EntitySelectCloundAlbum(cloud.getUserId(), "openid-1", uploaded.getPhotoId(), link)).execute();
		assertEquals(link, answer.getCertLink());
		assertEquals(uploaded.getPhotoId(), answer.getPhotoId());
	}
}
