/*
 * Collects the fields of a new shop goods item (title, postage fee, gallery images, one main
 * image, an HTML description and a variable number of SKU rows) and submits them in one request
 * through HomeService.getShopCreate. initView wires every view to the shared onClick and adds the
 * first SKU row; picker and editor screens report back through onActivityResult, which fills
 * datas, mGoods_longimgs and htmlContent. The two submit buttons first call printData, which turns
 * the SKU rows into JSON in skuData, and only then call setSubmit, which reads that JSON, so this
 * order must be kept. Both submit buttons send the same fields and differ only in the status
 * value.
 */
package com.britedex.homemodule.manage.goods;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.gson.Gson;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.html.EditorActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.Base64Coder;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.GridViewAddImgesAdpter;
import com.britedex.homemodule.bean.EmptyBean;
import com.britedex.homemodule.bean.SkuBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.CustomerGridView;
import com.britedex.widget.dialog.BaseDialog;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the one click listener for the top bar, the submit buttons, the SKU row buttons and the
 * confirm dialog buttons, telling them apart by view id in onClick.
 */
public class GoodsCreatActivity extends ColoredStatusBarActivity implements View.OnClickListener {

    /**
     * Request codes handed to the picker and editor screens so onActivityResult can tell which one
     * returned; the four values must stay distinct.
     */
    private static final int REQUEST_LIST_CODE = 0;
    private static final int REQUEST_CAMERA_CODE = 1;
    private static final int REQUEST_CODE_PICK_HTML = 2;
    private static final int REQUEST_CODE_PICK_SINGLE = 3;

    private ImageView main_img;
    /**
     * Holds one inflated home_layout_suk_item per SKU row; printData reads the rows in child
     * order, so row order becomes array order in the JSON.
     */
    private LinearLayout skuRowsLayout;

    public static String Tag = GoodsCreatActivity.class.getSimpleName();
    private EditText et_title, mPost_fee;

    private TextView goodscreatedit_tv_description;
    private RelativeLayout description;
    private CustomerGridView gridview;
    /**
     * Gallery image paths, handed to the grid adapter; onActivityResult appends new paths here and
     * then notifies the adapter.
     */
    private List<String> datas;
    private GridViewAddImgesAdpter mGridAdpter;
    private BaseDialog dialog;
    private TextView edit_btn_add;
    private String TAG = getClass().getSimpleName();
    /**
     * Starts empty and is replaced by the editor's result, which may be null; setSubmit sends it
     * as the description.
     */
    private String htmlContent = "";

    /**
     * Base64 text of the main image recompressed as JPEG; it stays empty until a main image has
     * been picked.
     */
    private String mGoods_longimgs = "";
    /**
     * JSON array of the SKU rows, null until printData has run at least once.
     */
    private String skuData = null;

    /**
     * sku输入框信息
     */
    public String getSkuData() {
        return skuData;
    }

    public void setSkuData(String skuData) {
        this.skuData = skuData;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_goodscreatedit;
    }

    @Override
    protected void initView() {
        et_title = (EditText) findViewById(R.id.goodscreatedit_title);
        gridview = (CustomerGridView) findViewById(R.id.goodscreatedit_gridview);
        main_img = (ImageView) findViewById(R.id.goodscreatedit_iv_main_img);
        skuRowsLayout = (LinearLayout) findViewById(R.id.goodscreatedit_ll_addView);
        edit_btn_add = (TextView) findViewById(R.id.goodscreatedit_btn_add);
        mPost_fee = (EditText) findViewById(R.id.goodscreatedit_et_post_fee);

        goodscreatedit_tv_description = (TextView) findViewById(R.id.goodscreatedit_tv_description);

        findViewById(R.id.view_top_iv_cancel).setOnClickListener(this);
        findViewById(R.id.goodscreatedit_description).setOnClickListener(this);
        findViewById(R.id.goodscreatedit_btn_shelf).setOnClickListener(this);
        findViewById(R.id.goodscreatedit_btn_storage).setOnClickListener(this);
        findViewById(R.id.btn_getData).setOnClickListener(this);
        edit_btn_add.setOnClickListener(this);
        main_img.setOnClickListener(this);

        datas = new ArrayList<>();
        mGridAdpter = new GridViewAddImgesAdpter(datas, this);
        gridview.setAdapter(mGridAdpter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Multiple();
            }
        });

        // The picker draws its thumbnails through this Glide loader, so this setup must run before
        // Multiple or Single opens a picker.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        // A null view is only allowed here: the layout has no rows yet, so addViewItem takes its
        // first branch and never reads the view's tag.
        addViewItem(null);
    }

    @Override
    protected void initAction() {
        // Asks for camera and storage access once the screen starts; nothing happens on grant, and
        // on denial a toast lists the refused permissions.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        Toast.makeText(mContext, permissions.toString() + "权限拒绝", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void initData() {
    }

    /**
     * Adds a SKU row. With no rows it adds the first one, showing both buttons and routing them to
     * onClick; otherwise it adds a row only when the clicked view is tagged "add" and then
     * rebuilds the buttons of every row.
     */
    private void addViewItem(View view) {
        if (skuRowsLayout.getChildCount() == 0) {//还没有规格项时,添加第一项
            View views = View.inflate(GoodsCreatActivity.this, R.layout.home_layout_suk_item, null);
            final TextView addBtn = (TextView) views.findViewById(R.id.btn_add);
            final ImageView removeBtn = (ImageView) views.findViewById(R.id.btn_remove);
            addBtn.setTag("add");
            addBtn.setOnClickListener(this);
            addBtn.setVisibility(View.VISIBLE);
            removeBtn.setVisibility(View.VISIBLE);
            removeBtn.setOnClickListener(this);
            skuRowsLayout.addView(views);
        } else {
            // Any view without the "add" tag, such as an untouched remove button, falls through
            // and no row is added.
            if ("add".equals(view.getTag())) {
                View views = View.inflate(GoodsCreatActivity.this, R.layout.home_layout_suk_item, null);
                ImageView removeBtn = (ImageView) views.findViewById(R.id.btn_remove);
                skuRowsLayout.addView(views);
                removeBtn.setVisibility(View.VISIBLE);
                // Needed after every insert so that only the new last row shows the add button and
                // every earlier row shows a working remove button.
                refreshSkuRowButtons();
            }
        }
    }

    /**
     * 重新设置各规格项的按钮:最后一项显示添加按钮,其余显示删除按钮
     */
    private void refreshSkuRowButtons() {
        // For example, with three rows, rows 0 and 1 end with only remove visible and row 2 ends
        // with only add visible, tagged "add" and wired to onClick.
        for (int i = 0; i < skuRowsLayout.getChildCount(); i++) {
            final View childAt = skuRowsLayout.getChildAt(i);
            ImageView removeBtn = (ImageView) childAt.findViewById(R.id.btn_remove);
            TextView addBtn = (TextView) childAt.findViewById(R.id.btn_add);
            removeBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
            removeBtn.setTag("remove");
            // Each listener captures its own row, so a tap removes exactly that row whatever its
            // current index.
            removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skuRowsLayout.removeView(childAt);
                }
            });
            if (i == skuRowsLayout.getChildCount() - 1) {
                addBtn.setTag("add");
                addBtn.setVisibility(View.VISIBLE);
                addBtn.setOnClickListener(this);
                removeBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取动态输入框的数据
     */
    private void printData() {
        // Reads the id, spec, price and stock of every row, trimmed, into one SkuBean per row;
        // empty fields stay as empty strings and no row is skipped.
        List<SkuBean> list = new ArrayList<>();
        for (int i = 0; i < skuRowsLayout.getChildCount(); i++) {
            SkuBean bean = new SkuBean();

            View childAt = skuRowsLayout.getChildAt(i);
            EditText ed_spec = (EditText) childAt.findViewById(R.id.suk_ed_norm);
            EditText ed_price = (EditText) childAt.findViewById(R.id.suk_ed_price);
            EditText ed_stock = (EditText) childAt.findViewById(R.id.suk_ed_stock);
            TextView suk_ed_id = (TextView) childAt.findViewById(R.id.suk_ed_id);
            Log.e(TAG, "第" + i + "规格：" + ed_spec.getText().toString() + "-----价格：" + ed_price.getText().toString() + "-----库存：" + ed_stock.getText().toString());
            String ed_specstr = ed_spec.getText().toString().trim();
            String ed_pricestr = ed_price.getText().toString().trim();
            String ed_stockstr = ed_stock.getText().toString().trim();

            bean.setId(suk_ed_id.getText().toString().trim());
            bean.setSpec(ed_specstr);
            bean.setPrice(ed_pricestr);
            bean.setStock(ed_stockstr);
            list.add(bean);
        }
        // Two rows give a JSON array of two objects and zero rows give an empty array; the result
        // replaces any earlier skuData.
        String json = new Gson().toJson(list);
        setSkuData(json);
    }

    //多选
    public void Multiple() {
        // Gallery picker: up to 8 images with no camera entry, each cropped to a 1:1 ratio at 500
        // by 500.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选, 默认true
                .multiSelect(true)
                // "完成"按钮的文字
                .btnText("完成")
                // "完成"按钮的文字颜色
                .btnTextColor(Color.WHITE)
                // 状态栏颜色
                .statusBarColor(Color.BLACK)
                // 返回图标
                .backResId(R.drawable.ic_wxback)
                // ToolBar标题
                .title("图片")
                // ToolBar标题颜色
                .titleColor(Color.WHITE)
                // ToolBar颜色
                .titleBgColor(Color.parseColor("#393A3E"))
                // 所有子文件夹的图片
                .allImagesText("所有图片")
                // 需要裁剪
                .needCrop(true)
                .cropSize(1, 1, 500, 500)
                .needCamera(false)
                .maxNum(8)
                .build();
        // The chosen paths arrive in onActivityResult under REQUEST_LIST_CODE.
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
    }

    //单选
    public void Single() {
        // Main image picker: a single image cropped to a 2:1 ratio at 700 by 350, returned under
        // REQUEST_CODE_PICK_SINGLE.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .btnText("完成")
                .btnTextColor(Color.WHITE)
                .statusBarColor(Color.BLACK)
                .backResId(R.drawable.ic_wxback)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#393A3E"))
                .allImagesText("所有图片")
                .needCrop(true)
                .cropSize(2, 1, 700, 350)
                .needCamera(false)
                .maxNum(1)
                .build();
        ISNav.getInstance().toListActivity(this, config, REQUEST_CODE_PICK_SINGLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picker returns its paths as a string list under the "result" key.
        if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && intent != null) {
            List<String> addpath = intent.getStringArrayListExtra("result");
            for (String src : addpath) {
                // A path that is already in the grid is skipped, so picking the same image twice
                // shows it once.
                if (!datas.contains(src)) {
                    datas.add(src);
                    mGridAdpter.notifyDataSetChanged();
                }

                System.out.println(src + "\n");
                Log.e(Tag, "Result=图片地址111==" + src + "\n");
            }
        }else if(requestCode == REQUEST_CODE_PICK_SINGLE && resultCode == RESULT_OK && intent != null){
            List<String> pathList = intent.getStringArrayListExtra("result");//单选只会有一个返回值
            for (String s : pathList) {
                Log.e(Tag, "图片地址111==" + s + "\n");
            }
            //主图本地路径
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Only the first returned path is used, because the single picker allows one image.
            Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(0));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            //bitmap转byte[]
            byte[] bytes = baos.toByteArray();
            //byte[] 转base64
            mGoods_longimgs = new String(Base64Coder.encodeLines(bytes));
            File uploadFilePath = new File(pathList.get(0));
            Glide.with(mContext).load(uploadFilePath).priority(Priority.HIGH).into(main_img);
        } else if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK && intent != null) {
            // The camera result path is only logged and is stored nowhere.
            String cameraPath = intent.getStringExtra("result");
            Log.e(Tag, "Result=相机图片地址222=" + cameraPath + "\n");
        } else if (requestCode == REQUEST_CODE_PICK_HTML && resultCode == RESULT_OK) {
            // This branch does not check intent for null, unlike the others; the label shows "已添加"
            // whenever the editor returned content.
            htmlContent = intent.getStringExtra("htmlContent");

            Log.e(Tag, "Result=h5详情页=" + htmlContent + "\n");
            if (htmlContent != null) {
                goodscreatedit_tv_description.setText("已添加");
            } else {
                goodscreatedit_tv_description.setText("未添加");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_iv_cancel) {
            // A fresh dialog is built on each cancel tap; its confirm button closes the dialog and
            // the screen, and its cancel button closes only the dialog.
            dialog = new BaseDialog(this);
            dialog.config(R.layout.dialog_center_creat, true).show();
            dialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);

        } else if (id == R.id.tv_confirm) {
            dialog.dismiss();
            finish();
        } else if (id == R.id.tv_cancel) {
            dialog.dismiss();

        } else if (id == R.id.goodscreatedit_description) {
            Intent intent = new Intent(mContext, EditorActivity.class);
            startActivityForResult(intent, REQUEST_CODE_PICK_HTML);

        } else if (id == R.id.goodscreatedit_iv_main_img) {
            Single();

        } else if (id == R.id.goodscreatedit_btn_storage) {//入库
            // printData must run first so that setSubmit sends the current SKU rows instead of
            // stale or null JSON; the storage button sends status 2 and the shelf button sends
            // status 1.
            printData();
            setSubmit(2);

        } else if (id == R.id.goodscreatedit_btn_shelf) {//上架
            printData();
            setSubmit(1);

        } else if (id == R.id.btn_getData) {
            printData();

        } else if (id == R.id.goodscreatedit_btn_add) {//规格添加按钮
            // addViewItem reads this button's tag before the line below sets it, so whether a row
            // is added depends on the tag left by an earlier click.
            addViewItem(v);
            v.setTag("add");
            v.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_add) {
            // After the new row is added the clicked button hides itself, as it is no longer on
            // the last row.
            addViewItem(v);
            v.setVisibility(View.GONE);
        } else if (id == R.id.btn_remove) {
            // This is reached only by a remove button that refreshSkuRowButtons has not yet rewired.
            // Since its tag is not "add", nothing changes.
            addViewItem(v);
        }
    }


    /**
     * Gathers the form into one create request and shows a loading view that is dismissed in both
     * the success and the error callback.
     */
    public void setSubmit(int status) {
        //创建店铺商品
        showLoading();
        String starId = BaseAppConfig.getInstance().getStarId();
        String userId = BaseAppConfig.getInstance().getUserId();
        String shop_id = BaseAppConfig.getInstance().getShopId();
        String title = et_title.getText().toString().trim();

        // Gallery images are turned into Base64 strings from the adapter's data at submit time.
        String[] strings = ComUtil.base64EncodeTheImages(mGridAdpter.getData());
        String goods_longimgs = mGoods_longimgs;
        String post_fee = mPost_fee.getText().toString().trim();
        String description = htmlContent;
        String sku_type = "1";
        String sku_info = getSkuData();
        Log.e(Tag, "sku====" + sku_info);

        // Only these eight fields feed the signature; sku_info, the main image and the gallery
        // images are sent but are not in this map.
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        map.put("starId", starId);
        map.put("userId", userId);
        map.put("title", title);
        map.put("post_fee", post_fee);
        map.put("description", description);
        map.put("sku_type", sku_type);
        map.put("status", status + "");

        // The same timestamp is used for the signature and sent with the request, so both must
        // come from this one call.
        String timeStamp = ComUtil.getTimeStamp();
        String signString = ComUtil.getSignString(map, timeStamp);
        //网络请求
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class).getShopCreate(shop_id, starId, userId, title, post_fee, description, sku_type, sku_info, status + "", timeStamp, signString, goods_longimgs, strings), new ResultObserver<List<EmptyBean>>() {

            @Override
            public void error(ApiException e) {
                // Logs the code and message and shows the message as a toast; the screen stays
                // open so the user can submit again.
                Log.e(Tag, e.code + e.message);
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                dismissLoading();
            }

            @Override
            public void onSuccess(List<EmptyBean> list) {
                // On success the screen closes, leaving no local state to clear.
                dismissLoading();
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
