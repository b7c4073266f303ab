/*
 * Binds each shop entry to one list row: name, country, logo, description, and up to three goods
 * with thumbnail and price. Images are loaded asynchronously with Glide into the row's views using
 * the inherited context. Each bind also installs click listeners: the three goods thumbnails open
 * BrowserActivity with that good's link as the "url" extra, and the enter-shop label opens it with
 * the shop's own link. Because rows are recycled, every bind resets slot visibility and replaces
 * the listeners left by the previous entry.
 */
package com.britedex.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.bumptech.glide.Glide;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.shopping.R;
import com.britedex.shopping.bean.ShoppingBean;

import java.util.List;

/**
 * Adapter over ShoppingBean.DataBean entries; the overridden convert fills one row per entry.
 */
public class ShoppingAdapter extends SimpleAdapter<ShoppingBean.DataBean> {
    /**
     * Every row is inflated from module_adapter_shopping_item, which must contain all the ids
     * looked up in convert.
     */
    public ShoppingAdapter(Context context, List<ShoppingBean.DataBean> mData) {
        super(context, R.layout.module_adapter_shopping_item, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ShoppingBean.DataBean item) {
        // Views are looked up through the holder on each bind rather than cached in fields, since
        // one adapter serves many rows.
        TextView mShoppTitle = holder.getTextView(R.id.shopp_title);
        TextView mShoppAddr = holder.getTextView(R.id.shopp_address);
        TextView mShoppIntroduce = holder.getTextView(R.id.shopp_introduce);
        ImageView mShoppHeaImg = holder.getImageView(R.id.shopp_heaimg);
        ImageView mShoppImg1 = holder.getImageView(R.id.shopp_img1);
        ImageView mShoppImg2 = holder.getImageView(R.id.shopp_img2);
        ImageView mShoppImg3 = holder.getImageView(R.id.shopp_img3);
        RelativeLayout mRlImg1= holder.getRelativeLayout(R.id.shopp_rl_img1);
        RelativeLayout mRlImg2= holder.getRelativeLayout(R.id.shopp_rl_img2);
        RelativeLayout mRlImg3= holder.getRelativeLayout(R.id.shopp_rl_img3);

        TextView mShoppTv1 = holder.getTextView(R.id.shopp_tv1);
        TextView mShoppTv2 = holder.getTextView(R.id.shopp_tv2);
        TextView mShoppTv3 = holder.getTextView(R.id.shopp_tv3);

        TextView mIntoShopp = holder.getTextView(R.id.shopp_into);
        //标题
        mShoppTitle.setText(item.getName());
        //地址
        mShoppAddr.setText(item.getCountry());
        //头像
        Glide.with(context).load(item.getLogo()).into(mShoppHeaImg);
        //介绍
        mShoppIntroduce.setText(item.getDesc_title());
        //商品图片以及价格
        Log.e("tag==", item.getShop_goods().size() + "");
        // Only lists of exactly one, two or three goods fill slots, each branch showing that many
        // image frames. The slots are hidden first, as a recycled row may show another shop's, so
        // an empty list or one longer than three shows none.
        mRlImg1.setVisibility(View.INVISIBLE);
        mRlImg2.setVisibility(View.INVISIBLE);
        mRlImg3.setVisibility(View.INVISIBLE);
        // Example: with two goods, the second branch shows frames one and two, while frame three
        // stays invisible from the reset above.
        if (item.getShop_goods().size()>0) {
            if(1==item.getShop_goods().size()){//商品数量
                mRlImg1.setVisibility(View.VISIBLE);
                //显示第一张图片
                Glide.with(context).load(item.getShop_goods().get(0).getThumbnail()).into(mShoppImg1);
                // The price is appended as is to the "RMB：" prefix, with no number formatting.
                mShoppTv1.setText("RMB："+item.getShop_goods().get(0).getPrice());
            }else if(2==item.getShop_goods().size()){
                mRlImg1.setVisibility(View.VISIBLE);
                mRlImg2.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getShop_goods().get(0).getThumbnail()).into(mShoppImg1);
                Glide.with(context).load(item.getShop_goods().get(1).getThumbnail()).into(mShoppImg2);

                mShoppTv1.setText("RMB："+item.getShop_goods().get(0).getPrice());
                mShoppTv2.setText("RMB："+item.getShop_goods().get(1).getPrice());
            }else if(3==item.getShop_goods().size()){
                mRlImg1.setVisibility(View.VISIBLE);
                mRlImg2.setVisibility(View.VISIBLE);
                mRlImg3.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getShop_goods().get(0).getThumbnail()).into(mShoppImg1);
                Glide.with(context).load(item.getShop_goods().get(1).getThumbnail()).into(mShoppImg2);
                Glide.with(context).load(item.getShop_goods().get(2).getThumbnail()).into(mShoppImg3);

                mShoppTv1.setText("RMB："+item.getShop_goods().get(0).getPrice());
                mShoppTv2.setText("RMB："+item.getShop_goods().get(1).getPrice());
                mShoppTv3.setText("RMB："+item.getShop_goods().get(2).getPrice());
            }

        }

        //点击事件
        mShoppImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the final item parameter and reads the first good's link
                // only when tapped, so it always uses the entry bound at that moment.
                context.startActivity(new Intent(context, BrowserActivity.class).putExtra("url",item.getShop_goods().get(0).getGoods_link()));
            }
        });
        // Setting a new listener on each bind replaces the one from the entry this recycled row
        // showed before.
        mShoppImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second thumbnail is tied to index 1 of the goods list, matching the slot it
                // was filled from.
                context.startActivity(new Intent(context, BrowserActivity.class).putExtra("url",item.getShop_goods().get(1).getGoods_link()));
            }
        });
        mShoppImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third thumbnail is tied to index 2, the last slot the row can show.
                context.startActivity(new Intent(context, BrowserActivity.class).putExtra("url",item.getShop_goods().get(2).getGoods_link()));
            }
        });

        //进入商城
        mIntoShopp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("","=url="+item.getShop_link());
                   // Opens the shop page rather than a single good, using the same "url" extra key
                   // as the goods links.
                   context. startActivity(new Intent(context, BrowserActivity.class).putExtra("url",item.getShop_link()));
            }
        });


    }
}
