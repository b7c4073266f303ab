/*
 * Checks the Me tab's rows, the wallet and its history, the settings actions and logging out, for
 * seeded users 1002 and 1003. The helpers click a view and return the started intent, build a
 * target after checking its class, and look for a text anywhere in a screen's window. Logging out
 * is followed by a new splash, to show that the cleared user leads to the login screen.
 */
package com.britedex.memodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.loginlib.LoginActivity;
import com.britedex.loginlib.MainActivity;
import com.britedex.loginlib.SplashActivity;
import com.britedex.memodule.account_safe.Account_SafeActivity;
import com.britedex.memodule.seting.AboutActivity;
import com.britedex.memodule.seting.SetingsActivity;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The Me tab's rows, the settings, logging out, the wallet and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndWalletTest {

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    private static Intent clicked(Activity from, View view) {
        view.performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Me tab of the main screen of the user. */
    private static View meTab(MainActivity main) {
        // Idles 600 ms for the main screen before tapping the Me tab. It returns the tab's
        // container so that rows are looked up inside it.
        Screens.idle(600);
        main.findViewById(R.id.tab_me).performClick();
        Screens.idle(100);
        return main.findViewById(R.id.fl_me_container);
    }

    private static boolean shows(Activity screen, String text) {
        return Screens.withText(screen.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void meTabRowsOpenAccountSafetySettingsAndHelpPagesShowTheirContent() {
        MainActivity main = Screens.main("1003");
        View me = meTab(main);
        assertEquals(Account_SafeActivity.class.getName(),
                clicked(main, me.findViewById(R.id.me_ll_account_safe)).getComponent().getClassName());
        assertEquals(SetingsActivity.class.getName(),
                clicked(main, me.findViewById(R.id.me_rl_set)).getComponent().getClassName());
        // The help page is built from the intent the row started and must show its title.
        assertTrue(shows(open(HelpActivity.class, clicked(main, me.findViewById(R.id.me_rl_help))), "帮助与反馈"));
        // nothing in the app opens the share-app page
        assertTrue(shows(Robolectric.buildActivity(ShareAppActivity.class).setup().get(), "分享App"));
    }

    @Test
    public void walletOpensWithdrawAndTheHistoryOfTheUser() {
        MainActivity main = Screens.main("1002");
        MyPurseActivity purse = open(MyPurseActivity.class, clicked(main, meTab(main).findViewById(R.id.me_rl_wallet)));
        assertTrue(shows(open(WithdrawActivity.class, clicked(purse, purse.findViewById(R.id.my_purse_rl_withdraw))), "提现"));

        MyPurseHistoryActivity history = open(MyPurseHistoryActivity.class,
                clicked(purse, purse.findViewById(R.id.my_purse_rl_withdraw_history)));
        ViewGroup list = (ViewGroup) history.findViewById(R.id.mypursehistory_recly_view);
        // History rows come from a server reply, so the first one is awaited and the second then
        // asserted at once.
        Screens.waitFor("the history", () -> Screens.rowWithText(list, "50.00已提现") != null);
        assertNotNull(Screens.rowWithText(list, "9.90已提现"));
    }

    @Test
    public void settingsCheckTheUpdateClearTheCacheAndOpenAbout() throws Exception {
        BaseAppConfig.getInstance().setUserId("1003");
        // Writes a 3 * 1024 = 3072 byte file into Glide's photo cache, which the settings screen
        // shows as 3.00KB.
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        Files.write(new File(cache, "picture.0").toPath(), new byte[3 * 1024]);
        SetingsActivity settings = Robolectric.buildActivity(SetingsActivity.class).setup().get();
        Screens.idle(600);
        TextView size = (TextView) settings.findViewById(R.id.setings_tv_cache);
        assertEquals("3.00KB", size.getText().toString());

        // Clearing shows a toast and empties the cache, so the label drops to 0KB.
        settings.findViewById(R.id.setings_rl_cache).performClick();
        assertEquals("清除缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", size.getText().toString());

        settings.findViewById(R.id.setings_rl_version).performClick();
        // The update check answers later, so the dialog is polled for.
        Screens.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("发现新版本v1.2.0", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.britedex.function.R.id.file_name)).getText().toString());

        assertTrue(shows(open(AboutActivity.class, clicked(settings, settings.findViewById(R.id.setings_rl_about))), "关于"));
    }

    @Test
    public void logOutClosesEveryScreenAndTheSplashThenGoesToLogin() {
        MainActivity main = Screens.main("1003");
        SetingsActivity settings = Robolectric.buildActivity(SetingsActivity.class).setup().get();
        settings.findViewById(R.id.setings_rl_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // Logging out stores an empty user id and closes both the main and the settings screen.
        assertEquals("", BaseAppConfig.getInstance().getUserId());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A new splash, with the user id now empty, must route to the login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idle(3000);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
