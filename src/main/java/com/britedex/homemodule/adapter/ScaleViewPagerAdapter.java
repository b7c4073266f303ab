/*
 * Shows the user's star entries as pages of a scaling view pager, building one view per entry.
 * getItemView inflates a fresh view for a position and wires its click. An entry whose star id
 * equals "-0000" shows a placeholder image with only the no-data title and opens
 * CreatePlanetActivity. Any other entry shows its logo, name and follower count, and opens
 * NetRedDetailsInfoActivity after storing its id in BaseAppConfig.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.homemodule.NetRedDetailsInfoActivity;
import com.britedex.homemodule.R;
import com.britedex.homemodule.activity.CreatePlanetActivity;
import com.britedex.homemodule.bean.HomeBean;
import com.britedex.widget.RecyclerViewPagerAdapter;
import com.britedex.widget.ScaleViewPager;

import java.util.List;

public class ScaleViewPagerAdapter extends RecyclerViewPagerAdapter {

    /**
     * The list passed in is kept as is, not copied; its size at construction is what the
     * constructor passes to the superclass.
     */
    List<HomeBean.DataBean.MystarBean> listBeans;

    Context mContext;

    public ScaleViewPagerAdapter(Context context, ScaleViewPager viewPager, List<HomeBean.DataBean.MystarBean> listBeans) {
        super(viewPager, listBeans.size());
        mContext = context;
        this.listBeans = listBeans;
    }

    @Override
    public View getItemView(final int position) {
        // A new view is inflated on every call with no parent, so each page starts from the
        // layout's defaults rather than a recycled state.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_frag_scaleviewpager_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.scaleviewpager_item_img);
        TextView title = (TextView) view.findViewById(R.id.scaleviewpager_item_title);
        TextView title_no_data = (TextView) view.findViewById(R.id.scaleviewpager_item_title_nodata);
        ImageView star = (ImageView) view.findViewById(R.id.scaleviewpager_item_start);
        TextView num = (TextView) view.findViewById(R.id.scaleviewpager_item_num);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.scaleviewpager_item_shadow);
        if ("-0000".equals(listBeans.get(position).getStar_id())) {
            Glide.with(mContext).load(R.drawable.ic_img_center_newstar).into(imageView);
            title.setVisibility(View.GONE);
            star.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            title_no_data.setText(listBeans.get(position).getStar_name());
        } else {
            title.setVisibility(View.VISIBLE);
            star.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(listBeans.get(position).getStar_logo()).into(imageView);
            title.setText(listBeans.get(position).getStar_name());
            // The like count is joined to the follower suffix as text; for example, 12 shows as
            // "12人关注".
            num.setText(listBeans.get(position).getStar_likes() + "人关注");
        }
        // The handler looks the entry up again by position when tapped, so it uses whatever the
        // list holds at that index at that time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-0000".equals(listBeans.get(position).getStar_id())) {
                    mContext.startActivity(new Intent(mContext, CreatePlanetActivity.class).putExtra("id", listBeans.get(position).getStar_id()));
                } else {
                    String startid = listBeans.get(position).getStar_id();
                    // The star id goes into the BaseAppConfig singleton before the activity
                    // starts, because no extra is put on this intent.
                    BaseAppConfig.getInstance().setStarId(startid);
                    mContext.startActivity(new Intent(mContext, NetRedDetailsInfoActivity.class));
                }
            }
        });
        return view;
    }
}
