/*
 * Robolectric tests cover the says of a planet: the list with its paging and likes, a say's detail
 * with its comments, the album's photo viewer, a video say's player, and sharing a planet to
 * WeChat. sayList sets user and planet in BaseAppConfig, opens the list through its route, builds
 * the activity from the started intent and waits for the first page; says and row then find the
 * recycler and a row by its text. Tests that change server data undo it: published says and added
 * comments are deleted, and a like is taken back by a second click. Screens.resetRouter runs after
 * each test.
 */
package com.britedex.homemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.britedex.Screens;
import com.britedex.arouter.ARouterCenter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.videoplayer.VideoPlayerActivity;
import com.britedex.homemodule.activity.PhotoBrowserActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SayTest {

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    private static Intent nextStarted() {
        // Each call takes the next started intent off the queue, so a second call does not return
        // the same one; it gives null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The say list of the planet, opened through its route, with its first page shown. */
    private static SpeakListActivity sayList(String userId, String starId) {
        BaseAppConfig.getInstance().setUserId(userId);
        BaseAppConfig.getInstance().setStarId(starId);
        // The route only records the intent; the lines below check where it leads and build the
        // activity from it.
        ARouterCenter.toSpeakListActivityActivity();
        Intent opened = nextStarted();
        assertEquals(SpeakListActivity.class.getName(), opened.getComponent().getClassName());
        SpeakListActivity list = Robolectric.buildActivity(SpeakListActivity.class, opened).setup().get();
        // A positive item count shows the first page has arrived.
        Screens.waitFor("the says", () -> says(list).getAdapter().getItemCount() > 0);
        Screens.idle(100);
        return list;
    }

    private static RecyclerView says(Activity list) {
        return list.findViewById(R.id.rv_speaking);
    }

    private static View row(Activity list, String text) {
        // Looks among the recycler's current children, so the row must be on screen to be found.
        return Screens.rowWithText(says(list), text);
    }

    @Test
    public void sayListPagesThroughThePlanetsSays() throws Exception {
        // Publishes eleven type 4 says, 旅途1 to 旅途11, on planet 13: one more than the first page
        // holds.
        for (int i = 1; i <= 11; i++) {
            Screens.post("say/publish", "user_id", "1002", "star_id", "13", "type", "4", "content", "旅途" + i);
        }
        // The finally block removes the says even when an assertion fails, so the next run starts
        // with an empty planet 13.
        try {
            SpeakListActivity list = sayList("1002", "13");
            // The first page holds 10 of the 11 says.
            assertEquals(10, says(list).getAdapter().getItemCount());
            assertEquals("小红", ((TextView) list.findViewById(R.id.v_title).findViewById(R.id.tv_content)).getText().toString());

            // The upward drag past the end loads the next page, which holds the eleventh say, so
            // the count reaches 11.
            Screens.drag(list.findViewById(R.id.srl_smart), -3000);
            Screens.waitFor("the second page", () -> says(list).getAdapter().getItemCount() == 11);
            // Back at the top, the downward drag is a pull to refresh, which reloads only the
            // first page and brings the count back to 10.
            says(list).scrollToPosition(0);
            Screens.idle(100);
            Screens.drag(list.findViewById(R.id.srl_smart), 3000);
            Screens.waitFor("the first page again", () -> says(list).getAdapter().getItemCount() == 10);
        } finally {
            // Deletes every say on page 1, then reads page 1 again, repeating until it comes back
            // empty, so says on later pages are removed too.
            JSONArray lists = Screens.post("say/list", "star_id", "13", "user_id", "1002", "page", "1").getJSONArray("lists");
            while (lists.length() > 0) {
                for (int i = 0; i < lists.length(); i++) {
                    Screens.post("say/del_say", "user_id", "1002", "say_id", lists.getJSONObject(i).getString("say_id"));
                }
                lists = Screens.post("say/list", "star_id", "13", "user_id", "1002", "page", "1").getJSONArray("lists");
            }
        }
    }

    @Test
    public void likeAndUnlikeChangeTheStoredCount() {
        SpeakListActivity list = sayList("1001", "12");
        // Liking 好用的猫抓板 raises its count from 1 to 2.
        row(list, "好用的猫抓板").findViewById(R.id.ll_attention).performClick();
        // The row is looked up again on each check, since the list may rebind its rows when the
        // count changes.
        Screens.waitFor("the like", () -> Screens.withText(row(list, "好用的猫抓板"), "2") != null);

        // the server keeps it: the list opened again shows the like, and takes it back
        SpeakListActivity again = sayList("1001", "12");
        // The same TextView is kept so the unlike below can be checked on it.
        TextView count = row(again, "好用的猫抓板").findViewById(R.id.tv_attention_number);
        assertEquals("2", count.getText().toString());
        // A second click unlikes, bringing the count back to 1, which also restores the server
        // data.
        row(again, "好用的猫抓板").findViewById(R.id.ll_attention).performClick();
        Screens.waitFor("the unlike", () -> "1".equals(count.getText().toString()));
    }

    @Test
    public void sayDetailShowsCommentsAndTakesOne() throws Exception {
        SpeakListActivity list = sayList("1003", "11");
        // The comment button of the first row opens the detail; the say there is 35, passed as the
        // speakingId extra.
        says(list).getChildAt(0).findViewById(R.id.ll_remark).performClick();
        Intent opened = nextStarted();
        assertEquals(SpeakingDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("35", opened.getStringExtra("speakingId"));
        SpeakingDetailActivity detail = Robolectric.buildActivity(SpeakingDetailActivity.class, opened).setup().get();
        View root = detail.getWindow().getDecorView();
        Screens.waitFor("the say and its comments", () -> Screens.withText(root, "拍得真好") != null);
        // The comment label shows the count, 1 before the new comment.
        assertTrue(Screens.texts(root).contains("评论(1)"));

        ((EditText) detail.findViewById(R.id.et_comment)).setText("想去看看");
        // Reset so the toast checked below comes from the send.
        ShadowToast.reset();
        detail.findViewById(R.id.tv_send).performClick();
        // The label turning to 评论(2) shows the comment was added; the toast is checked after it.
        Screens.waitFor("the new comment", () -> Screens.withText(root, "评论(2)") != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) detail.findViewById(R.id.rv_detail)).scrollToPosition(2);
        Screens.waitFor("the comment's row", () -> Screens.withText(root, "想去看看") != null);

        // The new comment is item 1 of the say's comment items, after the one already there;
        // deleting it keeps the count at 1 for the next run.
        JSONArray comments = Screens.post("say/detail", "id", "35").getJSONObject("comments").getJSONArray("items");
        Screens.post("say/del_comment", "user_id", "1003", "comment_id", comments.getJSONObject(1).getString("id"));
    }

    @Test
    public void albumPhotoOpensThePhotoViewer() {
        BaseAppConfig.getInstance().setUserId("1003");
        BaseAppConfig.getInstance().setStarId("12");
        // Built without an intent: the album reads planet 12 from BaseAppConfig.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.gv_album);
        // The album of planet 12 has two photos.
        Screens.waitFor("the photos", () -> grid.getChildCount() == 2);
        // Clicking the second photo opens the viewer at it.
        grid.getChildAt(1).findViewById(R.id.civ_image).performClick();

        Intent viewer = nextStarted();
        assertEquals(PhotoBrowserActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the URLs of both photos, with the clicked one as curImageUrl.
        assertEquals(2, viewer.getStringArrayExtra("imageUrls").length);
        assertTrue(viewer.getStringExtra("curImageUrl").endsWith("/files/p34b.png"));
        PhotoBrowserActivity photos = Robolectric.buildActivity(PhotoBrowserActivity.class, viewer).setup().get();
        // The index label reads position/total; the second of two photos gives 2/2.
        assertEquals("2/2", ((TextView) photos.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void videoSayPlaysInThePlayer() {
        SpeakListActivity list = sayList("1003", "12");
        // Tapping the video area of the say 看猫咪跳舞 starts the player with say id 36.
        row(list, "看猫咪跳舞").findViewById(R.id.fl_video).performClick();
        Intent play = nextStarted();
        assertEquals("36", play.getStringExtra("speakingId"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer view = player.findViewById(com.britedex.function.R.id.sp_player);
        // The title is checked only once the player view is visible.
        Screens.waitFor("the video", () -> view.getVisibility() == View.VISIBLE);
        assertEquals("抖音视频 6526", view.getTitleTextView().getText().toString());
    }

    @Test
    public void sharingAPlanetSendsItToWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm with the package manager, so code that checks
        // whether WeChat is installed finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        BaseAppConfig.getInstance().setUserId("1001");
        BaseAppConfig.getInstance().setStarId("14");
        NetRedDetailsInfoActivity page = Robolectric.buildActivity(NetRedDetailsInfoActivity.class).setup().get();
        Screens.waitFor("the planet", () -> Screens.withText(page.getWindow().getDecorView(), "美食星球") != null);

        page.findViewById(R.id.iv_share).performClick();
        // A one-element array lets the lambda store what it found, since a lambda can only capture
        // effectively final locals.
        Intent[] sent = new Intent[1];
        // Each check takes the next started intent; the first one that is not null is kept for the
        // asserts.
        Screens.waitFor("the message to WeChat", () -> (sent[0] = nextStarted()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        // Rebuilds the SDK's request from the intent's extras to inspect what was sent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent[0].getExtras());
        // The card goes to a chat session, not to the moments feed or favourites.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        WXMediaMessage message = req.message;
        assertEquals("美食星球", message.title);
        assertEquals("吃遍深圳", message.description);
        // this WeChat is too old for mini-program cards: the served SDK sends the card's web page
        assertTrue(((WXWebpageObject) message.mediaObject).webpageUrl.endsWith("/h5/star/14"));
    }
}
