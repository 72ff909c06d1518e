/*
 * Drives each async task variant under Robolectric with executors that return a value, throw an
 * ExecuteException with a chosen cause, or block. Each test starts a task with exec and waits
 * until it is FINISHED and the main looper has run. It then checks what the shared IDataPopulate
 * received, whether the dialog closed, and which toast appeared. Each failure cause maps to its
 * own message string, and closing the progress dialog cancels a running task.
 */
package com.quaroren.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.prileria.android.net.NetworkHelper;
import com.prileria.android.net.os.JoyeEnvironment;
import com.quaroren.app.communication.http.HttpResponseException;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.kzxg.ScreensSetUp;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncTasksTest {

	/**
	 * A started activity that the dialog-showing tasks are given.
	 */
	private Activity activity;
	/** What populate received, one entry per call. */
	private final List<String> populated = new ArrayList<String>();
	/**
	 * Shared result callback; every task in this class reports into populated, so each test checks
	 * the whole list.
	 */
	private final IDataPopulate<String> populate = new IDataPopulate<String>() {
		@Override
		public void onData(IExecutor<String> provider, String data) {
			populated.add(data);
		}
	};

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		JoyeEnvironment.Instance.onCreate(app);
		// NetworkHelper is set up so the tasks can check connectivity, which the offline case
		// depends on.
		NetworkHelper.onCreate(app);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * An executor that always fails, wrapping the given cause so each test chooses the error the
	 * task must translate.
	 */
	private static IExecutor<String> failing(final Throwable cause) {
		return new IExecutor<String>() {
			@Override
			public String execute() throws ExecuteException {
				throw new ExecuteException(cause);
			}
		};
	}

	/**
	 * Polls until the background work is done, then runs the main looper so the result callback,
	 * dialog and toast updates happen before the asserts.
	 */
	private static void awaitFinished(final AsyncTask<?, ?, ?> task) throws Exception {
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return task.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void standarJsonTaskRunsBehindGifDialogAndHandsOverResult() throws Exception {
		StandarJsonServiceAsyncTask<String> task = new StandarJsonServiceAsyncTask<String>(new IExecutor<String>() {
			@Override
			public String execute() {
				return "done";
			}
		}, populate, activity, "json");
		task.exec();
		// exec shows the GIF progress dialog before the work finishes, so it is already up here.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressGifDialog);
		assertTrue(dialog.isShowing());

		awaitFinished(task);
		assertEquals("[done]", populated.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void standarJsonTaskShowsOneMessagePerFailure() throws Exception {
		// Each pair is a cause and the message it must produce: refused connection, HTTP 401 and
		// unparseable JSON each get their own.
		Object[][] cases = {
				{ new ConnectException("refused"), R.string.at_err_connection_server },
				{ new HttpResponseException(401, "Unauthorized"), R.string.at_err_as_protocol_illegal401 },
				{ new JsonParseException("not json"), R.string.at_err_as_protocol_illegalentity } };
		for (Object[] c : cases) {
			StandarJsonServiceAsyncTask<String> task = new StandarJsonServiceAsyncTask<String>(
					failing((Throwable) c[0]), populate, activity, "json");
			task.exec();
			awaitFinished(task);
			// Only the latest toast is checked, so each case finishes before the next one starts.
			assertEquals(activity.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
		}

		// offline: the executor is never called
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the task must stop before calling the executor, whose AssertionError
		// would otherwise show up.
		shadowOf(cm).setActiveNetworkInfo(null);
		StandarJsonServiceAsyncTask<String> task = new StandarJsonServiceAsyncTask<String>(
				failing(new AssertionError("called while offline")), populate, activity, "json");
		task.exec();
		awaitFinished(task);
		assertEquals(activity.getString(R.string.at_err_network_abnormal), ShadowToast.getTextOfLatestToast());

		// the result callback runs after each failure, with null
		assertEquals("[null, null, null, null]", populated.toString());
		// Every failed task closed its dialog; the latest dialog belongs to the offline task.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void silentTaskHandsResultOrNullWithoutAnyDialog() throws Exception {
		final List<ExecuteException> errors = new ArrayList<ExecuteException>();
		// The silent task takes no activity and shows no dialog or toast; the failing one
		// overrides onError to record what it receives.
		SilentAsyncTaskImpl<String> ok = new SilentAsyncTaskImpl<String>(new IExecutor<String>() {
			@Override
			public String execute() {
				return "saved";
			}
		}, populate, "silent");
		ok.exec();
		awaitFinished(ok);
		SilentAsyncTaskImpl<String> failed = new SilentAsyncTaskImpl<String>(failing(new IOException("down")), populate,
				"silent") {
			@Override
			protected void onError(ExecuteException e) {
				errors.add(e);
			}
		};
		failed.exec();
		awaitFinished(failed);

		// Success passes the value and failure passes null, in the order the tasks ran.
		assertEquals("[saved, null]", populated.toString());
		assertEquals(1, errors.size());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void errorDlgTaskToastsHttpStatusAndTellsItsHook() throws Exception {
		final List<Throwable> causes = new ArrayList<Throwable>();
		// The 401 message appears as a toast, and the onError hook receives the ExecuteException
		// itself, not the HTTP cause.
		AsyncTaskErrorDlg<String> task = new AsyncTaskErrorDlg<String>(
				failing(new HttpResponseException(401, "Unauthorized")), populate, activity, "errdlg") {
			@Override
			protected void onError(Context c, Throwable cause) {
				causes.add(cause);
			}
		};
		task.exec();
		awaitFinished(task);

		assertEquals(activity.getString(R.string.at_err_as_protocol_illegal401), ShadowToast.getTextOfLatestToast());
		assertTrue(causes.get(0) instanceof ExecuteException);
		assertEquals("[null]", populated.toString());
	}

	@Test
	public void aliPayTaskSwallowsFailureSilently() throws Exception {
		// The 500 failure hands null to the callback but shows no toast.
		StandarJsonServiceAsyncTaskForAliPay<String> task = new StandarJsonServiceAsyncTaskForAliPay<String>(
				failing(new HttpResponseException(500, "Server Error")), populate, activity, "alipay");
		task.exec();
		// Taken before waiting, so the check below is made on this task's dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		awaitFinished(task);

		assertEquals("[null]", populated.toString());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelButtonCancelsRunningTask() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		// never is never counted down, so the work cannot finish by itself and only the cancel
		// ends the task.
		final CountDownLatch never = new CountDownLatch(1);
		StandarJsonServiceForNoCanCancleAsyncTask<String> task = new StandarJsonServiceForNoCanCancleAsyncTask<String>(
				new IExecutor<String>() {
					@Override
					public String execute() throws ExecuteException {
						started.countDown();
						try {
							never.await();
							return "late";
						} catch (InterruptedException e) {
							throw new ExecuteException(e);
						}
					}
				}, populate, activity, "cancel");
		task.exec();
		// Waits until the work is running, so the click cancels a running task, not one that has
		// not started.
		started.await();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The negative button of the progress dialog is its cancel button.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		awaitFinished(task);

		assertTrue(task.isCancelled());
		assertFalse(dialog.isShowing());
		// A cancelled task hands nothing to populate and shows no toast.
		assertTrue(populated.isEmpty());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void dismissingGifDialogCancelsRunningTask() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final List<String> cancelled = new ArrayList<String>();
		StandarJsonServiceAsyncTask<String> task = new StandarJsonServiceAsyncTask<String>(new IExecutor<String>() {
			@Override
			public String execute() throws ExecuteException {
				started.countDown();
				try {
					// A fresh latch that nobody counts down, so the work blocks until the task is
					// cancelled.
					new CountDownLatch(1).await();
					return "late";
				} catch (InterruptedException e) {
					throw new ExecuteException(e);
				}
			}
		}, populate, activity, "dismiss") {
			@Override
			protected void onCancelledProgressDismissed(String result) {
				cancelled.add(result);
			}
		};
		task.exec();
		started.await();
		// Dismissing the GIF dialog, not a button, is what cancels this task; the hook then gets
		// null as the result.
		ShadowDialog.getLatestDialog().dismiss();
		awaitFinished(task);

		assertTrue(task.isCancelled());
		assertEquals("[null]", cancelled.toString());
		assertTrue(populated.isEmpty());
	}
}
