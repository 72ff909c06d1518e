/*
 * Checks that after ScreensSetUp.start a call to firstLaunched on the shared RememberMe makes
 * isFirstLaunch return false when read back through get().
 */
package com.quaroren.credentials.camera.security;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.quaroren.kzxg.ScreensSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RememberMeTest {

	@Test
	public void aMarkedFirstLaunchIsNoLongerTheFirst() throws Exception {
		ScreensSetUp.start(RuntimeEnvironment.getApplication());
		RememberMe.get().firstLaunched();
		assertFalse(RememberMe.get().isFirstLaunch());
	}
}
