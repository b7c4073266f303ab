/*
 * Lists shop list-layout styles, styling each row's checkbox from is_choose just as the template
 * adapter does. Tapping a row's options area calls set_list_layout, which sends the current shop
 * id from BaseAppConfig and the style's key through HomeMainControl. When
 * HomeMainControl.returVerify accepts the response, it shows the server message as a toast and
 * closes the static ShopTemplateListActivity.activity if it is set. Network errors and JSON
 * failures are only logged.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.ShopTemplateListBean;
import com.britedex.homemodule.manage.shop.ShopTemplateListActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class ShopTemplateListAdapter extends BaseAdapter {
    private List<ShopTemplateListBean.DataBean.ListBean> datas;
    private Context mContext;
    private int lastPosition = -1;

    public ShopTemplateListAdapter(Context context, List<ShopTemplateListBean.DataBean.ListBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public void setSelection(int position) {

        this.lastPosition = position;
    }



    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the style bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_adapter_templatelist_item, null);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.templatelist_item_checkbox);
            // This is read before any restyling, so it is the layout's own box, which "0" rows
            // need back after a "1" row replaced it.
            holder.button = CompoundButtonCompat.getButtonDrawable(holder.checkbox);
            holder.imageView = (ImageView) convertView.findViewById(R.id.templatelist_item_img);
            holder.optionsLayout = (LinearLayout) convertView.findViewById(R.id.templatelist_item_options);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShopTemplateListBean.DataBean.ListBean dataBean = datas.get(position);
        Log.e("tag==", "数据=Img=" + dataBean.getImg());
        Glide.with(mContext).load(dataBean.getImg()).into(holder.imageView);
        // Only "0" and "1" are handled; any other value leaves the checkbox as the reused row last
        // set it.
        if ("0".equals(dataBean.getIs_choose())) {
            holder.checkbox.setChecked(false);
            holder.checkbox.setButtonDrawable(holder.button);
            holder.checkbox.setText("样式" + dataBean.getKey());
            holder.checkbox.setTextColor(Color.parseColor("#666666"));
        } else if ("1".equals(dataBean.getIs_choose())) {
            holder.checkbox.setChecked(true);
            holder.checkbox.setText("正在使用");
            holder.checkbox.setTextColor(Color.parseColor("#ff5750"));
            holder.checkbox.setButtonDrawable(R.drawable.ic_selected);
        }
        // Rebound on every call, so a reused row sends the key of the style it now shows.
        holder.optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_list_layout(dataBean);
            }
        });

        return convertView;
    }
    /**
     * Returns as soon as the request is handed to HomeMainControl; the outcome is handled only in
     * the callback.
     */
    public void set_list_layout(ShopTemplateListBean.DataBean.ListBean list){
        // The shop id is read from the BaseAppConfig singleton when the tap happens, not when the
        // row is bound.
        HomeMainControl.set_list_layout(BaseAppConfig.getInstance().getShopId(), list.getKey(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged, with no toast, and the list stays open.
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                try {
                    // returVerify or getMsg can throw JSONException; it is printed and swallowed,
                    // so the list then stays open with no toast.
                    if (HomeMainControl.returVerify(mContext, response)) {
                        Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                        // The null check covers the case where the static activity field was never
                        // set, so finish is skipped instead of throwing.
                        if (ShopTemplateListActivity.activity != null) {
                            ShopTemplateListActivity.activity.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    class ViewHolder {
        private ImageView imageView;
        private LinearLayout optionsLayout;
        private CheckBox checkbox;
        /** The box the layout gave, which a row of a template not in use shows again. */
        private Drawable button;
    }


}
