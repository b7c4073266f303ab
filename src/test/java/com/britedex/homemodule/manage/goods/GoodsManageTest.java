/*
 * Robolectric tests drive the goods management screens of shop 22: the status tabs with paging and
 * refresh, create, edit, the row menu, search and batch actions. setUp sets user, planet and shop
 * in BaseAppConfig; openManage builds GoodsManageActivity and keeps its controller so backToManage
 * can cycle its lifecycle and make the tabs reload. tab finds a tab's fragment by its type
 * argument, and waitForTab idles past the tabs' delayed load before waiting for a text. Goods made
 * by a test carry the MINE prefix; tearDown finds them through search and sets each to status 0,
 * then resets the router.
 */
package com.britedex.homemodule.manage.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.html.EditorActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.EmptyBean;
import com.britedex.homemodule.bean.GoodsManageListBean;
import com.britedex.homemodule.service.HomeService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The goods of shop 22 (planet 12, user 1002), from the goods management screen. */
@RunWith(RobolectricTestRunner.class)
public class GoodsManageTest {
    /** Every goods a test creates has a title starting so; they are deleted after each test. */
    private static final String MINE = "测试品";

    /**
     * Set by openManage; backToManage drives this same activity, so a test must call openManage
     * before backToManage.
     */
    private ActivityController<GoodsManageActivity> controller;
    private GoodsManageActivity manage;

    @Before
    public void setUp() {
        // The create screen opens the image selector, which needs camera and storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the planet management screen leaves them for its 商城 tab
        BaseAppConfig.getInstance().setUserId("1002");
        BaseAppConfig.getInstance().setStarId("12");
        // Shop 22 is the shop whose goods every test here lists and changes.
        BaseAppConfig.getInstance().setShopId("22");
    }

    @After
    public void tearDown() {
        // Covers goods a failed test left behind as well; status 0 is the same change the row
        // menu's delete leads to in rowMenuListsUnlistsAndDeletes.
        for (GoodsManageListBean.DataBean.ItemsBean item : search(MINE)) {
            Screens.answer(callback -> HomeMainControl.get_changestauts("22", item.getId(), "0", callback));
        }
        Screens.resetRouter();
    }

    /** The goods of shop 22 whose title holds the keyword, as the server lists them. */
    private static List<GoodsManageListBean.DataBean.ItemsBean> search(String keyword) {
        // Screens.answer turns the callback's response into a string; only page 1 is asked for, so
        // goods beyond it are not returned.
        String goods = Screens.answer(callback -> HomeMainControl.get_goods("12", "22", keyword, "", "1", callback));
        // Gson maps the response onto GoodsManageListBean; getItems is the list of goods.
        return new Gson().fromJson(goods, GoodsManageListBean.class).getData().getItems();
    }

    /** A goods of mine, unlisted, made as the create screen makes it. */
    private static void createUnlisted(String title) {
        // A one-element array lets the observer set the flag, since a plain local could not be
        // changed from the anonymous class.
        final boolean[] done = {false};
        // The SKU list is one spec 标准 at price 5.00 with stock 7; editLoadsTheGoodsAndSavesIt
        // reads that price back and adds to that stock.
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .getShopCreate("22", "12", "1002", title, "0", "", "1",
                        "[{\"id\":\"\",\"spec\":\"标准\",\"price\":\"5.00\",\"stock\":\"7\"}]", "2",
                        "0", "", "/files/g41.jpg"), new ResultObserver<List<EmptyBean>>() {
            @Override
            public void error(ApiException e) {
                // Throws an AssertionError carrying the server's message.
                throw new AssertionError(e.message);
            }

            @Override
            public void onSuccess(List<EmptyBean> list) {
                done[0] = true;
            }
        });
        // done[0] is set only in onSuccess, so this wait is met only after the server accepted the
        // goods.
        Screens.waitFor("the new goods", () -> done[0]);
    }

    private View openManage(String shownText) {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(GoodsManageActivity.class).setup();
        manage = controller.get();
        // Tab 1 is the on-sale tab; the text shows its first load has finished.
        return waitForTab(manage, 1, shownText);
    }

    /** The tab (fragment) that lists the status. */
    private static Fragment tab(FragmentActivity activity, int status) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Each tab carries its status as the type argument; fragments without arguments are
            // skipped.
            if (fragment.getArguments() != null && fragment.getArguments().getInt("type") == status) {
                return fragment;
            }
        }
        // A missing tab fails the test at once.
        throw new AssertionError("no tab " + status);
    }

    /** The view of the tab that lists the status, once it shows the text (it loads 1 s after it starts). */
    private static View waitForTab(FragmentActivity activity, int status, String shownText) {
        // 1.1 s is just past the 1 s load delay, so the first check comes after the load has
        // started.
        Screens.idle(1100);
        Screens.waitFor(shownText + " in tab " + status,
                () -> Screens.withText(tab(activity, status).getView(), shownText) != null);
        // Looked up again after the wait rather than reusing a fragment from before it.
        return tab(activity, status).getView();
    }

    /** Back on the management screen from another one: its tabs load again. */
    private void backToManage() {
        // pause, stop, restart and resume replay leaving the screen and coming back, as when an
        // opened screen finishes.
        controller.pause().stop().restart().resume();
    }

    private static View row(View tab, int list, String title) {
        // The list is found by id and searched row by row for the title.
        return Screens.rowWithText((ViewGroup) tab.findViewById(list), title);
    }

    /** Picks the files in the image selector the screen opened. */
    private static void pick(Activity activity, String... paths) {
        // Answers the selector the screen started for a result with RESULT_OK and the paths under
        // result, without building the selector itself.
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(paths))));
    }

    /** The tabs list the goods by status; a row opens its goods page; a pull refreshes a tab, a scroll to its end pages on. */
    @Test
    public void tabsListGoodsByStatusOpenTheirPageRefreshAndPage() {
        View onSale = openManage("猫抓板");
        // Tab titles in order for statuses 1, 2 and 3.
        assertEquals("[出售中, 仓库中, 已售罄]", Screens.texts(manage.findViewById(R.id.goodsmanage_tabs)).toString());
        assertNotNull(Screens.withText(onSale, "逗猫棒"));
        // Status 2 is the warehouse tab, where 猫粮 shows at ￥59.00.
        assertNotNull(Screens.withText(waitForTab(manage, 2, "猫粮"), "￥59.00"));
        // The sold-out tab, status 3, shows 猫砂盆 but not 猫粮.
        assertNull(Screens.withText(waitForTab(manage, 3, "猫砂盆"), "猫粮"));

        // A row click opens BrowserActivity on the goods page; 猫抓板 is goods 41.
        row(onSale, R.id.goodsmanagelist_recly_view, "猫抓板").performClick();
        Intent page = shadowOf(manage).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/41"));

        // ten more in the warehouse fill its first page; 猫粮 comes with the second
        for (int i = 0; i < 10; i++) {
            // Makes 测试品0 to 测试品9, all in the warehouse.
            createUnlisted(MINE + i);
        }
        // The cast reaches the fragment's adapter for the item counts below.
        GoodsManageListFrament warehouse = (GoodsManageListFrament) tab(manage, 2);
        View list = warehouse.getView().findViewById(R.id.goodsmanagelist_recly_view);
        // The downward drag refreshes the warehouse tab so the new goods load.
        Screens.drag(list, 600);
        waitForTab(manage, 2, MINE + "9");
        // Ten new goods fill the first page at 10 items, so 猫粮 is pushed to page 2.
        assertEquals(10, warehouse.mAdapter.getItemCount());
        // meanwhile the on-sale tab pages past its last page: its goods stay, without the no-data view
        Screens.drag(onSale.findViewById(R.id.goodsmanagelist_recly_view), -600);
        // Idles past the load delay, then settles, so any page load the drag started has finished
        // before the checks.
        Screens.idle(1100);
        Screens.settle();
        assertNotNull(Screens.withText(onSale, "逗猫棒"));
        assertEquals(View.GONE, onSale.findViewById(R.id.goodsmanagelist_ll_nodata).getVisibility());
        // The long upward drag reaches the end of the warehouse list and loads page 2: 10 plus 猫粮
        // makes 11.
        Screens.drag(list, -3000);
        Screens.idle(1100);
        Screens.waitFor("the second page", () -> warehouse.mAdapter.getItemCount() == 11);
        // Scrolls further so the row of 猫粮 is laid out and can be clicked.
        Screens.drag(list, -600);
        row(warehouse.getView(), R.id.goodsmanagelist_recly_view, "猫粮").performClick();
        // 猫粮 is goods 43.
        assertTrue(shadowOf(manage).getNextStartedActivity().getStringExtra("url").endsWith("/43"));
    }

    /** The last goods of a tab unlisted, a pull on the tab leaves it empty. */
    @Test
    public void aTabRefreshedWithoutGoodsShowsNone() {
        openManage("猫抓板");
        View soldOut = waitForTab(manage, 3, "猫砂盆");
        // Goods 44 (猫砂盆) set to status 2 leaves the sold-out tab with nothing after a refresh; the
        // finally block sets it back to 1.
        Screens.answer(callback -> HomeMainControl.get_changestauts("22", "44", "2", callback));
        try {
            Screens.drag(soldOut.findViewById(R.id.goodsmanagelist_recly_view), 600);
            Screens.idle(1100);
            // Both the empty text and the absence of 猫砂盆 are required, so a view showing both old
            // rows and the empty text does not pass.
            Screens.waitFor("no goods", () -> Screens.withText(soldOut, "暂无商品") != null
                    && Screens.withText(soldOut, "猫砂盆") == null);
        } finally {
            Screens.answer(callback -> HomeMainControl.get_changestauts("22", "44", "1", callback));
        }
    }

    @Test
    public void createWithImagesSkuAndDescription() throws IOException {
        openManage("猫抓板");
        // The add button starts GoodsCreatActivity, built from that started intent.
        manage.findViewById(R.id.goodsmanage_btn_add).performClick();
        GoodsCreatActivity create = Robolectric.buildActivity(GoodsCreatActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        Screens.idle(600);

        ((EditText) create.findViewById(R.id.goodscreatedit_title)).setText(MINE + "新品");
        ((EditText) create.findViewById(R.id.goodscreatedit_et_post_fee)).setText("6");
        ((EditText) create.findViewById(R.id.suk_ed_norm)).setText("大号");
        ((EditText) create.findViewById(R.id.suk_ed_price)).setText("12.5");
        ((EditText) create.findViewById(R.id.suk_ed_stock)).setText("3");
        GridView grid = (GridView) create.findViewById(R.id.goodscreatedit_gridview);
        // Clicking cell 0 opens the selector; two picked pictures make the count 3, one more than
        // the pictures.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pick(create, Screens.picture("a.png"), Screens.picture("b.png"));
        assertEquals(3, grid.getAdapter().getCount());
        // The main image is picked on its own, through a second selector.
        create.findViewById(R.id.goodscreatedit_iv_main_img).performClick();
        pick(create, Screens.picture("main.png"));

        // The description is written in EditorActivity, whose result is handed back to the create
        // screen as if it had returned.
        create.findViewById(R.id.goodscreatedit_description).performClick();
        ShadowActivity.IntentForResult toEditor = shadowOf(create).getNextStartedActivityForResult();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, toEditor.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("<p>新品详情</p>");
        editor.findViewById(R.id.bt_save).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(create).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The label turns to 已添加 once a description came back.
        assertEquals("已添加", ((TextView) create.findViewById(R.id.goodscreatedit_tv_description)).getText().toString());

        ShadowToast.reset();
        // The storage button submits the goods unlisted, which is why it then shows in the
        // warehouse tab.
        create.findViewById(R.id.goodscreatedit_btn_storage).performClick();
        // Waits for any toast, then asserts its text, so a wrong message fails with that text
        // rather than by timing out.
        Screens.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());

        // The create screen finished; coming back makes the tabs reload with the new goods.
        backToManage();
        View unlisted = waitForTab(manage, 2, MINE + "新品");
        View shown = row(unlisted, R.id.goodsmanagelist_recly_view, MINE + "新品");
        // 12.5 as typed shows with two decimals, ￥12.50.
        assertNotNull(Screens.withText(shown, "￥12.50"));
        // Stock 3 from the one spec entered.
        assertNotNull(Screens.withText(shown, "库存：3"));
    }

    @Test
    public void createRefusesAnEmptyTitle() {
        // Built without an intent, as a new goods.
        GoodsCreatActivity create = Robolectric.buildActivity(GoodsCreatActivity.class).setup().get();
        Screens.idle(600);
        ShadowToast.reset();
        // Listing with an empty title is refused with the title prompt, and the screen stays open.
        create.findViewById(R.id.goodscreatedit_btn_shelf).performClick();
        Screens.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    @Test
    public void editLoadsTheGoodsAndSavesIt() {
        createUnlisted(MINE + "旧名");
        openManage("猫抓板");
        View unlisted = waitForTab(manage, 2, MINE + "旧名");
        // The row's more button opens a popup menu; btn1 in it opens the edit screen.
        row(unlisted, R.id.goodsmanagelist_recly_view, MINE + "旧名").findViewById(R.id.goodsmanagelist_item_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tooltip_ll_btn1).performClick();
        GoodsEditActivity edit = Robolectric.buildActivity(GoodsEditActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        Screens.idle(600);
        EditText title = (EditText) edit.findViewById(R.id.goodsedit_title);
        // The title fills only once the goods has loaded.
        Screens.waitFor("the goods", () -> title.getText().length() > 0);
        assertEquals(MINE + "旧名", title.getText().toString());
        EditText price = (EditText) edit.findViewById(R.id.suk_ed_price);
        // 5.00 is the price createUnlisted gave the one spec.
        assertEquals("5.00", price.getText().toString());

        // back, then cancel in the dialog: the edit stays open
        edit.findViewById(R.id.view_top_iv_cancel).performClick();
        // Cancelling the leave dialog must keep the edit screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(edit.isFinishing());
        // the add button under the specs adds one
        edit.findViewById(R.id.goodsedit_btn_add).performClick();
        ViewGroup specs = (ViewGroup) edit.findViewById(R.id.goodsedit_ll_addView);
        // The loaded spec plus the one just added.
        assertEquals(2, specs.getChildCount());
        ((EditText) specs.getChildAt(1).findViewById(R.id.suk_ed_norm)).setText("大号");
        ((EditText) specs.getChildAt(1).findViewById(R.id.suk_ed_price)).setText("9");
        ((EditText) specs.getChildAt(1).findViewById(R.id.suk_ed_stock)).setText("2");

        title.setText(MINE + "新名");
        // The first spec becomes price 8 with its stock 7 kept; the new one is 9 with stock 2.
        price.setText("8");
        ShadowToast.reset();
        edit.findViewById(R.id.goodsedit_btn_complete).performClick();
        Screens.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        backToManage();
        View shown = row(waitForTab(manage, 2, MINE + "新名"), R.id.goodsmanagelist_recly_view, MINE + "新名");
        assertNotNull(Screens.withText(shown, "￥8.00"));
        // Stock 9 is 7 from the first spec plus 2 from the new one; the price shown is 8, the
        // first spec's and the lower of 8 and 9.
        assertNotNull(Screens.withText(shown, "库存：9"));
    }

    /** The goods can't be loaded, the server being out of reach: the edit closes rather than offer an empty form to save. */
    @Test
    public void editClosesWhenTheGoodsCannotBeLoaded() {
        // Keeps the static URL and points it at port 1 of the loopback address, where nothing
        // answers; finally restores it so later tests reach the server.
        String detail = BaseAppConfig.get_goodsdetail;
        BaseAppConfig.get_goodsdetail = "http://127.0.0.1:1/api/v1/shop/detail";
        try {
            // Goods 42 is requested, but the request cannot get through.
            GoodsEditActivity edit = Robolectric.buildActivity(GoodsEditActivity.class,
                    new Intent().putExtra("id", "42")).setup().get();
            Screens.idle(600);
            Screens.waitFor("the failure", edit::isFinishing);
        } finally {
            BaseAppConfig.get_goodsdetail = detail;
        }
    }

    /** Lists, unlists then deletes a goods from its row menu; the tabs reload each time. */
    @Test
    public void rowMenuListsUnlistsAndDeletes() {
        String title = MINE + "菜单";
        createUnlisted(title);
        openManage("猫抓板");
        // Each step: tab to find the goods in, menu button to press, tab it must then show in (0
        // when deleted). 2, btn3, 1 lists it; 1, btn2, 2 unlists it; 2, btn4, 0 deletes it.
        int[][] steps = {{2, R.id.tooltip_ll_btn3, 1}, {1, R.id.tooltip_ll_btn2, 2}, {2, R.id.tooltip_ll_btn4, 0}};
        for (int[] step : steps) {
            View tab = waitForTab(manage, step[0], title);
            row(tab, R.id.goodsmanagelist_recly_view, title).findViewById(R.id.goodsmanagelist_item_more).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View button = menu.getContentView().findViewById(step[1]);
            // The button must be visible for a goods of that status.
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            // The menu closing marks the click as handled.
            Screens.waitFor("the change", () -> !menu.isShowing());
            if (step[2] > 0) {
                // The goods must now show in the tab its new status lists.
                waitForTab(manage, step[2], title);
            } else {
                // Deleted from the warehouse, the goods must vanish from tab 2.
                Screens.waitFor("the deletion", () -> Screens.withText(tab(manage, 2).getView(), title) == null);
            }
        }
        // The server no longer lists the goods.
        assertTrue(search(title).isEmpty());
    }

    @Test
    public void searchFindsGoodsByKeyword() {
        openManage("猫抓板");
        // The right icon of the top bar opens the search screen.
        manage.findViewById(R.id.view_iv_right).performClick();
        GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.searcht_sproduct_et_key)).setText("猫砂");
        final View list = search.findViewById(R.id.searchproduct_recly_view);
        Screens.waitFor("the results", () -> Screens.withText(list, "猫砂盆") != null);
        assertNull(Screens.withText(list, "猫抓板"));

        ((EditText) search.findViewById(R.id.searcht_sproduct_et_key)).setText("没有这个");
        // A keyword with no match shows the no-data view and hides the list.
        Screens.waitFor("no results", () -> search.findViewById(R.id.searchproduct_ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Puts two goods on sale from the warehouse tab, then unlists one and deletes the other from
     * the on-sale tab; each tab is pulled to refresh first.
     */
    @Test
    public void batchListsUnlistsAndDeletes() {
        createUnlisted(MINE + "甲");
        openManage("猫抓板");
        // The batch button starts GoodsManageBatchActivity, built from that started intent.
        manage.findViewById(R.id.goodscreatedit_btn_batch).performClick();
        GoodsManageBatchActivity batch = Robolectric.buildActivity(GoodsManageBatchActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        // The batch tabs put sold-out second and the warehouse third; tab finds them by type
        // argument, so the order does not matter to the lookups.
        assertEquals("[出售中, 已售罄, 仓库中]", Screens.texts(batch.findViewById(R.id.batchmanage_tabs)).toString());

        // a scroll to the end asks for the second page: the first one's goods come once
        View warehouse = waitForTab(batch, 2, MINE + "甲");
        Screens.drag(warehouse.findViewById(R.id.managebatchlist_recly_view), -600);
        Screens.idle(1100);
        Screens.settle();
        List<String> shown = Screens.texts(warehouse);
        // indexOf equals lastIndexOf only when the title appears at most once, so a page added
        // twice fails.
        assertEquals(shown.indexOf(MINE + "甲"), shown.lastIndexOf(MINE + "甲"));
        assertEquals(View.GONE, warehouse.findViewById(R.id.managebatchlist_ll_nodata).getVisibility());
        // A second goods for the warehouse, shown once the tab is refreshed.
        createUnlisted(MINE + "乙");
        View unlisted = refreshed(batch, 2, MINE + "乙");
        // Choosing a row marks it for the action buttons.
        choose(unlisted, MINE + "甲");
        choose(unlisted, MINE + "乙");
        // Puts both chosen goods on sale.
        act(unlisted, R.id.managebatchlist_iv_putaway);
        // Once listed, 甲 leaves the warehouse tab.
        assertNull(Screens.withText(unlisted, MINE + "甲"));

        // Lets the on-sale tab finish its first load before it is refreshed.
        waitForTab(batch, 1, "猫抓板");
        View onSale = refreshed(batch, 1, MINE + "乙");
        choose(onSale, MINE + "甲");
        // Unlists 甲 again, so it goes back to status 2.
        act(onSale, R.id.managebatchlist_iv_soldout);
        choose(onSale, MINE + "乙");
        // Deletes 乙.
        act(onSale, R.id.managebatchlist_iv_delete);
        assertNull(Screens.withText(onSale, MINE + "乙"));

        List<GoodsManageListBean.DataBean.ItemsBean> left = search(MINE);
        // Only 甲 is left, back in the warehouse with status 2.
        assertEquals(1, left.size());
        assertEquals("2", left.get(0).getStatus());
    }

    /** The loaded batch tab of the status after a pull to refresh: it shows the text, once. */
    private static View refreshed(GoodsManageBatchActivity batch, int status, String shownText) {
        // The downward drag is a pull to refresh on the tab's list.
        Screens.drag(tab(batch, status).getView().findViewById(R.id.managebatchlist_recly_view), 600);
        View view = waitForTab(batch, status, shownText);
        List<String> texts = Screens.texts(view);
        // The text must appear exactly once, so a refresh that adds rows to the old ones fails.
        assertEquals(texts.indexOf(shownText), texts.lastIndexOf(shownText));
        return view;
    }

    private static void choose(View tab, String title) {
        row(tab, R.id.managebatchlist_recly_view, title).findViewById(R.id.goodsbatchmanagelist_ll_item).performClick();
    }

    private static void act(View tab, int button) {
        ShadowToast.reset();
        // The button must be visible for the chosen rows before it is clicked.
        assertEquals(View.VISIBLE, tab.findViewById(button).getVisibility());
        tab.findViewById(button).performClick();
        Screens.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
