/*
 * Drives the shop hub (ShopManageActivity) and the shop settings screens under Robolectric, with
 * the user, planet and shop ids put into BaseAppConfig before each test and the Screens router
 * reset after it. A test opens a screen by clicking a view in the hub or the settings screen. It
 * checks the Intent that click started and builds the activity from that Intent, so extras such as
 * the owner's mobile reach it. It then types text or answers an image selector, waits for the
 * screen's toast, and checks the stored settings or the reloaded screen. Server calls go through
 * HomeMainControl, with Screens.answer returning each callback's answer. Tests that change data
 * end with restore or the matching HomeMainControl setter to put the seed value back; if an
 * assertion fails first, that step does not run.
 */
package com.britedex.homemodule.manage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.britedex.Screens;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.NetRedDetailsInfoActivity;
import com.britedex.homemodule.R;
import com.britedex.homemodule.manage.shop.attest.AttestActivity;
import com.britedex.homemodule.manage.shop.attest.CompanyFragment;
import com.britedex.homemodule.manage.shop.attest.PersonalFragment;

import org.json.JSONObject;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The settings of shop 22 (planet 12, user 1002), from the shop hub; every change is put back to
 * the seed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingsTest {
    /**
     * The hub from the latest openHub call; each call builds a new one, so a later openHub in a
     * test shows freshly loaded shop data.
     */
    private ShopManageActivity hub;
    /**
     * Kept so backToSettings can drive the settings activity through its lifecycle; settings is
     * the activity this controller built.
     */
    private ActivityController<ShopSettingsActivity> settingsController;
    private ShopSettingsActivity settings;

    @Before
    public void setUp() {
        // Granted before any screen is built, so screens that need the camera or storage find them
        // granted and do not start a permission request first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the planet management screen leaves them for its 商城 tab
        BaseAppConfig.getInstance().setUserId("1002");
        // stored, restore and the seed checks pass planet "12" and shop "22" literally, so these
        // ids must stay equal to them.
        BaseAppConfig.getInstance().setStarId("12");
        BaseAppConfig.getInstance().setShopId("22");
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed.
        Screens.resetRouter();
    }

    /** The settings of shop 22 as the settings screen loads them. */
    private static JSONObject stored() throws Exception {
        // Screens.answer hands the callback to get_shop_setting and returns the answer string;
        // only its "data" object is returned, and a missing "data" key throws JSONException,
        // failing the test.
        return new JSONObject(Screens.answer(callback -> HomeMainControl.get_shop_setting("12", "22", callback)))
                .getJSONObject("data");
    }

    /** Puts a setting back as the settings screens send it. */
    private static void restore(String type, String value) {
        // The answer has to contain a quoted 1; any other answer fails the test, so a restore that
        // did not go through is not silent.
        assertTrue(Screens.answer(callback -> HomeMainControl.get_set_shop("12", "22", type, value, callback)).contains("\"1\""));
    }

    private void openHub() {
        // setup() takes the hub through create, start and resume; the shop name arrives later, so
        // the wait ends once the name view has any text.
        hub = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        TextView name = hub.findViewById(R.id.hop_iv_shop_name);
        Screens.waitFor("the shop", () -> name.getText().length() > 0);
    }

    /** Clicks the view and builds the screen it started. */
    private static <T extends Activity> ActivityController<T> opened(View clicked, Class<T> type) {
        // Only the click is done here; the started Intent is popped from the application's queue
        // on the next line.
        clicked.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checking the class first catches a click that opened some other screen; if nothing was
        // started the Intent is null and the test fails on getComponent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the started Intent keeps its extras, e.g. AttestActivity reads "mobile"
        // from it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private void openSettings() {
        openHub();
        settingsController = opened(hub.findViewById(R.id.hop_rl_shop_set), ShopSettingsActivity.class);
        settings = settingsController.get();
        // The settings screen is treated as loaded once its name row shows text.
        Screens.waitFor("the settings", () -> text(settings, R.id.shop_settings_tv_name).length() > 0);
        // it loads on create and on start: the later answer must not come after an edit
        Screens.settle();
    }

    /** Back on the settings screen from another one: it loads again; waits for the text. */
    private void backToSettings(int id, String shown) {
        // Robolectric does not move the settings activity by itself when the child screen
        // finishes, so the return is played by hand; the restart makes the screen load again.
        settingsController.pause().stop().restart().resume();
        // Waits for exact equality, so a row still showing the old value keeps the wait going.
        Screens.waitFor(shown, () -> shown.equals(text(settings, id)));
    }

    private static String text(Activity screen, int id) {
        // Any view id that is not a TextView (or subclass) throws ClassCastException here.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Takes a root view rather than an activity, so it works on a decor view and on a fragment's
     * view alike.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void clickForToast(View view, String toast) {
        // Clearing first means a toast with the same text left by an earlier step cannot end the
        // wait before this click is answered.
        ShadowToast.reset();
        view.performClick();
        Screens.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the picture in the image selector the screen opened. */
    private static void pick(Activity activity, String path) {
        // The screen opened the image selector with startActivityForResult; that request is taken
        // from the queue, so this must follow the click that opened it.
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        // Answers with RESULT_OK and a "result" list holding the one path, delivered to the
        // activity that started the selector.
        shadowOf(activity).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(path))));
    }

    /** The grid once it shows its rows. */
    private static GridView grid(Activity screen, int id, int rows) {
        // Rows appear once the adapter has data, so the wait is on the exact child count; every
        // caller passes 2.
        GridView grid = screen.findViewById(id);
        Screens.waitFor("the grid", () -> grid.getChildCount() == rows);
        return grid;
    }

    @Test
    public void hubShowsTheShopAndPreviewsIt() {
        openHub();
        assertEquals("猫咪小店", text(hub, R.id.hop_iv_shop_name));
        assertEquals("店铺号：22", text(hub, R.id.hop_iv_shop_number));
        // Both the preview and the enter-shop buttons must open BrowserActivity on a URL ending in
        // the shop id set in setUp.
        for (int button : new int[]{R.id.hop_rl_shop_preview, R.id.hop_rl_shop_into}) {
            hub.findViewById(button).performClick();
            Intent page = shadowOf(hub).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").endsWith("/h5/shop/22"));
        }
    }

    @Test
    public void logoIsPickedAndUploaded() throws Exception {
        openSettings();
        // The click opens the selector that pick then answers.
        settings.findViewById(R.id.shop_settings_rl_logo).performClick();
        // Reset after the click and before the pick, so only a toast from the upload can end the
        // wait.
        ShadowToast.reset();
        pick(settings, Screens.picture("logo.png"));
        Screens.waitFor("the upload", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // An uploaded picture is stored under /files/img, unlike the seed logo path that restore
        // writes back.
        assertTrue(stored().getString("logo").contains("/files/img"));
        restore("logo", "/files/shop22.jpg");
    }

    /** An empty name is refused; a new one shows on the settings screen and the hub. */
    @Test
    public void nameIsChanged() {
        openSettings();
        ShopNameModifyActivity modify = opened(settings.findViewById(R.id.shop_settings_rl_name),
                ShopNameModifyActivity.class).get();
        assertEquals("猫咪小店", text(modify, R.id.shopnamemodify_et));
        // A single space counts as empty: the screen refuses it with a toast and stays open.
        type(modify.getWindow().getDecorView(), R.id.shopnamemodify_et, " ");
        clickForToast(modify.findViewById(R.id.shopnamemodify_note_btn), "请输入内容！");
        assertFalse(modify.isFinishing());

        // A real name is saved and the edit screen finishes itself.
        type(modify.getWindow().getDecorView(), R.id.shopnamemodify_et, "猫咪新店");
        clickForToast(modify.findViewById(R.id.shopnamemodify_note_btn), "保存成功");
        assertTrue(modify.isFinishing());
        backToSettings(R.id.shop_settings_tv_name, "猫咪新店");
        // A new hub is built so the name is read from a fresh load, not from the hub opened before
        // the edit.
        openHub();
        assertEquals("猫咪新店", text(hub, R.id.hop_iv_shop_name));
        restore("name", "猫咪小店");
    }

    @Test
    public void coverIsASampleOrAnOwnPhoto() throws Exception {
        openSettings();
        ShopChangeBackdropActivity backdrop = opened(settings.findViewById(R.id.shop_settings_rl_cover),
                ShopChangeBackdropActivity.class).get();
        // The sample grid shows two covers; the second one (index 1) is chosen.
        GridView samples = grid(backdrop, R.id.shopchangebackdrop_gridview, 2);
        clickForToast(samples.getChildAt(1).findViewById(R.id.shopchange_item_options), "保存成功");
        assertTrue(backdrop.isFinishing());
        // The stored cover must now be the second sample's file.
        assertTrue(stored().getString("bg").endsWith("/files/bg2.png"));

        // The first backdrop screen finished, so the cover row is clicked again on the same
        // settings screen for the album path.
        backdrop = opened(settings.findViewById(R.id.shop_settings_rl_cover), ShopChangeBackdropActivity.class).get();
        backdrop.findViewById(R.id.shopchangebackdrop_rl_album).performClick();
        // Reset after the album click, so only the upload's toast counts.
        ShadowToast.reset();
        pick(backdrop, Screens.picture("cover.png"));
        Screens.waitFor("the upload", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backdrop.isFinishing());
        // An uploaded cover is stored under /files/img; restore then puts back the first sample.
        assertTrue(stored().getString("bg").contains("/files/img"));
        restore("bg", "/files/bg1.png");
    }

    /** The introduction (the 备注 row) and the note screen's three tags, which nothing opens. */
    @Test
    public void introductionAndNoteAreChanged() {
        openSettings();
        StoreIntroductionActivity intro = opened(settings.findViewById(R.id.shop_settings_rl_notes),
                StoreIntroductionActivity.class).get();
        assertEquals("猫咪用品", text(intro, R.id.storeintroduction_et));
        type(intro.getWindow().getDecorView(), R.id.storeintroduction_et, "猫咪用品与零食");
        clickForToast(intro.findViewById(R.id.storeintroduction_note_btn), "保存成功");
        assertTrue(intro.isFinishing());
        backToSettings(R.id.shop_settings_tv_notes, "猫咪用品与零食");
        restore("description", "猫咪用品");

        // No screen opens the note screen, so it is built directly with no Intent.
        ShopNoteActivity note = Robolectric.buildActivity(ShopNoteActivity.class).setup().get();
        String[] tags = {"玩具", "猫粮", "包邮"};
        int[] fields = {R.id.shop_note_et1, R.id.shop_note_et2, R.id.shop_note_et3};
        for (int i = 0; i < 3; i++) {
            // Each tag goes into its own field, in order.
            type(note.getWindow().getDecorView(), fields[i], tags[i]);
        }
        clickForToast(note.findViewById(R.id.shop_note_btn), "保存成功");
        // The settings label row shows the tags joined with a leading '#' each: "玩具", "猫粮", "包邮"
        // become "#玩具#猫粮#包邮".
        backToSettings(R.id.shop_settings_tv_label, "#玩具#猫粮#包邮");
        restore("tags", "#猫咪#用品#包邮");
    }

    @Test
    public void locationIsPickedFromTheProvincesAndCities() {
        openSettings();
        // One-element and two-element arrays let the lambda below set the dialog and wheels it
        // finds.
        Dialog[] picker = {null};
        NumberPicker[] wheels = new NumberPicker[2];
        // the places load when the screen starts; until then the picker is empty
        Screens.waitFor("the places", () -> {
            // Every attempt clicks again, so each try opens a new picker dialog.
            settings.findViewById(R.id.shop_settings_rl_position).performClick();
            picker[0] = ShadowDialog.getLatestDialog();
            // The first NumberPicker's parent holds both wheels: child 0 is the province, child 1
            // the city.
            ViewGroup columns = (ViewGroup) Screens.find(picker[0].getWindow().getDecorView(), NumberPicker.class).getParent();
            wheels[0] = (NumberPicker) columns.getChildAt(0);
            wheels[1] = (NumberPicker) columns.getChildAt(1);
            // A province wheel with at most one entry means the places have not loaded yet.
            if (wheels[0].getDisplayedValues().length > 1) {
                return true;
            }
            // The unready dialog is closed before the next attempt opens another.
            picker[0].dismiss();
            return false;
        });
        // The province wheel starts on the shop's current province.
        assertEquals("四川省", wheels[0].getDisplayedValues()[wheels[0].getValue()]);
        assertEquals("[成都市, 绵阳市]", Arrays.toString(wheels[1].getDisplayedValues()));
        // Index 0 of the city wheel is 成都市, the first of the two cities listed above.
        wheels[1].setValue(0);
        clickForToast(Screens.withText(picker[0].getWindow().getDecorView(), "确定"), "保存成功");
        // Right after saving, the row shows province and city together.
        assertEquals("四川省成都市", text(settings, R.id.shop_settings_tv_positio));
        // After the reload the same row shows only the city, so the wait is on "成都市" alone.
        backToSettings(R.id.shop_settings_tv_positio, "成都市");
        // Puts back the seed location, sent as a province code and name, then a city code and
        // name.
        Screens.answer(callback -> HomeMainControl.get_set_province_city("12", "22", "address",
                "440000", "广东省", "440300", "深圳市", callback));
    }

    @Test
    public void tagsAreTypedAndTheCategoryIsChosen() {
        openSettings();
        ShopLabelActivity label = opened(settings.findViewById(R.id.shop_settings_rl_label), ShopLabelActivity.class).get();
        assertEquals("#猫咪#用品#包邮", text(label, R.id.shoplabel_et));
        // Tags are saved exactly as typed, space included; no '#' is added on this screen.
        type(label.getWindow().getDecorView(), R.id.shoplabel_et, "可爱 猫咪");
        clickForToast(label.findViewById(R.id.shoplabel_note_btn), "保存成功");
        assertTrue(label.isFinishing());
        backToSettings(R.id.shop_settings_tv_label, "可爱 猫咪");
        restore("tags", "#猫咪#用品#包邮");

        settings.findViewById(R.id.shop_settings_rl_category).performClick();
        // The category picker is a dialog; its list fills in after the dialog opens.
        Dialog categories = ShadowDialog.getLatestDialog();
        ViewGroup list = categories.findViewById(R.id.category_recly_view);
        Screens.waitFor("the categories", () -> Screens.rowWithText(list, "服装") != null);
        // Clicking a category row saves it at once and closes the dialog.
        clickForToast(Screens.rowWithText(list, "服装"), "保存成功");
        assertFalse(categories.isShowing());
        assertEquals("服装", text(settings, R.id.shop_settings_tv_category));
        // The name does not change here; the category is read again after the restart to show it
        // survives the reload.
        backToSettings(R.id.shop_settings_tv_name, "猫咪小店");
        assertEquals("服装", text(settings, R.id.shop_settings_tv_category));
        // The category is restored by its id, not its name.
        restore("category", "1");
    }

    /** The texts of the grid's rows, in order. */
    private static List<String> rows(GridView grid, int checkbox) {
        List<String> rows = new ArrayList<>();
        // Only rows laid out as children are read, so callers first wait for the grid's full
        // count.
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A row's checkbox text is "正在使用" for the template in use and the template's own label
            // otherwise, as the assertions show.
            rows.add(((TextView) grid.getChildAt(i).findViewById(checkbox)).getText().toString());
        }
        return rows;
    }

    @Test
    public void homeAndListTemplatesAreChosen() {
        openHub();
        ActivityController<ShopTemPlateActivity> homes = opened(hub.findViewById(R.id.hop_tv_shop_decoration),
                ShopTemPlateActivity.class);
        GridView grid = grid(homes.get(), R.id.shoptemlate_gridview, 2);
        // In the seed the first home template is in use.
        assertEquals("[正在使用, 样式2]", rows(grid, R.id.template_item_checkbox).toString());
        // The second template's options open the enable screen, which the next lines check and
        // use.
        ShopTemplatEnableActivity enable = opened(grid.getChildAt(1).findViewById(R.id.template_item_options),
                ShopTemplatEnableActivity.class).get();
        assertEquals("启用此模板", text(enable, R.id.shoptemplatenable_btn));
        clickForToast(enable.findViewById(R.id.shoptemplatenable_btn), "模板已启用");
        assertTrue(enable.isFinishing());
        // The template list is taken through a restart so it loads again and the in-use mark can
        // move to the second row.
        homes.pause().stop().restart().resume();
        Screens.waitFor("the new choice", () -> rows(grid(homes.get(), R.id.shoptemlate_gridview, 2),
                R.id.template_item_checkbox).toString().equals("[样式1, 正在使用]"));
        // Puts back home template "1", the seed's choice.
        Screens.answer(callback -> HomeMainControl.set_index_layout("22", "1", callback));

        ShopTemplateListActivity lists = opened(hub.findViewById(R.id.hop_tv_shop_temp), ShopTemplateListActivity.class).get();
        GridView listGrid = grid(lists, R.id.shoptemplatelist_gridview, 2);
        // For list templates the seed uses the second one; the first is enabled next.
        assertEquals("[样式1, 正在使用]", rows(listGrid, R.id.templatelist_item_checkbox).toString());
        // Choosing a list template enables it straight from the grid and closes the screen, with
        // no separate enable screen.
        clickForToast(listGrid.getChildAt(0).findViewById(R.id.templatelist_item_options), "模板已启用");
        assertTrue(lists.isFinishing());
        lists = opened(hub.findViewById(R.id.hop_tv_shop_temp), ShopTemplateListActivity.class).get();
        // A freshly opened list screen now shows the first template in use.
        assertEquals("[正在使用, 样式2]", rows(grid(lists, R.id.shoptemplatelist_gridview, 2),
                R.id.templatelist_item_checkbox).toString());
        // Puts back list template "2", the seed's choice.
        Screens.answer(callback -> HomeMainControl.set_list_layout("22", "2", callback));
    }

    private static <T extends Fragment> View tab(AttestActivity attest, Class<T> type) {
        // Both tabs have to be added to the fragment manager for either lookup to find its
        // fragment.
        for (Fragment fragment : attest.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // No fragment of the class means the test fails with the class's simple name.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Asks for the code sent to the owner's mobile, as the tab does, and types it. */
    private static void code(View tab, int button, int field) throws Exception {
        // codeSentBy runs the click, which must toast that the code was sent, and returns the code
        // for that mobile; the code is then typed into the field.
        type(tab, field, Screens.codeSentBy("13800000002", () -> clickForToast(tab.findViewById(button), "验证码已发送")));
    }

    /** The certification planet 12's page shows of its owner. */
    private static String auth() {
        // The planet page is built with no Intent and read once its certification text has loaded.
        NetRedDetailsInfoActivity page = Robolectric.buildActivity(NetRedDetailsInfoActivity.class).setup().get();
        TextView auth = page.findViewById(R.id.tv_define_info);
        Screens.waitFor("the planet", () -> auth.getText().length() > 0);
        return auth.getText().toString();
    }

    /** A company certification with its three photos, then a personal one (as the seed has it). */
    @Test
    public void shopIsCertifiedAsACompanyAndAsAPerson() throws Exception {
        openHub();
        AttestActivity attest = opened(hub.findViewById(R.id.hop_rl_shop_attest), AttestActivity.class).get();
        // The hub passes the owner's mobile in the "mobile" extra; code() asks for the code on the
        // same number.
        assertEquals("13800000002", attest.getIntent().getStringExtra("mobile"));
        View company = tab(attest, CompanyFragment.class);
        type(company, R.id.frag_company_name, "猫咪贸易有限公司");
        type(company, R.id.frag_company_card, "440301000000001");
        type(company, R.id.frag_company_legal, "小红");
        for (int photo : new int[]{R.id.frag_company_license, R.id.frag_company_positive, R.id.frag_company_negative}) {
            // Each of the three photo views opens its own selector, which pick answers before the
            // next click.
            company.findViewById(photo).performClick();
            pick(attest, Screens.picture("photo.png"));
        }
        code(company, R.id.frag_company_btn_code, R.id.frag_company_code);
        clickForToast(company.findViewById(R.id.frag_company_btn_ok), "提交成功");
        assertTrue(attest.isFinishing());
        // After the company form the planet page shows a company certification.
        assertEquals("企业认证", auth());

        // The personal certification comes second, so the seed's personal certification is back
        // when the test ends and no restore call is needed.
        attest = opened(hub.findViewById(R.id.hop_rl_shop_attest), AttestActivity.class).get();
        View personal = tab(attest, PersonalFragment.class);
        type(personal, R.id.frag_personal_name, "小红");
        type(personal, R.id.frag_personal_card, "44030119920315002X");
        code(personal, R.id.frag_personal_btn_code, R.id.frag_personal_code);
        clickForToast(personal.findViewById(R.id.frag_personal_btn_ok), "提交成功");
        assertTrue(attest.isFinishing());
        assertEquals("个人认证", auth());
    }

    /** A personal certification sent just before its screen is left: the answer comes to no screen. */
    @Test
    public void certificationAnsweredAfterItsScreenIsLeft() throws Exception {
        openHub();
        ActivityController<AttestActivity> attest = opened(hub.findViewById(R.id.hop_rl_shop_attest), AttestActivity.class);
        View personal = tab(attest.get(), PersonalFragment.class);
        type(personal, R.id.frag_personal_name, "小红");
        type(personal, R.id.frag_personal_card, "44030119920315002X");
        code(personal, R.id.frag_personal_btn_code, R.id.frag_personal_code);
        ShadowToast.reset();
        // The toast is reset before the click and the wait comes only after the screen is gone.
        personal.findViewById(R.id.frag_personal_btn_ok).performClick();
        // The screen is destroyed right after the click, so the answer arrives with no screen left
        // to show it.
        attest.pause().stop().destroy();
        // The toast must still appear and the certification must still be stored.
        Screens.waitFor("提交成功", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("个人认证", auth());
    }

    @Test
    public void certificationFormsRefuseAnEmptyField() {
        // Built directly with no Intent, so there is no "mobile" extra.
        AttestActivity attest = Robolectric.buildActivity(AttestActivity.class).setup().get();
        View personal = tab(attest, PersonalFragment.class);
        type(personal, R.id.frag_personal_name, "小红");
        // With only the name typed, the personal form stops at the missing ID number.
        clickForToast(personal.findViewById(R.id.frag_personal_btn_ok), "请输入您的身份证号码");
        View company = tab(attest, CompanyFragment.class);
        type(company, R.id.frag_company_name, "猫咪贸易有限公司");
        type(company, R.id.frag_company_card, "440301000000001");
        // With name and card typed, the company form stops at the missing legal person's name, so
        // its fields are checked before any photo or code.
        clickForToast(company.findViewById(R.id.frag_company_btn_ok), "请输入法人姓名");
        assertFalse(attest.isFinishing());
    }
}
