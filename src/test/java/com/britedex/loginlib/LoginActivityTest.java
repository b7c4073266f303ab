package com.britedex.loginlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    /** The screen the login started, once the server's answer has come back. */
    private Intent loggedInTo() {
        Screens.waitFor("the login's answer", () -> login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        String mobile = "139" + (System.nanoTime() % 100000000L + 100000000L);
        mobile = mobile.substring(0, 11);
        type(R.id.login_et_user, mobile);
        type(R.id.login_et_code, Screens.codeSentBy(mobile, () -> click(R.id.bt_code)));
        click(R.id.bt_login);

        assertEquals(MainActivity.class.getName(), loggedInTo().getComponent().getClassName());
        assertTrue(BaseAppConfig.getInstance().getUserId().length() > 0);
    }

    @Test
    public void passwordLogsIn() {
        click(R.id.login_tab2);
        type(R.id.login_et_user, "13800000001");
        type(R.id.login_et_code, "123456");
        click(R.id.bt_login);

        assertEquals(MainActivity.class.getName(), loggedInTo().getComponent().getClassName());
        assertEquals("1001", BaseAppConfig.getInstance().getUserId());
    }

    @Test
    public void wechatLogsIn() {
        System.setProperty("wechat.openid", "o-1002");
        System.setProperty("wechat.unionid", "u-1002");
        try {
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            click(R.id.bt_loginwechat);
            assertEquals(MainActivity.class.getName(), loggedInTo().getComponent().getClassName());
            assertEquals("1002", BaseAppConfig.getInstance().getUserId());
            // the sign-in's callback thread is done once it has handed on the user
            Screens.waitFor("the sign-in thread to end", () -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(thread -> thread.getName().startsWith("ShareSDK-") && !before.contains(thread)));
        } finally {
            System.clearProperty("wechat.openid");
            System.clearProperty("wechat.unionid");
        }
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        click(R.id.bt_code);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        type(R.id.login_et_user, "13800000001");
        click(R.id.bt_login);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());

        click(R.id.login_tab2);
        click(R.id.bt_login);
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        click(R.id.login_tab2);
        type(R.id.login_et_user, "13800000001");
        type(R.id.login_et_code, "wrong");
        click(R.id.bt_login);

        Screens.waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", BaseAppConfig.getInstance().getUserId());
    }
}
