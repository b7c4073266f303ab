/*
 * Checks that the splash screen closes itself and routes by the saved user id. With no user saved
 * it goes to the login screen, and once an id is set it goes to the main screen.
 */
package com.britedex.loginlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        // Resets the shared router in Screens after every test, so no route taken here carries
        // into the next test.
        Screens.resetRouter();
    }

    /**
     * Builds a fresh splash, idles past its delayed start and animation, asserts it is closing and
     * returns the intent it started. Each call makes a new splash, so the user id set between the
     * two calls decides the second route.
     */
    private static Intent splashEndsWith() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // initData starts 500 ms after onCreate, then the 2 s zoom runs
        Screens.idle(3000);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashGoesToLoginWhenLoggedOutAndToMainWithSavedUser() {
        assertEquals(LoginActivity.class.getName(), splashEndsWith().getComponent().getClassName());

        BaseAppConfig.getInstance().setUserId("1001");
        assertEquals(MainActivity.class.getName(), splashEndsWith().getComponent().getClassName());
    }
}
