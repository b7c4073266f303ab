/*
 * Robolectric tests of the 动态 tab against the server the tests run with: the message list, one
 * conversation, the likes list and the comments list. Each test opens the main screen as a user
 * and polls the main looper until expected text appears. It then clicks or drags, and checks the
 * server log, the started intents and the toasts. The tests rely on data already held by the
 * server, except one that first adds its own comment so it can delete it.
 */
package com.britedex.dynamicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.homemodule.bean.EmptyBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.loginlib.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A tall screen, so every row of these short lists is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DynamicTest {

    /**
     * Runs after every test, so pending answers and static router and Glide state do not carry
     * into the next test.
     */
    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    /** The main screen of the user on its 动态 tab, once the messages are shown. */
    private static MainActivity dynamicTab(String userId, String shownText) {
        MainActivity main = Screens.main(userId);
        // Runs the start-up work due within 600 ms before the tab is clicked.
        Screens.idle(600);
        main.findViewById(R.id.tab_dynamic).performClick();
        View tab = main.findViewById(R.id.fl_dynamic_container);
        // The answer arrives on another thread, so the condition is polled until shownText shows
        // or ten seconds pass.
        Screens.waitFor("the messages", () -> Screens.withText(tab, shownText) != null);
        return main;
    }

    /** The screen the click on the 动态 tab started, set up. */
    private static <T extends Activity> T opened(MainActivity main, int viewId, Class<T> type) {
        main.findViewById(viewId).performClick();
        // Under Robolectric the click only records the intent; the activity is then built by hand
        // from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        Screens.idle(600);
        return activity;
    }

    /**
     * Pulls the list down, then up with the finger held until the next page came: each pull sends
     * one request of the path.
     */
    private static void pullDownAndUp(SmartRefreshLayout layout, String path) {
        int before = Screens.logLines(path);
        Screens.drag(layout, 800);
        // Both flags must drop, so the refresh answer has been handled before the log count is
        // compared.
        Screens.waitFor("the refresh", () -> !layout.isRefreshing() && !layout.isLoading());
        assertEquals(before + 1, Screens.logLines(path));
        // The wait runs while the finger is still held at the end of the upward drag, so the load
        // it started has finished before release; the log must then show exactly two new requests.
        Screens.drag(layout, -800, () -> Screens.waitFor("the next page", () -> !layout.isLoading()));
        Screens.idle(300);
        assertFalse(layout.isLoading());
        assertEquals(before + 2, Screens.logLines(path));
    }

    @Test
    public void messagesShowLatestFirstRefreshAndLoadTheNextPage() {
        MainActivity main = dynamicTab("1002", "逗猫棒什么时候发货？");
        ViewGroup list = main.findViewById(R.id.rv_message);
        // the latest conversation first, with its unread count
        View first = list.getChildAt(0);
        assertNotNull(Screens.withText(first, "阿强"));
        // The unread count is read as shown text; the server data must give this conversation
        // exactly one unread message.
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_alert_number)).getText().toString());
        assertNotNull(Screens.rowWithText(list, "小明"));
        assertNotNull(Screens.rowWithText(list, "系统通知"));

        ShadowToast.reset();
        pullDownAndUp(main.findViewById(R.id.srl_smart), "dynamic/index");
        // A null latest toast means neither pull showed any message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void aConversationShowsItsMessages() {
        MainActivity main = dynamicTab("1002", "小明");
        ViewGroup list = main.findViewById(R.id.rv_message);
        Screens.rowWithText(list, "小明").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The row passes the other party's id and a send type as string extras, and the detail
        // screen is built from this intent.
        assertEquals("1001", next.getStringExtra("messageSenderId"));
        assertEquals("2", next.getStringExtra("sendType"));

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        View screen = detail.getWindow().getDecorView();
        Screens.waitFor("the conversation", () -> Screens.withText(screen, "猫抓板有加大款吗？") != null);
        assertNotNull(Screens.withText(screen, "有的，已经上架了"));

        ShadowToast.reset();
        pullDownAndUp(detail.findViewById(R.id.srl_smart), "dynamic/get_msg_list");
        // A later page is expected to run past the end of the conversation, which the screen
        // reports with this toast text.
        Screens.waitFor("the end", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // with no user stored, a pull sends nothing and its spinner stops
        BaseAppConfig.getInstance().setUserId("");
        SmartRefreshLayout layout = detail.findViewById(R.id.srl_smart);
        Screens.drag(layout, 800);
        Screens.idle(300);
        assertFalse(layout.isRefreshing());

        detail.onBackPressed();
        // Going back sets RESULT_OK for the screen that opened the conversation.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void likesOfMySaysOpenTheSay() {
        MainActivity main = dynamicTab("1002", "阿强");
        AttentionListActivity likes = opened(main, R.id.tmv_attention, AttentionListActivity.class);
        ViewGroup list = likes.findViewById(R.id.rv_attention_list);
        // Waits for exactly four rows, the number of likes the server holds for this user.
        Screens.waitFor("the likes", () -> list.getChildCount() == 4);
        View row = Screens.rowWithText(list, "小明");
        assertNotNull(Screens.withText(row, "猫咪的午后"));

        row.performClick();
        // Read from the application shadow rather than main's; the say screen is in another module
        // and is matched by its class name string.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.britedex.homemodule.SpeakingDetailActivity", next.getComponent().getClassName());
        assertEquals("34", next.getStringExtra("speakingId"));
        assertEquals("1", next.getStringExtra("speakingType"));
    }

    @Test
    public void aCommentOnMySayIsDeleted() {
        // 阿强 comments on a say of 小红's, through the app's own call
        final boolean[] done = {false};
        BaseAppConfig.getInstance().setUserId("1003");
        // Comments on say 31 as user 1003 before 1002's screen opens, so the test deletes a
        // comment it created rather than one from the server data.
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .remarkComment("31", "1003", "这条评论会被删掉", "", "", "0", ""), new ResultObserver<List<EmptyBean>>() {
            @Override
            public void error(ApiException e) {
            }

            @Override
            public void onSuccess(List<EmptyBean> o) {
                done[0] = true;
            }
        });
        Screens.waitFor("the comment", () -> done[0]);

        MainActivity main = dynamicTab("1002", "阿强");
        CommentListActivity comments = opened(main, R.id.tmv_comment, CommentListActivity.class);
        View screen = comments.getWindow().getDecorView();
        Screens.waitFor("the comments", () -> Screens.withText(screen, "这条评论会被删掉") != null);
        assertNotNull(Screens.withText(screen, "好可爱"));

        ViewGroup card = (ViewGroup) Screens.rowWithText(comments.findViewById(R.id.rv_comments_list), "这条评论会被删掉");
        ViewGroup mine = card.findViewById(R.id.wclv_comments);
        Screens.rowWithText(mine, "这条评论会被删掉").findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The comment goes only after the positive button of the confirm dialog; the other comment
        // must still show afterwards.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor("the comment gone", () -> Screens.withText(screen, "这条评论会被删掉") == null);
        assertNotNull(Screens.withText(screen, "好可爱"));
    }
}
