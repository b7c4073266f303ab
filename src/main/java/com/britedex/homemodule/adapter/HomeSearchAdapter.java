/*
 * Binds search result rows showing a name, a uv value and the owner's nickname, plus a follow
 * toggle for items the current user does not own. The follow state starts from the server's
 * has_attention field and is copied into the bean's isfollow flag. Each tap flips that flag and
 * the button's look at once while sending an "add" or "del" request. Replies go to one shared
 * callback that only shows the server message on success.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.HomeSearchBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class HomeSearchAdapter extends SimpleAdapter<HomeSearchBean.DataBean.ListsBean> {
    public HomeSearchAdapter(Context context, List<HomeSearchBean.DataBean.ListsBean> list) {
        super(context, R.layout.home_adapter_home_search_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, final HomeSearchBean.DataBean.ListsBean item) {
        TextView search_item_title = holder.getTextView(R.id.search_item_title);
        TextView search_item_uv = holder.getTextView(R.id.search_item_uv);
        TextView search_item_nickname = holder.getTextView(R.id.search_item_nickname);
        final TextView search_item_likes = holder.getTextView(R.id.search_item_likes);
        search_item_title.setText(item.getName());
        search_item_uv.setText(item.getUv());
        // getStar_user_info() must be non-null for every item.
        search_item_nickname.setText(item.getStar_user_info().getNickname());

        // Items owned by the current user get no follow button: a recycled row's look and
        // listener are cleared. getUserId() must not return null here.
        if (!BaseAppConfig.getInstance().getUserId().equals(item.getUser_id())) {
            // Only "0" and "1" are handled; any other value leaves isfollow and the button as an
            // earlier bind of this view set them.
            if ("0".equals(item.getHas_attention())) {
                item.setIsfollow(false);
                search_item_likes.setBackgroundResource(R.drawable.ic_btn);
                search_item_likes.setText("关注");
            } else if ("1".equals(item.getHas_attention())) {
                item.setIsfollow(true);
                search_item_likes.setBackgroundResource(R.drawable.ic_btn_true);
                search_item_likes.setText("");
            }
        } else {
            search_item_likes.setBackgroundResource(0);
            search_item_likes.setText("");
            search_item_likes.setOnClickListener(null);
            return;
        }

        // The flag and button change as soon as the request is sent; callback never touches them,
        // so they keep the new state whatever the reply.
        search_item_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!item.getIsfollow()) {
                    // The request uses item.getId(), not the item's user id, as the star id.
                    HomeMainControl.get_follow_star(item.getId(), "add", callback);
                    search_item_likes.setBackgroundResource(R.drawable.ic_btn_true);
                    search_item_likes.setText("");
                    item.setIsfollow(true);
                } else if (true == item.getIsfollow()) {
                    HomeMainControl.get_follow_star(item.getId(), "del", callback);
                    item.setIsfollow(false);
                    search_item_likes.setBackgroundResource(R.drawable.ic_btn);
                    search_item_likes.setText("关注");
                }
            }
        });
    }

    /**
     * Shared by all rows; errors are only logged, and a JSONException from returVerify or getMsg
     * is printed without a toast.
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
                if (HomeMainControl.returVerify(context, response)) {
                    Toast.makeText(context, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
