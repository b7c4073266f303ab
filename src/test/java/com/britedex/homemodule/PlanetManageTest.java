/*
 * Robolectric tests of planet management: its figures and tabs, editing and deleting a planet,
 * switching modules, the fans list, and publishing and deleting says. No screen is launched by the
 * system. Each helper takes the intent the previous screen recorded and builds the next activity
 * from it, and answer hands a callee's result back to its caller. The helpers that take a user and
 * a star id write them into BaseAppConfig before the planet page is built with a null intent.
 * Tests that change server data undo it in finally blocks through Screens.post, so the seeded
 * figures that other tests assert stay the same.
 */
package com.britedex.homemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.AndroidInterface;
import com.base.activity.BrowserActivity;
import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.homemodule.activity.CreatePlanetActivity;
import com.britedex.homemodule.manage.ModuleManageActivity;
import com.britedex.homemodule.manage.MyAttentionListActivity;
import com.britedex.homemodule.manage.PlanetManageActivity;
import com.britedex.homemodule.manage.speak.SearchShoppingActivity;
import com.britedex.homemodule.manage.speak.SelectShoppingActivity;
import com.britedex.homemodule.manage.speak.TalkAboutActivity;
import com.britedex.loginlib.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yuyh.library.imgsel.ui.ISListActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Planet management: the figures and module tabs, editing and deleting a planet, modules, its fans, publishing and deleting says. */
@RunWith(RobolectricTestRunner.class)
public class PlanetManageTest {

    @After
    public void tearDown() {
        // Runs after every test, so whatever Screens.resetRouter clears cannot carry into the next
        // one.
        Screens.resetRouter();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The planet's page, as opened from the home feed, once it shows the planet. */
    private static NetRedDetailsInfoActivity planetPage(Intent opened) {
        NetRedDetailsInfoActivity page = Robolectric.buildActivity(NetRedDetailsInfoActivity.class, opened).setup().get();
        // The manage button becoming visible marks that the planet's data has arrived.
        Screens.waitFor("the planet page", () -> page.findViewById(R.id.iv_setting).getVisibility() == View.VISIBLE);
        return page;
    }

    /** The management screen, opened by the manage button of the owner's planet page, with its data shown. */
    private static PlanetManageActivity manage(NetRedDetailsInfoActivity page) {
        page.findViewById(R.id.iv_setting).performClick();
        // The page starts the management screen for a result, so its intent is taken from the
        // for-result record.
        Intent opened = shadowOf(page).getNextStartedActivityForResult().intent;
        PlanetManageActivity manage = Robolectric.buildActivity(PlanetManageActivity.class, opened).setup().get();
        TabLayout tabs = manage.findViewById(R.id.tab_manage);
        // Tabs appear after the management data arrives, so a count above zero marks the load as
        // done.
        Screens.waitFor("the management data", () -> tabs.getTabCount() > 0);
        return manage;
    }

    private static PlanetManageActivity manage(String userId, String starId) {
        BaseAppConfig.getInstance().setUserId(userId);
        BaseAppConfig.getInstance().setStarId(starId);
        // A null intent makes the page rely on the ids just stored in BaseAppConfig.
        return manage(planetPage(null));
    }

    private static List<String> tabTitles(PlanetManageActivity manage) {
        TabLayout tabs = manage.findViewById(R.id.tab_manage);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs use custom views, so each title is read from their tv_titles_tab text and not
            // from the tab's own text.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_titles_tab)).getText().toString());
        }
        return titles;
    }

    /** The module screen, opened by the last tab. */
    private static ModuleManageActivity modules(PlanetManageActivity manage) {
        TabLayout tabs = manage.findViewById(R.id.tab_manage);
        // The last tab, module management, has no pager page. Selecting it starts the module
        // screen for a result.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        ShadowActivity.IntentForResult opened = shadowOf(manage).getNextStartedActivityForResult();
        ModuleManageActivity modules = Robolectric.buildActivity(ModuleManageActivity.class, opened.intent).setup().get();
        // Idling lets the module list load before its checkboxes are looked up.
        Screens.idle(600);
        return modules;
    }

    private static CheckBox moduleBox(ModuleManageActivity modules, String name) {
        return Screens.rowWithText((ViewGroup) modules.findViewById(R.id.rv_module_manage), name).findViewById(R.id.cb_check);
    }

    /** Takes the step, waits for the server's answer to the path (a new line of its log), then lets the app take it. */
    private static void answered(String path, Runnable step) {
        // The log's line count is taken before the step, so the wait detects the answer this step
        // caused even when the path was hit before.
        int before = Screens.logLines(path);
        step.run();
        Screens.waitFor("the answer to " + path, () -> Screens.logLines(path) > before);
        // Ten rounds, each of Screens.idle(20) and a 30 ms sleep, give the answer time to be
        // handled on the main looper before the caller asserts.
        for (int i = 0; i < 10; i++) {
            Screens.idle(20);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The ids of the planet's says. */
    private static List<String> sayIds(String userId, String starId) throws Exception {
        List<String> ids = new ArrayList<>();
        // Pages from 1 upward until the server returns an empty lists array. An empty first page
        // gives an empty list.
        for (int page = 1; ; page++) {
            JSONArray lists = Screens.post("say/list", "star_id", starId, "user_id", userId, "page", "" + page).getJSONArray("lists");
            if (lists.length() == 0) {
                return ids;
            }
            for (int i = 0; i < lists.length(); i++) {
                ids.add(lists.getJSONObject(i).getString("say_id"));
            }
        }
    }

    /** Deletes the says of the planet that are not among the ones it had. */
    private static void deleteSaysSince(List<String> before, String userId, String starId) throws Exception {
        for (String id : sayIds(userId, starId)) {
            // Only says that were not there before are deleted, so the seeded ones survive. When
            // nothing was added this posts nothing.
            if (!before.contains(id)) {
                Screens.post("say/del_say", "user_id", userId, "say_id", id);
            }
        }
    }

    /** The publishing screen, as the 说说 page's 发布说说 opened it. */
    private static TalkAboutActivity talk(Intent opened, String content) {
        // Each call builds a fresh activity from the same intent, so one recorded intent serves
        // several publishes.
        TalkAboutActivity talk = Robolectric.buildActivity(TalkAboutActivity.class, opened).setup().get();
        Screens.idle(600);
        ((EditText) talk.findViewById(R.id.et_content)).setText(content);
        return talk;
    }

    private static void send(TalkAboutActivity talk, String toast) {
        // Reset so that the wait matches the toast this send raises, not one left by an earlier
        // send.
        ShadowToast.reset();
        talk.findViewById(R.id.tv_send).performClick();
        Screens.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands the result of the screen started for result to the screen that started it. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult started, Activity callee) {
        // Robolectric does not pass results between activities by itself. This delivers the
        // callee's result code and data to the caller's onActivityResult.
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void managementShowsTheFiguresAndTheEnabledModulesTabs() {
        PlanetManageActivity manage = manage("1001", "11");
        assertEquals("小明的星球-星球管理中心", text(manage, R.id.tv_name));
        // The figures come from the seeded planet. The shop id is stored into BaseAppConfig as a
        // side effect of loading them.
        assertEquals("2", text(manage, R.id.tv_attention_count));
        assertEquals("10.00", text(manage, R.id.tv_total_income));
        assertEquals("21", BaseAppConfig.getInstance().getShopId());
        assertEquals(Arrays.asList("说说", "商城", "相册", "模块管理"), tabTitles(manage));
        // Four titles but three pages, because the last tab opens the module screen instead of a
        // page.
        assertEquals(3, ((ViewPager) manage.findViewById(R.id.vp_management)).getAdapter().getCount());
        assertTrue(Screens.texts(manage.getWindow().getDecorView()).contains("发布说说"));
    }

    /** The edit the management screen opens loads the planet; once saved, the screen shows the new name. */
    @Test
    public void editingThePlanetRenamesTheManagementScreen() throws Exception {
        PlanetManageActivity manage = manage("1001", "11");
        manage.findViewById(R.id.fl_star_edit).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(manage).getNextStartedActivityForResult();
        CreatePlanetActivity edit = Robolectric.buildActivity(CreatePlanetActivity.class, opened.intent).setup().get();
        EditText name = edit.findViewById(R.id.createplanet_et_name);
        // The form is filled from the server asynchronously. Waiting on the name makes sure the
        // edit has loaded before it is changed.
        Screens.waitFor("the planet's data", () -> "小明的星球".equals(name.getText().toString()));
        assertEquals("小明的日常", text(edit, R.id.createplanet_et_description));
        try {
            name.setText("小明的新星球");
            ShadowToast.reset();
            edit.findViewById(R.id.createplanet_btn_ok).performClick();
            Screens.waitFor("修改成功", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
            // Handing the edit's result back makes the management screen load again, which is how
            // the new name reaches its title.
            answer(manage, opened, edit);
            Screens.waitFor("the new name", () -> "小明的新星球-星球管理中心".equals(text(manage, R.id.tv_name)));
        } finally {
            // Restores the seeded name and description whatever happened. With the id set,
            // create_star is used here to update planet 11.
            Screens.post("star/create_star", "user_id", "1001", "id", "11", "name", "小明的星球", "description", "小明的日常", "logo", "");
        }
    }

    @Test
    public void shopTabOpensGoodsOrdersAndShopManagement() {
        PlanetManageActivity manage = manage("1002", "12");
        assertEquals("22", BaseAppConfig.getInstance().getShopId());
        TabLayout tabs = manage.findViewById(R.id.tab_manage);
        // The tab is found by its title, since which tabs exist depends on the planet's enabled
        // modules.
        tabs.getTabAt(tabTitles(manage).indexOf("商城")).select();
        Screens.idle(100);
        View shop = null;
        // The shop page is found among the attached fragments by its type, and its view holds the
        // four tiles.
        for (android.support.v4.app.Fragment page : manage.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.britedex.homemodule.manage.ShoppingFragment) {
                shop = page.getView();
            }
        }
        Class<?>[] opened = {com.britedex.homemodule.manage.goods.GoodsCreatActivity.class,
                com.britedex.homemodule.manage.goods.GoodsManageActivity.class,
                com.britedex.homemodule.manage.order.OrderManageActivity.class,
                com.britedex.homemodule.manage.shop.ShopManageActivity.class};
        int[] tiles = {R.id.home_fragment_management_shopping_ta1, R.id.home_fragment_management_shopping_ta2,
                R.id.home_fragment_management_shopping_ta3, R.id.home_fragment_management_shopping_ta4};
        // Each click records one start, read in order, so tiles[i] pairs with opened[i].
        for (int i = 0; i < tiles.length; i++) {
            shop.findViewById(tiles[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchingAModuleOnKeepsTheServersState() throws Exception {
        PlanetManageActivity manage = manage("1001", "11");
        ModuleManageActivity modules = modules(manage);
        CheckBox answers = moduleBox(modules, "问答");
        assertTrue(moduleBox(modules, "说说").isChecked());
        try {
            // answered waits for the switch's answer, so the checkbox state asserted next follows
            // the server's reply.
            answered("star/module_switch", answers::performClick);
            assertTrue(answers.isChecked());

            // back: the management screen loads again and shows the module's tab; the module screen keeps it on
            modules.onBackPressed();
            // The result is delivered by hand with no data, and the management screen loads again
            // on it.
            shadowOf(manage).receiveResult(modules.getIntent(), shadowOf(modules).getResultCode(), null);
            Screens.waitFor("the new tab", () -> tabTitles(manage).contains("问答"));
            // A fresh module screen shows that the switch was kept by the server.
            assertTrue(moduleBox(modules(manage), "问答").isChecked());
        } finally {
            // Switches the module back on the server, so the tabs other tests assert stay as
            // seeded.
            Screens.post("star/module_switch", "star_id", "11", "module_type", "4", "status", "0");
        }
    }

    /** Back from the module screen, then the home key, or the screen closed, before the reload's answer: it comes without a crash. */
    @Test
    public void aReloadAnsweredAfterTheScreenIsLeftIsTakenQuietly() {
        BaseAppConfig.getInstance().setUserId("1001");
        BaseAppConfig.getInstance().setStarId("11");
        NetRedDetailsInfoActivity page = planetPage(null);
        page.findViewById(R.id.iv_setting).performClick();
        // The controller is kept so that the test can drive the screen's lifecycle itself.
        ActivityController<PlanetManageActivity> controller = Robolectric.buildActivity(PlanetManageActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup();
        PlanetManageActivity manage = controller.get();
        TabLayout tabs = manage.findViewById(R.id.tab_manage);
        Screens.waitFor("the management data", () -> tabs.getTabCount() > 0);

        tabs.getTabAt(tabs.getTabCount() - 1).select();
        Intent modules = shadowOf(manage).getNextStartedActivityForResult().intent;
        // a crash in the answer's handling reaches RxJava's error handler
        List<Throwable> crashes = new ArrayList<>();
        // Throwables are collected instead of rethrown, so the test can assert at the end that
        // none arrived.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            answered("star/manage", () -> {
                // The result starts the reload. The screen is then paused and stopped while
                // answered waits for the server's reply to that reload.
                shadowOf(manage).receiveResult(modules, Activity.RESULT_OK, null);
                controller.pause().stop();
            });
            controller.restart().resume();
            // After the screen comes back, its tabs are still the seeded four, so the answer
            // handled while it was stopped broke nothing.
            assertEquals(Arrays.asList("说说", "商城", "相册", "模块管理"), tabTitles(manage));

            answered("star/manage", () -> {
                shadowOf(manage).receiveResult(modules, Activity.RESULT_OK, null);
                // The same result again, but this time the screen is destroyed before the answer
                // comes.
                controller.pause().stop().destroy();
            });
            // An empty list prints as "[]". Comparing strings shows any collected throwable in the
            // failure message.
            assertEquals("[]", crashes.toString());
        } finally {
            // Cleared in finally, so the collecting handler does not stay installed for later
            // tests.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /** A planet without a shop, as its management screen leaves the shop id: the goods picker's pull and load-more end at once. */
    @Test
    public void goodsPickerWithoutAShopEndsItsPullAndLoadMore() {
        BaseAppConfig.getInstance().setUserId("1001");
        BaseAppConfig.getInstance().setStarId("11");
        BaseAppConfig.getInstance().setShopId("");
        SelectShoppingActivity picker = Robolectric.buildActivity(SelectShoppingActivity.class).setup().get();
        Screens.idle(600);
        SmartRefreshLayout layout = picker.findViewById(R.id.srl_smart);
        Screens.drag(layout, 600);
        Screens.idle(1000);
        // After the pull and the idle time the picker has ended its refresh, even though there is
        // no shop to load from.
        assertFalse(layout.isRefreshing());
        Screens.drag(layout, -600);
        Screens.idle(1000);
        assertFalse(layout.isLoading());
    }

    @Test
    public void deletingAPlanetClosesItsPagesAndTakesItOutOfTheFeed() throws Exception {
        // The remainder keeps at most five digits, so 123456789 gives 56789 and repeated runs
        // create distinct names.
        String name = "要删的星球" + System.nanoTime() % 100000;
        Screens.post("star/create_star", "user_id", "1001", "id", "", "name", name, "description", "测试用", "logo", "");
        JSONArray mine = Screens.post("star", "user_id", "1001", "page", "1").getJSONArray("mystar");
        // The last entry of the first page of the user's planets is taken as the one just created.
        String id = mine.getJSONObject(mine.length() - 1).getString("star_id");
        try {
            BaseAppConfig.getInstance().setUserId("1001");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            View home = main.get().findViewById(R.id.fl_home_container);
            Screens.idle(1000);
            Screens.waitFor("my planets", () -> Screens.withText(home, name) != null);
            View card = Screens.withText(home, name);
            // Walks up from the text view to the nearest ancestor with a click listener, which is
            // the card whose click opens the planet page.
            while (!card.hasOnClickListeners()) {
                card = (View) card.getParent();
            }
            card.performClick();
            NetRedDetailsInfoActivity page = planetPage(nextStarted());
            PlanetManageActivity manage = manage(page);

            manage.findViewById(R.id.iv_delete_star).performClick();
            ShadowToast.reset();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.waitFor("the deletion", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
            // A successful deletion finishes the management screen.
            assertTrue(manage.isFinishing());
            // Passing its result to the planet page makes the page finish too.
            shadowOf(page).receiveResult(manage.getIntent(), shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
            assertTrue(page.isFinishing());

            // back on the home tab, the feed loads again without it
            main.pause().resume();
            Screens.idle(1000);
            // A remaining seeded planet proves the feed has loaded, and the deleted name's absence
            // proves the planet is gone.
            Screens.waitFor("the feed without it", () -> Screens.withText(home, "小明的星球") != null && Screens.withText(home, name) == null);
        } finally {
            // Deletes by the id read before the try, even when the test fails before the deletion
            // through the screen.
            Screens.post("star/delete", "user_id", "1001", "star_id", id);
        }
    }

    @Test
    public void fansListPagesAndRefreshes() {
        PlanetManageActivity manage = manage("1001", "11");
        manage.findViewById(R.id.fl_attention).performClick();
        MyAttentionListActivity fans = Robolectric.buildActivity(MyAttentionListActivity.class, nextStarted()).setup().get();
        RecyclerView list = fans.findViewById(R.id.my_attention_list_recly_view);
        Screens.waitFor("the fans", () -> Screens.withText(list, "小红") != null);
        int rows = list.getAdapter().getItemCount();

        // a load-more without network is asked for again once it is back
        ConnectivityManager connectivity = (ConnectivityManager) fans.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the load-more below is not sent. The network is then restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.drag(list, -600);
        Screens.idle(1100);
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // the second page is empty: the list stays as it is; a pull after it loads the first page again
        answered("star/my_star_fans", () -> {
            Screens.drag(list, -600);
            Screens.idle(1000);
        });
        // The empty second page still moves pageIndex to 2, and the row count does not change.
        assertEquals(2, MyAttentionListActivity.pageIndex);
        assertEquals(rows, list.getAdapter().getItemCount());
        // A pull down loads the first page again, which brings back the same rows.
        answered("star/my_star_fans", () -> {
            Screens.drag(list, 600);
            Screens.idle(1000);
        });
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void aNewFanWithoutSexShowsNoSexIcon() throws Exception {
        PlanetManageActivity manage = manage("1001", "11");
        manage.findViewById(R.id.fl_attention).performClick();
        MyAttentionListActivity fans = Robolectric.buildActivity(MyAttentionListActivity.class, nextStarted()).setup().get();
        RecyclerView list = fans.findViewById(R.id.my_attention_list_recly_view);
        Screens.waitFor("the fans", () -> Screens.withText(list, "小红") != null);
        // a WeChat user, who set no sex, follows: the pull shows it on a row a fan of set sex had
        String fan = Screens.post("login", "login_type", "3", "wechat_data", "{\"openid\":\"o-fan\",\"nickname\":\"新粉丝\"}")
                .getString("user_id");
        // The new user follows planet 11 directly on the server, so only the pull shows the new
        // fan.
        Screens.post("star/follow_star", "user_id", fan, "star_id", "11", "dotype", "add");
        try {
            answered("star/my_star_fans", () -> {
                Screens.drag(list, 600);
                Screens.idle(1000);
            });
            assertNull(((ImageView) Screens.rowWithText(list, "新粉丝").findViewById(R.id.item_my_sex)).getDrawable());
            assertNotNull(((ImageView) Screens.rowWithText(list, "小红").findViewById(R.id.item_my_sex)).getDrawable());
        } finally {
            // Unfollows again so the fans of planet 11 stay as seeded.
            Screens.post("star/follow_star", "user_id", fan, "star_id", "11", "dotype", "del");
        }
    }

    @Test
    public void publishingSaysOfEveryKindShowsThemInThePlanetsSays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Both pictures are written from the same Base64 constant, so the image selector has two
        // entries to pick.
        Files.write(new File(pictures, "a.png").toPath(), Base64.getDecoder().decode(Screens.PNG));
        Files.write(new File(pictures, "b.png").toPath(), Base64.getDecoder().decode(Screens.PNG));
        // The says that exist now are recorded, so the finally block deletes only the ones this
        // test adds.
        List<String> before = sayIds("1002", "12");
        try {
            PlanetManageActivity manage = manage("1002", "12");
            manage.findViewById(R.id.fl_publish_speaking).performClick();
            Intent publish = nextStarted();
            // Content of a single space is refused like empty content.
            send(talk(publish, " "), "说说内容不能完全为空");

            // text, at a place picked on the location page (its form calls the app's bridge)
            TalkAboutActivity talk = talk(publish, "在科技园");
            talk.findViewById(R.id.ll_address).performClick();
            ShadowActivity.IntentForResult located = shadowOf(talk).getNextStartedActivityForResult();
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, located.intent).setup().get();
            Screens.idle(600);
            WebView web = Screens.find(browser.getWindow().getDecorView(), WebView.class);
            // The location page loads the url held in BaseAppConfig.get_my_location.
            assertEquals(BaseAppConfig.get_my_location, shadowOf(web).getLastLoadedUrl());
            ((AndroidInterface) shadowOf(web).getJavascriptInterface("JsCallback")).getLocationInfo("113.9437", "22.5405", "深圳市南山区科技园");
            Screens.idle(100);
            // The browser's result carries the picked place back to the publishing screen.
            answer(talk, located, browser);
            send(talk, "创建成功");

            // two pictures picked in the image selector
            TalkAboutActivity images = talk(publish, "两张图");
            images.findViewById(R.id.iv_image).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(images).getNextStartedActivityForResult();
            ISListActivity selector = Robolectric.buildActivity(ISListActivity.class, pick.intent).setup().get();
            GridView grid = Screens.find(selector.getWindow().getDecorView(), GridView.class);
            grid.performItemClick(null, 0, 0);
            grid.performItemClick(null, 1, 1);
            // The selector's button confirms the two picked entries.
            Screens.find(selector.getWindow().getDecorView(), Button.class).performClick();
            answer(images, pick, selector);
            // Three, not two: the grid holds one entry beyond the two picked pictures.
            assertEquals(3, ((GridView) images.findViewById(R.id.talkabout_gridView)).getAdapter().getCount());
            send(images, "发布成功");

            // a video link
            TalkAboutActivity video = talk(publish, "看视频");
            video.findViewById(R.id.iv_video).performClick();
            Screens.idle(100);
            // The video dialog is a DialogFragment tagged selectedVideo, and its view holds the
            // link field.
            View dialog = ((DialogFragment) video.getSupportFragmentManager().findFragmentByTag("selectedVideo")).getView();
            ((EditText) dialog.findViewById(R.id.et_link)).setText("https://www.douyin.com/share/video/6526864788906052868/");
            dialog.findViewById(R.id.tv_confirm).performClick();
            View shown = video.findViewById(R.id.talkabout_gridView);
            // The grid shows a label for the video once the link has been taken.
            Screens.waitFor("the video", () -> Screens.withText(shown, "抖音") != null);
            send(video, "发布成功");

            // goods, found with the search of the goods picker
            TalkAboutActivity goods = talk(publish, "新到的逗猫棒");
            goods.findViewById(R.id.iv_shopping).performClick();
            ShadowActivity.IntentForResult select = shadowOf(goods).getNextStartedActivityForResult();
            SelectShoppingActivity picker = Robolectric.buildActivity(SelectShoppingActivity.class, select.intent).setup().get();
            RecyclerView shop = picker.findViewById(R.id.rv_shopping);
            // The picker lists the four goods of this planet's shop before its search is opened.
            Screens.waitFor("the shop's goods", () -> shop.getAdapter().getItemCount() == 4);
            picker.findViewById(R.id.fl_right).performClick();
            ShadowActivity.IntentForResult search = shadowOf(picker).getNextStartedActivityForResult();
            SearchShoppingActivity searching = Robolectric.buildActivity(SearchShoppingActivity.class, search.intent).setup().get();
            RecyclerView found = searching.findViewById(R.id.rv_shopping);
            // The search screen sets its adapter asynchronously, so it is checked for null before
            // it is counted.
            Screens.waitFor("the goods to search", () -> found.getAdapter() != null && found.getAdapter().getItemCount() == 4);
            ((EditText) searching.findViewById(R.id.et_search_content)).setText("逗猫");
            Screens.idle(600);
            // Typing filters the four goods down to the single match.
            Screens.waitFor("the goods found", () -> found.getAdapter().getItemCount() == 1 && Screens.rowWithText(found, "逗猫棒") != null);
            Screens.rowWithText(found, "逗猫棒").performClick();
            // Results go back in the reverse order of opening: first from the search to the
            // picker, then from the picker to the publishing screen.
            answer(picker, search, searching);
            answer(goods, select, picker);
            View card = goods.findViewById(R.id.talkabout_gridView);
            Screens.waitFor("the goods card", () -> Screens.withText(card, "逗猫棒") != null);
            send(goods, "发布成功");

            // the planet's page and its says show them, the newest first
            NetRedDetailsInfoActivity page = planetPage(null);
            Screens.waitFor("the says", () -> Screens.withText(page.getWindow().getDecorView(), "新到的逗猫棒") != null);
            // The says count in the page's title grows by the four says published here.
            assertTrue(Screens.texts(page.getWindow().getDecorView()).contains("说说(" + (before.size() + 4) + ")"));
            SpeakListActivity says = Robolectric.buildActivity(SpeakListActivity.class).setup().get();
            RecyclerView rows = says.findViewById(R.id.rv_speaking);
            String[] contents = {"新到的逗猫棒", "看视频", "两张图", "在科技园"};
            for (int i = 0; i < contents.length; i++) {
                // Scrolling to each position makes its row bound before it is looked up. The
                // expected order is newest first.
                rows.scrollToPosition(i);
                final int row = i;
                Screens.waitFor(contents[i], () -> Screens.rowWithText(rows, contents[row]) != null);
            }
            assertTrue(Screens.texts(Screens.rowWithText(rows, "在科技园")).contains("深圳市南山区科技园"));
        } finally {
            deleteSaysSince(before, "1002", "12");
        }
    }

    @Test
    public void deletingMyOwnSayTakesItsRowAway() throws Exception {
        List<String> before = sayIds("1002", "12");
        // The say is created directly on the server, so only the deletion goes through the
        // screens.
        Screens.post("say/publish", "user_id", "1002", "star_id", "12", "type", "4", "content", "这条要删掉");
        try {
            PlanetManageActivity manage = manage("1002", "12");
            manage.findViewById(R.id.fl_speaking_manage).performClick();
            SpeakListActivity list = Robolectric.buildActivity(SpeakListActivity.class, nextStarted()).setup().get();
            RecyclerView says = list.findViewById(R.id.rv_speaking);
            Screens.waitFor("the say", () -> Screens.rowWithText(says, "这条要删掉") != null);

            Screens.rowWithText(says, "这条要删掉").findViewById(R.id.ll_speaking_operate).performClick();
            // The row's operate button opens a popup, and its delete item asks for confirmation in
            // an AlertDialog.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.waitFor("the row to go", () -> Screens.rowWithText(says, "这条要删掉") == null);
            // The server's say ids match the recorded ones, so the say was deleted on the server
            // and not only removed from the list.
            assertEquals(before, sayIds("1002", "12"));
        } finally {
            deleteSaysSince(before, "1002", "12");
        }
    }
}
