/*
 * Follows errors from the app to the server. The test gives the shadowed TelephonyManager a fresh
 * device id, installs CrashHandler and feeds an exception straight to the default handler, which
 * must store one row with that IMEI through AndroidErrorInfoSqlHelper. Method.commitError then
 * sends that row and deletes it, and sends a second, live error; listed queries the server for the
 * IMEI until both logs appear. rows filters the local table by IMEI, so rows left by other tests
 * are ignored.
 */
package com.quaroren.credentials.camera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.quaroren.asclient.log.GetErrInfoListByImeiExecutor;
import com.quaroren.bean.common.req.PageListByNamespaceParam;
import com.quaroren.bean.err.SysModule;
import com.quaroren.bean.log.req.AndroidErrorInfo;
import com.quaroren.bean.log.res.AndroidErrLog;
import com.quaroren.credentials.camera.dao.AndroidErrorInfoSqlHelper;
import com.quaroren.kzxg.CrashHandler;
import com.quaroren.kzxg.ScreensSetUp;
import com.quaroren.stubs.server.ReplacementServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Errors reach the server: a crash through its SQLite row, a live error at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MethodTest {

	/**
	 * Captured when the test instance is made, before CrashHandler.init replaces the default
	 * handler, so tearDown can put it back for later tests.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(previous);
	}

	private static List<AndroidErrorInfo> rows(String imei) {
		List<AndroidErrorInfo> rows = new ArrayList<AndroidErrorInfo>();
		for (AndroidErrorInfo row : AndroidErrorInfoSqlHelper.get().queryAll()) {
			if (imei.equals(row.getImei())) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static List<AndroidErrLog> listed(String imei) throws Exception {
		// Queries the server for the error logs filed under imei and returns the data list of the
		// response.
		return new GetErrInfoListByImeiExecutor(new PageListByNamespaceParam(null, imei, 0, 10)).execute().getData();
	}

	@Test
	public void aCrashRowIsSentAndDeletedAndLiveErrorsAreSentAndAllAreListedByImei() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ReplacementServer server = ScreensSetUp.start(app);
		// The nanoTime suffix makes the id practically unique per run, so local rows and server
		// logs of other runs do not match.
		final String imei = "35" + System.nanoTime();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
		CrashHandler.getInstance().init(app);

		// The handler is called directly rather than by throwing, so the test thread keeps
		// running.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		List<AndroidErrorInfo> stored = rows(imei);
		assertEquals(1, stored.size());
		assertEquals(SysModule.AS_DEV, stored.get(0).getSysModule());

		Method.commitError(stored.get(0));
		assertEquals(0, rows(imei).size());
		Method.commitError(SysModule.SYS_BASE, "UpdateDelegate", "check version fail");
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return listed(imei).size() == 2;
			}
		});
		List<AndroidErrLog> logs = listed(imei);
		// The crash comes first, carrying CrashHandler's tag and the exception's text; the live
		// error comes second with its module and message unchanged.
		assertEquals(CrashHandler.TAG, logs.get(0).getTag());
		assertTrue(logs.get(0).getText().contains("IllegalStateException: boom"));
		assertEquals(SysModule.SYS_BASE, logs.get(1).getSysModule());
		assertEquals("check version fail", logs.get(1).getText());
		// No local row remains for the IMEI after the live error was sent.
		assertEquals(0, rows(imei).size());
	}
}
