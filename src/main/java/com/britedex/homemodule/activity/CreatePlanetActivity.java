/*
 * Lets the user create a planet or edit an existing one through a form with a name, a description
 * and a square logo image. initData picks the mode from the "id" extra. A real id loads the
 * current values through get_staredit and fills the form, while a missing, empty or "-0000" id
 * leaves the form blank. Tapping the logo opens an image picker whose result, under request code
 * 0, is compressed and Base64-encoded into the shared file field. The OK button posts start_id,
 * the two trimmed texts and file through get_create_star, and a verified reply sets the refresh
 * flag, returns RESULT_OK and closes the screen.
 */
package com.britedex.homemodule.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.Base64Coder;
import com.britedex.function.utils.ToastUtils;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path="/homeModule/CreatePlanetActivity")
public class CreatePlanetActivity extends ColoredStatusBarActivity implements View.OnClickListener {
    /**
     * Holds the logo value the save will send. It is empty at first, becomes the logo string from
     * the server after an edit load, and becomes Base64 JPEG text after a picture is chosen.
     * Whichever of these happened last is what gets posted.
     */
    String file="";
    /**
     * The id passed to the save. An empty value means no existing planet; any other value is the
     * planet loaded in initData.
     */
    String start_id="";
   TextView view_top_title;
    ImageView view_top_iv_left;

    ImageView createplanet_iv_logo;
    EditText createplanet_et_name;
    EditText createplanet_et_description;
    Button createplanet_btn_ok;


    /**
     * Used as the log tag for the picker result lines.
     */
    public static String Tag="CreatePlanetActivity";

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_createplanet;
    }

    @Override
    protected void initView() {
        // Binds the views and makes the back arrow close the screen. It also registers a
        // Glide-backed loader with ISNav, which the picker opened by setSingleCoshe uses to draw
        // its images.
        view_top_title = (TextView)findViewById(R.id.view_top_txt_center);
        view_top_iv_left = (ImageView)findViewById(R.id.view_top_iv_left);

        createplanet_iv_logo=(ImageView)findViewById(R.id.createplanet_iv_logo);
        createplanet_et_name=(EditText)findViewById(R.id.createplanet_et_name);
        createplanet_et_description=(EditText)findViewById(R.id.createplanet_et_description);
        createplanet_btn_ok=(Button)findViewById(R.id.createplanet_btn_ok);
        view_top_title.setText("设置");
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
    }

    @Override
    protected void initAction() {
        // Asks for camera and storage permissions at start. A grant does nothing, and a denial
        // only shows a toast listing the refused permissions, so the logo tap stays enabled either
        // way.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        Toast.makeText(mContext, permissions.toString() + "权限拒绝", Toast.LENGTH_LONG).show();
                    }
                });
        createplanet_iv_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSingleCoshe();
            }
        });
        // The OK button is handled by this activity's own onClick.
        createplanet_btn_ok.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // With no "id" extra, getStringExtra gives null and the next check returns, so start_id
        // stays null until onClick replaces it.
        start_id = getIntent().getStringExtra("id");
         if(start_id==null||start_id.isEmpty()){
             return;
         }
         // An id of "-0000" is handled like no id: start_id is cleared, nothing is loaded, and the
         // blank form creates a new planet.
         if("-0000".equals(start_id)){
             start_id = "";
             return;
         }
        // Both callbacks below dismiss this loading indicator before doing anything else.
        showLoading();
        HomeMainControl.get_staredit(start_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
                dismissLoading();
                // Without the planet's data the blank form would overwrite it: the edit closes.
                ToastUtils.showMessage(mContext, "服务器异常！");
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                dismissLoading();
                try {
                    // The form is filled only when returVerify accepts the response; a refused
                    // load closes the edit as an error does. getString throws if any key is
                    // missing, and the catch then leaves every field untouched.
                    if (HomeMainControl.returVerify(mContext, response)) {
                        String data = BaseAppJson.getData(response);
                        JSONObject jsonObject = new JSONObject(data);
                        String name = jsonObject.getString("name");
                        String logo = jsonObject.getString("logo");
                        String description = jsonObject.getString("description");
                        createplanet_et_name.setText(name);
                        createplanet_et_description.setText(description);
                        Glide.with(mContext).load(logo).into(createplanet_iv_logo);
                        // Keeping the server's logo string here means that saving without picking
                        // a new image sends that same string back as fileData.
                        file = logo;
                    } else {
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
    public void setSingleCoshe() {
        // Configures the picker for a single image with cropping and a camera entry. It opens with
        // request code 0, which onActivityResult checks.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false) // 单选
                .btnText("Confirm")
                .btnTextColor((Color.BLACK))
                .statusBarColor(Color.BLACK) // 状态栏颜色
                .backResId(R.drawable.ic_wxback) // 返回箭头图片资源
                .title("图片") // 设置标题
                .titleColor(Color.WHITE) // 设置标题颜色
                .titleBgColor(Color.parseColor("#393A3E")) // 设置标题栏颜色
                .allImagesText("所有图片")
                .needCrop(true) // 裁剪功能
                .needCamera(true) // 第一个item显示相机
                 .cropSize(1, 1, 800, 800)
                 .maxNum(1)
                .build();
        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            // Every returned path is logged, but only the first one is used below.
            for (String path : pathList) {
                System.out.println(path + "\n");
                Log.e(Tag, "图片地址111==" + path + "\n");
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(0));
            // The picture is re-encoded as JPEG at quality 60. The resulting bytes become Base64
            // text, the string form in which the logo is uploaded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);// 压缩成jpeg图片的base64输出流，用于提交到后台
            byte[] imgStrByte = baos.toByteArray();
            file = new String(Base64Coder.encodeLines(imgStrByte));
            File file1 = new File(pathList.get(0));
            // The preview is loaded from the original file on disk, not from the compressed bytes.
            Glide.with(mContext).load(file1).into(createplanet_iv_logo);
        } else if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("result");
            System.out.println(path + "\n");
            Log.e(Tag, "图片地址222=" + path + "\n");
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * id、名称、logo、描述
     * @param id
     * @param fileData
     */
    public void setPostData(String id,String fileData){
        // Name and description are read and trimmed at the moment of the tap, so surrounding
        // spaces are never sent. Empty values are posted as they are, because nothing here checks
        // them. On a network error the screen stays open with the inputs intact, so the user can
        // tap OK again.
        Log.e("tag=参数=", "=id="+id+"=file="+fileData);
        String  name= createplanet_et_name.getText().toString().trim();
        String description =createplanet_et_description.getText().toString().trim();
        showLoading();
        HomeMainControl.get_create_star(id, name, fileData, description, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("tag=Creat=", "异常==" + e + "=call=" + call);
                ToastUtils.showMessage(mContext,"服务器异常！");
                dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag=Creat=", "数据==" + response);
                dismissLoading();
                try {
                    // An unverified reply leaves the screen open and does not set the refresh flag
                    // or a result.
                    if(HomeMainControl.returVerify(mContext,response)){
                        // This tells the home screen, and the management screen that opened an
                        // edit, to reload once this screen finishes. It is set only on a verified
                        // success.
                        HomeMainControl.isRefresh=true;
                        // A caller that started this screen for a result receives RESULT_OK only
                        // on this verified path.
                        setResult(RESULT_OK);
                        ToastUtils.showMessage(mContext, BaseAppJson.getMsg(response));
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.createplanet_btn_ok){
            // start_id is null when the screen was opened without an "id" extra, so it becomes ""
            // here. The save then posts an empty id together with whatever file currently holds.
            if(start_id==null){
                start_id ="";
            }
            setPostData(start_id,file);
        }
    }
}
