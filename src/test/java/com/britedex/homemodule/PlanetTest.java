/*
 * Robolectric tests drive the planet screens: creating a planet with a picked logo, showing and
 * following a planet, the shop cell after a single goods, and the toast for a planet that does not
 * exist. Each test sets the user (and planet) in BaseAppConfig, builds the activity, acts on its
 * views and checks toasts, view state, started intents and, through Screens.post, the server's own
 * data. Tests that change server data undo it themselves: the created planet is deleted, the
 * follow is removed, and the unlisted goods are relisted in a finally block. Screens.resetRouter
 * runs after every test, pass or fail.
 */
package com.britedex.homemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britedex.Screens;
import com.britedex.arouter.ARouterCenter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.homemodule.activity.CreatePlanetActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class PlanetTest {
    @After
    public void tearDown() {
        // JUnit runs @After methods whether the test passed or failed, so this reset happens after
        // each test either way.
        Screens.resetRouter();
    }

    /**
     * Sets the field's text directly rather than typing keys; the id must name an EditText on the
     * screen or the cast fails.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void clickAndWaitForToast(Activity screen, int id, String toast) {
        // Clears the latest recorded toast first, so the wait below is met only by a toast shown
        // after this click; without it, a matching toast from an earlier click would pass at once.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        // The expected text serves both as the wait's description and as the value the latest
        // toast must equal.
        Screens.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void createPlanetWithPickedLogo() throws Exception {
        // User 1003 becomes the owner of the new planet; the lookup at the end queries the same
        // id.
        BaseAppConfig.getInstance().setUserId("1003");
        // The logo is picked through an image selector, so camera and storage permissions are
        // granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The route only records a started intent in Robolectric; the test takes that intent and
        // builds the activity from it, so the screen sees exactly what the route produced.
        ARouterCenter.toCreatePlanetActivity();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CreatePlanetActivity screen = Robolectric.buildActivity(CreatePlanetActivity.class, opened).setup().get();
        Screens.idle(600);
        // Submitting with the name still empty must be refused with the name prompt before any
        // field is filled.
        clickAndWaitForToast(screen, R.id.createplanet_btn_ok, "请输入星球名称");

        // the logo: a picture of the pictures folder, picked in the image selector
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Makes sure the pictures folder exists in the emulated storage before the file is
        // written; mkdirs returns false if it already exists, and that result is ignored.
        pictures.mkdirs();
        // Screens.PNG is Base64 text; its decoded bytes become logo.png, giving the selector's
        // grid an entry at position 0.
        Files.write(new File(pictures, "logo.png").toPath(), Base64.getDecoder().decode(Screens.PNG));
        screen.findViewById(R.id.createplanet_iv_logo).performClick();
        // Tapping the logo starts the selector for a result; its intent is taken from the shadow
        // so the selector can be built from it.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ISListActivity selector = Robolectric.buildActivity(ISListActivity.class, pick.intent).setup().get();
        GridView grid = Screens.find(selector.getWindow().getDecorView(), GridView.class);
        // Clicks grid position 0 without a view; the selector's result code and intent are then
        // read from its shadow.
        grid.performItemClick(null, 0, 0);
        // Hands the selector's outcome back to the create screen, matched by the request intent,
        // as if the selector had returned.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // The suffix is nanoTime modulo 100000, so a nanoTime ending in 123456 gives 新星球23456;
        // repeated runs rarely reuse a name.
        String name = "新星球" + System.nanoTime() % 100000;
        type(screen, R.id.createplanet_et_name, name);
        type(screen, R.id.createplanet_et_description, "测试用");
        // With name, description and logo set, the submit must report 创建成功 and close the screen.
        clickAndWaitForToast(screen, R.id.createplanet_btn_ok, "创建成功");
        assertTrue(screen.isFinishing());

        // it is in the owner's home feed with the uploaded logo; delete it again
        JSONArray mine = Screens.post("star", "user_id", "1003", "page", "1").getJSONArray("mystar");
        // Takes the last entry of page 1 of the owner's mystar list as the new planet, relying on
        // the server putting it there.
        JSONObject created = mine.getJSONObject(mine.length() - 1);
        assertEquals(name, created.getString("star_name"));
        // The logo URL must point into the server's uploaded images, showing the picked picture
        // was uploaded.
        assertTrue(created.getString("star_logo").contains("/files/img"));
        // Deleting the planet leaves the owner's list as it was for the next run.
        Screens.post("star/delete", "user_id", "1003", "star_id", created.getString("star_id"));
    }

    @Test
    public void planetPageShowsThePlanetAndFollowsIt() throws Exception {
        BaseAppConfig.getInstance().setUserId("1001");
        // Planet 14 as user 1001; the follow made below is undone at the end so the test can run
        // again.
        BaseAppConfig.getInstance().setStarId("14");
        NetRedDetailsInfoActivity page = Robolectric.buildActivity(NetRedDetailsInfoActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        // The page fills in after its request answers, so the test waits for a say's text before
        // checking title and store.
        Screens.waitFor("the planet", () -> Screens.withText(root, "今天吃了肠粉") != null);
        assertEquals("美食星球", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("美食小店", ((TextView) page.findViewById(R.id.tv_store_name)).getText().toString());
        // The say label carries the count of says, 1 for this planet.
        assertTrue(Screens.texts(root).contains("说说(1)"));

        // Following hides the text button and shows the followed icon in its place.
        page.findViewById(R.id.tv_attention).performClick();
        Screens.waitFor("the follow", () -> page.findViewById(R.id.iv_attention).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.tv_attention).getVisibility());
        // dotype del removes the follow on the server again.
        Screens.post("star/follow_star", "user_id", "1001", "star_id", "14", "dotype", "del");
    }

    /** Planet 12 with one goods on sale: the cell after that goods opens the shop. */
    @Test
    public void shopCellAfterASingleGoodsOpensTheShop() throws Exception {
        BaseAppConfig.getInstance().setUserId("1001");
        BaseAppConfig.getInstance().setStarId("12");
        // Owner 1002 unlists goods 41 and 44 of shop 22 (status 2), leaving a single goods on
        // sale.
        String[] unlisted = {"41", "44"};
        for (String id : unlisted) {
            Screens.post("shop/changestatus", "user_id", "1002", "shop_id", "22", "goods_id", id, "status", "2");
        }
        // The finally block relists both (status 1) even if an assertion fails.
        try {
            NetRedDetailsInfoActivity page = Robolectric.buildActivity(NetRedDetailsInfoActivity.class).setup().get();
            ListView list = page.findViewById(R.id.lv_synthesis);
            Screens.waitFor("the goods row", () -> {
                // Selecting the last row on each check scrolls the list down so later rows get
                // laid out and can be found.
                list.setSelection(list.getCount() - 1);
                return Screens.rowWithText(list, "商城精选") != null;
            });
            GridView goods = Screens.rowWithText(list, "商城精选").findViewById(R.id.wcgv_image);
            // Two cells: the one goods on sale plus the shop cell after it.
            assertEquals(2, goods.getCount());
            // Position 1 is the cell after the goods; its click must start a page whose url extra
            // ends with the path of shop 22.
            goods.performItemClick(goods.getChildAt(1), 1, 0);
            Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(shop.getStringExtra("url").endsWith("/h5/shop/22"));
        } finally {
            for (String id : unlisted) {
                Screens.post("shop/changestatus", "user_id", "1002", "shop_id", "22", "goods_id", id, "status", "1");
            }
        }
    }

    @Test
    public void missingPlanetShowsTheServersMessage() {
        BaseAppConfig.getInstance().setUserId("1001");
        // Planet 999 does not exist on the server, so the page must show the server's 星球不存在 as a
        // toast.
        BaseAppConfig.getInstance().setStarId("999");
        // Reset before the activity is built, so a toast left by another test cannot meet the
        // wait.
        ShadowToast.reset();
        Robolectric.buildActivity(NetRedDetailsInfoActivity.class).setup();
        Screens.waitFor("the refusal", () -> "星球不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
