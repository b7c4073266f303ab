/*
 * Robolectric tests that drive the shop's order screens end to end: each test builds an activity,
 * waits through Screens helpers for the rows the server data yields, clicks through child screens
 * and hands their results back by hand. Robolectric starts no child screen itself, so open takes
 * the next started intent, checks its target class and builds that activity, and handBack feeds a
 * finishing child's result to its parent; calls must follow the order in which the screens were
 * started. The tests that edit a remark or the default address post the original value back
 * through Screens.post in a finally block. setUp stores the user, star and shop ids on the shared
 * BaseAppConfig before each test, and tearDown calls Screens.resetRouter after each one.
 */
package com.britedex.homemodule.manage.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.MyPagerAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Order management of shop 22 (user 1002), from the order screen the 商城 tab of management opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderManageTest {
    /** The tabs: 待付款, 待发货, 待退款, 已发货, 已完成. */
    private static final int UNPAID = 0, TO_SHIP = 1, REFUND = 2, SHIPPED = 3;

    @Before
    public void setUp() {
        // BaseAppConfig is a process-wide singleton, so the ids are set again before every test
        // rather than once; the restore posts later in this class send the same user id 1002 and
        // shop id 22.
        BaseAppConfig.getInstance().setUserId("1002");
        BaseAppConfig.getInstance().setStarId("12");
        BaseAppConfig.getInstance().setShopId("22");
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so whatever Screens.resetRouter clears is
        // cleared before the next test starts.
        Screens.resetRouter();
    }

    /** The screen the next started intent names, set up with that intent. */
    static <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes and returns the oldest intent Robolectric recorded as
        // started, so open must be called once per start, in launch order; if nothing was started
        // the next line throws on the null intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, so it is already in the
        // foreground when Screens.idle(600) lets time advance before the caller looks at it.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Screens.idle(600);
        return screen;
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void handBack(Activity parent, Activity child) {
        // receiveResult looks up the request code the parent used when it started the child's
        // intent for a result and passes the child's result code and data to the parent's
        // onActivityResult, so the parent must be the screen that actually launched that child.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void clickAndWaitForToast(View view, String toast) {
        // The reset comes first so that a toast left over from an earlier step cannot satisfy the
        // wait; the wait ends only when the latest toast equals the expected text exactly.
        ShadowToast.reset();
        view.performClick();
        Screens.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static View waitForRow(RecyclerView list, String text) {
        // The predicate only reports whether the row exists, so the row is looked up once more
        // after the wait to return the view as the list shows it at that moment.
        Screens.waitFor(text, () -> Screens.rowWithText(list, text) != null);
        return Screens.rowWithText(list, text);
    }

    private static OrderManageActivity orders(int tab) {
        // The tab is selected only after setup; the index follows the tab order given by the
        // constants, 0 to 4, with 4 being the last tab.
        OrderManageActivity screen = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.ordermanage_viewpager)).setCurrentItem(tab);
        return screen;
    }

    private static RecyclerView list(OrderManageActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.ordermanage_viewpager);
        // Reads rv_orders from the view of the page that MyPagerAdapter.getItem returns for the
        // tab; if that page has no view yet, getView() returns null and the lookup throws, which
        // is why the tests select a tab before reading its list.
        return ((MyPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv_orders);
    }

    /** The order's row, once the tab shows it (and, when given, with the text). */
    private static View row(OrderManageActivity screen, int tab, String orderNum, String text) {
        // Rows are matched by the 交易号: prefix plus the number. For example, row(screen, TO_SHIP,
        // "20240110002", "备注: 尽快发货") waits for a row holding 交易号:20240110002 that also holds 备注:
        // 尽快发货; with text null, the row alone is enough.
        String number = "交易号:" + orderNum;
        Screens.waitFor(number + " " + text, () -> {
            // The list is fetched again on every check, so a page view created after the wait
            // began is still found.
            View row = Screens.rowWithText(list(screen, tab), number);
            return row != null && (text == null || Screens.withText(row, text) != null);
        });
        return Screens.rowWithText(list(screen, tab), number);
    }

    /** A PNG file holding the text as a QR code, as the scanner's camera would see it. */
    private static String qrCode(String text) throws Exception {
        // The writer returns a 200 by 200 BitMatrix; each set cell becomes a black pixel (RGB 0)
        // and each clear one white (0xFFFFFF), one pixel per cell.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // createTempFile gives a fresh path on every call, so the two codes written in one test
        // never overwrite each other; callers pass the path on through the scanner.image system
        // property.
        File png = File.createTempFile("waybill", ".png");
        ImageIO.write(image, "png", png);
        return png.getPath();
    }

    private static void waitUntilGone(OrderManageActivity screen, int tab, String orderNum) {
        // Passes once the tab's list has no row with that order number any more, as after the
        // order is closed or shipped and the list has reloaded.
        Screens.waitFor(orderNum + " gone", () -> Screens.rowWithText(list(screen, tab), "交易号:" + orderNum) == null);
    }

    @Test
    public void ordersByStateAndPullToRefresh() throws Exception {
        OrderManageActivity screen = orders(UNPAID);
        row(screen, UNPAID, "20240110001", "待付款");
        // The absent row is checked only after 20240110001 has appeared, so the list has already
        // loaded and the null means the order is not listed, not that loading is still under way.
        assertNull(Screens.rowWithText(list(screen, UNPAID), "交易号:20240104001")); // closed
        ViewPager pager = screen.findViewById(R.id.ordermanage_viewpager);
        pager.setCurrentItem(REFUND);
        row(screen, REFUND, "20240108001", "退款待处理");
        row(screen, REFUND, "20240106001", "买家已退货");
        pager.setCurrentItem(SHIPPED);
        row(screen, SHIPPED, "20240109001", "查看物流");
        pager.setCurrentItem(4);
        row(screen, 4, "20240105001", "已完成");

        pager.setCurrentItem(TO_SHIP);
        row(screen, TO_SHIP, "20240110002", "备注: 尽快发货");
        // The remark is changed on the server directly, not through the screen, so only a reload
        // can show 下午发货; the finally block posts 尽快发货 back, the stored remark that
        // detailShowsTheOrderAndDialsTheBuyer and remarkIsEditedFromTheList expect.
        Screens.post("order/do_remarks", "wh_user_id", "1002", "order_id", "72", "remark", "下午发货");
        try {
            // Drags the TO_SHIP page's srl_smart view by 3000; the row then showing 备注: 下午发货
            // proves that the page fetched its orders again.
            Screens.drag(((MyPagerAdapter) pager.getAdapter()).getItem(TO_SHIP).getView().findViewById(R.id.srl_smart), 3000);
            row(screen, TO_SHIP, "20240110002", "备注: 下午发货");
        } finally {
            Screens.post("order/do_remarks", "wh_user_id", "1002", "order_id", "72", "remark", "尽快发货");
        }
    }

    /** A screen left before its first load sends none. */
    @Test
    public void leftBeforeItsFirstLoad() {
        // Counts the order/list log lines so far; the screen then runs its whole lifecycle at
        // once, and the count must still be the same after time advances, so a destroyed screen
        // may send no list request late.
        int sent = Screens.logLines("order/list");
        Robolectric.buildActivity(OrderManageActivity.class).setup().pause().stop().destroy();
        Screens.idle(600);
        Screens.settle();
        assertEquals(sent, Screens.logLines("order/list"));
    }

    @Test
    public void detailShowsTheOrderAndDialsTheBuyer() {
        OrderManageActivity screen = orders(TO_SHIP);
        row(screen, TO_SHIP, "20240110002", null).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        Screens.waitFor("the detail", () -> Screens.withText(root, "20240110002") != null);
        // Each expected text is also the assertion message, so a failure names the text that is
        // missing from the detail screen.
        for (String text : new String[]{"订单状态:等待卖家发货", "收货人:\t\t阿强\t\t\t13800000003", "广东省\t广州市\t天河区体育西路2号",
                "阿强", "逗猫棒", "￥9.90", "羽毛款", "x2", "5.00", "24.80", "备注： 尽快发货", "发货"}) {
            assertTrue(text, Screens.withText(root, text) != null);
        }
        // With CALL_PHONE granted, tapping ll_connect_seller must start ACTION_DIAL with the
        // buyer's number from the 收货人 line, 13800000003.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.ll_connect_seller).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
    }

    /** Closes its own unpaid orders 101 (from the list) and 102 (from its detail screen). */
    @Test
    public void closeUnpaidOrderFromListAndDetail() {
        OrderManageActivity screen = orders(UNPAID);
        // ll_editor_one is the row's first action: here 关闭 on an unpaid order, while the other
        // tests use the same id for 发货 on a to-ship row and 查看物流 on a shipped or finished row.
        row(screen, UNPAID, "20240112001", "关闭").findViewById(R.id.ll_editor_one).performClick();
        CloseOrderActivity close = open(CloseOrderActivity.class);
        waitForRow(close.findViewById(R.id.rv_reason), "缺货").performClick();
        // The reset comes right before handBack because the test awaits 关闭成功 only after the close
        // screen's result has reached the list, not when the reason is tapped.
        ShadowToast.reset();
        handBack(screen, close);
        Screens.waitFor("关闭成功", () -> "关闭成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntilGone(screen, UNPAID, "20240112001");

        row(screen, UNPAID, "20240112002", null).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        detail.findViewById(R.id.ll_editor_one).performClick();
        close = open(CloseOrderActivity.class);
        waitForRow(close.findViewById(R.id.rv_reason), "买家不想买了").performClick();
        // Results are handed back innermost first, close to detail and then detail to the list,
        // which is the reverse of the order in which open was called.
        handBack(detail, close);
        ShadowToast.reset();
        handBack(screen, detail);
        Screens.waitFor("关闭成功", () -> "关闭成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntilGone(screen, UNPAID, "20240112002");
    }
    @Test
    public void remarkIsEditedFromTheList() throws Exception {
        OrderManageActivity screen = orders(TO_SHIP);
        row(screen, TO_SHIP, "20240110002", null).findViewById(R.id.ll_editor_two).performClick();
        RemarkEditActivity remark = open(RemarkEditActivity.class);
        EditText text = remark.findViewById(R.id.et_remark);
        // The form must first show the stored remark, which proves it was loaded, before the test
        // overwrites it.
        Screens.waitFor("the stored remark", () -> "尽快发货".equals(text.getText().toString()));
        try {
            text.setText("周五前发货");
            clickAndWaitForToast(remark.findViewById(R.id.bt_save), "备注成功!");
            handBack(screen, remark);
            row(screen, TO_SHIP, "20240110002", "备注: 周五前发货");
        } finally {
            // Puts 尽快发货 back on order 72 even if a step failed, since other tests look for that
            // remark.
            Screens.post("order/do_remarks", "wh_user_id", "1002", "order_id", "72", "remark", "尽快发货");
        }
    }

    /** Ships its own order 104: company picked, the waybill number first left empty, then scanned. */
    @Test
    public void shipWithPickedCompanyAndScannedWaybill() throws Exception {
        OrderManageActivity screen = orders(TO_SHIP);
        row(screen, TO_SHIP, "20240112004", "发货").findViewById(R.id.ll_editor_one).performClick();
        TransportGoodsActivity ship = open(TransportGoodsActivity.class);
        Screens.waitFor("the order", () -> "20240112004".equals(((TextView) ship.findViewById(R.id.tv_order_number)).getText().toString()));

        ship.findViewById(R.id.fl_select_transport_company).performClick();
        ChooseTransportCompanyActivity companies = open(ChooseTransportCompanyActivity.class);
        RecyclerView names = companies.findViewById(R.id.rv_transport_company_name);
        waitForRow(names, "顺丰速运");
        ((EditText) companies.findViewById(R.id.et_search_condition)).setText("圆通 ");
        // The search text carries a trailing space, yet the list must narrow to exactly one row,
        // 圆通速递, before that row is tapped.
        Screens.waitFor("the search", () -> names.getAdapter().getItemCount() == 1);
        waitForRow(names, "圆通速递").performClick();
        handBack(ship, companies);
        assertEquals("圆通速递", ((TextView) ship.findViewById(R.id.tv_transport_company_name)).getText().toString());
        // With a company picked but the waybill field still empty, shipping must be refused with
        // 请填写物流单号.
        clickAndWaitForToast(ship.findViewById(R.id.bt_transport_goods), "请填写物流单号");

        // The scan screen is given the PNG path through the scanner.image system property, which
        // is cleared once the scan has finished and before the result is handed back.
        System.setProperty("scanner.image", qrCode("YT20240112004"));
        // VIBRATE is a normal permission: a device grants it at install if the manifest asks for it;
        // CAMERA the user grants in the dialog
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // requestedPermissions lists what the manifest asks for; VIBRATE is granted only when it
        // appears there, following the device rule in the comment above.
        String[] asked = packages.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (Arrays.asList(asked).contains(Manifest.permission.VIBRATE)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ship.findViewById(R.id.iv_transport_number_scan).performClick();
        QRCodeScanActivity scan = open(QRCodeScanActivity.class);
        // The scan screen finishing itself is the sign that it decoded the code; its result then
        // fills et_transport_number on the shipping screen, giving YT20240112004.
        Screens.waitFor("the scan", scan::isFinishing);
        System.clearProperty("scanner.image");
        handBack(ship, scan);
        assertEquals("YT20240112004", ((EditText) ship.findViewById(R.id.et_transport_number)).getText().toString());

        // A successful ship shows 发货成功!! and also starts the order detail with type 4; open
        // consumes that intent (getIntExtra defaults to 0, so 4 proves the extra was set) before
        // the shipping screen's result goes back to the list.
        clickAndWaitForToast(ship.findViewById(R.id.bt_transport_goods), "发货成功!!");
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        assertEquals(4, detail.getIntent().getIntExtra("type", 0));
        handBack(screen, ship);
        waitUntilGone(screen, TO_SHIP, "20240112004");
        ((ViewPager) screen.findViewById(R.id.ordermanage_viewpager)).setCurrentItem(SHIPPED);
        // The shipped order leaves the to-ship tab and must reappear on the shipped tab marked
        // 已发货.
        row(screen, SHIPPED, "20240112004", "已发货");
    }

    /** The scan screen: closed before its permission dialog, it shows none; back from the background, it scans again. */
    @Test
    public void scanScreenClosedEarlyOrSentToTheBackground() throws Exception {
        // The screen is backed out of at once; after Screens.idle(1600) no dialog may be showing,
        // whether none was made or one was made and then dismissed.
        Robolectric.buildActivity(QRCodeScanActivity.class).setup().get().onBackPressed();
        Screens.idle(1600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        // The first picture holds no code, so the first session cannot finish; the QR picture is
        // swapped in while the screen is stopped, and only the restarted session decodes it.
        System.setProperty("scanner.image", Screens.picture("no_code.png"));
        try {
            ActivityController<QRCodeScanActivity> scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup();
            Screens.idle(600);
            scan.pause().stop();
            System.setProperty("scanner.image", qrCode("YT20240112004"));
            scan.restart().resume();
            Screens.waitFor("the scan", scan.get()::isFinishing);
            // The test reads the decoded text from the result extra on the scan screen's own
            // intent.
            assertEquals("YT20240112004", scan.get().getIntent().getStringExtra("result"));
        } finally {
            // Clearing the property even on failure keeps the picture from reaching scan screens
            // in later tests.
            System.clearProperty("scanner.image");
        }
    }

    @Test
    public void logisticsOpenInTheBrowser() {
        OrderManageActivity screen = orders(SHIPPED);
        // Tapping 查看物流 must start BrowserActivity with a url extra ending in /h5/express/73.
        row(screen, SHIPPED, "20240109001", "查看物流").findViewById(R.id.ll_editor_one).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").endsWith("/h5/express/73"));
    }

    private static RefundOperationActivity refund(OrderManageActivity screen, String orderNum) {
        row(screen, REFUND, orderNum, null).findViewById(R.id.fl_refund).performClick();
        RefundOperationActivity refund = open(RefundOperationActivity.class);
        // Waits until tv_number starts with R, which the test takes as the sign that the refund
        // has been loaded into the screen.
        Screens.waitFor("the refund", () -> ((TextView) refund.findViewById(R.id.tv_number)).getText().toString().startsWith("R"));
        return refund;
    }

    /** Its own refunds: 111 (order 105) agreed, 112 (order 106) refused, 113 (order 107) confirmed. */
    @Test
    public void refundsAgreedRefusedAndConfirmed() {
        OrderManageActivity screen = orders(REFUND);
        RefundOperationActivity agree = refund(screen, "20240112005");
        TextView address = agree.findViewById(R.id.tv_address);
        // The address line joins the region and street, the contact name and the phone with tabs;
        // after 仓库 is picked it must read 广东省广州市天河区天河路100号, 仓库, 13800000002 in the same layout.
        assertEquals("广东省深圳市南山区科技园南路1号\t王店长\t13800000002", address.getText().toString());
        agree.findViewById(R.id.fl_address).performClick();
        ChooseAddressActivity choose = open(ChooseAddressActivity.class);
        waitForRow(choose.findViewById(R.id.rv_address), "仓库").performClick();
        handBack(agree, choose);
        assertEquals("广东省广州市天河区天河路100号\t仓库\t13800000002", address.getText().toString());
        clickAndWaitForToast(agree.findViewById(R.id.tv_application_pass), "同意成功");
        handBack(screen, agree);
        row(screen, REFUND, "20240112005", "已同意退款");

        RefundOperationActivity refuse = refund(screen, "20240112006");
        refuse.findViewById(R.id.tv_application_rejected).performClick();
        RefuseRefundActivity reason = open(RefuseRefundActivity.class);
        ((EditText) reason.findViewById(R.id.et_reason)).setText("商品已发出");
        clickAndWaitForToast(reason.findViewById(R.id.tv_refuse), "已拒绝申请");
        // The refusal is handed back twice, reason form to refund screen and then refund screen to
        // the list, before the row may show 已拒绝退款.
        handBack(refuse, reason);
        handBack(screen, refuse);
        row(screen, REFUND, "20240112006", "已拒绝退款");

        RefundOperationActivity confirm = refund(screen, "20240112007");
        assertEquals("等待商家确认退款申请", ((TextView) confirm.findViewById(R.id.tv_refund_status)).getText().toString());
        // The same tv_application_pass button that agreed above now confirms, because this refund
        // waits for 等待商家确认退款申请; its toast is 确认退货.
        clickAndWaitForToast(confirm.findViewById(R.id.tv_application_pass), "确认退货");
        handBack(screen, confirm);
        row(screen, REFUND, "20240112007", "退款完成");

        // the refunded order, found by the search: its refund area no longer opens
        screen.findViewById(R.id.selectproduct_iv_right).performClick();
        OrderSearchActivity search = open(OrderSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_condition)).setText("20240112007");
        search.findViewById(R.id.tv_search).performClick();
        // Searching by the order number finds it on its own, and the row's fl_refund must no
        // longer be clickable.
        assertFalse(waitForRow(search.findViewById(R.id.rv_search), "交易号:20240112007").findViewById(R.id.fl_refund).isClickable());
    }

    /** The deadline of refund 81 (order 76) counts down while its screen is open, and no longer once it is gone. */
    @Test
    public void refundDeadlineStopsWithItsScreen() throws Exception {
        OrderManageActivity screen = orders(REFUND);
        row(screen, REFUND, "20240108001", null).findViewById(R.id.fl_refund).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The refund screen is built from the captured intent with its own controller rather than
        // through open, so the test can pause, stop and destroy it later.
        ActivityController<RefundOperationActivity> refund = Robolectric.buildActivity(RefundOperationActivity.class, intent).setup();
        TextView deadLine = refund.get().findViewById(R.id.tv_dead_line);
        Screens.waitFor("the deadline", () -> deadLine.getText().toString().startsWith("6天"));
        refund.pause().stop().destroy();
        String shown = deadLine.getText().toString();
        // The text is taken after destroy; Thread.sleep(1100) lets over a second of real time pass
        // and Screens.idle(1100) runs too, so a countdown driven by either one would have changed
        // the text.
        Thread.sleep(1100);
        Screens.idle(1100);
        assertEquals(shown, deadLine.getText().toString());
    }

    /** Searches, opens a finished result's logistics, and closes its own unpaid order 103 from the detail screen a result opens. */
    @Test
    public void searchOrdersAndCloseFromAResult() {
        OrderManageActivity screen = orders(UNPAID);
        row(screen, UNPAID, "20240110001", null);
        screen.findViewById(R.id.selectproduct_iv_right).performClick();
        OrderSearchActivity search = open(OrderSearchActivity.class);
        // An empty search must be refused with a prompt instead of sending a request.
        clickAndWaitForToast(search.findViewById(R.id.tv_search), "请输入订单号、买家或商品名称");
        EditText condition = search.findViewById(R.id.et_search_condition);
        RecyclerView results = search.findViewById(R.id.rv_search);
        condition.setText("逗猫棒");
        search.findViewById(R.id.tv_search).performClick();
        waitForRow(results, "交易号:20240110002");
        waitForRow(results, "交易号:20240105001").findViewById(R.id.ll_editor_one).performClick();
        assertTrue(open(BrowserActivity.class).getIntent().getStringExtra("url").endsWith("/h5/express/74"));
        // 逗猫棒 must find 20240110002 and 20240105001 but not 20240110001, even though that order is
        // listed on the unpaid tab.
        assertNull(Screens.rowWithText(results, "交易号:20240110001"));
        // new text not searched yet: a load-more asks for the next page of 逗猫棒 (none), not of 2024
        int shown = results.getAdapter().getItemCount();
        condition.setText("2024");
        // Dragging srl_smart by -300 asks for more rows; the item count must stay as it was.
        Screens.drag(search.findViewById(R.id.srl_smart), -300);
        Screens.settle();
        assertEquals(shown, results.getAdapter().getItemCount());

        // a refund whose goods came back keeps its ship action hidden; the unpaid order shown next on that row has its close action
        condition.setText("20240106001");
        search.findViewById(R.id.tv_search).performClick();
        // Waiting for exactly one item makes sure the earlier 逗猫棒 results have been replaced
        // before the row is checked.
        Screens.waitFor("the refund alone", () -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.INVISIBLE, waitForRow(results, "交易号:20240106001").findViewById(R.id.ll_editor_one).getVisibility());
        condition.setText("20240112003");
        search.findViewById(R.id.tv_search).performClick();
        Screens.waitFor("one result", () -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, waitForRow(results, "交易号:20240112003").findViewById(R.id.ll_editor_one).getVisibility());
        waitForRow(results, "交易号:20240112003").performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        detail.findViewById(R.id.ll_editor_one).performClick();
        CloseOrderActivity close = open(CloseOrderActivity.class);
        waitForRow(close.findViewById(R.id.rv_reason), "其他原因").performClick();
        handBack(detail, close);
        ShadowToast.reset();
        // The closed order's detail hands its result to the search screen, which must then drop
        // the order and show ll_empty.
        handBack(search, detail);
        Screens.waitFor("关闭成功", () -> "关闭成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor("no result", () -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks the area the picker offers first (四川省 绵阳市 游仙区), once the area tree has come. */
    private static void pickArea(EditOrCreateAddressActivity form) {
        TextView area = form.findViewById(R.id.tv_area);
        // The click and confirm are retried inside the wait because tv_area changes only once the
        // area tree has arrived; until then it keeps 所属地区 and the loop goes on.
        Screens.waitFor("the area picker", () -> {
            form.findViewById(R.id.fl_area).performClick();
            Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            return !"所属地区".equals(area.getText().toString());
        });
        assertEquals("四川省\t绵阳市\t游仙区", area.getText().toString());
    }

    /** Adds a return address, edits it, makes it the default and back, and deletes it again. */
    @Test
    public void returnAddressesAddedEditedMadeDefaultAndDeleted() throws Exception {
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.rv_address);
        // Before any change, 王店长 carries the 默认地址 mark and 仓库 shows its full tab-separated
        // address.
        assertTrue(Screens.withText(waitForRow(list, "王店长"), "默认地址") != null);
        assertTrue(Screens.withText(waitForRow(list, "仓库"), "广东省\t广州市\t天河区\t天河路100号") != null);
        try {
            choose.findViewById(R.id.tv_add_address).performClick();
            EditOrCreateAddressActivity add = open(EditOrCreateAddressActivity.class);
            type(add, R.id.et_name, "退货点");
            type(add, R.id.et_phone, "13900000000");
            pickArea(add);
            type(add, R.id.et_detail_address, "人民路8号");
            clickAndWaitForToast(add.findViewById(R.id.tv_confirm), "设置成功");
            handBack(choose, add);
            View added = waitForRow(list, "退货点");
            // The new row joins the picked area and the typed street with tabs: 四川省, 绵阳市, 游仙区,
            // 人民路8号.
            assertTrue(Screens.withText(added, "四川省\t绵阳市\t游仙区\t人民路8号") != null);

            added.findViewById(R.id.ll_edit_address).performClick();
            EditOrCreateAddressActivity edit = open(EditOrCreateAddressActivity.class);
            // The edit form must open filled with the stored street before it is changed to 人民路9号.
            assertEquals("人民路8号", ((EditText) edit.findViewById(R.id.et_detail_address)).getText().toString());
            type(edit, R.id.et_detail_address, "人民路9号");
            clickAndWaitForToast(edit.findViewById(R.id.tv_confirm), "设置成功");
            handBack(choose, edit);
            Screens.waitFor("the edit", () -> Screens.withText(list, "四川省\t绵阳市\t游仙区\t人民路9号") != null);

            waitForRow(list, "退货点").findViewById(R.id.ll_set_as_default).performClick();
            // Making 退货点 the default must move the 默认地址 mark off 王店长, whose row then offers 设为默认;
            // tapping it there puts the default back.
            Screens.waitFor("the new default", () -> Screens.withText(Screens.rowWithText(list, "退货点"), "默认地址") != null);
            assertTrue(Screens.withText(Screens.rowWithText(list, "王店长"), "设为默认") != null);
            Screens.rowWithText(list, "王店长").findViewById(R.id.ll_set_as_default).performClick();
            Screens.waitFor("the old default", () -> Screens.withText(Screens.rowWithText(list, "王店长"), "默认地址") != null);

            Screens.rowWithText(list, "退货点").findViewById(R.id.ll_delete_address).performClick();
            Screens.waitFor("the delete", () -> Screens.rowWithText(list, "退货点") == null);
        } finally {
            // Runs even when a step fails after the default has moved, posting address_id 91 to
            // shop/set_default_address for user 1002 and shop 22.
            Screens.post("shop/set_default_address", "user_id", "1002", "shop_id", "22", "address_id", "91");
        }
    }

    @Test
    public void addressFormAsksForEachEmptyField() {
        // Each click comes with one more field filled, in the order name, phone, area, street, and
        // each missing field must produce its own toast.
        EditOrCreateAddressActivity form = Robolectric.buildActivity(EditOrCreateAddressActivity.class).setup().get();
        Screens.idle(600);
        View confirm = form.findViewById(R.id.tv_confirm);
        int sent = Screens.logLines("shop/edit_address");
        clickAndWaitForToast(confirm, "请填写姓名");
        type(form, R.id.et_name, "退货点");
        clickAndWaitForToast(confirm, "请填写电话");
        type(form, R.id.et_phone, "13900000000");
        clickAndWaitForToast(confirm, "请选择地区");
        pickArea(form);
        clickAndWaitForToast(confirm, "请填写详细地址");
        // the server answers the same texts: the app itself must keep the form from being sent
        assertEquals(sent, Screens.logLines("shop/edit_address"));
    }
}
