/*
 * Robolectric tests of the home tab's feed of followed planets, run against a server whose seeded
 * data the assertions depend on. Each test opens the main screen as a given user through home,
 * which waits until a known first-page text is shown and then returns the HomeFragment in the home
 * container. Assertions read that fragment's adapter, its data list and its static pageIndex.
 * tearDown calls Screens.resetRouter after every test, and the unfollow test follows the planet
 * again through HomeMainControl so the server ends as it began.
 */
package com.britedex.homemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.britedex.Screens;
import com.britedex.homemodule.activity.HomeSearchActivity;
import com.britedex.loginlib.MainActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so whatever Screens.resetRouter clears cannot
        // carry into the next test.
        Screens.resetRouter();
    }

    /** The main screen of the user, with its home tab's first page loaded. */
    private static HomeFragment home(String userId, String shownText) {
        MainActivity main = Screens.main(userId);
        final View tab = main.findViewById(R.id.fl_home_container);
        // The fragment's view exists before its data does. Waiting for a first-page text means the
        // first load has been applied before callers read mAdapter or mDatas.
        Screens.waitFor("the home feed", () -> Screens.withText(tab, shownText) != null);
        // The same id names the view searched above and the fragment's container, so this lookup
        // returns the home fragment.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_home_container);
    }

    @Test
    public void feedShowsFollowedPlanetsRefreshesAndLoadsMore() {
        // the newest follow first: 小明的星球, then 猫咪星球
        HomeFragment fragment = home("1003", "小明·小明的星球");
        // This user's seed holds two follows, so the first page has exactly two rows. Index 1 is
        // the older follow.
        assertEquals(2, fragment.mAdapter.getItemCount());
        assertEquals("猫咪星球", fragment.mDatas.get(1).getStar_name());

        View list = fragment.getView().findViewById(R.id.home_recly_view);
        // A positive distance drags the list down, which is a pull to refresh.
        Screens.drag(list, 600);
        Screens.idle(1000);
        // Idling and then settling lets the refresh's animation and its reload finish before
        // pageIndex is read.
        Screens.settle();
        // a pull refreshes the first page: it loads no next one
        assertEquals(1, HomeFragment.pageIndex);
        assertNotNull(Screens.withText(fragment.getView(), "小明·小明的星球"));

        // Reset so that the wait below can only match a toast raised by this load-more.
        ShadowToast.reset();
        // A negative distance drags up past the last row, which asks for the next page.
        Screens.drag(list, -600);
        Screens.idle(1000);
        Screens.waitFor("the end of the feed", () -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
        // This is read only after the toast, so the load-more has run. pageIndex moves from 1 to 2
        // even though page 2 brought no rows.
        assertEquals(2, HomeFragment.pageIndex);
    }

    @Test
    public void feedOfAUserWithoutPlanetsShowsTheFollowedOnesUnderCreatePlanet() {
        // the newest follow first: 旅行星球, then 美食星球
        HomeFragment fragment = home("1004", "小红·旅行星球");
        assertEquals(2, fragment.mAdapter.getItemCount());
        assertEquals("美食星球", fragment.mDatas.get(1).getStar_name());
        // This user owns no planet, so the create-planet prompt is shown beside the followed rows.
        assertNotNull(Screens.withText(fragment.getView(), "创建星球\n展示个性魅力"));
    }

    @Test
    public void unfollowAfterConfirmRemovesThePlanet() {
        HomeFragment fragment = home("1002", "小明·小明的星球");
        ViewGroup list = (ViewGroup) fragment.getView().findViewById(R.id.home_recly_view);
        // The delete control of the row found by its text opens the confirmation dialog taken
        // below.
        Screens.rowWithText(list, "小明·小明的星球").findViewById(R.id.home_item_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertFalse(confirm.isShowing());

        Screens.idle(1000);
        // The row's text disappears only once the feed has been loaded again after the unfollow.
        Screens.waitFor("the reloaded feed", () -> Screens.withText(fragment.getView(), "小明·小明的星球") == null);

        // follow again, as the search screen does, so the shared server's state is as seeded
        final boolean[] done = {false};
        HomeMainControl.get_follow_star("11", "add", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                done[0] = true;
            }
        });
        // Waiting keeps the test from ending before the server has the follow back.
        Screens.waitFor("the follow", () -> done[0]);
    }

    @Test
    public void searchBoxOpensTheSearchScreen() {
        HomeFragment fragment = home("1003", "小明·小明的星球");
        // Robolectric records the start instead of launching it, so the intent's component shows
        // which screen was asked for.
        fragment.getView().findViewById(R.id.home_et_key).performClick();
        assertEquals(HomeSearchActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
