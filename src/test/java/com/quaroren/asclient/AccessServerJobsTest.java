/*
 * Runs the access-server client executors under Robolectric against the ReplacementServer started
 * in setUp. Its access() side is seeded with users, cert types and photos, and is inspected
 * afterwards. The tests cover device reporting from the camera screen, login and logout with the
 * session cookie persisted, cert-type lookups and paging, and the photo upload with its state
 * callbacks. They also cover the photo check excel, photo GETs, and how failures keep their cause.
 * Tests that call session-only endpoints call login() first; without a session the photo endpoints
 * answer 401.
 */
package com.quaroren.asclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.prileria.android.net.os.JoyeEnvironment;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.CommResponse;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.http.HttpClientFactory;
import com.quaroren.app.communication.http.HttpResponseException;
import com.quaroren.app.communication.http.PersistentCookieStore;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.GetServiceClientExecutor;
import com.quaroren.app.communication.jsonclient.GsonFactory;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.app.communication.jsonclient.ICloseable;
import com.quaroren.asclient.certphoto.CalculatePhotoSkewingExecutor;
import com.quaroren.asclient.certphoto.DecorateCredCallBackExecutor;
import com.quaroren.asclient.certphoto.GetPhotoDataExcelExecutor;
import com.quaroren.asclient.certphoto.UploadCertPhotoPacketExecutor;
import com.quaroren.asclient.certphoto.UploadPhotoStateListener;
import com.quaroren.asclient.certtype.GetAllCertTypeExecutor;
import com.quaroren.asclient.user.UserLoginExcutor;
import com.quaroren.asclient.user.UserLogoutExcutor;
import com.quaroren.bean.cert.CertPhoto;
import com.quaroren.bean.cert.CertType;
import com.quaroren.bean.cert.Certificate;
import com.quaroren.bean.cert.model.DataByDecorateCred;
import com.quaroren.bean.cert.model.DataByHumen;
import com.quaroren.bean.cert.model.DataByMachine;
import com.quaroren.bean.cert.model.DataUnqualifiedReason;
import com.quaroren.bean.cert.model.PhotoCheckInfo;
import com.quaroren.bean.cert.req.AppUploadCertPhotoParams;
import com.quaroren.bean.cert.req.DateIntevel;
import com.quaroren.bean.cert.req.PhotoProcessResult;
import com.quaroren.bean.cert.res.ResCredProcessData;
import com.quaroren.bean.common.req.PageParam;
import com.quaroren.bean.enums.CertPhotoStateType;
import com.quaroren.credentials.asservice.ServiceCertType;
import com.quaroren.credentials.asservice.ServiceCertTypeOfBasicId;
import com.quaroren.credentials.camera.security.RememberMe;
import com.quaroren.kzxg.CertCameraActivity;
import com.quaroren.kzxg.ScreensSetUp;
import com.quaroren.stubs.server.ReplacementServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The access server's jobs, each against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessServerJobsTest {

	/**
	 * The Robolectric application, used for system services, the preference-backed cookie store
	 * and starting the server.
	 */
	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		// The server used by the test is the one this call returns.
		server = ScreensSetUp.start(app);
	}

	/**
	 * Seeds a user and logs in through the client, so later calls in the test carry the session.
	 */
	private void login() throws ExecuteException {
		server.access().addUser("anna", "secret");
		assertTrue(new UserLoginExcutor("anna", "secret").execute().isSuccess());
	}

	@Test
	public void theCameraScreenReportsTheDeviceOncePerInstall() throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class))
				.setDeviceId("861234" + System.nanoTime());
		String imei = JoyeEnvironment.Instance.getImei();
		RememberMe.get().destroyRecord(); // a new install: the one process of this JVM may have run the screen already
		// The first launch submits the device info in the background; idleUntil waits until
		// RememberMe no longer reports it as unsubmitted.
		Robolectric.buildActivity(CertCameraActivity.class).setup();
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !RememberMe.get().isDevInfoNotSubmited();
			}
		});
		// A second launch must not report again, because the flag is now set.
		Robolectric.buildActivity(CertCameraActivity.class).setup();
		int reports = 0;
		// Counts only the reports that carry this IMEI, since the server may hold others.
		for (JsonElement report : server.access().deviceReports()) {
			if (report.toString().contains("\"imei\":\"" + imei + "\"")) {
				reports++;
			}
		}
		assertEquals(1, reports);
	}

	@Test
	public void loginKeepsTheSessionCookieAcrossRestartsUntilLogout() throws Exception {
		server.access().addUser("anna", "secret");
		// A wrong password is refused and does not block the correct login that follows.
		assertFalse(new UserLoginExcutor("anna", "wrong").execute().isSuccess());
		ResponseObject<String[]> login = new UserLoginExcutor("anna", "secret").execute();
		// The successful login answers with the user name as its only data element.
		assertArrayEquals(new String[] { "anna" }, login.getData());

		// a new process reads the cookie back from the preferences
		HttpClientFactory.get().onCreate(2).setCookieStore(new PersistentCookieStore(app));
		// Logout succeeds only if the session cookie was read back. The second logout finds the
		// session already ended and is answered "not logged in".
		assertTrue(new UserLogoutExcutor().execute().isSuccess());
		CommResponse again = new UserLogoutExcutor().execute();
		assertFalse(again.isSuccess());
		assertEquals("not logged in", again.getMessage());
	}

	/**
	 * Builds a cert type whose name comes from its id; district and baseId are the keys the
	 * lookups filter on.
	 */
	private static CertType certType(int id, String district, String baseId) {
		CertType type = new CertType();
		type.setId(id);
		type.setDistrict(district);
		type.setBaseId(baseId);
		type.setName("type " + id);
		return type;
	}

	@Test
	public void certTypesComeByDistrictAndBaseIdAndAreKeptOnceFetched() throws Exception {
		// A district unique to this run, so types added by other tests are not counted.
		String district = "D" + System.nanoTime();
		server.access().addCertType(certType(7, district, "B7"));
		// Same base id in another district, which must not match.
		server.access().addCertType(certType(8, "other" + district, "B7"));

		assertEquals(7, new ServiceCertTypeOfBasicId(district, "B7").execute().getData().getId());
		// An unknown base id in the district gives null data, not a failure.
		assertNull(new ServiceCertTypeOfBasicId(district, "B8").execute().getData());
		server.access().addCertType(certType(9, district, "B9"));
		// Only one type comes back although B7 and B9 are both stored. The types already fetched
		// for the district are kept, so B9, added after the first lookup, is not seen.
		assertEquals(1, new ServiceCertType(district).execute().getData().size());

		// PageParam(0, 0) gives the total that the paged request is checked against; it is at
		// least 3 because of the types added above.
		int all = new GetAllCertTypeExecutor(new PageParam(0, 0)).execute().getData().size();
		assertTrue(all >= 3);
		// Page 1 of size 2 skips the first two types, so it holds min(2, all - 2). With all = 3
		// that is 1; with all = 5 it is 2.
		assertEquals(Math.min(2, all - 2), new GetAllCertTypeExecutor(new PageParam(1, 2)).execute().getData().size());
	}

	/** What a listener of the upload is told, one entry a callback. */
	static class Recorder extends UploadPhotoStateListener {
		/**
		 * Callbacks in arrival order. onStart and close record nothing, so only outcomes and the
		 * end appear.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * Picture number taken from the photo JSON of the machine step, used afterwards for the
		 * processing callback.
		 */
		String pictureNo;

		public void onStart(ICloseable closer) {
		}

		public void onEnd() {
			calls.add("end");
		}

		public void close() {
		}

		private void photo(String photo) {
			// The photo arrives as JSON text; a Gson instance from GsonFactory parses it into a
			// CertPhoto to read its picture number.
			pictureNo = GsonFactory.SingleTon.create().fromJson(photo, CertPhoto.class).getPictureNo();
		}

		protected void onError(ResponseObject<ResCredProcessData> res) {
			calls.add("error " + res.getMessage());
		}

		protected void onError(Exception e) {
			calls.add("error " + e);
		}

		protected void analyseByMachine(String photo, DataByMachine data, CertPhotoStateType type) {
			photo(photo);
			calls.add("machine receipt=" + data.hasReceipt());
		}

		protected void analyseByHumen(String photo, DataByHumen data, CertPhotoStateType type) {
			calls.add("humen");
		}

		protected void unqualified(String photo, DataUnqualifiedReason data, CertPhotoStateType type) {
			calls.add("unqualified " + data.getReason());
		}

		protected void decorateCred(String photo, DataByDecorateCred data, CertPhotoStateType type) {
			calls.add("decorated " + data.getAlbumId() + "/" + data.getPrePhotoId() + " " + (data.getCertPhotoId() > 0));
		}
	}

	/**
	 * Uploads photo 44 of album 3 with a machine result that has a receipt. complete sets whether
	 * the certificate information counts as complete, which decides between the decorated and the
	 * unqualified outcome.
	 */
	private static Recorder upload(boolean complete) throws ExecuteException {
		Certificate certificate = new Certificate();
		certificate.setCompleteInfo(complete);
		Recorder recorder = new Recorder();
		new UploadCertPhotoPacketExecutor(new CommRequest<AppUploadCertPhotoParams>(new AppUploadCertPhotoParams(3,
				44, new Date(), certificate, new DataByMachine(true, null))), recorder).execute();
		return recorder;
	}

	@Test
	public void certPhotoUploadAnswersWithItsStateChangesAndTakesTheAppsCallback() throws Exception {
		login();
		Recorder done = upload(true);
		// A complete certificate is analysed by machine, then decorated with album 3, previous
		// photo 44 and a positive new photo id, and then the stream ends.
		assertEquals(Arrays.asList("machine receipt=true", "decorated 3/44 true", "end"), done.calls);
		// With incomplete information the machine step still reports, and then the photo is marked
		// unqualified with the reason shown.
		Recorder refused = upload(false);
		assertEquals(Arrays.asList("machine receipt=true", "unqualified certificate information incomplete", "end"),
				refused.calls);

		DataByDecorateCred result = new DataByDecorateCred();
		result.setCertPhotoId(45);
		// Reports the processing result for the uploaded picture number. The server stores it
		// under that number, and a result for an unknown number is answered with false.
		assertTrue(new DecorateCredCallBackExecutor(new PhotoProcessResult(done.pictureNo, 5, result)).execute().getData());
		assertEquals(45, server.access().callback(done.pictureNo).getData().getCertPhotoId());
		assertFalse(new DecorateCredCallBackExecutor(new PhotoProcessResult("unknown", 5, result)).execute().getData());
	}

	/** The query bean of a photo GET. */
	static class PhotoQuery {
		String photoNumber;
		int type;
	}

	@Test
	public void photoChecksComeBackInTheExcelAndPhotosComeByGet() throws Exception {
		login();
		PhotoCheckInfo check = new PhotoCheckInfo();
		check.setPhotoId(55);
		check.setPhotoName("p55");
		check.setValid(true);
		// Submits one photo check; the excel for a window of one minute either side of now must
		// then contain its row.
		assertTrue(new CalculatePhotoSkewingExecutor(new PhotoCheckInfo[] { check }).execute().isSuccess());
		InputStream excel = new GetPhotoDataExcelExecutor(new DateIntevel(new Date(System.currentTimeMillis() - 60000),
				new Date(System.currentTimeMillis() + 60000))).execute().getData();
		// The excel arrives as CSV text; the row carries id, name and validity after a leading
		// column.
		String csv = new String(ReplacementServer.readBytes(excel), "UTF-8");
		assertTrue(csv, csv.contains(",55,p55,true"));

		// Starts with the JPEG marker bytes FF D8; the rest is filler, since only the bytes' round
		// trip is checked.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2 };
		server.access().putPhoto("CP1", AccessServer.PhotoType.Receipt.getValue(), jpeg);
		// Fetches the same photo with a plain GET on the URL that fetchPhoto builds, through the
		// shared HTTP client.
		HttpEntity fetched = HttpClientFactory.get().create()
				.get(AccessServer.fetchPhoto("CP1", AccessServer.PhotoType.Receipt), null, null).getEntity();
		assertArrayEquals(jpeg, EntityUtils.toByteArray(fetched));

		PhotoQuery query = new PhotoQuery();
		query.photoNumber = "CP1";
		query.type = 3;
		// A GET executor built inline. consume reads the raw body as bytes instead of parsing
		// JSON, and no headers are sent or read.
		IExecutor<byte[]> get = new GetServiceClientExecutor<PhotoQuery, byte[]>(
				AccessServer.append("as/sec/photo/getImgaeByURL"), query) {
			protected byte[] consume(HttpEntity response) throws ExecuteException {
				try {
					return EntityUtils.toByteArray(response);
				} catch (IOException e) {
					throw new ExecuteException(e);
				}
			}

			protected Type getResultType() {
				return byte[].class;
			}

			protected void header(Header[] resultHeaders) {
			}

			protected Header[] headers() {
				return new Header[0];
			}
		};
		assertArrayEquals(jpeg, get.execute());
	}

	/**
	 * Runs the executor and returns the cause of its ExecuteException; finishing without one fails
	 * the test.
	 */
	private static Throwable causeOf(IExecutor<?> executor) {
		try {
			executor.execute();
		} catch (ExecuteException e) {
			return e.getCause();
		}
		throw new AssertionError("no failure");
	}

	/**
	 * Posts a date-range request but expects a CommResponse JSON answer. It is pointed at the
	 * excel endpoint, whose body is not JSON, and at a closed port.
	 */
	private static JsonServiceClientExecutor<CommRequest<DateIntevel>, CommResponse> excelAsJson(String url) {
		return new JsonServiceClientExecutor<CommRequest<DateIntevel>, CommResponse>(url,
				new CommRequest<DateIntevel>(new DateIntevel(new Date(0), new Date()))) {
			protected Type getResultType() {
				return CommResponse.class;
			}
		};
	}

	@Test
	public void failuresKeepTheirCause() throws Exception {
		// a status outside 2xx: the photo endpoints want the session
		HttpClientFactory.get().setCookieStore(new BasicCookieStore());
		Throwable refused = causeOf(new CalculatePhotoSkewingExecutor(new PhotoCheckInfo[0]));
		assertEquals(401, ((HttpResponseException) refused).getErrorcode());

		login();
		// Once logged in, the excel endpoint answers, but its body is not JSON, so the cause is
		// the parse error.
		assertTrue(causeOf(excelAsJson(AccessServer.append("as/cert/getPhotoCheckExcel"))) instanceof JsonParseException);

		// Binds a free loopback port and closes it again, so nothing listens at the URL and
		// connecting fails with an IOException.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String down = "http://127.0.0.1:" + socket.getLocalPort() + "/certserver//as/cert/getPhotoCheckExcel";
		socket.close();
		assertTrue(causeOf(excelAsJson(down)) instanceof IOException);
		// the failures gave their pooled connections back
		assertTrue(new UserLoginExcutor("anna", "secret").execute().isSuccess());
	}
}
