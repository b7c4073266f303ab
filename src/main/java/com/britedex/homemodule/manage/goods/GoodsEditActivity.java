/*
 * Loads one existing goods record by the id passed in the launching intent, fills an edit form
 * with it, and sends the edited form back to the server. initData fills in the title, main image,
 * post fee, SKU rows, image grid and description state. The image pickers, the HTML editor and the
 * SKU row buttons then change that state through onActivityResult and onClick. The complete button
 * runs printData before setSubmit, because setSubmit reads the SKU JSON that printData stores in
 * skuData. A failed load closes the screen, a failed submit keeps it open with a toast, and a
 * successful submit closes it.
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
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.GridViewAddImgesEditAdpter;
import com.britedex.homemodule.bean.EmptyBean;
import com.britedex.homemodule.bean.GoodsEditBean;
import com.britedex.homemodule.bean.SkuBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.CustomerGridView;
import com.britedex.widget.dialog.BaseDialog;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import retrofit2.Retrofit;

/**
 * 编辑商品界面
 */
public class GoodsEditActivity extends ColoredStatusBarActivity implements View.OnClickListener {
    public static String Tag = "GoodsCreatActivity";
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the picker, camera
     * and editor results apart by them, so each value must stay distinct.
     */
    private static final int REQUEST_LIST_CODE = 0;
    private static final int REQUEST_CAMERA_CODE = 1;
    private static final int REQUEST_CODE_PICK_SINGLE = 2;
    private static final int REQUEST_CODE_PICK_HTML = 3;
    private CustomerGridView gridview;
    /**
     * Paths of the grid images: the server paths from initData, followed by the paths picked
     * later. The list is handed to the grid adapter in initView, and the code adds to it and then
     * calls notifyDataSetChanged on that adapter.
     */
    private List<String> datas;
    private RelativeLayout description;
    private TextView edit_btn_add;
    private ImageView main_img;
    private EditText et_title;
    private BaseDialog dialog;
    private String TAG = getClass().getSimpleName();

    private LinearLayout skuRowsLayout;
    /**
     * HTML of the goods description. It is taken from the loaded record, handed to EditorActivity
     * as key_content, replaced by the editor's result and sent as description on submit.
     */
    private String htmlContent = "";
    private GridViewAddImgesEditAdpter mGridAdpter;
    private TextView goodsedit_tv_description;
    /**
     * Base64 text of a newly picked main image as JPEG. It stays empty unless the single picker
     * returns an image, and it is sent as goods_longimgs.
     */
    private String mGoods_longimgs = "";
    /**
     * SKU rows as JSON, written by printData; null until printData has run once.
     */
    private String skuData = null;
    /**
     * Goods id from the intent extra "id"; used both to load the record and as goods_id on submit.
     */
    private String goods_id = "";
    private EditText mPost_fee;

    public String getSkuData() {
        return skuData;
    }

    public void setSkuData(String skuData) {
        this.skuData = skuData;
    }

    /**
     * Both are built in field initializers when the activity object is created, before any
     * lifecycle method runs; homeService carries the submit request.
     */
    Retrofit retrofitClient = RetrofitManager.getInstance().getRetrofitClient();
    HomeService homeService = retrofitClient.create(HomeService.class);

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_goodsedit;
    }

    /**
     * Binds the views and click listeners. A click on any grid cell, whatever its position, opens
     * the multi-image picker rather than acting on that one image.
     */
    @Override
    protected void initView() {
        et_title = (EditText) findViewById(R.id.goodsedit_title);
        gridview = (CustomerGridView) findViewById(R.id.goodsedit_gridview);
        main_img = (ImageView) findViewById(R.id.goodsedit_iv_main_img);
        skuRowsLayout = (LinearLayout) findViewById(R.id.goodsedit_ll_addView);
        edit_btn_add = (TextView) findViewById(R.id.goodsedit_btn_add);
        mPost_fee = (EditText) findViewById(R.id.goodsedit_et_post_fee);
        goodsedit_tv_description = (TextView) findViewById(R.id.goodsedit_tv_description);

        findViewById(R.id.view_top_iv_cancel).setOnClickListener(this);
        findViewById(R.id.goodsedit_description).setOnClickListener(this);
        findViewById(R.id.goodsedit_btn_complete).setOnClickListener(this);
        findViewById(R.id.btn_getData).setOnClickListener(this);
        edit_btn_add.setOnClickListener(this);
        main_img.setOnClickListener(this);

        datas = new ArrayList<>();

        mGridAdpter = new GridViewAddImgesEditAdpter(datas, this);
        gridview.setAdapter(mGridAdpter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Multiple();
            }
        });
        //图片选择器使用Glide加载图片
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
    }

    /**
     * Asks for camera and storage permissions on start. Granting needs no action, while a denial
     * only shows a toast listing the refused permissions.
     */
    @Override
    protected void initAction() {
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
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
        goods_id = getIntent().getStringExtra("id");

        HomeMainControl.get_goodsEdit(BaseAppConfig.getInstance().getShopId(), goods_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(Tag, "异常==" + e);
                // Without the goods' data the form would save blanks over it: the screen closes.
                Toast.makeText(mContext, "商品加载失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(Tag, response);
                if (null != response) {
                    // The whole response is parsed as a GoodsEditBean, and each form field is
                    // filled from its data part.
                    GoodsEditBean goodsEditBean = new Gson().fromJson(response, GoodsEditBean.class);
                    GoodsEditBean.DataBean data = goodsEditBean.getData();
                    et_title.setText(data.getTitle());
                    // Puts the cursor after the loaded title so that typing continues at its end.
                    et_title.setSelection(et_title.getText().length());
                    Glide.with(mContext).load(data.getThumbnail_long()).into(main_img);
                    mPost_fee.setText(data.getPost_fee());
                    // SKU rows are built only for a non-empty list; with no SKUs the layout stays
                    // empty and the top add button creates the first row.
                    if (null != data.getSku() && data.getSku().size() > 0) {
                        addViewItemData(null, data.getSku());
                    }
                    if (null != data.getFile() && data.getFile().size() > 0) {
                        // Each stored file path is appended to the grid list, and the grid redraws
                        // once after the loop.
                        for (int i = 0; i < data.getFile().size(); i++) {
                            datas.add(data.getFile().get(i).getPath());
                        }
                        mGridAdpter.notifyDataSetChanged();
                    }
                    htmlContent = goodsEditBean.getData().getDescription();
                    // Any non-null description, even an empty string, counts as added.
                    if (null != htmlContent) {
                        goodsedit_tv_description.setText("已添加");
                    } else {
                        goodsedit_tv_description.setText("未添加");
                    }
                }
            }
        });

    }

    /**
     * 先默认要有一个item
     */
    private void addViewItemData(View view, List<GoodsEditBean.DataBean.SkuBean> list) {
        // A null list appends one blank row. Otherwise one row is appended per SKU, filled with
        // id, name, price and stock. In both cases refreshSkuRowButtons runs last to put the add
        // button on the final row.
        if (null == list) {
            View itemView = View.inflate(this, R.layout.home_layout_suk_item, null);
            ImageView btnRemove = (ImageView) itemView.findViewById(R.id.btn_remove);
            btnRemove.setVisibility(View.VISIBLE);
            skuRowsLayout.addView(itemView);
        } else {
            for (int i = 0; i < list.size(); i++) {
                View itemView = View.inflate(this, R.layout.home_layout_suk_item, null);

                TextView skuEd_id = (TextView) itemView.findViewById(R.id.suk_ed_id);
                TextView skuEd_spec = (TextView) itemView.findViewById(R.id.suk_ed_norm);
                TextView skuEd_price = (TextView) itemView.findViewById(R.id.suk_ed_price);
                TextView skuEd_stock = (TextView) itemView.findViewById(R.id.suk_ed_stock);
                skuEd_id.setText(list.get(i).getId());
                skuEd_spec.setText(list.get(i).getName());
                skuEd_price.setText(list.get(i).getPrice());
                skuEd_stock.setText(list.get(i).getStock());
                skuRowsLayout.addView(itemView);
            }
        }
        refreshSkuRowButtons();
    }

    /**
     * 添加一个item
     */
    private void addViewItem(View view) {
        // With no rows yet, the first row is built with both of its buttons shown and wired to
        // this activity. With rows present, only a view tagged "add" appends a row, which
        // refreshSkuRowButtons then rewires so that only the last row offers add.
        if (skuRowsLayout.getChildCount() == 0) {
            View itemView = View.inflate(this, R.layout.home_layout_suk_item, null);
            TextView btnAdd = (TextView) itemView.findViewById(R.id.btn_add);
            final ImageView btnRemove = (ImageView) itemView.findViewById(R.id.btn_remove);
            btnAdd.setTag("add");
            btnAdd.setOnClickListener(this);
            btnAdd.setVisibility(View.VISIBLE);
            btnRemove.setVisibility(View.VISIBLE);
            btnRemove.setOnClickListener(this);
            skuRowsLayout.addView(itemView);
        } else {
            if ("add".equals(view.getTag())) {
                View itemView = View.inflate(this, R.layout.home_layout_suk_item, null);
                ImageView btnRemove = (ImageView) itemView.findViewById(R.id.btn_remove);
                skuRowsLayout.addView(itemView);
                btnRemove.setVisibility(View.VISIBLE);
                refreshSkuRowButtons();
            }
        }
    }

    /**
     * 规格最后一个item的ADD按钮状态刷新
     */
    private void refreshSkuRowButtons() {
        // Rewires every row after rows are appended. Each row gets a remove button that drops that
        // row from the layout, and only the last row swaps it for the add button. Example: with
        // three rows, rows 0 and 1 show remove and row 2 shows add.
        for (int i = 0; i < skuRowsLayout.getChildCount(); i++) {
            View childAt = skuRowsLayout.getChildAt(i);
            ImageView btnRemove = (ImageView) childAt.findViewById(R.id.btn_remove);
            TextView btnAdd = (TextView) childAt.findViewById(R.id.btn_add);
            //所有条目都显示REMOVE按钮，并且设置状态标签和监听
            btnRemove.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
            btnRemove.setTag("remove");
            // The listener captures its own row view, so a click removes that exact row even after
            // other rows have been removed.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skuRowsLayout.removeView(childAt);
                }
            });

            //如果这条是最后一个item的位置，隐藏REMOVE按钮，显示ADD按钮并设置状态标签
            if (i == skuRowsLayout.getChildCount() - 1) {
                btnAdd.setTag("add");
                btnAdd.setVisibility(View.VISIBLE);
                //并且设置监听
                btnAdd.setOnClickListener(this);
                //最后一条隐藏掉remove按钮
                btnRemove.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 调起多选图片列表
     */
    public void Multiple() {
        // Opens the picker for grid images: at most 8 per pick, crop settings 1:1 at 500 by 500,
        // and no camera entry. Results come back under REQUEST_LIST_CODE.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选图片
                .multiSelect(true)
                // 确定按钮文字
                .btnText("完成")
                // 状态栏颜色
                .statusBarColor(Color.BLACK)
                .btnTextColor(Color.WHITE)
                // 返回图标ResId
                .backResId(R.drawable.ic_wxback)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#393A3E"))
                .allImagesText("所有图片")
                .needCrop(true)
                .cropSize(1, 1, 500, 500)
                .needCamera(false)
                .maxNum(8)
                .build();

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
    }

    /**
     * 调起单选图片列表
     */
    public void Single() {
        // Opens the picker for one main image, with crop settings 2:1 at 700 by 350 and no camera
        // entry. The result comes back under REQUEST_CODE_PICK_SINGLE.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选图片
                .multiSelect(false)
                // 确定按钮文字
                .btnText("完成")
                // 状态栏颜色
                .statusBarColor(Color.BLACK)
                .btnTextColor(Color.WHITE)
                // 返回图标ResId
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

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, REQUEST_CODE_PICK_SINGLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked paths arrive as a string list under "result". A path already in the grid is
        // skipped, so picking the same file twice keeps one entry; the grid is notified after each
        // new path.
        if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                if (!datas.contains(path)) {
                    datas.add(path);
                    mGridAdpter.notifyDataSetChanged();
                }
                System.out.println(path + "\n");
                Log.e(Tag, "Result=图片地址111==" + path + "\n");

            }
        } else if (requestCode == REQUEST_CODE_PICK_SINGLE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                Log.e(Tag, "图片地址111==" + path + "\n");
            }
            // Only the first returned path is used. It is decoded, compressed to JPEG at quality
            // 60 and Base64-encoded into mGoods_longimgs, while the preview loads the original
            // file at high priority.
            Bitmap bitmap;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap = BitmapFactory.decodeFile(pathList.get(0));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byte[] byte1 = baos.toByteArray();
            mGoods_longimgs = new String(Base64Coder.encodeLines(byte1));
            File file = new File(pathList.get(0));
            Glide.with(mContext).load(file).priority(Priority.HIGH).into(main_img);

        } else if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK && data != null) {
            // The camera result path is only logged; no form state changes.
            String path = data.getStringExtra("result");
            Log.e(Tag, "Result=相机图片地址222=" + path + "\n");
        } else if (requestCode == REQUEST_CODE_PICK_HTML && resultCode == RESULT_OK) {
            // The editor's HTML, read from the htmlContent extra, replaces the description that
            // will be submitted.
            htmlContent = data.getStringExtra("htmlContent");
            Log.e(Tag, "Result=h5详情页=" + htmlContent + "\n");
            if (null != htmlContent) {
                goodsedit_tv_description.setText("已添加");
            } else {
                goodsedit_tv_description.setText("未添加");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back button asks for confirmation in a dialog. The dialog's confirm and cancel views
        // send their clicks back into this method, where their own ids are matched below. The
        // dialog is kept in a field so those branches can dismiss it.
        if (i == R.id.view_top_iv_cancel) {
            dialog = new BaseDialog(this);
            dialog.config(R.layout.dialog_center_edit, true).show();
            dialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);

        } else if (i == R.id.tv_confirm) {
            // Confirm closes the screen; cancel only closes the dialog and keeps the edits.
            dialog.dismiss();
            finish();

        } else if (i == R.id.tv_cancel) {
            dialog.dismiss();

        } else if (i == R.id.goodsedit_description) {
            // The editor opens with the current HTML so the existing text can be edited; its
            // result arrives under REQUEST_CODE_PICK_HTML.
            Intent intent = new Intent(mContext, EditorActivity.class);
            intent.putExtra("key_content", htmlContent);
            startActivityForResult(intent, REQUEST_CODE_PICK_HTML);

        } else if (i == R.id.goodsedit_iv_main_img) {
            Single();

        } else if (i == R.id.goodsedit_btn_complete) {
            // printData must run first: it stores the SKU JSON that setSubmit reads, so the
            // request reflects the rows as they are now.
            printData();
            setSubmit();

        } else if (i == R.id.btn_getData) {
            // Only rebuilds and logs the SKU JSON; nothing is sent.
            printData();

        } else if (i == R.id.goodsedit_btn_add) {
            // The top add button: the first row when there is none, else one more row.
            v.setTag("add");
            addViewItem(v);

        } else if (i == R.id.btn_add) {
            // Reached by the last row's add button, which refreshSkuRowButtons tags "add". It appends
            // one blank row.
            addViewItemData(v, null);

        } else if (i == R.id.btn_remove) {
            addViewItem(v);

        }
    }

    /**
     * 打印所有规格输入框的值
     */
    private void printData() {
        // Reads every SKU row in screen order into a SkuBean with trimmed id, spec, price and
        // stock, then stores the list as JSON through setSkuData. Example: two rows give a JSON
        // array of two objects, first row first; no rows give an empty array.
        List<SkuBean> dataList = new ArrayList<>();
        for (int i = 0; i < skuRowsLayout.getChildCount(); i++) {
            //自定义JavaBean
            SkuBean data = new SkuBean();
            //获取item布局内的输入框
            View childAt = skuRowsLayout.getChildAt(i);
            EditText et_spec = (EditText) childAt.findViewById(R.id.suk_ed_norm);
            EditText et_price = (EditText) childAt.findViewById(R.id.suk_ed_price);
            EditText et_stock = (EditText) childAt.findViewById(R.id.suk_ed_stock);
            TextView et_id = (TextView) childAt.findViewById(R.id.suk_ed_id);
            Log.e(TAG, "第" + i + "规格：" + et_spec.getText().toString() + "-----价格：" + et_price.getText().toString() + "-----库存：" + et_stock.getText().toString());
            //获取输入框中输入的值
            String spec = et_spec.getText().toString().trim();
            String price = et_price.getText().toString().trim();
            String stock = et_stock.getText().toString().trim();
            //把数据封装到自定义的javabean类里，然后加入到list集合

            data.setId(et_id.getText().toString().trim());
            data.setSpec(spec);
            data.setPrice(price);
            data.setStock(stock);
            dataList.add(data);


        }
        String skudata = new Gson().toJson(dataList);
        setSkuData(skudata);
    }

    public void setSubmit() {
        // Shows the loading state, which both callbacks below dismiss.
        showLoading();
        String starId = BaseAppConfig.getInstance().getStarId();
        String userId = BaseAppConfig.getInstance().getUserId();
        String shopId = BaseAppConfig.getInstance().getShopId();
        String goods_title = et_title.getText().toString().trim();
        // Grid images are taken from the adapter's data and encoded through ComUtil; the main
        // image is sent as the text already stored when it was picked.
        String[] goods_imgs = ComUtil.base64EncodeTheImages(mGridAdpter.getData());
        String goods_longimgs = this.mGoods_longimgs;
        String post_fee = mPost_fee.getText().toString().trim();
        String description = this.htmlContent;
        // sku_type is sent as 1, both in the signed map and in the request.
        String type = "1";
        String sku = getSkuData();
        Log.e(Tag, "sku====" + sku);

        // The map feeds only the signature and the log below. sku, the images and shopId go into
        // the request but are not in the signed map.
        HashMap<String, String> params = new HashMap<>();
        params.put("starId", starId);
        params.put("userId", userId);
        params.put("title", goods_title);
        params.put("post_fee", post_fee);
        params.put("description", description);
        params.put("sku_type", type);
        params.put("goods_id", goods_id);
        // One timestamp is used both to compute the signature and as the cts field, so the two
        // must come from this single call.
        final String cts = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(params, cts);
        for (Map.Entry<String, String> map : params.entrySet()) {
            Log.e("GoodsEditActivity==tag", (map.getKey() + "==" + map.getValue() + "goods_imgs" + goods_imgs.length));
        }
        RxUtil.subscribe(homeService.getShopEdit(shopId, starId, userId, goods_title, post_fee, description, type, sku, goods_id, cts, sign, goods_longimgs, goods_imgs), new ResultObserver<List<EmptyBean>>() {
            // On failure the loading state ends and the server message is shown. The screen stays
            // open with the edits kept, so the user can submit again.
            @Override
            public void error(ApiException e) {
                dismissLoading();
                Log.e(Tag, e.code + e.message);
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<EmptyBean> bean) {
                dismissLoading();
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }


}
