/*
 * Collects a company's certification details, four text fields and three pictures, and submits
 * them to the server together with an SMS code. Tapping one of the three image views opens a
 * picker whose request code identifies the slot. onActivityResult shrinks, compresses and
 * Base64-encodes the picked picture into that slot's string and shows a preview. The code button
 * asks for an SMS code for the mobile number in the hosting activity's intent. The confirm button
 * runs submit, which checks only the text fields and sends whatever the three Base64 strings hold,
 * null for any slot never picked.
 */
package com.britedex.homemodule.manage.shop.attest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.BaseFragment;
import com.britedex.function.utils.Base64Coder;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class CompanyFragment extends BaseFragment {
    private int mType = 0;
    /**
     * Set to the instance created by the latest newInstance call.
     */
    public static CompanyFragment fragment = null;

    private EditText frag_company_name;
    private EditText frag_company_card;
    private EditText frag_company_code;
    private EditText frag_company_legal;
    private TextView frag_company_btn_code;
    private ImageView frag_company_license;
    private ImageView frag_company_positive;
    private ImageView frag_company_negative;
    private Button frag_company_btn_ok;

    /**
     * Log tag used for the picked-path messages.
     */
    public static String Tag = "CompanyFragment";

    /**
     * Request codes for the image picker. Each one maps to one ImageView and one encoded field: 0
     * is the license, 1 is positive, 2 is negative.
     */
    public static int licenseRequestCode = 0;
    public static int positiveRequestCode = 1;
    public static int negativeRequestCode = 2;

    /**
     * Base64 text of each compressed picture, written by onActivityResult and read by submit; each
     * stays null until its picture is picked.
     */
    private String licenseBase64;
    private String positiveBase64;
    private String negativeBase64;

    @Override
    protected int getInflaterLayoutId() {

        return R.layout.home_frag_company;
    }

    /**
     * Returns a new fragment with the type stored under the "type" argument key. Fragment
     * arguments are kept when the system recreates the fragment.
     */
    public static CompanyFragment newInstance(int type) {

        Bundle args = new Bundle();
        fragment = new CompanyFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        frag_company_name = (EditText) view.findViewById(R.id.frag_company_name);
        frag_company_card = (EditText) view.findViewById(R.id.frag_company_card);
        frag_company_code = (EditText) view.findViewById(R.id.frag_company_code);
        frag_company_legal = (EditText) view.findViewById(R.id.frag_company_legal);
        frag_company_btn_code = (TextView) view.findViewById(R.id.frag_company_btn_code);
        frag_company_license = (ImageView) view.findViewById(R.id.frag_company_license);
        frag_company_positive = (ImageView) view.findViewById(R.id.frag_company_positive);
        frag_company_negative = (ImageView) view.findViewById(R.id.frag_company_negative);
        frag_company_btn_ok = (Button) view.findViewById(R.id.frag_company_btn_ok);


    }

    @Override
    protected void initAction() {

        frag_company_btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests the SMS; the code the user types back is sent later by submit.
                setMsg();
            }
        });

        frag_company_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Each image view opens the picker with its own request code, so the result lands in the
        // matching branch of onActivityResult.
        frag_company_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSingleCoshe(licenseRequestCode);
            }
        });

        frag_company_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSingleCoshe(positiveRequestCode);
            }
        });

        frag_company_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSingleCoshe(negativeRequestCode);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds a picker config that allows one image, offers the camera and turns cropping off. It
     * then launches the picker from this fragment, with type as the request code that
     * onActivityResult matches against the three slot codes.
     */
    public void setSingleCoshe(int type) {
        /**
         * 设置单张图片选取
         */
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .btnText("Confirm")
                .btnTextColor(Color.BLACK)
                .statusBarColor(Color.BLACK)
                .backResId(R.drawable.ic_wxback)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#393A3E"))
                .allImagesText("所有图片")
                .needCrop(false)
                .needCamera(true)
                .cropSize(2, 1, 200, 200)
                .maxNum(1)
                .build();

        ISNav.getInstance().toListActivity(this, config, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch handles only RESULT_OK with data. It takes the first path, which is the only
        // one since maxNum is 1. A file that cannot be decoded leaves the slot as it was. It then
        // re-encodes the picture as a JPEG at quality 60 and Base64-encodes it with line breaks.
        // The preview is loaded from the original file, not the compressed bytes.
        if (requestCode == licenseRequestCode) {
            // Any other outcome, such as a cancelled picker, leaves the slot and its preview
            // unchanged.
            if (resultCode == getActivity().RESULT_OK && data != null) {
                // The picker returns the chosen paths as a string list under the "result" key.
                List<String> pathList = data.getStringArrayListExtra("result");
                for (String path : pathList) {
                    Log.e(Tag, "图片地址111==" + path + "\n");
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bmp = decode(pathList.get(0));
                if (bmp == null) {
                    return;
                }
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                byte[] bytes = baos.toByteArray();//转为byte数组
                licenseBase64 = new String(Base64Coder.encodeLines(bytes));

                File file = new File(pathList.get(0));
                Glide.with(mContext).load(file).into(frag_company_license);
                return;
            }
        }

        // Same steps as the license branch, stored in positiveBase64 and shown in the positive view.
        if (requestCode == positiveRequestCode) {
            if (resultCode == getActivity().RESULT_OK && data != null) {
                List<String> pathList = data.getStringArrayListExtra("result");
                for (String path : pathList) {
                    Log.e(Tag, "图片地址111==" + path + "\n");
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bmp = decode(pathList.get(0));
                if (bmp == null) {
                    return;
                }
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                byte[] bytes = baos.toByteArray();//转为byte数组
                positiveBase64 = new String(Base64Coder.encodeLines(bytes));

                File file = new File(pathList.get(0));
                Glide.with(mContext).load(file).into(frag_company_positive);
                return;
            }
        }

        // Same steps again, stored in negativeBase64 and shown in the negative view.
        if (requestCode == negativeRequestCode) {
            if (resultCode == getActivity().RESULT_OK && data != null) {
                List<String> pathList = data.getStringArrayListExtra("result");
                for (String path : pathList) {
                    Log.e(Tag, "图片地址111==" + path + "\n");
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bmp = decode(pathList.get(0));
                if (bmp == null) {
                    return;
                }
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                byte[] bytes = baos.toByteArray();//转为byte数组
                negativeBase64 = new String(Base64Coder.encodeLines(bytes));

                File file = new File(pathList.get(0));
                Glide.with(mContext).load(file).into(frag_company_negative);
                return;
            }
        }

        // 返回结果集对象中获取图片地址
        if (requestCode == 0) {
            if (resultCode == getActivity().RESULT_OK && data != null) {
                String result = data.getStringExtra("result");
                System.out.println(result + "\n");
                Log.e(Tag, "图片地址222=" + result + "\n");
            }
        }
    }

    /**
     * The picture at the path, halved until no side exceeds 2048 pixels, so a large camera photo
     * fits in memory; null when the file cannot be decoded.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call reads only the image size into outWidth and
        // outHeight and allocates no pixels. For a file that cannot be read, both stay at -1.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: for a 4000×3000 photo, 4000/1 > 2048, so inSampleSize becomes 2. Then 2000 and
        // 1500 are both within the limit, so the bitmap decodes at about 2000×1500. A size of -1
        // never enters the loop, and the second decode returns null.
        while (options.outWidth / options.inSampleSize > 2048 || options.outHeight / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        // Decodes the pixels this time, using the power-of-two sample size found above.
        return BitmapFactory.decodeFile(path, options);
    }

    public void setMsg() {
        // The phone number comes from the hosting activity's "mobile" extra, not from any field in
        // this form.
        BaseMainControl.get_sms_auth_code(getActivity().getIntent().getStringExtra("mobile"), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the user sees no message.
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                try {
                    // Verification goes through BaseMainControl here, while submit uses
                    // HomeMainControl. On success only the server's message is shown.
                    if (BaseMainControl.returVerify(mContext, response)) {
                        Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void submit() {
        // Each field is trimmed, so input made only of whitespace counts as empty.
        String name = frag_company_name.getText().toString().trim();
        String card = frag_company_card.getText().toString().trim();
        String code = frag_company_code.getText().toString().trim();
        String legal = frag_company_legal.getText().toString().trim();

        // The checks run in the order name, card, legal, code, and the first empty field shows its
        // toast and stops the method. For example, with the name filled and the card blank, only
        // the card message appears. Only emptiness is checked, not length or format.
        if (name.isEmpty()) {
            Toast.makeText(mContext, "请填写营业执照上的公司名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (card.isEmpty()) {
            Toast.makeText(mContext, "请输入营业执照上的15位号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (legal.isEmpty()) {
            Toast.makeText(mContext, "请输入法人姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.isEmpty()) {
            Toast.makeText(mContext, "请输入短信中的验证码 ", Toast.LENGTH_SHORT).show();
            return;
        }
        // The argument order is the shop id (the shop whose hub is open), name, legal, card, the
        // three images, then code. Legal comes before card here, which differs from the form order.
        HomeMainControl.get_set_Company_auth(BaseAppConfig.getInstance().getShopId(), name, legal, card, licenseBase64, positiveBase64, negativeBase64, code, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the form keeps its contents for another try.
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A JSONException from returVerify or getMsg is printed, and the activity
                    // stays open.
                    if (HomeMainControl.returVerify(mContext, response)) {
                        Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                        // Closes the hosting activity, which closes both certification tabs
                        // together, unless it was already left.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
