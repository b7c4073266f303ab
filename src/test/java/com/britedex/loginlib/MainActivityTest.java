/*
 * Drives MainActivity under Robolectric as user 1001. Clicking each bottom tab makes its container
 * visible with its fragment in it, and the plus button opens CreatePlanetActivity. Without the
 * three permissions granted, the screen first starts AcpActivity, and when every permission is
 * denied a toast names the denied ones.
 */
package com.britedex.loginlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.britedex.Screens;
import com.britedex.dynamicmodule.DynamicFragment;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.homemodule.HomeFragment;
import com.britedex.homemodule.activity.CreatePlanetActivity;
import com.britedex.memodule.MeFragment;
import com.britedex.shopping.ShoppingFragment;
import com.mylhyl.acp.AcpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Granted in the first test and used as the denied set in the second.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseAppConfig.getInstance().setUserId("1001");
    }

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    private Fragment shown(MainActivity main, int tab, int container) {
        // Screens.idle runs queued work after the click before the container is checked.
        main.findViewById(tab).performClick();
        Screens.idle(100);
        assertEquals(View.VISIBLE, main.findViewById(container).getVisibility());
        // Returns whatever fragment sits in the container, so the caller checks its type.
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void tabsShowTheirFragmentsAndPlusOpensCreatePlanet() {
        // With all three granted, no permission screen is started, so the next started Intent is
        // the plus button's.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(600);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_home_container) instanceof HomeFragment);
        assertTrue(shown(main, R.id.tab_dynamic, R.id.fl_dynamic_container) instanceof DynamicFragment);
        assertTrue(shown(main, R.id.tab_shopping, R.id.fl_shopping_container) instanceof ShoppingFragment);
        assertTrue(shown(main, R.id.tab_me, R.id.fl_me_container) instanceof MeFragment);
        assertTrue(shown(main, R.id.tab_home, R.id.fl_home_container) instanceof HomeFragment);
        // Switching back to home hides the me container again.
        assertEquals(View.GONE, main.findViewById(R.id.fl_me_container).getVisibility());

        main.findViewById(R.id.iv_add).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CreatePlanetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsAreNamedInAToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(600);
        // Nothing was granted here, so the first started screen is AcpActivity.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(AcpActivity.class.getName(), ask.getComponent().getClassName());

        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
        // Every permission is answered as denied.
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        // The request code comes from AcpActivity's own last request, so the result matches what
        // it asked for.
        acp.onRequestPermissionsResult(shadowOf(acp).getLastRequestedPermission().requestCode, PERMISSIONS, denied);
        Screens.idle(100);

        // The toast ends with the denial text and names the camera permission among those denied.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("权限拒绝"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Manifest.permission.CAMERA));
    }
}
