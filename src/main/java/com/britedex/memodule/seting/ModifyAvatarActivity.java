/*
 * Lets the user view and replace their avatar. initData fetches the user info; when returVerify
 * accepts it, the current head image URL is loaded into the image view and stored in file. Tapping
 * the image opens a single-image picker with camera and a 1:1 crop at 800 x 800. A result with
 * request code 0 is decoded, recompressed as JPEG at quality 60, Base64-encoded into file and
 * previewed. Submit sends whatever file holds under the key headimgurl, so without a new pick it
 * sends the current URL.
 */
package com.britedex.memodule.seting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.Base64Coder;
import com.britedex.memodule.MeMainControl;
import com.britedex.memodule.R;
import com.britedex.memodule.bean.UserInfoBean;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * 修改头像
 */

public class ModifyAvatarActivity extends ColoredStatusBarActivity {
    /**
     * Log tag holding the fully qualified class name.
     */
    public static String Tag = "com.britedex.memodule.seting.ModifyAvatarActivity";
    TextView view_top_txt_center;
    ImageView view_top_iv_left;
    ImageView modifyavatar_head;
    Button modifyavatar_btn_submit;

    /**
     * Value sent on submit. It is empty until the user info arrives, then holds the current avatar
     * URL, then the Base64 JPEG text once an image is picked. A user info reply that arrives after
     * a pick sets it back to the URL.
     */
    String file = "";

    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_modifyavatar;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("修改头像");
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);

        view_top_iv_left.setVisibility(View.VISIBLE);

        modifyavatar_head = (ImageView) findViewById(R.id.modifyavatar_head);
        modifyavatar_btn_submit = (Button) findViewById(R.id.modifyavatar_btn_submit);
    }

    @Override
    protected void initData() {
        MeMainControl.get_user_info(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("tag==", "数据==" + s);
                // The reply is parsed into UserInfoBean only after returVerify accepts it.
                if (BaseMainControl.returVerify(mContext, s)) {
                    UserInfoBean userBean = new Gson().fromJson(s, UserInfoBean.class);
                    if (userBean != null) {
                        showView(userBean);
                    }
                }

            }
        });
    }

    public void showView(UserInfoBean userBean) {
        // Walks data, user and detail_info in the parsed reply, so each level must be present for
        // the avatar to show.
        UserInfoBean.DataBean.UserBean.DetailInfoBean detail_info = userBean.getData().getUser().getDetail_info();
        Glide.with(mContext).load(detail_info.getHeadimgurl()).into(modifyavatar_head);
        // Keeping the existing URL means a submit without a new pick sends the current avatar
        // back.
        file = detail_info.getHeadimgurl();
    }


    /**
     * Opens a single-image picker with a camera entry and cropping. requestCode is the request
     * code returned to onActivityResult. The crop keeps a 1:1 aspect at cropWidth x cropHeight
     * output; the avatar click passes 800 x 800.
     */
    public void setSingleCoshe(int requestCode, int cropWidth, int cropHeight) {
        // multiSelect false and maxNum 1 together limit the picker to one path, which
        // onActivityResult reads at index 0.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                .btnText("Confirm")
                        // 确定按钮文字颜色
                .btnTextColor(Color.BLACK)
                .statusBarColor(Color.BLACK)
                        // Toolbar 后退图标资源
                .backResId(R.drawable.ic_wxback)
                        // 标题
                .title("图片")
                        // Title颜色
                .titleColor(Color.WHITE)
                        // TitleBar背景色
                .titleBgColor(Color.parseColor("#393A3E"))
                .allImagesText("所有图片")
                .needCrop(true)
                        // 第一个是否显示相机
                .needCamera(true)
                        // 裁剪大小。needCrop为true的时候配置
                .cropSize(1, 1, cropWidth, cropHeight)
                        // 最大选择图片数量
                .maxNum(1)
                .build();
        // The request code comes back in onActivityResult. Only 0 is handled there, which is the
        // value the avatar click passes.
        ISNav.getInstance().toListActivity(this, config, requestCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled. A cancelled picker leaves file and the
        // preview unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 返回已选择的图片数据
                List<String> pathList = data.getStringArrayListExtra("result");
                for (String path : pathList) {
                    Log.e(Tag, "图片地址111==" + path + "\n");
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //吧图片转换为Bitmap
                Bitmap upload = BitmapFactory.decodeFile(pathList.get(0));
                upload.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                byte[] uploadBuffer = baos.toByteArray();
                // encodeLines turns the JPEG bytes into text, and that text, not a URL, becomes
                // the headimgurl value on the next submit.
                file = new String(Base64Coder.encodeLines(uploadBuffer));
                File pickedFile = new File(pathList.get(0));
                // The preview loads the original file, not the recompressed bytes.
                Glide.with(mContext).load(pickedFile).into(modifyavatar_head);

            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("result");
                System.out.println(path + "\n");
                Log.e(Tag, "图片地址222=" + path + "\n");
            }
        }
    }

    @Override
    protected void initAction() {
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        modifyavatar_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSingleCoshe(0, 800, 800);
            }
        });
        modifyavatar_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends file as it stands. If nothing was picked and the user info has not arrived
                // yet, it is still the empty string.
                MeMainControl.setModify(ModifyAvatarActivity.this, "headimgurl", file);
            }
        });
    }
}
