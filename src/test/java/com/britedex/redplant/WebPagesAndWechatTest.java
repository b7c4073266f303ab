/*
 * Tests the in-app browser's JavaScript bridge, WeChat's message and pay entry screens, and the
 * no-network banner. fromWechat builds an entry screen with the extras the WeChat SDK checks
 * before it accepts a call as coming from WeChat. The tests then read what the entry started or
 * changed. The connectivity test swaps the active network and broadcasts the change. It then
 * installs a package signed with WECHAT_CERT, so that a refresh broadcast makes the app register
 * with WeChat.
 */
package com.britedex.redplant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.activity.AndroidInterface;
import com.base.activity.BrowserActivity;
import com.base.activity.FirstEvent;
import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.pay.wxpay.Constants;
import com.britedex.homemodule.NetRedDetailsInfoActivity;
import com.britedex.homemodule.SpeakListActivity;
import com.britedex.homemodule.manage.speak.TalkAboutActivity;
import com.britedex.loginlib.LoginActivity;
import com.britedex.loginlib.MainActivity;
import com.britedex.redplant.wxapi.WXEntryActivity;
import com.britedex.redplant.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Web pages with their bridge, the entries WeChat calls, and the network banner. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesAndWechatTest {
    /** WeChat's signing certificate, which the served SDK checks before it talks to WeChat. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The test application, set in setUp and used for broadcasts, the package manager and started
     * intents.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants camera, storage and fine location, so screens that check these find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    /** The browser screen's page, once initData has loaded it. */
    private static WebView page(BrowserActivity browser) {
        // Idles 600 ms, then returns the first WebView in the window.
        Screens.idle(600);
        return Screens.find(browser.getWindow().getDecorView(), WebView.class);
    }

    /** The intent WeChat sends to the entry: the message, and the extras by which the SDK knows WeChat. */
    private <T extends Activity> T fromWechat(Class<T> entry, Bundle message) {
        // Merges the message bundle, then adds the token, SDK version and package extras and a
        // checksum from the SDK over the same version and package. The SDK compares these before
        // handling the message.
        Intent intent = new Intent(app, entry).putExtras(message)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, com.tencent.mm.opensdk.constants.Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(null,
                        com.tencent.mm.opensdk.constants.Build.SDK_INT, "com.tencent.mm"));
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    @Test
    public void pageLoadsShowsItsTitleAndItsBridgeDoesWhatThePageAsks() {
        BaseAppConfig.getInstance().setUserId("1002");
        TalkAboutActivity talk = Robolectric.buildActivity(TalkAboutActivity.class).setup().get();
        // Tapping the address opens the browser on the location page, for a result.
        talk.findViewById(R.id.ll_address).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(talk).getNextStartedActivityForResult();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, opened.intent).setup().get();
        WebView web = page(browser);
        assertEquals(BaseAppConfig.get_my_location, shadowOf(web).getLastLoadedUrl());
        // onPageFinished is called directly because no page really loads here. The title bar must
        // then show the WebView's title.
        shadowOf(web).getWebViewClient().onPageFinished(web, BaseAppConfig.get_my_location);
        assertEquals(web.getTitle(), ((TextView) browser.findViewById(R.id.view_top_txt_center)).getText().toString());

        AndroidInterface page = (AndroidInterface) shadowOf(web).getJavascriptInterface("JsCallback");
        // A complete pay request. With WeChat not installed, the bridge answers with 请安装微信客户端.
        page.toWechatPay("{\"appid\":\"" + Constants.APP_ID + "\",\"partnerid\":\"1900000109\","
                + "\"prepayid\":\"wx201410272009395522657a690389285100\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}",
                "payFinishedCallback");
        Screens.idle(100);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // A FirstEvent carrying 0 makes the browser call the callback named in toWechatPay with
        // true.
        EventBus.getDefault().post(new FirstEvent("0"));
        assertEquals("javascript:payFinishedCallback('true');", shadowOf(web).getLastLoadedUrl());

        // The page hands back a location, and the browser closes with a result. The test delivers
        // that result to the talk screen, whose address field must then show the place name.
        page.getLocationInfo("113.93", "22.53", "深圳市南山区");
        Screens.idle(100);
        assertTrue(browser.isFinishing());
        shadowOf(talk).receiveResult(opened.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertEquals("深圳市南山区", ((TextView) talk.findViewById(R.id.tv_address)).getText().toString());
    }

    /** The screen WeChat's message opens, for the saved user ("" logged out). */
    private Intent opened(String userId, String extInfo) {
        // An empty id means logged out.
        BaseAppConfig.getInstance().setUserId(userId);
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(new WXAppExtendObject(extInfo, (String) null));
        Bundle message = new Bundle();
        req.toBundle(message);
        // The entry routes and closes at once; the intent it started is read from the application.
        assertTrue(fromWechat(WXEntryActivity.class, message).isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void messageFromWechatOpensThePageItsTypeNamesOrTheLogin() {
        // Type 0x01 opens login when logged out and the details screen when logged in. Type 0x03
        // opens the say detail with its ids as extras, and 0x02 opens the says list.
        assertEquals(LoginActivity.class.getName(), opened("", "{\"type\":\"0x01\"}").getComponent().getClassName());
        assertEquals(NetRedDetailsInfoActivity.class.getName(),
                opened("1001", "{\"type\":\"0x01\"}").getComponent().getClassName());
        // the say detail screen and the says list's registered route come with issue 5
        Intent detail = opened("1001", "{\"type\":\"0x03\",\"speakingId\":\"31\",\"speakingType\":\"4\"}");
        assertEquals("com.britedex.homemodule.SpeakingDetailActivity", detail.getComponent().getClassName());
        assertEquals("31", detail.getStringExtra("speakingId"));
        assertEquals("4", detail.getStringExtra("speakingType"));
        assertEquals(SpeakListActivity.class.getName(), opened("1001", "{\"type\":\"0x02\"}").getComponent().getClassName());
    }

    @Test
    public void payResultIsShownAndHandedToThePage() {
        BaseAppConfig.getInstance().setUserId("1002");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", BaseAppConfig.BastUrl + "/h5/app")).setup().get();
        WebView web = page(browser);
        PayResp resp = new PayResp();
        // A user cancel is passed through the pay entry.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle message = new Bundle();
        resp.toBundle(message);

        assertTrue(fromWechat(WXPayEntryActivity.class, message).isFinishing());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The entry keeps the code in Constants.errCode, and the open browser calls its callback
        // with false.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, Constants.errCode);
        assertEquals("javascript:payFinishedCallback('false');", shadowOf(web).getLastLoadedUrl());
    }

    private static boolean bannerShown(Activity main) {
        // Each view held by the activity's window manager is searched for the banner's text.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        for (View window : windows.getViews()) {
            if (Screens.withText(window, "网络不可用，请检查网络设置") != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void connectivityBroadcastShowsOrHidesTheBannerAndWechatsRefreshRegistersTheApp() {
        BaseAppConfig.getInstance().setUserId("1003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the broadcast must show the banner. Restoring the saved network
        // info hides it again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(100);
        assertTrue(bannerShown(main));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(100);
        assertFalse(bannerShown(main));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A WeChat package signed with WECHAT_CERT, so the SDK's signature check passes.
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        app.sendBroadcast(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
        Screens.idle(100);
        Intent register = null;
        // Keeps the last register broadcast sent; its content must be the registration URI
        // carrying the app id.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                register = sent;
            }
        }
        assertEquals("weixin://registerapp?appid=" + Constants.APP_ID, register.getStringExtra(ConstantsAPI.CONTENT));
    }
}
