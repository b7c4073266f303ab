/*
 * Loads a province, city and district tree from BaseMainControl.get_areainfo_json and shows it in
 * two-level or three-level OptionsPickerView pickers, plus a year-month-day TimePickerView.
 * initOptionData fills three parallel lists asynchronously, and the pickers index all three with
 * the same positions. A chosen address comes back as a PickerInfo through the listener set with
 * OnThreePickerListener. A chosen date comes back through OnTimePickerListener as the string from
 * ComUtil.getTime. Listeners must be set before the user confirms, and initTimePicker must run
 * before showTimePicker.
 */
package com.britedex.function.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.bean.PickerBean;
import com.britedex.function.utils.ComUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class PickerViewUtil {
    private TimePickerView pvTime;
    /**
     * options1Items keeps the parsed province beans; the two lists below hold only names, shaped
     * to match it level by level.
     */
    private List<PickerBean.DataBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private Activity mActivity;
    private OnThreePickerListener onThreePickerListener;
    private OnTimePickerListener pickerListener;

    public PickerViewUtil(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The lists fill only when the response arrives, so a picker shown earlier gets them as they
     * stand. A second call replaces options1Items but appends another copy of every row to
     * options2Items and options3Items.
     */
    public void initOptionData() {
        BaseMainControl.get_areainfo_json(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag=城市=", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag=城市=", "数=据=" + response);
                if (response != null) {
                    Gson gson = new Gson();
                    // Parses the whole response into PickerBean; options1Items keeps the beans
                    // themselves so that the selection callbacks can read both names and codes
                    // from them.
                    PickerBean pickerBean = gson.fromJson(response, PickerBean.class);
                    options1Items = pickerBean.getData();
                    // For province i, options2Items[i] holds its city names and
                    // options3Items[i][a] the district names of city a. For example, a province
                    // with 2 cities of 3 and 4 districts yields options2Items[i] of size 2 and
                    // options3Items[i] of sizes 3 and 4.
                    for (int i = 0; i < pickerBean.getData().size(); i++) {//遍历省份
                        ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
                        ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
                        pickerBean.getData().get(i).getArea_name();
                        for (int a = 0; a < pickerBean.getData().get(i).getCity().size(); a++) {//遍历该省份的所有城市
                            String CityName = pickerBean.getData().get(i).getCity().get(a).getArea_name();
                            CityList.add(CityName);//添加城市
                            ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                            for (int c = 0; c < pickerBean.getData().get(i).getCity().get(a).getArea().size(); c++) {
                                String AreaName = pickerBean.getData().get(i).getCity().get(a).getArea().get(c).getArea_name();
                                City_AreaList.add(AreaName);//添加该城市所有地区数据
                            }
                            Province_AreaList.add(City_AreaList);
                        }
                        options2Items.add(CityList);
                        options3Items.add(Province_AreaList);
                    }
                }

            }
        });
    }

    // 初始化时间选择器
    public void initTimePicker() {
        // Opens on the current day. Calendar months are 0-based, so 0 and 11 in the range bounds
        // mean the first and last month of the year.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(3100, 11, 28);
        pvTime = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time= ComUtil.getTime(date);
                // pickerListener must have been set through OnTimePickerListener before a date is
                // confirmed.
                pickerListener.OnTimePickerListener(time);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)//年月日
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Does nothing unless initTimePicker has run; the TextView is handed on to pvTime.show.
     */
    public void showTimePicker(TextView view) {
        if (pvTime != null) {
            pvTime.show(view);
        }
    }

    /**
     * 弹出选择器
     */
    public void showThreePickerView() {//弹出三级联动地址
        // The guard only tests for null; lists that are still empty pass through to the picker.
        if (mActivity == null || options1Items == null || options2Items == null || options3Items == null) {
            return;
        }
        // A new picker is built on each call, so it shows the lists as they are at that moment.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The three indices map back into the nested beans in options1Items, which have
                // the same shape as the name lists, so the names and area codes match the row that
                // was shown.
                String province = options1Items.get(options1).getArea_name();
                String city = options1Items.get(options1).getCity().get(option2).getArea_name();
                String district = options1Items.get(options1).getCity().get(option2).getArea().get(options3).getArea_name();
                String province_id = options1Items.get(options1).getArea_code();
                String city_id = options1Items.get(options1).getCity().get(option2).getArea_code();
                String district_id = options1Items.get(options1).getCity().get(option2).getArea().get(options3).getArea_code();
                Log.e("城市选择结果", "=province=" + province + "=province_id=" + province_id + "=city=" + city + "=city_id=" + city_id + "=district=" + district + "=district_id=" + district_id);
                PickerInfo pickerInfo = new PickerInfo();
                pickerInfo.setProvince_name(province);
                pickerInfo.setProvince_id(province_id);
                pickerInfo.setCity_name(city);
                pickerInfo.setCity_id(city_id);
                pickerInfo.setDistrict_name(district);
                pickerInfo.setDistrict_id(district_id);
                onThreePickerListener.OnThreePickerListener(pickerInfo);
            }
        }).setTitleText("城市选择")
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(10, 1, 1)
                .setOutSideCancelable(false)
                .build();
        // Passing all three lists makes the picker cascade: changing the province reloads cities
        // from options2Items, and changing the city reloads districts from options3Items.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();

    }

    /**
     * 弹出选择器
     */
    public void showTwoPickerView() {//弹出两级联动地址
        if (mActivity == null || options1Items == null || options2Items == null || options3Items == null) {
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String province = options1Items.get(options1).getArea_name();
                String city = options1Items.get(options1).getCity().get(option2).getArea_name();
                String province_id = options1Items.get(options1).getArea_code();
                String city_id = options1Items.get(options1).getCity().get(option2).getArea_code();
                Log.e("城市选择结果", "=province=" + province + "=province_id=" + province_id + "=city=" + city + "=city_id=" + city_id);
                PickerInfo pickerInfo = new PickerInfo();
                pickerInfo.setProvince_name(province);
                pickerInfo.setProvince_id(province_id);
                pickerInfo.setCity_name(city);
                pickerInfo.setCity_id(city_id);
                // Reuses the three-level listener; the district fields stay null in this
                // PickerInfo.
                onThreePickerListener.OnThreePickerListener(pickerInfo);
            }
        }).setTitleText("城市选择")
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(10, 1, 1)
                .setOutSideCancelable(false)
                .build();
        // Only two levels are given, so the third index passed to the callback is not read here.
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    //自定义数据封装类
    public class PickerInfo {
        String province_name;
        String province_id;
        String city_name;
        String city_id;
        String district_name;
        String district_id;

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public String getProvince_id() {
            return province_id;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public void setDistrict_name(String district_name) {
            this.district_name = district_name;
        }

        public String getDistrict_id() {
            return district_id;
        }

        public void setDistrict_id(String district_id) {
            this.district_id = district_id;
        }
    }

    /**
     * Sets the address listener used by both showThreePickerView and showTwoPickerView.
     */
    public void OnThreePickerListener(OnThreePickerListener OnTThreePickerListener) {
        this.onThreePickerListener = OnTThreePickerListener;
    }

    /**
     * Sets the date listener called from initTimePicker's select callback.
     */
    public void OnTimePickerListener(OnTimePickerListener timePickerListener) {
        this.pickerListener = timePickerListener;
    }

    public interface OnThreePickerListener {
        void OnThreePickerListener(PickerInfo info);
    }

    public interface OnTimePickerListener {
        void OnTimePickerListener(String time);
    }

}
