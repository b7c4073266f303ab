/*
 * Shows and edits the signed-in user's profile: nickname, avatar, introduction, gender, birthday
 * and province/city. Each time the screen starts, it fetches the profile through
 * MeMainControl.get_user_info, parses the JSON with Gson and fills the rows in showView. Avatar,
 * name and introduction open separate edit screens. Gender, location and birthday are edited in
 * place through a dialog or PickerViewUtil pickers, and each choice is sent at once with
 * MeMainControl.setModify. One onClick handles both the profile rows and the buttons of the gender
 * dialog.
 */
package com.britedex.memodule.seting;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.widget.PickerViewUtil;
import com.britedex.memodule.MeMainControl;
import com.britedex.memodule.R;
import com.britedex.memodule.bean.UserInfoBean;
import com.britedex.widget.dialog.BaseDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PersonalCenterActivity extends ColoredStatusBarActivity implements View.OnClickListener {

    public static String Tag = PersonalCenterActivity.class.getName();

    private TextView view_top_txt_center;
    private ImageView view_top_iv_left;

    RelativeLayout personal_center_rl_logo;
    ImageView personal_center_iv_head;
    RelativeLayout personal_center_rl_name;
    TextView personal_center_tv_name;
    TextView personal_center_attest;
    RelativeLayout personal_center_rl_gender;
    TextView personal_center_tv_gender;
    TextView personal_center_tv_positio;
    RelativeLayout personal_center_rl_birthday;
    TextView personal_center_tv_birthday;
    RelativeLayout personal_center_rl_cover;
    RelativeLayout personal_center_rl_position;

    /**
     * Holds the gender dialog opened from the gender row, so the male and female branches of
     * onClick can dismiss it after saving.
     */
    private BaseDialog dialog;
    /**
     * Copied from the last parsed profile in showView and passed as extras to the name and
     * introduction editors; they stay null until the first successful response arrives.
     */
    private String name, introduce;
    /**
     * Created in initView and shared by the location picker and the birthday picker, both set up
     * in initData.
     */
    PickerViewUtil pickerViewUtil;


    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_personal_center;
    }

    @Override
    protected void initView() {
        pickerViewUtil = new PickerViewUtil(this);
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_txt_center.setText("资料管理");
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        personal_center_rl_logo = (RelativeLayout) findViewById(R.id.personal_center_rl_logo);
        personal_center_iv_head = (ImageView) findViewById(R.id.personal_center_iv_head);
        personal_center_rl_name = (RelativeLayout) findViewById(R.id.personal_center_rl_name);
        personal_center_tv_name = (TextView) findViewById(R.id.personal_center_tv_name);
        personal_center_attest = (TextView) findViewById(R.id.personal_center_attest);
        personal_center_rl_gender = (RelativeLayout) findViewById(R.id.personal_center_rl_gender);
        personal_center_tv_gender = (TextView) findViewById(R.id.personal_center_tv_gender);
        personal_center_tv_positio = (TextView) findViewById(R.id.personal_center_tv_positio);
        personal_center_rl_birthday = (RelativeLayout) findViewById(R.id.personal_center_rl_birthday);
        personal_center_tv_birthday = (TextView) findViewById(R.id.personal_center_tv_birthday);
        personal_center_rl_cover = (RelativeLayout) findViewById(R.id.personal_center_rl_cover);
        personal_center_rl_position = (RelativeLayout) findViewById(R.id.personal_center_rl_position);

    }

    @Override
    protected void initAction() {
        personal_center_rl_logo.setOnClickListener(this);
        personal_center_rl_name.setOnClickListener(this);
        personal_center_attest.setOnClickListener(this);
        personal_center_rl_birthday.setOnClickListener(this);
        personal_center_rl_gender.setOnClickListener(this);
        personal_center_rl_cover.setOnClickListener(this);
        personal_center_rl_position.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The region options are loaded before the listener is attached, so the two-level picker
        // opened from the position row has data to show.
        pickerViewUtil.initOptionData();
        pickerViewUtil.OnThreePickerListener(new PickerViewUtil.OnThreePickerListener() {
            @Override
            public void OnThreePickerListener(PickerViewUtil.PickerInfo pickerInfo) {
                Log.e("城市选择结果222", "=province=" + pickerInfo.getProvince_name()
                        + "=province_id=" + pickerInfo.getProvince_id()
                        + "=city=" + pickerInfo.getCity_name()
                        + "=city_id=" + pickerInfo.getCity_id()
                        + "=district=" + pickerInfo.getDistrict_name()
                        + "=district_id=" + pickerInfo.getDistrict_id());
                String province_name = pickerInfo.getProvince_name();
                String city_name = pickerInfo.getCity_name();
                // The value sent to the server keeps a comma between the parts, but the label
                // joins them without one: picking province "A" and city "B" sends "A,B" and shows
                // "AB". Only province and city are used, even though the picker also reports a
                // district.
                String address = province_name + "," + city_name;
                personal_center_tv_positio.setText(province_name + city_name);
                MeMainControl.setModify(null, "address", address);
            }
        });

        pickerViewUtil.initTimePicker();
        pickerViewUtil.OnTimePickerListener(new PickerViewUtil.OnTimePickerListener() {
            @Override
            public void OnTimePickerListener(String time) {
                personal_center_tv_birthday.setText(time);
                // The picker's formatted string is shown and sent unchanged, so the server
                // receives the same text the user sees.
                MeMainControl.setModify(null, "birthday", time);
            }
        });
        // The request runs asynchronously; the rows keep their old text until onResponse parses
        // the body. On error the failure is only logged.
        MeMainControl.get_user_info(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                // BaseMainControl.returVerify decides whether the body counts as a successful
                // reply; only then is it parsed into UserInfoBean.
                if (BaseMainControl.returVerify(mContext, response)) {
                    UserInfoBean bean = new Gson().fromJson(response, UserInfoBean.class);
                    if (bean != null) {
                        showView(bean);
                    }
                }
            }
        });
    }

    public void showView(UserInfoBean bean) {
        // Walks data → user → detail_info. Only the outer bean is null-checked before this call,
        // so every nested level has to be present in the response.
        UserInfoBean.DataBean.UserBean.DetailInfoBean detailInfo = bean.getData().getUser().getDetail_info();
        personal_center_tv_name.setText(detailInfo.getNickname());
        Glide.with(mContext).load(detailInfo.getHeadimgurl()).into(personal_center_iv_head);
        personal_center_attest.setText(detailInfo.getIntroduce());
        // Province and city are joined without a separator, matching how the location picker
        // callback writes this label.
        personal_center_tv_positio.setText(detailInfo.getProvince() + detailInfo.getCity());
        personal_center_tv_birthday.setText(detailInfo.getBirthday());
        personal_center_tv_gender.setText(detailInfo.getSex());
        name = detailInfo.getNickname();
        introduce = detailInfo.getIntroduce();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personal_center_rl_logo) {
            startActivity(new Intent(mContext, ModifyAvatarActivity.class));
        } else if (id == R.id.personal_center_rl_name) {
            startActivity(new Intent(mContext, NameModifyActivity.class)
                    .putExtra("name", name));

        } else if (id == R.id.personal_center_rl_cover) {
            startActivity(new Intent(mContext, IntroduceActivity.class)
                    .putExtra("introduce", introduce));
        } else if (id == R.id.personal_center_rl_gender) {
            // A new dialog is built on every tap and replaces the previous one in the field. Its
            // male and female views get this same listener, so their clicks come back into
            // onClick.
            dialog = new BaseDialog(this);
            dialog.config(R.layout.memodule_dialog_gender, true
            ).show();
            dialog.findViewById(R.id.tv_male).setOnClickListener(this);
            dialog.findViewById(R.id.tv_female).setOnClickListener(this);
        } else if (id == R.id.personal_center_rl_position) {
            pickerViewUtil.showTwoPickerView();
        } else if (id == R.id.personal_center_rl_birthday) {
            pickerViewUtil.showTimePicker(personal_center_tv_birthday);
        } else if (id == R.id.tv_male) {
            // Gender is sent as a code, "1" for the male option and "2" for the female option,
            // while the label shows the matching character.
            MeMainControl.setModify(null, "sex", "1");
            personal_center_tv_gender.setText("男");
            dialog.dismiss();
        } else if (id == R.id.tv_female) {
            MeMainControl.setModify(null, "sex", "2");
            personal_center_tv_gender.setText("女");
            dialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling initData from onStart fetches the profile again each time the screen becomes
        // visible, for example after returning from the name or introduction editor. It also
        // re-registers the picker listeners.
        initData();
    }

}
