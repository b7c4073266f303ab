/*
 * Shows a shop's profile and lets the owner edit its logo, cover, name, notes, city, tags and
 * business category. On each onStart it loads the profile from the server with
 * HomeMainControl.get_shop_setting. It copies the values into the views and into the name,
 * description, tags and mClassData fields, which the click handlers later hand to editor screens
 * or the category dialog. City choices are downloaded in initAction into options1Items and
 * options2Items and feed the two-wheel picker. Picked images are JPEG-compressed and
 * Base64-encoded in onActivityResult, then sent by setModify; other edits post one field at a time
 * and toast the server message on success.
 */
package com.britedex.homemodule.manage.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.adapter.BaseAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.Base64Coder;
import com.britedex.function.utils.XRecyclerViewHelper;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.CategoryListAdapter;
import com.britedex.homemodule.bean.ChoseCityBean;
import com.britedex.homemodule.bean.ShopInfoBean;
import com.britedex.widget.dialog.BaseDialog;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class ShopSettingsActivity extends ColoredStatusBarActivity implements View.OnClickListener {
    /**
     * Log tag used only for the picked image paths logged in onActivityResult.
     */
    public static String Tag = "ShopSettingsActivity";

    TextView view_top_txt_center;
    ImageView view_top_iv_left;

    ImageView shop_settings_iv_head;           //店头像
    ImageView shop_settings_iv_cover;          //封面背景
    TextView shop_settings_tv_name;          //店铺名称
    TextView shop_settings_tv_notes;         //店家备注
    TextView shop_settings_tv_positio;       //店家位置
    TextView shop_settings_tv_label;         //店家标签
    TextView shop_settings_tv_category;      //经营类目

    RelativeLayout shop_settings_rl_logo;     //点击修改logo
    RelativeLayout shop_settings_rl_name;     //点击修改店铺名称
    RelativeLayout shop_settings_rl_cover;    //点击修改封面背景
    RelativeLayout shop_settings_rl_notes;    //点击修改店家备注
    RelativeLayout shop_settings_rl_position; //点击修改店家位置
    RelativeLayout shop_settings_rl_label;   //点击修改店家标签
    RelativeLayout shop_settings_rl_category;  //点击修改经营类目

    /**
     * name, description and tags are copies of the last loaded profile, set in toShowView and
     * passed as extras when the name, notes and label editors are opened; they stay null until the
     * first profile response has arrived.
     */
    private String name;
    private String description;
    private String tags;
    private File logoFile;

    /**
     * Province beans from the area JSON; row i here and row i of options2Items describe the same
     * province, so both picker wheels stay in step.
     */
    private List<ChoseCityBean.DataBean> options1Items = new ArrayList<>();
    /**
     * City names per province, built in the same order as options1Items so the picker's second
     * wheel shows the right cities for each province.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     * Category choices from the last profile response; null until initData's callback has run, and
     * the category dialog's adapter is built from it.
     */
    private List<ShopInfoBean.DataBean.ArrCategoryBean> mClassData;   //经营类目列表

    /**
     * Kept in a field so the category item callback can dismiss it once the server accepts the
     * choice.
     */
    private BaseDialog dialog;     //提示框


    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_shopsettings;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("店铺信息");
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_iv_left.setVisibility(View.VISIBLE);

        shop_settings_iv_head = (ImageView) findViewById(R.id.shop_settings_iv_head); //店头像
        shop_settings_iv_cover = (ImageView) findViewById(R.id.shop_settings_iv_cover);//封面背景
        shop_settings_tv_name = (TextView) findViewById(R.id.shop_settings_tv_name);  //店铺名称
        shop_settings_tv_notes = (TextView) findViewById(R.id.shop_settings_tv_notes);//店家备注
        shop_settings_tv_positio = (TextView) findViewById(R.id.shop_settings_tv_positio);//店家位置
        shop_settings_tv_label = (TextView) findViewById(R.id.shop_settings_tv_label); //店家标签
        shop_settings_tv_category = (TextView) findViewById(R.id.shop_settings_tv_category);//经营类目

        shop_settings_rl_logo = (RelativeLayout) findViewById(R.id.shop_settings_rl_logo);//点击修改logo
        shop_settings_rl_name = (RelativeLayout) findViewById(R.id.shop_settings_rl_name);//点击修改店铺名称
        shop_settings_rl_cover = (RelativeLayout) findViewById(R.id.shop_settings_rl_cover);//点击修改封面背景
        shop_settings_rl_notes = (RelativeLayout) findViewById(R.id.shop_settings_rl_notes);//点击修改店家备注
        shop_settings_rl_position = (RelativeLayout) findViewById(R.id.shop_settings_rl_position);//点击修改店家位置
        shop_settings_rl_label = (RelativeLayout) findViewById(R.id.shop_settings_rl_label); //点击修改店家标签
        shop_settings_rl_category = (RelativeLayout) findViewById(R.id.shop_settings_rl_category);//点击修改经营类目

        // Gives the image selector a Glide-backed loader so it can draw thumbnails; this has to be
        // in place before setSingleCoshe opens the selector.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
    }

    @Override
    protected void initAction() {
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shop_settings_rl_logo.setOnClickListener(this);// 开店头像
        shop_settings_rl_name.setOnClickListener(this);//店铺名称
        shop_settings_rl_cover.setOnClickListener(this);//封面背景
        shop_settings_rl_notes.setOnClickListener(this);//店家备注
        shop_settings_rl_position.setOnClickListener(this);//店家位置
        shop_settings_rl_label.setOnClickListener(this);   //店家标签
        shop_settings_rl_category.setOnClickListener(this);//经营类目

        // Starts the city download early so the picker has data by the time the position row is
        // tapped.
        initOptionData();

        //经营类目的输入框设置
        shop_settings_tv_category.setImeOptions(EditorInfo.IME_ACTION_DONE);//键盘显示“完成”
        shop_settings_tv_category.setInputType(EditorInfo.TYPE_CLASS_TEXT);   //文本
        shop_settings_tv_category.setSingleLine(true);  //单行输入
        //点击完成提交类目
        shop_settings_tv_category.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; returning false for any other action lets the
                // TextView handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String keyword = shop_settings_tv_category.getText().toString().trim();

                    // Input that is blank after trim only shows a toast and falls through to
                    // return false, so no request is sent.
                    if (keyword.isEmpty()) {
                        Toast.makeText(mContext, "请输入类目！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Sends the typed text itself as the new category value; the view already
                        // shows it, so success only toasts the server message.
                        HomeMainControl.get_set_shop(BaseAppConfig.getInstance().getStarId(), BaseAppConfig.getInstance().getShopId()
                                , "category", keyword, new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.e("tag==", "异常==" + e + "=call=" + call);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("tag==", "数据==" + response);
                                        try {
                                            // The server message is shown only when returVerify
                                            // accepts the response; a JSONException is printed and
                                            // otherwise ignored.
                                            if (HomeMainControl.returVerify(mContext, response)) {
                                                Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void initData() {

        // StarId and ShopId both come from the shared config singleton and together pick whose
        // settings are loaded.
        String shopId = BaseAppConfig.getInstance().getShopId(); //唯一标识的ShopId

        HomeMainControl.get_shop_setting(BaseAppConfig.getInstance().getStarId(), shopId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                try {
                    // Parsing runs only after returVerify accepts the response; any exception from
                    // Gson or from toShowView is caught and printed, so a bad payload is logged
                    // instead of ending the screen.
                    if (HomeMainControl.returVerify(mContext, response)) {
                        Gson gson = new Gson();
                        ShopInfoBean bean = gson.fromJson(response, ShopInfoBean.class);

                        toShowView(bean.getData());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the views from one profile and caches name, description, tags and the category list
     * for the click handlers; it runs from initData's callback after every onStart.
     */
    public void toShowView(ShopInfoBean.DataBean bean) {
        Glide.with(mContext).load(bean.getLogo()).into(shop_settings_iv_head); //   logo
        Glide.with(mContext).load(bean.getBg()).into(shop_settings_iv_cover);  //背景

        shop_settings_tv_name.setText(bean.getName());    //名称
        shop_settings_tv_notes.setText(bean.getDescription());
        shop_settings_tv_positio.setText(bean.getCity_name());
        shop_settings_tv_label.setText(bean.getTags());
        shop_settings_tv_category.setText(bean.getCategory());//经营类目

        name = bean.getName();
        description = bean.getDescription();
        tags = bean.getTags();

        // Read by electCategory when the dialog is built and when an item is chosen; Gson leaves
        // it null if the response has no arr_category.
        mClassData = bean.getArr_category();   //经营类目列表

    }


    //取到城市信息
    private void initOptionData() {
        //获取城市信息
        HomeMainControl.get_areainfo_json(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag=城市=", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag=城市=", "数=据=" + response);
                // A null body leaves both lists empty, and the picker's select handler then
                // returns early.
                if (response != null) {
                    Gson gson = new Gson();
                    ChoseCityBean bean = gson.fromJson(response, ChoseCityBean.class);

                    // The province list is used as parsed; the loop below only derives the
                    // city-name lists from it.
                    options1Items = bean.getData();

                    // Builds one name list per province in the same order; for example, if
                    // province 0 has two cities, options2Items row 0 holds those two names, which
                    // is what the second wheel shows when province 0 is selected.
                    for (int i = 0; i < bean.getData().size(); i++) {//遍历省份
                        ArrayList<String> cityList = new ArrayList<>();

                        for (int m = 0; m < bean.getData().get(i).getCity().size(); m++) {
                            String cityName = bean.getData().get(i).getCity().get(m).getArea_name();
                            cityList.add(cityName);//添加城市
                        }

                        options2Items.add(cityList);//省份遍历的城市
                    }
                }
            }
        });
    }



    /**
     * Builds a new province/city picker from the cached lists on each tap. Confirming a pair
     * updates the position text and sends both the names and the area codes to the server.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                //返回的分别是三个级别的选中位置
                // Before the city data has come (or when it failed) there is nothing to choose.
                if (options1Items.isEmpty()) {
                    return;
                }
                // options1 and option2 index the same lists that were passed to setPicker, so they
                // pick the matching province bean and the city bean inside it.
                String province = options1Items.get(options1).getArea_name(); //省
                String city = options1Items.get(options1).getCity().get(option2).getArea_name(); //城

                String province_id = options1Items.get(options1).getArea_code(); //省编码
                String city_id = options1Items.get(options1).getCity().get(option2).getArea_code(); //城编码
                Log.e("tag==","数据=province="+province+"=city="+city+"=city_id="+city_id);
                // The label changes before the request is sent, so it shows the new city even if
                // the server later rejects it.
                shop_settings_tv_positio.setText(province+city);//城市

                HomeMainControl.get_set_province_city(BaseAppConfig.getInstance().getStarId()
                        ,BaseAppConfig.getInstance().getShopId()
                        ,"address",province_id,province,city_id,city
                        ,new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("tag==","异常=="+e+"=call="+call);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("tag==","数据=="+response);
                                try {
                                    if (HomeMainControl.returVerify(mContext,response)){
                                        Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        }).setTitleText("城市选择") //选择器标题
                .setCancelColor(Color.BLACK)//取消文字颜色
                .setSubmitColor(Color.BLACK) //确定文字颜色
                .setDividerColor(Color.BLACK) //分割线颜色
                .setTextColorCenter(Color.BLACK) //选中颜色

                .setContentTextSize(20)
                .setSelectOptions(10, 1, 1)
                .setOutSideCancelable(false)
                .build();

        // Passes the lists as they are at this moment; if the city download has not finished yet
        // they are empty.
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }


    @Override
    public void onClick(View v) {
        // Routes each row tap. The logo row opens the image selector with request code 0 and a
        // 200x200 crop. The name, notes and label rows open their editors with the cached value.
        // The position row opens the city picker and the category row opens the list dialog.
        int viewId = v.getId();
        if (viewId == R.id.shop_settings_rl_logo) {   //开店头像
            // Request code 0 is the value onActivityResult checks for the logo branch.
            setSingleCoshe(0, 200, 200);
        } else if (viewId == R.id.shop_settings_rl_name) {// 店铺名称
            // Changes made in the editor screens show up here on return, because onStart reloads
            // the profile.
            startActivity(new Intent(mContext, ShopNameModifyActivity.class).putExtra("name", name));
        } else if (viewId == R.id.shop_settings_rl_cover) {//封面背景
            startActivity(new Intent(mContext, ShopChangeBackdropActivity.class));
        } else if (viewId == R.id.shop_settings_rl_notes) {//店家备注
            startActivity(new Intent(mContext, StoreIntroductionActivity.class).putExtra("description", description));
        } else if (viewId == R.id.shop_settings_rl_position) {//店家位置
            showPickerView();
        } else if (viewId == R.id.shop_settings_rl_label) {//店家标签
            startActivity(new Intent(mContext, ShopLabelActivity.class).putExtra("tags", tags));
        } else if (viewId == R.id.shop_settings_rl_category) {//经营类目
            if (mClassData != null && !mClassData.isEmpty()) {
                Log.e("tag=mClassData=","异常=mClassData="+mClassData.get(0).getHt_name());
            }
            electCategory(); //   经营类目
        }
    }

    //  经营类目
    public void electCategory() {
        // Opens a new dialog on each call that lists mClassData. Choosing an item sends the
        // category id, not its name; on success the name is shown and the dialog is closed.
        dialog = new BaseDialog(ShopSettingsActivity.this);
        dialog.config(R.layout.home_dialog_center_category, true).show(); //home_dialog_center_category  加载dialog的布局文件

        //商品类目列表
        XRecyclerView  category_recly_view= (XRecyclerView) dialog.findViewById(R.id.category_recly_view);
        // 设置布局管理器
        XRecyclerViewHelper.init().setLinearLayout(mContext,category_recly_view);
        //加载更多（默认开启）
        category_recly_view.setLoadingMoreEnabled(false);
        //下拉刷新 （默认开启）
        category_recly_view.setPullRefreshEnabled(false);

        if (mClassData != null && !mClassData.isEmpty()) {
            Log.e("tag=mClassData=","异常=mClassData="+mClassData.get(0).getHt_name());
        }

        CategoryListAdapter  mCategoryListAdapter =new CategoryListAdapter(mContext,mClassData);
        category_recly_view.setAdapter(mCategoryListAdapter);

        mCategoryListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The click position is one higher than the list index, so the first category
                // arrives as position 1 and maps to index 0, matching XRecyclerView's header row.
                String  category_id=mClassData.get(position-1).getHt_id();   //类目ID
                // Declared final so the inner callback can put the name into the view after
                // success.
                final String  category_name=mClassData.get(position-1).getHt_name();//类目名称

                // Unlike the typed-text path in initAction, this sends the chosen category's id as
                // the value.
                HomeMainControl.get_set_shop(BaseAppConfig.getInstance().getStarId()
                        ,BaseAppConfig.getInstance().getShopId()
                        ,"category",category_id//参数
                        ,new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("tag==","异常=="+e+"=call="+call);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("tag==","数据=="+response);
                        try {
                            if (HomeMainControl.returVerify(mContext,response)){
                                Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                                shop_settings_tv_category.setText(category_name);//名称
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //参数 requestCode:标识请求者 ;cropWidth: 裁剪宽度;  cropHeight:裁剪高度
    public void setSingleCoshe(int requestCode, int cropWidth, int cropHeight) {
        // Opens the single-image selector with camera capture and a 1:1 crop of cropWidth by
        // cropHeight; the chosen path comes back to onActivityResult under the same requestCode.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)  //单选与多选

                .btnText("Confirm")   //确定按钮文字
                .btnTextColor(Color.BLACK)   //确定按钮文字颜色
                .statusBarColor(Color.BLACK) //状态栏颜色
                .backResId(R.drawable.ic_wxback) //返回图标ResId

                .title("图片")  //标题
                .titleColor(Color.WHITE) //标题颜色
                .titleBgColor(Color.parseColor("#393A3E")) // TitleBar背景色

                .allImagesText("所有图片")   // 全部图片的显示文字

                .needCrop(true) // 裁剪功能
                .needCamera(true)  //启动照相功能
                .cropSize(1, 1, cropWidth, cropHeight)  //裁剪比例1:1及宽高
                .maxNum(1) //最多选择1张
                .build();

        ISNav.getInstance().toListActivity(this, config, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Logo branch: the selector returns its paths in the "result" string-list extra.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");

            for (String path : pathList) {
                Log.e(Tag, "图片地址111==" + path + "\n");
            }

            String base64Str;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();  //压缩后的图片流
            // Only the first path is used, since the picker allows a single image (maxNum 1).
            // decodeFile returns null when the file cannot be decoded, and then nothing is sent.
            // The bitmap is re-encoded as JPEG at quality 60 before Base64 encoding.
            Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(0));  // pathList.get(0)  地址
            if (bitmap == null) {
                return;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

            // The Base64 text of the compressed JPEG, not the original file, is what setModify
            // uploads.
            byte[] bytes = baos.toByteArray(); //字节数组
            base64Str = new String(Base64Coder.encodeLines(bytes));  //转码
            // logoFile is kept in a field because setModify's success callback reloads
            // shop_settings_iv_head from it after the server confirms the upload.
            logoFile= new File(pathList.get(0));

            setModify(base64Str, "logo");
        }

        // Same compress-encode-upload steps for the cover, with type "bg".
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");

            for (String path : pathList) {
                Log.e(Tag, "图片地址111==" + path + "\n");
            }

            String base64Str;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();  //压缩后的图片流
            BitmapFactory.decodeFile(pathList.get(0))  // pathList.get(0)  地址
                    .compress(Bitmap.CompressFormat.JPEG, 60, baos);

            byte[] bytes = baos.toByteArray(); //字节数组
            base64Str = new String(Base64Coder.encodeLines(bytes));  //转码

            File file = new File(pathList.get(0));

            // The cover is shown from the local file before the upload, so it changes even if the
            // request fails.
            Glide.with(mContext).load(file).into(shop_settings_iv_cover);
            setModify(base64Str, "bg");

        } else if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("result");
            System.out.println(path + "\n");
            Log.e(Tag, "图片地址222=" + path + "\n");
        }
    }

    // 修改  rl_logo     rl_bg
    public void setModify(String imageBase64, String type) {
        // Uploads one image field: type selects "logo" or "bg" and imageBase64 holds the encoded
        // JPEG. On success it toasts the server message and reloads the head image from logoFile.
        HomeMainControl.get_set_shop(BaseAppConfig.getInstance().getStarId()
               , BaseAppConfig.getInstance().getShopId()
                ,type//logo,bg
                ,imageBase64 //图片的Base64内容
                ,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==","异常=="+e+"=call="+call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==","数据=="+response);
                try {
                    if (HomeMainControl.returVerify(mContext,response)){

                        Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                        Glide.with(mContext).load(logoFile).into(shop_settings_iv_head);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every onStart refreshes the fields after returning from the editor screens
        // or the image selector.
        initData();
    }
}
