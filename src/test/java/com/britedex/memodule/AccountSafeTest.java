/*
 * Drives the account security, bind-phone, login-password and notice screens against the server.
 * Each test logs in a freshly made user by SMS code or WeChat openid, then clicks through screens,
 * types into fields and waits for toasts, closed screens or shown text. The helpers chain:
 * accountSafe builds the screen and waits for a state text, clicked performs a click and returns
 * the started intent, and open checks that intent's target before building it. The saved user id
 * in BaseAppConfig is shared state: newUser sets it and later screens read it.
 */
package com.britedex.memodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseMainControl;
import com.britedex.loginlib.LoginActivity;
import com.britedex.loginlib.LoginMainControl;
import com.britedex.loginlib.MainActivity;
import com.britedex.memodule.account_safe.Account_SafeActivity;
import com.britedex.memodule.account_safe.BindPhoneActivity;
import com.britedex.memodule.account_safe.LoginPasswordActivity;
import com.britedex.memodule.seting.NoticeActivity;
import com.britedex.memodule.seting.SetingsActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import ch.ielse.view.SwitchView;
import okhttp3.Call;

/** Account security and the notification switch, each on a user the test makes itself. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeTest {

    @After
    public void tearDown() {
        // Clears the WeChat ids that bindWechatThenShowsItBound sets as system properties, so
        // later tests never see them.
        System.clearProperty("wechat.openid");
        System.clearProperty("wechat.unionid");
        Screens.resetRouter();
    }

    /**
     * Builds an 11-digit mobile from 137 plus the last eight digits of nanoTime, zero-padded. For
     * example, nanoTime 5000012345678 gives 12345678 and so 13712345678. Separate calls rarely
     * collide, so each test gets a user of its own.
     */
    private static String newMobile() {
        return String.format("137%08d", System.nanoTime() % 100000000L);
    }

    /** The server's answer to a request. */
    private static final class Answer extends StringCallback {
        /**
         * Stays null until an answer arrives. It is volatile so that a write from the callback's
         * thread is seen by the polling wait.
         */
        volatile String text;

        @Override
        public void onError(Call call, Exception e, int id) {
            // An error is stored as the empty string rather than left null. The wait for non-null
            // then ends on failure too, and the JSON parse that follows throws on it.
            text = "";
        }

        @Override
        public void onResponse(String response, int id) {
            text = response;
        }
    }

    /** A new user, logged in by SMS code when given a mobile, else by WeChat (so without a mobile). */
    private static void newUser(String mobile) throws Exception {
        Answer login = new Answer();
        // Login type 3 with an openid made unique by nanoTime gives a user without a mobile. Type
        // 2 first has an SMS code sent and then logs in with it.
        if (mobile == null) {
            LoginMainControl.get_login("", "", "3", "{\"openid\":\"o-" + System.nanoTime() + "\"}", login);
        } else {
            String code = Screens.codeSentBy(mobile, () -> BaseMainControl.get_sms_auth_code(mobile, new Answer()));
            LoginMainControl.get_login(mobile, code, "2", "", login);
        }
        Screens.waitFor("the login", () -> login.text != null);
        // The reply's data.user_id becomes the saved user that the screens opened next will read.
        BaseAppConfig.getInstance().setUserId(new JSONObject(login.text).getJSONObject("data").getString("user_id"));
    }

    /** The account security screen, once it shows the text. */
    private static Account_SafeActivity accountSafe(String shown) {
        Account_SafeActivity safe = Robolectric.buildActivity(Account_SafeActivity.class).setup().get();
        View root = safe.getWindow().getDecorView();
        // The rows fill in after a server reply, so the expected text is polled for rather than
        // asserted right after setup.
        Screens.waitFor("the account's state " + shown, () -> Screens.withText(root, shown) != null);
        return safe;
    }

    private static Intent clicked(Activity from, int id) {
        from.findViewById(id).performClick();
        // Returns null when the click started nothing; open would then fail on the missing
        // component.
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the target class first, then builds the screen with that same intent so its
        // extras reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void bindPhoneWithItsSmsCodeThenShowsTheMobile() throws Exception {
        newUser(null);
        // A user made through WeChat has no mobile, so the phone row shows 未绑定 and leads to the
        // binding form.
        BindPhoneActivity bind = open(BindPhoneActivity.class, clicked(accountSafe("未绑定"), R.id.account_safe_rl_phone));
        String mobile = newMobile();
        type(bind, R.id.bindphone_et_phonne, mobile);
        // The code is obtained by pressing the form's own send-code button, then typed before
        // submitting.
        type(bind, R.id.bindphone_et_code,
                Screens.codeSentBy(mobile, () -> bind.findViewById(R.id.bindphone_btn_code).performClick()));
        bind.findViewById(R.id.bindphone_btn_submit).performClick();

        Screens.waitFor("the binding", bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A new account screen must show the new mobile, which proves the binding was stored.
        accountSafe(mobile);
    }

    @Test
    public void newLoginPasswordThenLogsIn() throws Exception {
        String mobile = newMobile();
        newUser(mobile);
        LoginPasswordActivity form = open(LoginPasswordActivity.class, clicked(accountSafe(mobile), R.id.account_safe_rl_pwd));
        type(form, R.id.loginpassword_edit_newpwd, "pass5678");
        type(form, R.id.loginpassword_edit_pwd, "pass5678");
        type(form, R.id.loginpassword_code,
                Screens.codeSentBy(mobile, () -> form.findViewById(R.id.loginpassword_btn_code).performClick()));
        form.findViewById(R.id.loginpassword_btn_submit).performClick();
        Screens.waitFor("the new password", form::isFinishing);
        // 已设置 on a fresh account screen shows that the password is now set.
        accountSafe("已设置");

        // Logs in on the password tab, with the new password typed into the code field; success
        // must lead to the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tab2).performClick();
        type(login, R.id.login_et_user, mobile);
        type(login, R.id.login_et_code, "pass5678");
        login.findViewById(R.id.bt_login).performClick();
        Screens.waitFor("the login", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordFormRefusesAnEmptyCodeAndTwoPasswordsThatDiffer() {
        // Both refusals come from the form itself, with the mobile passed as an extra. The empty
        // code is refused at once. The mismatch toast is polled for, and the form must stay open.
        BaseAppConfig.getInstance().setUserId("1003");
        LoginPasswordActivity form = Robolectric.buildActivity(LoginPasswordActivity.class,
                new Intent().putExtra("mobile", "13800000003")).setup().get();
        type(form, R.id.loginpassword_edit_newpwd, "pass5678");
        type(form, R.id.loginpassword_edit_pwd, "pass8765");
        form.findViewById(R.id.loginpassword_btn_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(form, R.id.loginpassword_code, "123456");
        form.findViewById(R.id.loginpassword_btn_submit).performClick();
        Screens.waitFor("the refusal", () -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void bindWechatThenShowsItBound() throws Exception {
        newUser(newMobile());
        // Unique WeChat ids for the binding flow to pick up; tearDown clears them.
        System.setProperty("wechat.openid", "o-" + System.nanoTime());
        System.setProperty("wechat.unionid", "u-" + System.nanoTime());
        Account_SafeActivity safe = accountSafe("未绑定");
        // Threads alive before the click, so the wait below can single out any that the binding
        // started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        safe.findViewById(R.id.account_safe_rl_wechat).performClick();
        assertEquals("微信授权绑定中!", ShadowToast.getTextOfLatestToast());

        // The account screen closes once the binding succeeds.
        Screens.waitFor("the binding", safe::isFinishing);
        assertTrue(ShadowToast.showedToast("绑定成功"));
        // the thread that brought WeChat's answer is let go
        Screens.waitFor("the answer's thread to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("ShareSDK-") && !before.contains(t)));
        accountSafe("已绑定");
    }

    @Test
    public void noticeSwitchIsStoredAndShownAgain() throws Exception {
        newUser(null);
        SetingsActivity settings = Robolectric.buildActivity(SetingsActivity.class).setup().get();
        Intent notice = clicked(settings, R.id.setings_rl_notes);
        SwitchView off = open(NoticeActivity.class, notice).findViewById(R.id.user_switchview);
        // Lets the notice screen load the stored setting before the switch is read; a new user
        // starts with it off.
        Screens.idle(600);
        assertFalse(off.isOpened());
        off.performClick();
        Screens.waitFor("the stored switch", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // A second notice screen built from the same intent must show the switch on, read back
        // after storing.
        SwitchView on = open(NoticeActivity.class, notice).findViewById(R.id.user_switchview);
        Screens.waitFor("the switch as stored", on::isOpened);
    }
}
