/*
 * Checks the Me tab of the main screen and the profile edit screens. meTab opens the tab and waits
 * for the user's name. browsed and opened click a view and check where the started intent points.
 * save types into an edit screen and waits for it to close. Seeded users 1001 and 1003 serve the
 * read-only checks, while profile edits use a fresh user from newUser so seeded data stays
 * unchanged. Server requests in Screens.log are counted to see the new avatar fetched.
 */
package com.britedex.memodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.loginlib.LoginActivity;
import com.britedex.loginlib.MainActivity;
import com.britedex.memodule.seting.IntroduceActivity;
import com.britedex.memodule.seting.ModifyAvatarActivity;
import com.britedex.memodule.seting.NameModifyActivity;
import com.britedex.memodule.seting.PersonalCenterActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** A tall screen, so every row of the Me tab is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MeFragmentTest {

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    /** The main screen of the logged-in user on its Me tab, once the name is shown. */
    private static MainActivity meTab(String shownName) {
        // Grants camera and storage permissions before the screen is built, so any check on them
        // finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles 600 ms for the main screen's delayed work before switching to the Me tab, then 100
        // ms for the tab to show.
        Screens.idle(600);
        main.findViewById(R.id.tab_me).performClick();
        Screens.idle(100);
        // The name arrives in a server reply, so it is polled for.
        Screens.waitFor("the summary", () -> shownName.equals(text(main, R.id.me_tv_name)));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page the click opened in the browser. */
    private static String browsed(Activity from, View clicked) {
        clicked.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // Returns the url extra, which callers check by its ending.
        return next.getStringExtra("url");
    }

    /** The screen the click started, set up. */
    private static <T extends Activity> T opened(Activity from, View clicked, Class<T> type) {
        clicked.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        // Idles 600 ms so the opened screen's delayed loading has run before the caller uses it.
        Screens.idle(600);
        return activity;
    }

    @Test
    public void summaryShowsTheUserAndTheOrderPages() {
        BaseAppConfig.getInstance().setUserId("1001");
        MainActivity main = meTab("小明");
        assertEquals("(已绑)", text(main, R.id.me_tv_is_phone));
        assertEquals("(未绑)", text(main, R.id.me_tv_is_wechat));
        // 1001 bought eight orders of shop 22 (71, 73, 75, 77, 101, 103, 105, 107)
        View all = main.findViewById(R.id.me_rl_all);
        // The count is a sibling of the all-orders row, so the texts under the row's parent are
        // searched for 8.
        assertTrue(Screens.texts((View) all.getParent()).contains("8"));
        // Each order row opens the browser with its own state query: total, unpay, pay and refund.
        assertTrue(browsed(main, all).endsWith("user_id=1001&state=total"));
        assertTrue(browsed(main, main.findViewById(R.id.me_tv_paid)).endsWith("state=unpay"));
        assertTrue(browsed(main, main.findViewById(R.id.me_tv_pay)).endsWith("state=pay"));
        assertTrue(browsed(main, main.findViewById(R.id.me_tv_refund)).endsWith("state=refund"));
    }

    @Test
    public void shareGoesToWechatOrCopiesTheLink() {
        BaseAppConfig.getInstance().setUserId("1001");
        MainActivity main = meTab("小明");
        Screens.idle(300);
        // WeChat is not installed here: the share fails with the SDK's reason
        for (int target : new int[]{R.id.tv_friend, R.id.tv_circle_of_friends}) {
            // Resets the toasts so the wait below only sees this share's answer.
            ShadowToast.reset();
            main.findViewById(R.id.me_rl_share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            share.findViewById(target).performClick();
            // The dialog closes on the click, before the share's answer arrives.
            assertFalse(share.isShowing());
            Screens.waitFor("the share's answer", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("分享失败WeChat is not installed", ShadowToast.getTextOfLatestToast());
        }

        main.findViewById(R.id.me_rl_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_copy).performClick();
        assertFalse(share.isShowing());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts a link ending in /h5/app on the clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/h5/app"));
    }

    /** Logs a new user in by an SMS code, as the login screen does, so no seeded profile changes; its mobile. */
    private static String newUser() throws Exception {
        // Adds 1e8 to nanoTime mod 1e8 and keeps the first 11 characters, so the digits after 137
        // are not lost to dropped zeros. For example, 12345678 becomes 112345678, which gives
        // 137112345678 and then 13711234567 after the cut.
        String mobile = ("137" + (System.nanoTime() % 100000000L + 100000000L)).substring(0, 11);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_user)).setText(mobile);
        // Presses the login screen's send-code button and returns the code sent to the mobile.
        String code = Screens.codeSentBy(mobile, () -> login.findViewById(R.id.bt_code).performClick());
        ((EditText) login.findViewById(R.id.login_et_code)).setText(code);
        login.findViewById(R.id.bt_login).performClick();
        // The login screen closes once the login succeeds.
        Screens.waitFor("the login", login::isFinishing);
        return mobile;
    }

    /** Types the text into the edit screen's field and saves it; the screen closes on the server's yes. */
    private static void save(Activity edit, int field, int button, String text) {
        ((EditText) edit.findViewById(field)).setText(text);
        edit.findViewById(button).performClick();
        Screens.waitFor("the saved field", edit::isFinishing);
    }

    @Test
    public void profileEditsAreStoredAndShownAgain() throws Exception {
        String mobile = newUser();
        // A new user's default name is 用户 followed by the last four digits of the mobile, which
        // substring(7) takes from 11 digits.
        MainActivity main = meTab("用户" + mobile.substring(7));
        PersonalCenterActivity profile = opened(main, main.findViewById(R.id.me_ll_user_info), PersonalCenterActivity.class);

        NameModifyActivity name = opened(profile, profile.findViewById(R.id.personal_center_rl_name), NameModifyActivity.class);
        save(name, R.id.shopnamemodify_et, R.id.shopnamemodify_note_btn, "新名字");
        IntroduceActivity intro = opened(profile, profile.findViewById(R.id.personal_center_rl_cover), IntroduceActivity.class);
        save(intro, R.id.introduce_et, R.id.introduce_note_btn, "我的新介绍");

        profile.findViewById(R.id.personal_center_rl_gender).performClick();
        // Picks female in the gender dialog. Birthday and position each keep their picker's
        // default by pressing 确定.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_female).performClick();
        profile.findViewById(R.id.personal_center_rl_birthday).performClick();
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        profile.findViewById(R.id.personal_center_rl_position).performClick();
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        // the avatar: a picture from the image selector, sent as Base64
        ModifyAvatarActivity avatar = opened(profile, profile.findViewById(R.id.personal_center_rl_logo), ModifyAvatarActivity.class);
        // Tapping the head opens the image selector. The test hands a result back to it instead of
        // picking a picture.
        avatar.findViewById(R.id.modifyavatar_head).performClick();
        Intent selector = shadowOf(avatar).getNextStartedActivity();
        assertEquals(ISListActivity.class.getName(), selector.getComponent().getClassName());
        // Writes an 8x8 PNG into the cache directory and returns its path in the result list, in
        // the form the selector's result takes.
        File picture = new File(avatar.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(avatar).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(picture.getPath()))));
        avatar.findViewById(R.id.modifyavatar_btn_submit).performClick();
        Screens.waitFor("the avatar saved", avatar::isFinishing);

        // a new profile screen: user/show gives every field again, and the new avatar is fetched
        long avatars = storedAvatarsFetched();
        PersonalCenterActivity again = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        Screens.waitFor("the stored profile", () -> "新名字".equals(text(again, R.id.personal_center_tv_name)));
        assertEquals("我的新介绍", text(again, R.id.personal_center_attest));
        assertEquals("女", text(again, R.id.personal_center_tv_gender));
        // Birthday and position took picker defaults, so they are compared with the first profile
        // screen's values, which must not be empty.
        for (int picked : new int[]{R.id.personal_center_tv_birthday, R.id.personal_center_tv_positio}) {
            assertFalse(text(profile, picked).isEmpty());
            assertEquals(text(profile, picked), text(again, picked));
        }
        Screens.waitFor("the new avatar", () -> storedAvatarsFetched() > avatars);
    }

    /** How many images stored from Base64 the server stand-in has served. */
    private static long storedAvatarsFetched() {
        // Counts log lines for a successful GET of /files/img followed by digits and .jpg.
        return Screens.log().stream().filter(line -> line.matches("GET /files/img\\d+\\.jpg -> 200 .*")).count();
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        BaseAppConfig.getInstance().setUserId("1003");
        NameModifyActivity name = Robolectric.buildActivity(NameModifyActivity.class,
                new Intent().putExtra("name", "阿强")).setup().get();
        ((EditText) name.findViewById(R.id.shopnamemodify_et)).setText("  ");
        name.findViewById(R.id.shopnamemodify_note_btn).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }
}
