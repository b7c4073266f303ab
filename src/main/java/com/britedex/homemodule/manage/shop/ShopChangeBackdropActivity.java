/*
 * Shows a grid of sample backdrop images from the server and lets the user pick one local image,
 * which is sent to the server as the shop's "bg" field. initView binds the grid to an adapter over
 * an empty list. initData fetches the samples, swaps in a new list and adapter once the server
 * verifies the response, and wires grid taps to the adapter's selection highlight. The album row
 * and the photo row both open the same single-image picker. onActivityResult matches request code
 * 0x0, turns the first returned path into a Base64 JPEG string and hands it to setModify, which
 * closes the screen once the server confirms.
 */
package com.britedex.homemodule.manage.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.Base64Coder;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.ShopChangeAdapter;
import com.britedex.homemodule.bean.ChangeBackdropBean;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class ShopChangeBackdropActivity extends ColoredStatusBarActivity{
    private TextView view_top_txt_center;
    private ImageView view_top_iv_left;
    private RelativeLayout  rl_photo;//拍照
    private RelativeLayout  rl_album;//相册
    /**
     * Static handle set to the current instance in initView, so other code can reach this screen
     * while it is open.
     */
    public static ShopChangeBackdropActivity activity=null;
    private GridView mGridView;
    private ShopChangeAdapter mAdapter;
    public static String Tag = ShopChangeBackdropActivity.class.getSimpleName();
    /**
     * Backing list for the grid. It starts empty and initData replaces the reference with the list
     * parsed from the server, so the grid stays blank until that response arrives.
     */
    private List<ChangeBackdropBean.DataBean>  datas = new ArrayList<>();



    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_shopchangebackdrop;
    }

    @Override
    protected void initView() {
        activity=this;
        view_top_txt_center = ((TextView) findViewById(R.id.view_top_txt_center));
        view_top_txt_center.setText("店铺装修");
        view_top_iv_left = ((ImageView) findViewById(R.id.view_top_iv_left));
        view_top_iv_left.setVisibility(View.VISIBLE);

        rl_album = ((RelativeLayout) findViewById(R.id.shopchangebackdrop_rl_album));
        rl_photo = ((RelativeLayout) findViewById(R.id.shopchangebackdrop_rl_photo));
        mGridView = ((GridView) findViewById(R.id.shopchangebackdrop_gridview));
        // This first adapter only ever shows the empty list. initData builds a fresh adapter
        // rather than notifying this one.
        mAdapter = new ShopChangeAdapter(mContext, datas);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        view_top_iv_left .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album and photo share one entry point because the picker is configured with
                // needCamera(true), so the camera is reached from inside the picker.
                setSingleCoshe();
            }
        });
        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSingleCoshe();
            }
        });

    }

    @Override
    protected void initData() {
        // The request completes asynchronously after initData returns. Because of that, the item
        // click listener below is attached before any sample data is shown.
        HomeMainControl.get_examples_img(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常=="+e+"=call="+call);
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                // On a failed verification nothing is touched, so the grid keeps whatever it
                // showed before.
                if (HomeMainControl.returVerify(mContext,response)){
                    // The old list is emptied before the reference is replaced. The old adapter
                    // still points at that cleared list, which is why a new adapter is set below.
                    if (datas != null && datas.size() > 0) {
                        datas.clear();
                    }
                    ChangeBackdropBean bean = new Gson().fromJson(response, ChangeBackdropBean.class);
                    datas = bean.getData();
                    // datas now refers to a different list object, so a new adapter is built to
                    // read from it.
                    mAdapter = new ShopChangeAdapter(mContext, datas);
                    mGridView.setAdapter(mAdapter);
                }

            }
        });
        // A tap only marks the cell as selected in the adapter and redraws the grid. Nothing is
        // sent to the server from here.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mAdapter.setSelection(i);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Opens the picker for exactly one image, cropped to a 2:1 aspect with a 700×350 output.
     * Request code 0x0 is the value onActivityResult checks for.
     */
    public void setSingleCoshe(){
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)// 是否多选
                .btnText("Confirm")// 右下角按钮文字
                .btnTextColor(Color.BLACK)// 右下角按钮文字颜色
                .statusBarColor(Color.BLACK)// 状态栏颜色
                .backResId(R.drawable.ic_wxback)// 返回按钮图标
                .title("图片")// 标题
                .titleColor(Color.WHITE)// 标题文字颜色
                .titleBgColor(Color.parseColor("#393A3E"))// 标题栏背景色
                .allImagesText("所有图片")// 所有图片文字
                .needCrop(true) // 开启图片裁切功能
                .needCamera(true)// 是否开启相机
                .cropSize(2,1,700,350) // 裁剪大小。needCrop为true的时候配置
                .maxNum(1)
                .build();

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, 0x0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //返回图片选择
        if (requestCode == 0x0 && resultCode == RESULT_OK && data != null) {
            // Paths come back as a list under the "result" extra. Every path is logged, but only
            // the first one is uploaded, which matches maxNum(1).
            List<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                Log.e(Tag,"图片地址111==" + path + "\n");
            }
            // The image is decoded to a bitmap and re-encoded as JPEG at quality 60. The bytes are
            // then Base64 encoded in lines, so the server receives plain text instead of a file
            // upload.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bm = BitmapFactory.decodeFile(pathList.get(0));
            bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byte[] b = baos.toByteArray();
            String base64Str = new String(Base64Coder.encodeLines(b));
            // "bg" is the field code the shop-update call changes with this image string.
            setModify(base64Str, "bg");

        } else if (requestCode == 0x0 && resultCode == RESULT_OK && data != null) {
            //返回照相


            String path = data.getStringExtra("result");
            System.out.println("" + path + "\n");
            Log.e(Tag, "图片地址222=" + path + "\n");

        }
    }

    //修改店铺
    public void setModify(String data,String code){
        // Sends one shop field update: code names the field and data carries its value, together
        // with the star and shop ids from the shared config. Errors are only logged. A verified
        // response shows the server's message and closes the screen.
        HomeMainControl.get_set_shop(BaseAppConfig.getInstance().getStarId(),
                BaseAppConfig.getInstance().getShopId(),
                code, data,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("tag==", "异常==" + e + "=call=" + call);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("tag==", "数据==" + response);
                        try {
                            if (HomeMainControl.returVerify(mContext,response)){
                                Toast.makeText(mContext,BaseAppJson.getMsg(response),Toast.LENGTH_SHORT).show();
                               finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Only delegates to the superclass; no reload happens here.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
}
