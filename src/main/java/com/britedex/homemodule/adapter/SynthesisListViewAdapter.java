/*
 * Feeds a ListView with one row per say (a short post) from the dynamic bean, then at most one
 * photo-album row and at most one goods row, in that order. getCount and getItemViewType both use
 * the say count captured in the constructor to map each position to one of seven view types, and
 * getView hands each position to a builder for its type. Each builder inflates its layout once,
 * keeps the child views in a holder stored as the view's tag, and rebinds every field and click
 * listener on each call, because ListView passes back recycled rows of the same type. Several
 * listeners are shared fields that read the row's bean from the clicked view's tag.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.britedex.arouter.ARouterCenter;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.videoplayer.VideoPlayerActivity;
import com.britedex.homemodule.AlbumActivity;
import com.britedex.homemodule.DoLikeOnClickListener;
import com.britedex.homemodule.ItemOnClickListener;
import com.britedex.homemodule.R;
import com.britedex.homemodule.ScanImageClickListener;
import com.britedex.homemodule.ShareToWeChatTask;
import com.britedex.homemodule.SpeakListActivity;
import com.britedex.homemodule.bean.NetRedDetailInfoBean;
import com.britedex.widget.ConnorImageView;
import com.britedex.widget.WrapContentGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能：综合页面的ListView的适配器
 */

public class SynthesisListViewAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; each must stay between 0 and ITEM_TYPE_COUNT - 1,
     * since ListView keys its recycled-view pools by these ids.
     */
    private static final int ITEM_TYPE_SPEAKING_ONE_IMAGE = 0;//说说,一张图片
    private static final int ITEM_TYPE_SPEAKING_MORE_IMAGE = 1;//说说，图片大于一张
    private static final int ITEM_TYPE_SPEAKING_VIDEO = 2;//说说，视频
    private static final int ITEM_TYPE_SPEAKING_SHOPPING = 3;//说说，淘宝宝贝
    private static final int ITEM_TYPE_LOOKING_MORE = 4;//查看更多
    private static final int ITEM_TYPE_ALBUM = 5;//相册
    private static final int ITEM_TYPE_SHOPPING = 6;//宝贝
    /**
     * Returned by getViewTypeCount; any new type needs an id below this count for the recycler to
     * accept it.
     */
    private static final int ITEM_TYPE_COUNT = 7;//条目类型数

    private Context mContext;
    private NetRedDetailInfoBean.DynamicBean mDynamicBean;
    /**
     * Number of says, read once in the constructor; rows 0 to mSpeakingLength - 1 are says, so
     * changes to the list after construction do not reach getCount or getItemViewType.
     */
    private int mSpeakingLength;

    /**
     * Width of the album slot in getItemViewType: with 3 says, position 3 is the album slot
     * because 3 < 3 + 1.
     */
    private int mAlbumLength = 1;//相册
    private int mShoppingLength = 1;//商品

    /**
     * Passed unchanged to each ImageGridViewAdapter and ShoppingGridViewAdapter created by the
     * builders.
     */
    private int mItemWidth;//Item宽度
    /**
     * Null when the adapter is built through the three-argument constructor; both the more link
     * and the shop cell in getShoppingView then open nothing.
     */
    private String mShopLink;//宝贝的连接
    /**
     * Total from the say section, shown in the header as 说说(total); kept apart from
     * mSpeakingLength, which counts only the says in the loaded list.
     */
    private String mTotalSpeaking;//总的说说条数

    /**
     * 构造方法
     *
     * @param context     上下文
     * @param dynamicBean 数据
     * @param itemWidth   item的宽度
     * @param shopLink    宝贝的连接
     */
    public SynthesisListViewAdapter(Context context, NetRedDetailInfoBean.DynamicBean dynamicBean,
                                    int itemWidth, String shopLink) {
        this.mContext = context;
        this.mDynamicBean = dynamicBean;
        // getSay().getLists() is read right away, so dynamicBean, its say section and its list
        // must be non-null when the adapter is built.
        mSpeakingLength = mDynamicBean.getSay().getLists().size();
        mTotalSpeaking = mDynamicBean.getSay().getTotal();
        this.mItemWidth = itemWidth;
        this.mShopLink = shopLink;
    }

    /**
     * 构造方法
     *
     * @param context     上下文
     * @param dynamicBean 数据
     * @param itemWidth   item的宽度
     */
    public SynthesisListViewAdapter(Context context, NetRedDetailInfoBean.DynamicBean dynamicBean, int itemWidth) {
        // Leaves mShopLink null.
        this(context, dynamicBean, itemWidth, null);
    }

    @Override
    public int getCount() {
        // Example: 3 says, a non-empty photo list and 2 goods give 3 + 1 + 1 = 5 rows, with
        // positions 0-2 as says, 3 as the album and 4 as goods; with no photos the goods row moves
        // up to position 3 and the count is 4.
        int count = mSpeakingLength;
        if (mDynamicBean.getPhotos().getItems().size() > 0) {
            //表示有相册，加一个相册条目
            count++;
        }
        if (mDynamicBean.getGoods().size() > 0) {
            //表示有宝贝推荐，加一个宝贝条目
            count++;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the same constant for every position; the builders read row data from
        // mDynamicBean by position instead.
        return "test";
    }

    @Override
    public long getItemId(int position) {
        // Because getItem returns one constant, every position reports the same id here.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The type picks the builder, and ListView only passes a convertView created for the same
        // type, which keeps the holder cast inside each builder valid.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_SPEAKING_ONE_IMAGE:
                view = getOneImageTypeView(position, convertView, parent);
                break;

            case ITEM_TYPE_SPEAKING_MORE_IMAGE:
                view = getMoreImageView(position, convertView, parent);
                break;

            case ITEM_TYPE_SPEAKING_VIDEO:
                view = getVideoView(position, convertView, parent);
                break;

            case ITEM_TYPE_SPEAKING_SHOPPING:
                view = getShoppingSpeakingView(position, convertView, parent);
                break;

            case ITEM_TYPE_SHOPPING:
                view = getShoppingView(position, convertView, parent);
                break;

            case ITEM_TYPE_ALBUM:
                view = getAlbumView(position, convertView, parent);
                break;

            case ITEM_TYPE_LOOKING_MORE:
                // Built in code on each call without using convertView: a full-width 50dp row with
                // 14dp side padding holding centred text, which opens the say list through
                // onMoreClickListener.
                FrameLayout mFrameLayout = new FrameLayout(mContext);
                // AbsListView.LayoutParams is used because this frame is added directly as a row
                // of the list.
                mFrameLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        ComUtil.dip2px(mContext, 50)));
                int padding = ComUtil.dip2px(mContext, 14);
                mFrameLayout.setPadding(padding, 0, padding, 0);
                TextView mTextView = new TextView(mContext);
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                mTextView.setLayoutParams(mLayoutParams);
                mTextView.setText("加载更多");
                mTextView.setBackgroundColor(Color.parseColor("#FFF1EDED"));
                mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.home_tab_text_light_gray));
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                mTextView.setGravity(Gravity.CENTER);
                mFrameLayout.addView(mTextView);
                view = mFrameLayout;
                mFrameLayout.setOnClickListener(onMoreClickListener);
                break;

            default:
                break;
        }
        return view;
    }

    /**
     * 作用：获取在有一张照片的样式的View
     *
     */
    private View getOneImageTypeView(int position, View convertView, ViewGroup parent) {
        OneImageViewHolder mHolder;

        // First use of this row: inflate the layout and cache every child in the holder so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item_synthesis_speaking_image_less_then_one, null);
            mHolder = new OneImageViewHolder();
            mHolder.titleFrameLayout = convertView.findViewById(R.id.fl_title);
            mHolder.titleTextView = convertView.findViewById(R.id.tv_title);
            mHolder.moreLinearLayout = convertView.findViewById(R.id.ll_more);
            mHolder.avatarConnorImageView = convertView.findViewById(R.id.civ_avatar);
            mHolder.nickTextView = convertView.findViewById(R.id.tv_nickname);
            mHolder.publishTimeTextView = convertView.findViewById(R.id.tv_publish_time);
            mHolder.contentTextView = convertView.findViewById(R.id.tv_content);
            mHolder.oneConnorImageView = convertView.findViewById(R.id.civ_image);
            mHolder.locationLinearLayout = convertView.findViewById(R.id.ll_location);
            mHolder.locationTextView = convertView.findViewById(R.id.tv_location);
            mHolder.shareLayout = convertView.findViewById(R.id.ll_share);
            mHolder.remarkLayout = convertView.findViewById(R.id.ll_remark);
            mHolder.commentNumberTextView = convertView.findViewById(R.id.tv_comment_number);
            mHolder.attentionLayout = convertView.findViewById(R.id.ll_attention);
            mHolder.attentionImageView = convertView.findViewById(R.id.iv_attention);
            mHolder.attentionNumberTextView = convertView.findViewById(R.id.tv_attention_number);
            convertView.setTag(mHolder);
        } else {
            // The holder comes back from the tag set when the row was first inflated.
            mHolder = (OneImageViewHolder) convertView.getTag();
        }

        // Says occupy positions 0 to mSpeakingLength - 1, so position indexes the say list
        // directly.
        final NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean listsBean =
                mDynamicBean.getSay().getLists().get(position);

        // Type 1 says with zero or one photo, plus type 4 and unknown types, land in this builder,
        // so the photo list can be empty; only the first path is shown, while the click listener
        // gets the whole list.
        if (listsBean.getSay_photos_path().size() > 0) {
            mHolder.oneConnorImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithUrl(mContext, listsBean.getSay_photos_path().get(0),
                    mHolder.oneConnorImageView);
            mHolder.oneConnorImageView.setOnClickListener(new ScanImageClickListener(mContext,
                    listsBean.getSay_photos_path()));
        } else {
            mHolder.oneConnorImageView.setVisibility(View.GONE);
            // Clearing the listener matters because a recycled row may still carry the previous
            // say's image listener.
            mHolder.oneConnorImageView.setOnClickListener(null);
        }

        // Only the first row shows the section header; the else branch hides it again on a view
        // recycled from position 0.
        if (position == 0) {
            mHolder.titleFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mHolder.titleFrameLayout.setVisibility(View.GONE);
        }
        mHolder.titleTextView.setText("说说(" + mTotalSpeaking + ")");//标题
        ImageLoader.loadImageWithUrl(mContext, listsBean.getOwner_img(), mHolder.avatarConnorImageView);
        mHolder.nickTextView.setText(listsBean.getOwner_name());
        mHolder.publishTimeTextView.setText(listsBean.getSay_publish_time());
        // Content that is null or only whitespace hides the text view.
        if (listsBean.getSay_content() != null && listsBean.getSay_content().trim().length() > 0) {
            mHolder.contentTextView.setVisibility(View.VISIBLE);
        } else {
            mHolder.contentTextView.setVisibility(View.GONE);
        }
        mHolder.contentTextView.setText(listsBean.getSay_content());

        // A null or empty address hides the whole location row.
        if (listsBean.getSay_address() != null && listsBean.getSay_address().length() > 0) {
            mHolder.locationLinearLayout.setVisibility(View.VISIBLE);
            mHolder.locationTextView.setText(listsBean.getSay_address());
        } else {
            mHolder.locationLinearLayout.setVisibility(View.GONE);
        }

        mHolder.commentNumberTextView.setText(listsBean.getSay_comment());
        // The bean is stored as the tag so the one shared mShowDetailOnClickListener can tell
        // which say was tapped.
        mHolder.remarkLayout.setTag(listsBean);
        mHolder.remarkLayout.setOnClickListener(mShowDetailOnClickListener);

        //是否点过赞
        boolean isAttention = false;
        // Only the exact string "1" marks the say as liked; that flag and the like count seed a
        // new DoLikeOnClickListener on every bind.
        if (listsBean.getIs_dolike().equals("1")) {
            isAttention = true;
            mHolder.attentionImageView.setImageResource(R.drawable.home_has_attentioned);
        } else {
            mHolder.attentionImageView.setImageResource(R.drawable.home_attention);
        }
        mHolder.attentionNumberTextView.setText(listsBean.getSay_like());
        // Integer.parseInt throws NumberFormatException when the like count is not a decimal
        // integer, so getSay_like must hold digits.
        mHolder.attentionLayout.setOnClickListener(new DoLikeOnClickListener(mContext, listsBean.getSay_id(),
                mHolder.attentionImageView, mHolder.attentionNumberTextView, Integer.parseInt(listsBean.getSay_like()),
                isAttention));

        mHolder.moreLinearLayout.setOnClickListener(onMoreClickListener);
        // Tagged for the shared mShareOnClickListener, the same pattern as the remark layout.
        mHolder.shareLayout.setTag(listsBean);
        mHolder.shareLayout.setOnClickListener(mShareOnClickListener);

        // A new listener per bind captures this row's final listsBean, so tapping the row opens
        // that say's detail screen by its id and type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouterCenter.toSpeakingDetailActivity(listsBean.getSay_id(), listsBean.getSay_type());
            }
        });

        return convertView;
    }

    /**
     * 作用：获取在有多张照片的样式的View
     *
     *
     */
    private View getMoreImageView(int position, View convertView, ViewGroup parent) {
        final MoreImageViewHolder mHolder;
        if (convertView == null) {
            mHolder = new MoreImageViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item_synthesis_speaking_more_image, null);
            mHolder.titleFrameLayout = convertView.findViewById(R.id.fl_title);
            mHolder.titleTextView = convertView.findViewById(R.id.tv_title);
            mHolder.moreLinearLayout = convertView.findViewById(R.id.ll_more);
            mHolder.avatarConnorImageView = convertView.findViewById(R.id.civ_avatar);
            mHolder.nickTextView = convertView.findViewById(R.id.tv_nickname);
            mHolder.publishTimeTextView = convertView.findViewById(R.id.tv_publish_time);
            mHolder.contentTextView = convertView.findViewById(R.id.tv_content);
            mHolder.gridView = convertView.findViewById(R.id.wcgv_image);
            mHolder.locationLinearLayout = convertView.findViewById(R.id.ll_location);
            mHolder.locationTextView = convertView.findViewById(R.id.tv_location);
            mHolder.shareLayout = convertView.findViewById(R.id.ll_share);
            mHolder.remarkLayout = convertView.findViewById(R.id.ll_remark);
            mHolder.commentNumberTextView = convertView.findViewById(R.id.tv_comment_count);
            mHolder.attentionLayout = convertView.findViewById(R.id.ll_attention);
            mHolder.attentionImageView = convertView.findViewById(R.id.iv_attention);
            mHolder.attentionNumberTextView = convertView.findViewById(R.id.tv_attention_number);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MoreImageViewHolder) convertView.getTag();
        }

        // Same header rule as the one-image row: visible only at position 0.
        if(position == 0 ){
            mHolder.titleFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mHolder.titleFrameLayout.setVisibility(View.GONE);
        }

        final NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean listsBean =
                mDynamicBean.getSay().getLists().get(position);

        mHolder.titleTextView.setText("说说(" + mTotalSpeaking + ")");//标题
        ImageLoader.loadImageWithUrl(mContext, listsBean.getOwner_img(), mHolder.avatarConnorImageView);
        mHolder.nickTextView.setText(listsBean.getOwner_name());
        mHolder.publishTimeTextView.setText(listsBean.getSay_publish_time());
        if (listsBean.getSay_content() != null && listsBean.getSay_content().trim().length() > 0) {
            mHolder.contentTextView.setVisibility(View.VISIBLE);
        } else {
            mHolder.contentTextView.setVisibility(View.GONE);
        }
        mHolder.contentTextView.setText(listsBean.getSay_content());

        mHolder.moreLinearLayout.setOnClickListener(onMoreClickListener);

        // The grid gets a new adapter over this say's photo paths on every bind, since the
        // recycled grid still holds the adapter of the row it last showed.
        ImageGridViewAdapter mAdapter = new ImageGridViewAdapter(mContext, listsBean.getSay_photos_path(),
                mItemWidth);
        mHolder.gridView.setAdapter(mAdapter);

        // The item listener gets the same path list as the adapter, so a grid index points to the
        // same photo in both.
        ItemOnClickListener mItemOnClickListener = new ItemOnClickListener(mContext,
                listsBean.getSay_photos_path());
        mHolder.gridView.setOnItemClickListener(mItemOnClickListener);
        // Null or empty address hides the location row, the same test as the one-image row in
        // another form.
        if (listsBean.getSay_address() != null && !listsBean.getSay_address().equals("")) {
            mHolder.locationLinearLayout.setVisibility(View.VISIBLE);
            mHolder.locationTextView.setText(listsBean.getSay_address());
        } else {
            mHolder.locationLinearLayout.setVisibility(View.GONE);
        }

        mHolder.commentNumberTextView.setText(listsBean.getSay_comment());
        mHolder.remarkLayout.setTag(listsBean);
        mHolder.remarkLayout.setOnClickListener(mShowDetailOnClickListener);

        //是否点过赞
        boolean isAttention = false;
        if (listsBean.getIs_dolike().equals("1")) {
            isAttention = true;
            mHolder.attentionImageView.setImageResource(R.drawable.home_has_attentioned);
        } else {
            mHolder.attentionImageView.setImageResource(R.drawable.home_attention);
        }
        mHolder.attentionNumberTextView.setText(listsBean.getSay_like());
        // The like count goes through the same Integer.parseInt, with the same
        // NumberFormatException on non-numeric text.
        mHolder.attentionLayout.setOnClickListener(new DoLikeOnClickListener(mContext, listsBean.getSay_id(),
                mHolder.attentionImageView, mHolder.attentionNumberTextView, Integer.parseInt(listsBean.getSay_like()),
                isAttention));

        mHolder.moreLinearLayout.setOnClickListener(onMoreClickListener);
        mHolder.shareLayout.setTag(listsBean);
        mHolder.shareLayout.setOnClickListener(mShareOnClickListener);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouterCenter.toSpeakingDetailActivity(listsBean.getSay_id(), listsBean.getSay_type());
            }
        });
        return convertView;
    }

    /**
     * 作用：获取有视频的View
     *
     *
     */
    private View getVideoView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item_synthesis_speaking_video, null);
            mHolder = new VideoViewHolder();
            mHolder.titleFrameLayout = convertView.findViewById(R.id.fl_title);
            mHolder.titleTextView = convertView.findViewById(R.id.tv_title);
            mHolder.moreLinearLayout = convertView.findViewById(R.id.ll_more);
            mHolder.avatarConnorImageView = convertView.findViewById(R.id.civ_avatar);
            mHolder.nickTextView = convertView.findViewById(R.id.tv_nickname);
            mHolder.publishTimeTextView = convertView.findViewById(R.id.tv_publish_time);
            mHolder.contentTextView = convertView.findViewById(R.id.tv_content);
            mHolder.videoLayout = (FrameLayout) convertView.findViewById(R.id.fl_video);
            mHolder.videoImageView = convertView.findViewById(R.id.iv_video);
            mHolder.videoNameTextView = convertView.findViewById(R.id.tv_video_name);
            mHolder.authorTextView = convertView.findViewById(R.id.tv_author);
            mHolder.locationLinearLayout = convertView.findViewById(R.id.ll_location);
            mHolder.locationTextView = convertView.findViewById(R.id.tv_location);
            mHolder.shareLayout = convertView.findViewById(R.id.ll_share);
            mHolder.remarkLayout = convertView.findViewById(R.id.ll_remark);
            mHolder.commentNumberTextView = convertView.findViewById(R.id.tv_comment_count);
            mHolder.attentionLayout = convertView.findViewById(R.id.ll_attention);
            mHolder.attentionImageView = convertView.findViewById(R.id.iv_attention);
            mHolder.attentionNumberTextView = convertView.findViewById(R.id.tv_attention_number);
            convertView.setTag(mHolder);
        } else {
            mHolder = (VideoViewHolder) convertView.getTag();
        }

        if(position == 0 ){
            mHolder.titleFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mHolder.titleFrameLayout.setVisibility(View.GONE);
        }

        final NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean listsBean =
                mDynamicBean.getSay().getLists().get(position);


        mHolder.titleTextView.setText("说说(" + mTotalSpeaking + ")");//标题
        ImageLoader.loadImageWithUrl(mContext, listsBean.getOwner_img(), mHolder.avatarConnorImageView);
        mHolder.nickTextView.setText(listsBean.getOwner_name());
        mHolder.publishTimeTextView.setText(listsBean.getSay_publish_time());
        if (listsBean.getSay_content() != null && listsBean.getSay_content().trim().length() > 0) {
            mHolder.contentTextView.setVisibility(View.VISIBLE);
        } else {
            mHolder.contentTextView.setVisibility(View.GONE);
        }
        mHolder.contentTextView.setText(listsBean.getSay_content());

        // The say id is stored in the tag and read back in the click, so a recycled view opens the
        // id of the say bound now; a null tag opens nothing.
        mHolder.videoLayout.setTag(listsBean.getSay_id());
        mHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String) v.getTag();
                if (id != null) {
                    VideoPlayerActivity.toVideoPlayerActivity(mContext, id);
                }
            }
        });
        // getSay_video_info is read without a check, so a type 2 say must carry non-null video
        // info for its cover, title and author.
        ImageLoader.loadImageWithUrl(mContext, listsBean.getSay_video_info().getCover(), mHolder.videoImageView);
        mHolder.videoNameTextView.setText(listsBean.getSay_video_info().getTitle());
        mHolder.authorTextView.setText(listsBean.getSay_video_info().getAuthor());

        if (listsBean.getSay_address() != null && !listsBean.getSay_address().equals("")) {
            mHolder.locationLinearLayout.setVisibility(View.VISIBLE);
            mHolder.locationTextView.setText(listsBean.getSay_address());
        } else {
            mHolder.locationLinearLayout.setVisibility(View.GONE);
        }
        mHolder.commentNumberTextView.setText(listsBean.getSay_comment());
        mHolder.remarkLayout.setTag(listsBean);
        mHolder.remarkLayout.setOnClickListener(mShowDetailOnClickListener);

        //是否点过赞
        boolean isAttention = false;
        if (listsBean.getIs_dolike().equals("1")) {
            isAttention = true;
            mHolder.attentionImageView.setImageResource(R.drawable.home_has_attentioned);
        } else {
            mHolder.attentionImageView.setImageResource(R.drawable.home_attention);
        }
        mHolder.attentionNumberTextView.setText(listsBean.getSay_like());
        mHolder.attentionLayout.setOnClickListener(new DoLikeOnClickListener(mContext, listsBean.getSay_id(),
                mHolder.attentionImageView, mHolder.attentionNumberTextView, Integer.parseInt(listsBean.getSay_like()),
                isAttention));

        mHolder.moreLinearLayout.setOnClickListener(onMoreClickListener);
        mHolder.shareLayout.setTag(listsBean);
        mHolder.shareLayout.setOnClickListener(mShareOnClickListener);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouterCenter.toSpeakingDetailActivity(listsBean.getSay_id(), listsBean.getSay_type());
            }
        });

        return convertView;
    }

    /**
     * 作用：获取有宝贝的View
     *
     *
     */
    private View getShoppingSpeakingView(int position, View convertView, ViewGroup parent) {
        SpeakingShoppingViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item_synthesis_speaking_shopping, null);
            mHolder = new SpeakingShoppingViewHolder();
            mHolder.titleFrameLayout = convertView.findViewById(R.id.fl_title);
            mHolder.titleTextView = convertView.findViewById(R.id.tv_title);
            mHolder.moreLinearLayout = convertView.findViewById(R.id.ll_more);
            mHolder.avatarConnorImageView = convertView.findViewById(R.id.civ_avatar);
            mHolder.nickTextView = convertView.findViewById(R.id.tv_nickname);
            mHolder.publishTimeTextView = convertView.findViewById(R.id.tv_publish_time);
            mHolder.contentTextView = convertView.findViewById(R.id.tv_content);
            mHolder.shoppingLayout = convertView.findViewById(R.id.fl_shopping);
            mHolder.shoppingImageView = convertView.findViewById(R.id.iv_shopping);
            mHolder.shoppingNameTextView = convertView.findViewById(R.id.tv_shopping_name);
            mHolder.shoppingPriceTextView = convertView.findViewById(R.id.tv_shopping_price);
            mHolder.locationLinearLayout = convertView.findViewById(R.id.ll_location);
            mHolder.locationTextView = convertView.findViewById(R.id.tv_location);
            mHolder.shareLayout = convertView.findViewById(R.id.ll_share);
            mHolder.remarkLayout = convertView.findViewById(R.id.ll_remark);
            mHolder.commentCountTextView = convertView.findViewById(R.id.tv_comment_count);
            mHolder.attentionLayout = convertView.findViewById(R.id.ll_attention);
            mHolder.attentionImageView = convertView.findViewById(R.id.iv_attention);
            mHolder.attentionNumberTextView = convertView.findViewById(R.id.tv_attention_number);
            convertView.setTag(mHolder);
        } else {
            mHolder = (SpeakingShoppingViewHolder) convertView.getTag();

        }
        if(position == 0 ){
            mHolder.titleFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mHolder.titleFrameLayout.setVisibility(View.GONE);
        }

        final NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean listsBean =
                mDynamicBean.getSay().getLists().get(position);

        mHolder.titleTextView.setText("说说(" + mTotalSpeaking + ")");//标题
        ImageLoader.loadImageWithUrl(mContext, listsBean.getOwner_img(), mHolder.avatarConnorImageView);
        mHolder.nickTextView.setText(listsBean.getOwner_name());
        mHolder.publishTimeTextView.setText(listsBean.getSay_publish_time());
        if (listsBean.getSay_content() != null && listsBean.getSay_content().trim().length() > 0) {
            mHolder.contentTextView.setVisibility(View.VISIBLE);
        } else {
            mHolder.contentTextView.setVisibility(View.GONE);
        }
        mHolder.contentTextView.setText(listsBean.getSay_content());

        // Tapping the goods card opens the goods link in the browser screen; getSay_goods_info is
        // read without a check, so a type 3 say must carry it.
        mHolder.shoppingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserActivity.toBrowserActivity(mContext, listsBean.getSay_goods_info().getLink());
            }
        });
        ImageLoader.loadImageWithUrl(mContext, listsBean.getSay_goods_info().getThumbnail(), mHolder.shoppingImageView);
        mHolder.shoppingNameTextView.setText(listsBean.getSay_goods_info().getTitle());
        mHolder.shoppingPriceTextView.setText(listsBean.getSay_goods_info().getPrice());

        if (listsBean.getSay_address() != null && !listsBean.getSay_address().equals("")) {
            mHolder.locationLinearLayout.setVisibility(View.VISIBLE);
            mHolder.locationTextView.setText(listsBean.getSay_address());
        } else {
            mHolder.locationLinearLayout.setVisibility(View.GONE);
        }
        mHolder.commentCountTextView.setText(listsBean.getSay_comment());
        mHolder.remarkLayout.setTag(listsBean);
        mHolder.remarkLayout.setOnClickListener(mShowDetailOnClickListener);

        //是否点过赞
        boolean isAttention = false;
        if (listsBean.getIs_dolike().equals("1")) {
            isAttention = true;
            mHolder.attentionImageView.setImageResource(R.drawable.home_has_attentioned);
        } else {
            mHolder.attentionImageView.setImageResource(R.drawable.home_attention);
        }
        mHolder.attentionNumberTextView.setText(listsBean.getSay_like());
        mHolder.attentionLayout.setOnClickListener(new DoLikeOnClickListener(mContext, listsBean.getSay_id(),
                mHolder.attentionImageView, mHolder.attentionNumberTextView, Integer.parseInt(listsBean.getSay_like()),
                isAttention));

        mHolder.moreLinearLayout.setOnClickListener(onMoreClickListener);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, BrowserActivity.class);
                mIntent.putExtra("url", listsBean.getSay_goods_info().getLink());
                mContext.startActivity(mIntent);
            }
        });

        // Tagged with the bean for the shared share listener.
        mHolder.shareLayout.setTag(listsBean);
        mHolder.shareLayout.setOnClickListener(mShareOnClickListener);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouterCenter.toSpeakingDetailActivity(listsBean.getSay_id(), listsBean.getSay_type());
            }
        });
        return convertView;
    }

    /**
     * 作用：获取相册的View
     *
     *
     */
    private View getAlbumView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder mHolder;
        if (convertView == null) {
            mHolder = new AlbumViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item_synthesis_speaking_album, null);
            mHolder.titleTextView = convertView.findViewById(R.id.tv_title);
            mHolder.moreLayout = convertView.findViewById(R.id.ll_more);
            mHolder.albumGridView = (WrapContentGridView) convertView.findViewById(R.id.wcgv_image);
            convertView.setTag(mHolder);
        } else {
            mHolder = (AlbumViewHolder) convertView.getTag();
        }

        // Turns the album items into their file paths so the grid adapter and the item listener
        // work from one plain string list.
        List<NetRedDetailInfoBean.DynamicBean.PhotosBean.ItemsBean> mItems = mDynamicBean.getPhotos().getItems();
        List<String> mImageList = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            mImageList.add(mItems.get(i).getFile_path());
        }
        // This row only exists when the photo list is non-empty, because both getCount and
        // getItemViewType check it.
        ImageGridViewAdapter mImageGridViewAdapter = new ImageGridViewAdapter(mContext, mImageList, mItemWidth);
        mHolder.albumGridView.setAdapter(mImageGridViewAdapter);
        mHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the album screen with no extras.
                Intent mIntent = new Intent(mContext, AlbumActivity.class);
                mContext.startActivity(mIntent);
            }
        });
        ItemOnClickListener mItemOnClickListener = new ItemOnClickListener(mContext, mImageList);
        mHolder.albumGridView.setOnItemClickListener(mItemOnClickListener);

        return convertView;
    }

    /**
     * 作用：获取宝贝的View
     *
     *
     */
    private View getShoppingView(int position, View convertView, ViewGroup parent) {
        ShoppingViewHolder myViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item_synthesis_shopping, null);
            myViewHolder = new ShoppingViewHolder();
            myViewHolder.titleTextView = convertView.findViewById(R.id.tv_title);
            myViewHolder.moreLinearLayout = convertView.findViewById(R.id.ll_more);
            myViewHolder.shoppingGridView = (WrapContentGridView) convertView.findViewById(R.id.wcgv_image);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (ShoppingViewHolder) convertView.getTag();
        }

        // The goods grid shows the whole goods list, and a new adapter on every bind replaces
        // whatever the recycled grid held.
        ShoppingGridViewAdapter mAdapter = new ShoppingGridViewAdapter(mContext, mDynamicBean.getGoods(),
                mItemWidth);
        myViewHolder.shoppingGridView.setAdapter(mAdapter);
        myViewHolder.moreLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no shop link, as when the three-argument constructor was used, tapping more
                // does nothing.
                if (mShopLink == null) {
                    return;
                }
                BrowserActivity.toBrowserActivity(mContext, mShopLink);
            }
        });
        List<String> mUrlList = new ArrayList<>();
        for (int i = 0; i < mDynamicBean.getGoods().size(); i++) {
            mUrlList.add(mDynamicBean.getGoods().get(i).getThumbnail());
        }
        myViewHolder.shoppingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String mGoodLink;
                // The shop cell follows the goods shown (at most two): index 2, or the goods count
                // with fewer goods. It opens the shop link instead of a good's own link. A null or
                // empty link opens nothing.
                if (i == Math.min(mDynamicBean.getGoods().size(), 2)) {
                    mGoodLink = mShopLink;
                } else {
                    // Any other index reads that good's own link, so i must be below the goods
                    // count.
                    mGoodLink = mDynamicBean.getGoods().get(i).getGoods_link();
                }
                // A null or empty link returns here without starting the browser screen.
                if (mGoodLink == null || mGoodLink.equals("")) {
                    return;
                }
                BrowserActivity.toBrowserActivity(mContext, mGoodLink);
            }
        });

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        //说说的条目数
        if (position < mSpeakingLength) {
            final NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean listsBean =
                    mDynamicBean.getSay().getLists().get(position);
            // say_type is parsed as an int and non-numeric text throws NumberFormatException.
            // Example: type 1 with 3 photos gives the many-image row, type 1 with 1 photo the
            // one-image row, type 2 the video row, type 3 the goods-say row, and 4 or any other
            // number the one-image row.
            switch (Integer.parseInt(listsBean.getSay_type())) {
                case 1://图片
                    if (listsBean.getSay_photos_path().size() > 1) {
                        return ITEM_TYPE_SPEAKING_MORE_IMAGE;
                    } else {
                        return ITEM_TYPE_SPEAKING_ONE_IMAGE;
                    }

                case 2://视频
                    return ITEM_TYPE_SPEAKING_VIDEO;

                case 3://宝贝
                    return ITEM_TYPE_SPEAKING_SHOPPING;

                case 4:
                    return ITEM_TYPE_SPEAKING_ONE_IMAGE;

                default:
                    return ITEM_TYPE_SPEAKING_ONE_IMAGE;
            }
        } else if (position < mSpeakingLength + mAlbumLength) {
            // The slot right after the says is the album only when photos exist; otherwise the
            // check fails and the position falls through to the goods type, matching getCount,
            // which then has no album row.
            if (mDynamicBean.getPhotos().getItems().size() > 0) {
                return ITEM_TYPE_ALBUM;
            }
        }

        // Every position past the says and the album slot is the goods row, and getCount allows at
        // most one of these.
        return ITEM_TYPE_SHOPPING;
    }

    /**
     * Shared by all say rows: it reads the bean the builders put in the remark layout's tag, so
     * any view given this listener must first be tagged with a ListsBean.
     */
    private View.OnClickListener mShowDetailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean mData
                    = (NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean) view.getTag();
            ARouterCenter.toSpeakingDetailActivity(mData.getSay_id(),mData.getSay_type());

        }
    };

    /**
     * 作用：查看说说更多
     */
    private View.OnClickListener onMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the say list screen with no extras; used by the more links of every say row
            // and by the load-more row.
            Intent mIntent = new Intent(mContext, SpeakListActivity.class);
            mContext.startActivity(mIntent);
        }
    };

    /**
     * 分享按钮的监听器
     */
    private View.OnClickListener mShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Reads the bean the builders stored in the share layout's tag and starts a share task
            // with its share_to_wechat data.
            NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean listsBean = (NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean) view.getTag();
            new ShareToWeChatTask(listsBean.getShare_to_wechat(), mContext).executeSelfTask();
        }
    };

    /**
     * 作用：说说视频Holder
     *
     *
     */
    private class VideoViewHolder {
        /**
         * Header frame; the builder shows it only at position 0.
         */
        private FrameLayout titleFrameLayout;
        private TextView titleTextView;
        private LinearLayout moreLinearLayout;
        private ConnorImageView avatarConnorImageView;//头像
        private TextView nickTextView;//昵称
        private TextView publishTimeTextView;//发布时间
        private TextView contentTextView;//说说内容
        /**
         * Holds the say id as its tag for the video click.
         */
        private FrameLayout videoLayout;//视频外容器
        private ImageView videoImageView;//视频
        private TextView videoNameTextView;//视频名称
        private TextView authorTextView;//作者
        private LinearLayout locationLinearLayout;//位置的linearLayout
        private TextView locationTextView;//地址
        private LinearLayout shareLayout;//分享容器
        private LinearLayout remarkLayout;//评论容器
        private TextView commentNumberTextView;//评论个数
        private LinearLayout attentionLayout;//关注容器
        private ImageView attentionImageView;//关注图片
        private TextView attentionNumberTextView;//关注数量
    }

    /**
     * 作用：说说宝贝的Holder
     *
     *
     */
    private class SpeakingShoppingViewHolder {
        private FrameLayout titleFrameLayout;
        private TextView titleTextView;
        private LinearLayout moreLinearLayout;
        private ConnorImageView avatarConnorImageView;//头像
        private TextView nickTextView;//昵称
        private TextView publishTimeTextView;//发布时间
        private TextView contentTextView;//说说内容
        /**
         * Its click opens the goods link of the say.
         */
        private FrameLayout shoppingLayout;//宝贝外容器
        private ImageView shoppingImageView;//宝贝
        private TextView shoppingNameTextView;//宝贝名称
        private TextView shoppingPriceTextView;//宝贝价格
        private LinearLayout locationLinearLayout;//位置的linearLayout
        private TextView locationTextView;//地址
        private LinearLayout shareLayout;//分享容器
        private LinearLayout remarkLayout;//评论容器
        private TextView commentCountTextView;//评论的数量
        private LinearLayout attentionLayout;//关注容器
        private ImageView attentionImageView;//关注图片
        private TextView attentionNumberTextView;//关注数量
    }

    /**
     * 作用：相册的Holder
     *
     *
     */
    private class AlbumViewHolder {
        private TextView titleTextView;
        private LinearLayout moreLayout;
        /**
         * Gets a new ImageGridViewAdapter of album paths on every bind.
         */
        private WrapContentGridView albumGridView;
    }

    /**
     * 作用：宝贝ViewHolder
     *
     *
     */
    private class ShoppingViewHolder {
        private TextView titleTextView;
        private LinearLayout moreLinearLayout;
        /**
         * Gets a new ShoppingGridViewAdapter on every bind; its item clicks open a good's link or
         * the shop link.
         */
        private WrapContentGridView shoppingGridView;
    }

    /**
     * 作用：多图布局Holder
     *
     *
     */
    private class MoreImageViewHolder {
        private FrameLayout titleFrameLayout;
        private TextView titleTextView;
        private LinearLayout moreLinearLayout;
        private ConnorImageView avatarConnorImageView;//头像
        private TextView nickTextView;//昵称
        private TextView publishTimeTextView;//发布时间
        private TextView contentTextView;//说说内容
        /**
         * Rebound with a new adapter over the say's photo paths on every bind.
         */
        private WrapContentGridView gridView;//图片
        private LinearLayout locationLinearLayout;//位置的linearLayout
        private TextView locationTextView;//地址
        private LinearLayout shareLayout;//分享容器
        private LinearLayout remarkLayout;//评论容器
        private TextView commentNumberTextView;//评论个数
        private LinearLayout attentionLayout;//关注容器
        private ImageView attentionImageView;//关注图片
        private TextView attentionNumberTextView;//关注数量
    }

    /**
     * 作用：一张图片布局Holder
     *
     *
     */
    private class OneImageViewHolder {
        private FrameLayout titleFrameLayout;
        private TextView titleTextView;
        private LinearLayout moreLinearLayout;
        private ConnorImageView avatarConnorImageView;//头像
        private TextView nickTextView;//昵称
        private TextView publishTimeTextView;//发布时间
        private TextView contentTextView;//说说内容
        /**
         * Hidden, with its click listener cleared, when the say has no photos.
         */
        private ConnorImageView oneConnorImageView;//一张照片
        private LinearLayout locationLinearLayout;//位置的linearLayout
        private TextView locationTextView;//地址
        private LinearLayout shareLayout;//分享容器
        private LinearLayout remarkLayout;//评论容器
        private TextView commentNumberTextView;//评论个数
        private LinearLayout attentionLayout;//关注容器
        private ImageView attentionImageView;//关注图片
        private TextView attentionNumberTextView;//关注数量
    }
}
