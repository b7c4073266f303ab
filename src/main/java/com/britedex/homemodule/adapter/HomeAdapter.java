/*
 * Binds followed-star rows and lets the user open a star's detail screen or unfollow it. convert
 * fills each row from a FollowstarBean and wires two clicks. The row body stores the star id in
 * the shared BaseAppConfig and starts the detail activity. The delete icon opens a confirm dialog
 * through showView, and confirming sends a "del" follow request. Its reply goes to the shared
 * callback, which on a verified reply signals the home fragment's handler, redraws the list and
 * shows the server message.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.homemodule.HomeFragment;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.NetRedDetailsInfoActivity;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.HomeBean;
import com.britedex.widget.dialog.BaseDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class HomeAdapter extends SimpleAdapter<HomeBean.DataBean.FollowstarBean> {
    /**
     * Replaced by each showView call; the button listeners read this field when clicked rather
     * than a captured copy.
     */
    private BaseDialog dialog;

    List<HomeBean.DataBean.FollowstarBean> datas;

    public HomeAdapter(Context context, List<HomeBean.DataBean.FollowstarBean> datas) {
        super(context, R.layout.home_adapter_home_item, datas);
        this.datas = datas;

    }

    @Override
    protected void convert(BaseViewHolder holder, final HomeBean.DataBean.FollowstarBean item) {
        TextView home_item_tiele = holder.getTextView(R.id.home_item_tiele);
        TextView home_item_img_star_say = holder.getTextView(R.id.home_item_img_star_say);
        TextView home_item_likes = holder.getTextView(R.id.home_item_star_likes);
        ImageView img = holder.getImageView(R.id.home_item_img);

        ImageView heaimg = holder.getImageView(R.id.heaimg);
        ImageView home_item_del = holder.getImageView(R.id.home_item_del);
        LinearLayout home_item_ll_data = holder.getLinearLayout(R.id.home_item_ll_data);
        LinearLayout home_item_ll_modata = holder.getLinearLayout(R.id.home_item_ll_modata);
        Log.e("tag==", "测试数据==" + item.getStar_name());
        // A star name of exactly "-0001" switches the row to its alternate block: the data block,
        // which carries the detail click, is hidden and cannot be tapped. Both branches set both
        // visibilities because rows are recycled and may hold the other state.
        if ("-0001".equals(item.getStar_name())){
            home_item_ll_data.setVisibility(View.GONE);
            home_item_ll_modata.setVisibility(View.VISIBLE);
        }else{
            home_item_ll_data.setVisibility(View.VISIBLE);
            home_item_ll_modata.setVisibility(View.GONE);
        }

        Glide.with(context).load(item.getOwner_logo()).into(img);
        Glide.with(context).load(item.getStar_logo()).into(heaimg);
        // Joins owner and star names with a middle dot, e.g. owner "A" and star "B" show as "A·B".
        home_item_tiele.setText(item.getOwner_name() + "·" + item.getStar_name());

        home_item_img_star_say.setText(item.getStar_say());
        // The like count gets a fixed suffix, e.g. 12 becomes "12人关注".
        home_item_likes.setText(item.getStar_likes() + "人关注");
        home_item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(item);
            }
        });

        home_item_ll_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String star_id = item.getStar_id();
                // The star id travels through the BaseAppConfig singleton rather than the intent,
                // so it must be set before startActivity.
                BaseAppConfig.getInstance().setStarId(star_id);
                context.startActivity(new Intent(context, NetRedDetailsInfoActivity.class));
            }
        });

    }

    public void showView(final HomeBean.DataBean.FollowstarBean item) {
        dialog = new BaseDialog(context);
        dialog.config(R.layout.home_dialog_center_home, true).show();
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is sent, without waiting for the
                // reply; the outcome arrives later in callback.
                HomeMainControl.get_follow_star(item.getStar_id(), "del", callback);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared by every delete request from this adapter; errors are only logged, so a failed
     * unfollow leaves the list and screen as they were.
     */
    StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("tag==", "异常==" + e + "=call=" + call);
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("tag==", "数据==" + response);
            try {
                // returVerify decides whether the reply counts as success; a JSONException from it
                // or from getMsg is caught and printed, which skips the refresh and the toast.
                if (HomeMainControl.returVerify(context, response)) {
                    // Message 1 goes to the handler held by the static HomeFragment.fragment,
                    // which must be set by the time the reply arrives. This adapter does not
                    // change its own list here, so notifyDataSetChanged only redraws the current
                    // items.
                    HomeFragment.fragment.mHandler.sendEmptyMessage(1);
                    notifyDataSetChanged();
                    Toast.makeText(context, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
