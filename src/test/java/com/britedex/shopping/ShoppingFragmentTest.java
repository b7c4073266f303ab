package com.britedex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.base.activity.BrowserActivity;
import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.loginlib.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** A tall screen, so every shop of the seed is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ShoppingFragmentTest {

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    /** How many requests of the path the server stand-in has answered. */
    private static long requests(String path) {
        try {
            return Files.readAllLines(Paths.get(System.getProperty("server.log")), StandardCharsets.UTF_8).stream()
                    .filter(line -> line.startsWith("POST /api/v1/" + path + " ")).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void goodShopsRefreshLoadMoreAndOpenTheShop() {
        BaseAppConfig.getInstance().setUserId("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(600);
        main.findViewById(R.id.tab_shopping).performClick();
        View tab = main.findViewById(R.id.fl_shopping_container);
        Screens.idle(1100);
        Screens.waitFor("the good shops", () -> Screens.withText(tab, "美食小店") != null);
        ShoppingFragment fragment = (ShoppingFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fl_shopping_container);

        // the best seller first, with its goods on sale
        List<String> texts = Screens.texts(tab);
        assertTrue(texts.indexOf("猫咪小店") < texts.indexOf("小明小铺"));
        assertTrue(texts.indexOf("小明小铺") < texts.indexOf("旅行小店"));
        View first = Screens.rowWithText(fragment.mRecyclerView, "猫咪小店");
        assertNotNull(Screens.withText(first, "RMB：9.90"));

        long before = requests("shop/get_good_shop");
        fragment.onRefresh();
        Screens.idle(1100);
        Screens.waitFor("the refresh", () -> requests("shop/get_good_shop") == before + 1);
        fragment.onLoadMore();
        Screens.idle(1100);
        Screens.waitFor("the next page", () -> requests("shop/get_good_shop") == before + 2);
        Screens.idle(100);
        assertEquals(2, ShoppingFragment.pageIndex);
        assertEquals(4, fragment.mAdapter.getItemCount());

        first.findViewById(R.id.shopp_into).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").endsWith("/h5/shop/22"));
    }
}
