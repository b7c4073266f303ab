/*
 * Robolectric tests of the search screen, run against the seeded server. setUp sets user 1001
 * before it builds the activity, and each test types a keyword and then waits, through searchFor,
 * for a known text anywhere in the window. Plain keywords list planets, while keywords such as
 * SHOP22 and GOODS41 show a shop's or a goods' panel instead. The follow test unfollows again at
 * its end, so the server keeps its seeded follows.
 */
package com.britedex.homemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.homemodule.activity.HomeSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {
    private HomeSearchActivity search;

    @Before
    public void setUp() {
        // Set before the activity is built, so anything the screen reads during setup already sees
        // this user.
        BaseAppConfig.getInstance().setUserId("1001");
        // setup() drives create, start and resume, so the views exist once it returns.
        search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    private View searchFor(String keyword, String shownText) {
        ((EditText) search.findViewById(R.id.hone_search_et_key)).setText(keyword);
        // The decor view covers the whole window, so texts in the shop and goods panels are found
        // as well as list rows.
        final View root = search.getWindow().getDecorView();
        Screens.waitFor("the results for " + keyword, () -> Screens.withText(root, shownText) != null);
        return root;
    }

    @Test
    public void searchListsPlanetsAndFollowsOne() {
        View root = searchFor("旅行", "旅行星球");
        View row = Screens.rowWithText((android.view.ViewGroup) search.findViewById(R.id.search_recly_view), "旅行星球");
        TextView follow = (TextView) row.findViewById(R.id.search_item_likes);
        // Before the click the row offers to follow.
        assertEquals("关注", follow.getText().toString());

        // Reset so that the wait matches only the toast raised by this click.
        ShadowToast.reset();
        follow.performClick();
        Screens.waitFor("the follow", () -> ShadowToast.getTextOfLatestToast() != null);
        // After a successful follow the button's text becomes empty.
        assertEquals("", follow.getText().toString());

        // unfollow again: the shared server keeps the seeded follows
        ShadowToast.reset();
        follow.performClick();
        Screens.waitFor("the unfollow", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void shopCommandShowsAFrameForEachOfItsGoods() {
        searchFor("SHOP22", "猫咪小店");
        // One frame for each of up to three goods of the shop.
        int[] frames = {R.id.pwd_shop_rl_img1, R.id.pwd_shop_rl_img2, R.id.pwd_shop_rl_img3};
        for (int frame : frames) {
            assertEquals(View.VISIBLE, search.findViewById(frame).getVisibility());
        }
        // a shop without goods on sale: none of the three frames of the shop before
        searchFor("SHOP21", "小明小铺");
        for (int frame : frames) {
            assertEquals(View.GONE, search.findViewById(frame).getVisibility());
        }
    }

    @Test
    public void emptyKeywordIsRefused() {
        ((TextView) search.findViewById(R.id.hone_search_et_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsCommandOpensItsPageInTheBrowser() {
        searchFor("GOODS41", "口令商品");
        search.findViewById(R.id.home_pwd_goods_btn).performClick();
        // The click only records the intent, so the browser is built by hand from it.
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        // Idling gives the web container time to create its WebView.
        Screens.idle(600);
        WebView web = Screens.find(browser.findViewById(R.id.ll_agent_web), WebView.class);
        assertNotNull(web);
        // The browser loads exactly the url extra the search screen put into the intent.
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }
}
