/*
 * Fills a grid with at most two goods cells and then one trailing cell built from the
 * home_activity_shopping_more layout. Every cell is sized from a single pixel width given at
 * construction. getCount and getItemViewType apply the same rule on the goods list size, and
 * getView depends on it to pick a layout, so these must change together. Goods cells reuse their
 * views through a tagged ViewHolder, while the trailing cell is inflated again on every call.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.NetRedDetailInfoBean;
import com.britedex.widget.ConnorImageView;

import java.util.List;

public class ShoppingGridViewAdapter extends BaseAdapter {
    private Context context;

    /**
     * Held by reference and not copied; it must be non-null, because every count and type check
     * reads its size.
     */
    private List<NetRedDetailInfoBean.DynamicBean.GoodsBean> mGoodsBean;

    private static final int ITEM_TYPE_SHOPPING = 0;
    private static final int ITEM_TYPE_MORE = 1;
    private static final int ITEM_TYPE_COUNT = 2;

    private int itemWidth;

    public ShoppingGridViewAdapter(Context context,List<NetRedDetailInfoBean.DynamicBean.GoodsBean> mGoodsBean , int itemWidth){
        this.context = context;
        this.mGoodsBean = mGoodsBean;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // Caps goods cells at two and always adds one trailing cell: 0 goods gives 1, 1 gives 2,
        // and 5 gives 3.
        return mGoodsBean.size() >=2 ? 3: mGoodsBean.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same string, so getItemId gives one id for all cells.
        return "shopping";
    }

    @Override
    public int getItemViewType(int position) {
        if (mGoodsBean.size() >=2){
            // With two or more goods the count is 3, so positions 0 and 1 are goods and 2 is the
            // trailing cell; with 0 or 1 goods, the trailing cell sits at index size.
            return position<getCount()-1? ITEM_TYPE_SHOPPING:ITEM_TYPE_MORE;
        }
        return position<mGoodsBean.size()? ITEM_TYPE_SHOPPING:ITEM_TYPE_MORE;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the grid pass getView only a recycled view of the same type, which
        // keeps the ViewHolder tag cast valid.
        return ITEM_TYPE_COUNT;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        switch (type){
            case ITEM_TYPE_SHOPPING:
                ViewHolder viewHolder;

                if (view == null){
                    view = LayoutInflater.from(context).inflate(R.layout.home_grid_item_synthesis_listview_adapter,null);
                    viewHolder = new ViewHolder();
                    viewHolder.shoppingConnorImageView = (ConnorImageView)view.findViewById(R.id.civ_shopping_image);
                    viewHolder.shoppingNameTextView = (TextView) view.findViewById(R.id.tv_shopping_name);
                    viewHolder.shoppingPriceTextView = (TextView)view.findViewById(R.id.tv_shopping_price);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder)view.getTag();
                }

                ViewGroup.LayoutParams layoutParams = viewHolder.shoppingConnorImageView.getLayoutParams();
                // Visibility is reset on each bind because the holder's views may come from a
                // reused cell.
                viewHolder.shoppingPriceTextView.setVisibility(View.VISIBLE);
                viewHolder.shoppingNameTextView.setVisibility(View.VISIBLE);
                layoutParams.width = itemWidth;
                // The image is 1.1 times as tall as it is wide: itemWidth 300 gives 330 pixels.
                layoutParams.height = (int) (itemWidth * (1.1f));
                viewHolder.shoppingConnorImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewHolder.shoppingConnorImageView.setLayoutParams(layoutParams);

                // Position indexes the goods list directly; it stays in range only because
                // getItemViewType sends higher positions to the trailing cell.
                NetRedDetailInfoBean.DynamicBean.GoodsBean goodsBean = mGoodsBean.get(position);
                ImageLoader.loadImageWithUrl(context,goodsBean.getThumbnail(),viewHolder.shoppingConnorImageView);
                viewHolder.shoppingNameTextView.setText(goodsBean.getTitle());
                viewHolder.shoppingPriceTextView.setText(goodsBean.getPrice());
                break;
            case ITEM_TYPE_MORE:
                // Inflated anew on every call, so convertView is ignored for this type.
                view = LayoutInflater.from(context).inflate(R.layout.home_activity_shopping_more,null);
                ImageView iv_background = (ImageView) view.findViewById(R.id.iv_background);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_background.getLayoutParams();
                params.width = itemWidth;
                // The goods image height plus 72dp converted to pixels: itemWidth 300 gives 330
                // plus that converted amount.
                params.height = (int) (itemWidth*(1.1f)+ComUtil.dip2px(context,72.0f));
                view.setLayoutParams(params);
                break;
            default:
                break;
        }
        return view;
    }

    private class ViewHolder{
        private ConnorImageView shoppingConnorImageView;
        private TextView shoppingNameTextView;
        private TextView shoppingPriceTextView;
    }
}
