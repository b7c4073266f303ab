package com.britedex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.base.activity.BrowserActivity;
import com.britedex.Screens;
import com.britedex.loginlib.MainActivity;
import com.britedex.shopping.bean.ShoppingBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A tall screen, so every shop of the seed is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ShoppingFragmentTest {

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    @Test
    public void goodShopsLoadMoreRefreshAndOpenTheShop() throws Exception {
        // seven more planets, each with its shop: eleven good shops, one past the first page
        List<String> stars = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            stars.add(Screens.post("star/create_star", "user_id", "1001", "id", "", "name", "好货星球" + i,
                    "description", "", "logo", "").getString("id"));
        }
        try {
            MainActivity main = Screens.main("1001");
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
            assertNotNull(Screens.withText(Screens.rowWithText(fragment.mRecyclerView, "猫咪小店"), "RMB：9.90"));

            // up to the end: the next page, then the empty page after it (暂无数据); then down past
            // the top: the first page alone, without the no-data view
            View noData = tab.findViewById(R.id.shopping_not_data);
            Screens.drag(fragment.mRecyclerView, -3000);
            Screens.idle(1100);
            Screens.waitFor("the next page", () -> fragment.mAdapter.getItemCount() == 11);
            assertEquals(2, ShoppingFragment.pageIndex);
            Screens.drag(fragment.mRecyclerView, -3000);
            Screens.idle(1100);
            Screens.waitFor("the empty page", () -> noData.getVisibility() == View.VISIBLE);
            assertEquals(3, ShoppingFragment.pageIndex);
            Screens.drag(fragment.mRecyclerView, 6000);
            Screens.idle(1100);
            Screens.waitFor("the first page again", () -> fragment.mAdapter.getItemCount() == 10);
            assertEquals(View.GONE, noData.getVisibility());
            // each row shows the goods of its own shop alone
            for (int i = 0; i < fragment.mRecyclerView.getChildCount(); i++) {
                View row = fragment.mRecyclerView.getChildAt(i);
                for (ShoppingBean.DataBean shop : fragment.mDatas) {
                    if (Screens.withText(row, shop.getName()) != null) {
                        assertEquals(shop.getName(), Math.min(3, shop.getShop_goods().size()),
                                Screens.texts(row).stream().filter(t -> t.startsWith("RMB：")).count());
                    }
                }
            }

            Screens.rowWithText(fragment.mRecyclerView, "猫咪小店").findViewById(R.id.shopp_into).performClick();
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertTrue(browser.getStringExtra("url").endsWith("/h5/shop/22"));
        } finally {
            for (String id : stars) {
                Screens.post("star/delete", "user_id", "1001", "star_id", id);
            }
        }
    }
}
