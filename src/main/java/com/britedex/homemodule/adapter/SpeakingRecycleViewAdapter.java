/*
 * Shows a list of SpeakingBean posts in a RecyclerView using four row layouts: a single image, an
 * image grid, a video card and a goods card. getItemViewType picks the layout from say_type and
 * the photo count, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills the
 * shared header, content, address and like/comment/share row for that kind. Click handling goes
 * through a few listener fields that read their data from the clicked view's tag, so every bind
 * sets a tag next to each listener it attaches. In manage mode, an operation area on each row
 * opens one shared SpeakingOperatePop. A selection in that pop passes the last tapped bean to the
 * OperateSpeakingListener supplied by the caller.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.britedex.arouter.ARouterCenter;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.videoplayer.VideoPlayerActivity;
import com.britedex.function.widget.BasePop;
import com.britedex.homemodule.DoLikeOnClickListener;
import com.britedex.homemodule.ItemOnClickListener;
import com.britedex.homemodule.R;
import com.britedex.homemodule.ScanImageClickListener;
import com.britedex.homemodule.ShareToWeChatTask;
import com.britedex.homemodule.bean.NetRedDetailInfoBean;
import com.britedex.homemodule.bean.SpeakingBean;
import com.britedex.homemodule.widget.SpeakingOperatePop;
import com.britedex.widget.ConnorImageView;

import java.util.List;

/**
 * 描述： 动态的RecyclerViewAdapter
 *
 */
public class SpeakingRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on. They are
     * this adapter's own codes, derived from say_type and the photo count rather than equal to
     * say_type; for example, say_type 2 maps to ITEM_TYPE_VIDEO, which is 3.
     */
    private static final int ITEM_TYPE_ONLY_ONE_IMAGE = 1;
    private static final int ITEM_TYPE_IMAGE_LIST = 2;
    private static final int ITEM_TYPE_VIDEO = 3;
    private static final int ITEM_TYPE_SHOPPING = 4;
    /**
     * Used to inflate rows, load images, build the pop and launch activities from the click
     * listeners.
     */
    private Context mContext;

    /**
     * Held by reference and read on every getItemCount, getItemViewType and bind. If the caller
     * changes this list, it must notify the adapter so positions stay in step.
     */
    private List<SpeakingBean> speakingBeans;

    /**
     * Read only while binding, and set only by the constructor. When true, every row kind shows
     * the anchor image and wires its operation area to mSpeakingOperationListener.
     */
    private boolean mIsInManage = false;
    /**
     * One pop shared by all rows. It is created in the constructor and shown anchored to whichever
     * operation area was tapped.
     */
    private SpeakingOperatePop mOperationPop;
    /**
     * Bean of the row whose operation area was tapped last. mSpeakingOperationListener writes it
     * just before showing the pop, and the pop's selection callback reads it. It stays null until
     * the first tap.
     */
    private SpeakingBean mDeleteSpeakingBean = null;
    /**
     * Optional receiver for delete requests, set through setSpeakingOperationListener; null until
     * then.
     */
    private OperateSpeakingListener mOperationListener;

    /**
     * Passed to every GridViewAdapter, which uses it as both the width and the height of each grid
     * cell.
     */
    private int mWidthItemWidth;

    /**
     * Opens the detail screen for the bean stored in the clicked view's tag. onBindViewHolder sets
     * that tag on remarkLayout and on the whole itemView before attaching this listener, so both
     * routes reach the same post.
     */
    private View.OnClickListener mShowDetailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on the tag being a SpeakingBean; any other tag type would throw
            // ClassCastException here.
            SpeakingBean speakingBean = (SpeakingBean) v.getTag();
            // Both the id and the raw say_type string are forwarded, so the detail screen receives
            // the type unparsed, unlike getItemViewType.
            ARouterCenter.toSpeakingDetailActivity(speakingBean.getSay_id(), speakingBean.getSay_type());
        }
    };

    /**
     * Shares the ShareBean stored in the tag, which comes from getShare_to_wechat on the bound
     * post. A new ShareToWeChatTask is built for each click, so repeated taps start separate
     * tasks.
     */
    private View.OnClickListener mShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag on shareLayout is set from getShare_to_wechat in every bind branch, which
            // makes this cast hold for each row kind.
            NetRedDetailInfoBean.DynamicBean.ShareBean shareBean = (NetRedDetailInfoBean.DynamicBean.ShareBean) v.getTag();
            new ShareToWeChatTask(shareBean, mContext).executeSelfTask();
        }
    };

    /**
     * Opens the goods link stored in the tag in BrowserActivity. A post whose goods info has a
     * null link leaves a null tag, and the tap is then ignored.
     */
    private View.OnClickListener mShoppingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();
            if (null == url) {
                return;
            }
            BrowserActivity.toBrowserActivity(mContext, url);
        }
    };

    /**
     * Plays the video identified by the say_id string that the video branch stores on videoLayout.
     */
    private View.OnClickListener mVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String saySId = (String) v.getTag();
            VideoPlayerActivity.toVideoPlayerActivity(mContext, saySId);

        }
    };

    /**
     * Convenience constructor with manage mode off, so no row shows the operation anchor.
     */
    public SpeakingRecycleViewAdapter(Context context, List<SpeakingBean> speakingBeans, int widthItemWidth) {
        this(context, speakingBeans, widthItemWidth, false);
    }

    /**
     * Stores the list and the grid cell size, then builds the shared pop and its callback before
     * recording manage mode.
     */
    public SpeakingRecycleViewAdapter(Context context, List<SpeakingBean> speakingBeans, int widthItemWidth, boolean isInManage) {
        mContext = context;
        this.speakingBeans = speakingBeans;
        mWidthItemWidth = widthItemWidth;
        mOperationPop = new SpeakingOperatePop(mContext);
        // On any selection, the selected strings are ignored and the pending bean is forwarded as
        // a delete request. Cancel does nothing, and mDeleteSpeakingBean keeps its value until the
        // next tap overwrites it.
        mOperationPop.setListener(new BasePop.PopSelectListener() {
            @Override
            public void onPopSelected(String... selectStrings) {
                // A listener is optional, so a selection made before setSpeakingOperationListener
                // is called is dropped.
                if (null != mOperationListener) {
                    mOperationListener.onDeleteSpeaking(mDeleteSpeakingBean);
                }
                Log.e("show", "delete");
            }

            @Override
            public void onCancel() {

            }
        });

        // Because nothing else writes this flag, the manage mode for an adapter instance is fixed
        // at construction.
        mIsInManage = isInManage;
    }

    /**
     * Declared after the constructor but initialized as an instance field, so it exists before the
     * constructor body runs. It records the tapped row's bean first, which lets the pop callback
     * know which post to delete, and then shows the pop anchored to the tapped view.
     */
    private View.OnClickListener mSpeakingOperationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mDeleteSpeakingBean = (SpeakingBean) v.getTag();

            mOperationPop.show(v);
        }
    };

    /**
     * The count comes straight from the backing list, so an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return speakingBeans.size();
    }

    /**
     * Inflates the layout that matches the view type, without attaching it to the parent.
     * getItemViewType only returns the four codes handled below, so viewHolder is not left null
     * for types this adapter produces.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TYPE_IMAGE_LIST:
                View imageListView = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_more_image, parent, false);
                viewHolder = new ImageListViewHolder(imageListView);
                break;
            case ITEM_TYPE_ONLY_ONE_IMAGE:
                View oneImageView = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_one_image, parent, false);
                viewHolder = new OneImageViewHolder(oneImageView);
                break;
            case ITEM_TYPE_VIDEO:
                View videoView = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_list_video, parent, false);
                viewHolder = new VideoViewHolder(videoView);
                break;
            case ITEM_TYPE_SHOPPING:
                View shoppingView = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_list_shopping, parent, false);
                viewHolder = new ShoppingViewHolder(shoppingView);
                break;
        }

        return viewHolder;
    }

    /**
     * Can be called at any time. The pop callback reads the field when a selection happens, so the
     * latest listener set receives the request.
     */
    public void setSpeakingOperationListener(OperateSpeakingListener speakingOperationListener) {
        mOperationListener = speakingOperationListener;
    }

    /**
     * Branches on the holder's class rather than the view type, and all four branches repeat the
     * same steps in the same order. A change to the shared header, address or like logic has to be
     * made in each branch to keep the rows consistent.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position indexes the live list, so the list must still contain that position when
        // RecyclerView binds.
        SpeakingBean speakingBean = speakingBeans.get(position);
        // Single-image row. Content and address are shown only when they are non-null and not
        // blank after trim; for example, "  " trims to length 0 and hides the view. The content
        // text is set even when hidden, while a hidden address keeps whatever text the recycled
        // view had.
        if (holder instanceof OneImageViewHolder) {
            // The avatar loads into the holder's ConnorImageView, replacing any image left from
            // the previous post this holder showed.
            ImageLoader.loadImageWithUrl(mContext, speakingBean.getOwner_img(), ((OneImageViewHolder) holder).avatarImageView);
            // 昵称
            ((OneImageViewHolder) holder).nickNameTextView.setText(speakingBean.getOwner_name());
            // 发表时间
            ((OneImageViewHolder) holder).publishTimeTextView.setText(speakingBean.getSay_publish_time()); //发布时间(或者来源)
            // The anchor is shown or hidden on every bind because holders are recycled across
            // posts. The operation area's tag and listener are only set in manage mode, and
            // mIsInManage never changes, so they are never left stale.
            if (mIsInManage) {
                ((OneImageViewHolder) holder).anchorImageView.setVisibility(View.VISIBLE);
                ((OneImageViewHolder) holder).speakingOperateLayout.setTag(speakingBean);
                ((OneImageViewHolder) holder).speakingOperateLayout.setOnClickListener(mSpeakingOperationListener);
            } else {
                ((OneImageViewHolder) holder).anchorImageView.setVisibility(View.GONE);
            }
            // 动态描述
            if (null != speakingBean.getSay_content()
                    && speakingBean.getSay_content().trim().length() > 0) {
                ((OneImageViewHolder) holder).contentTextView.setVisibility(View.VISIBLE);
            } else {
                ((OneImageViewHolder) holder).contentTextView.setVisibility(View.GONE);
            }
            ((OneImageViewHolder) holder).contentTextView.setText(speakingBean.getSay_content());
            // 动态图片
            if (speakingBean.getSay_photos_path().size() > 0) {
                // Only the first photo is displayed, but the click listener gets the whole list.
                // The else branch clears the listener, so a recycled holder cannot open a previous
                // post's photos. The list returned by getSay_photos_path must be non-null for the
                // size check.
                ScanImageClickListener scanImageClickListener = new ScanImageClickListener(
                        mContext,
                        speakingBean.getSay_photos_path());
                ((OneImageViewHolder) holder).imageImageView.setOnClickListener(scanImageClickListener);
                ((OneImageViewHolder) holder).imageImageView.setVisibility(View.VISIBLE);
                // This row kind is reached with zero or one photo, because getItemViewType sends
                // two or more photos to the grid layout. Index 0 is safe only inside this size
                // check.
                ImageLoader.loadImageWithUrl(
                        mContext, speakingBean.getSay_photos_path().get(0),
                        ((OneImageViewHolder) holder).imageImageView);
            } else {
                ((OneImageViewHolder) holder).imageImageView.setVisibility(View.GONE);
                ((OneImageViewHolder) holder).imageImageView.setOnClickListener(null);
            }
            // 地址
            if (null != speakingBean.getSay_address()
                    && !speakingBean.getSay_address().trim().equals("")) {
                ((OneImageViewHolder) holder).addressTextView.setText(speakingBean.getSay_address());
                ((OneImageViewHolder) holder).addressLayout.setVisibility(View.VISIBLE);
            } else {
                ((OneImageViewHolder) holder).addressLayout.setVisibility(View.GONE);
            }
            // Only an is_dolike value of exactly "1" counts as liked; any other string shows the
            // unliked icon. The value must be non-null for equals to be called. The
            // DoLikeOnClickListener built below is given the like count through Integer.parseInt,
            // so say_like must be a decimal integer string such as "12", or binding throws
            // NumberFormatException.
            boolean isAttention = false;
            if (speakingBean.getIs_dolike().equals("1")) {
                ((OneImageViewHolder) holder).attentionImageView.setImageResource(R.drawable.home_has_attentioned);
                // The liked flag and the parsed count are captured when the listener is created,
                // and each bind replaces the previous listener, so the click handler starts from
                // the values of the post being bound.
                isAttention = true;
            } else {
                ((OneImageViewHolder) holder).attentionImageView.setImageResource(R.drawable.home_attention);
            }
            ((OneImageViewHolder) holder).commentCountTextView.setText(speakingBean.getSay_comment());
            ((OneImageViewHolder) holder).attentionNumberTextView.setText(speakingBean.getSay_like());

            ((OneImageViewHolder) holder).attentionLayout
                    .setOnClickListener(new DoLikeOnClickListener(
                            mContext,
                            speakingBean.getSay_id(),
                            ((OneImageViewHolder) holder).attentionImageView,
                            ((OneImageViewHolder) holder).attentionNumberTextView,
                            Integer.parseInt(speakingBean.getSay_like()),
                            isAttention));
            ((OneImageViewHolder) holder).remarkLayout.setTag(speakingBean);
            ((OneImageViewHolder) holder).remarkLayout.setOnClickListener(mShowDetailOnClickListener);
            ((OneImageViewHolder) holder).shareLayout.setTag(speakingBean.getShare_to_wechat());
            ((OneImageViewHolder) holder).shareLayout.setOnClickListener(mShareOnClickListener);
        } else if (holder instanceof VideoViewHolder) {
            // Video row. It follows the same header, content, address and like steps as the
            // single-image branch. videoLayout carries the say_id tag for mVideoClickListener.
            ImageLoader.loadImageWithUrl(mContext, speakingBean.getOwner_img(), ((VideoViewHolder) holder).avatarImageView);
            // 昵称
            ((VideoViewHolder) holder).nickNameTextView.setText(speakingBean.getOwner_name());
            // 发表时间
            ((VideoViewHolder) holder).publishTimeTextView.setText(speakingBean.getSay_publish_time()); //发布时间(或者来源)
            // The manage anchor and operation-area wiring are the same as in the single-image
            // branch, using operationLayout.
            if (mIsInManage) {
                ((VideoViewHolder) holder).anchorImageView.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).operationLayout.setTag(speakingBean);
                ((VideoViewHolder) holder).operationLayout.setOnClickListener(mSpeakingOperationListener);
            } else {
                ((VideoViewHolder) holder).anchorImageView.setVisibility(View.GONE);
            }
            // 动态描述
            if (null != speakingBean.getSay_content()
                    && speakingBean.getSay_content().trim().length() > 0) {
                ((VideoViewHolder) holder).contentTextView.setVisibility(View.VISIBLE);
            } else {
                ((VideoViewHolder) holder).contentTextView.setVisibility(View.GONE);
            }
            ((VideoViewHolder) holder).contentTextView.setText(speakingBean.getSay_content());
            // 动态视频
            ((VideoViewHolder) holder).videoLayout.setTag(speakingBean.getSay_id());
            ((VideoViewHolder) holder).videoLayout.setOnClickListener(mVideoClickListener);
            // Cover, title and author all come from say_video_info, so a post with say_type 2 must
            // carry non-null video info.
            ImageLoader.loadImageWithUrl(
                    mContext, speakingBean.getSay_video_info().getCover(),
                    ((VideoViewHolder) holder).videoImageView);
            ((VideoViewHolder) holder).videoNameTextView.setText(speakingBean.getSay_video_info().getTitle());
            ((VideoViewHolder) holder).videoAuthorTextView.setText(speakingBean.getSay_video_info().getAuthor());
            // 地址
            if (null != speakingBean.getSay_address()
                    && !speakingBean.getSay_address().trim().equals("")) {
                ((VideoViewHolder) holder).addressTextView.setText(speakingBean.getSay_address());
                ((VideoViewHolder) holder).addressLayout.setVisibility(View.VISIBLE);
            } else {
                ((VideoViewHolder) holder).addressLayout.setVisibility(View.GONE);
            }
            // The like state uses the same "1" rule and integer parsing of say_like as the other
            // branches.
            boolean isAttention = false;
            if (speakingBean.getIs_dolike().equals("1")) {
                ((VideoViewHolder) holder).attentionImageView.setImageResource(R.drawable.home_has_attentioned);
                isAttention = true;
            } else {
                ((VideoViewHolder) holder).attentionImageView.setImageResource(R.drawable.home_attention);
            }
            ((VideoViewHolder) holder).commentCountTextView.setText(speakingBean.getSay_comment());
            ((VideoViewHolder) holder).attentionNumberTextView.setText(speakingBean.getSay_like());

            ((VideoViewHolder) holder).attentionLayout
                    .setOnClickListener(new DoLikeOnClickListener(
                            mContext,
                            speakingBean.getSay_id(),
                            ((VideoViewHolder) holder).attentionImageView,
                            ((VideoViewHolder) holder).attentionNumberTextView,
                            Integer.parseInt(speakingBean.getSay_like()),
                            isAttention));
            ((VideoViewHolder) holder).remarkLayout.setTag(speakingBean);
            ((VideoViewHolder) holder).remarkLayout.setOnClickListener(mShowDetailOnClickListener);
            ((VideoViewHolder) holder).shareLayout.setTag(speakingBean.getShare_to_wechat());
            ((VideoViewHolder) holder).shareLayout.setOnClickListener(mShareOnClickListener);
        } else if (holder instanceof ShoppingViewHolder) {
            // Goods row. The goods link goes into shoppingLayout's tag, where a null link is
            // tolerated because mShoppingClickListener returns early. getSay_goods_info itself
            // must be non-null for say_type 3.
            ImageLoader.loadImageWithUrl(mContext, speakingBean.getOwner_img(), ((ShoppingViewHolder) holder).avatarImageView);
            // 昵称
            ((ShoppingViewHolder) holder).nickNameTextView.setText(speakingBean.getOwner_name());
            // 发表时间
            ((ShoppingViewHolder) holder).publishTimeTextView.setText(speakingBean.getSay_publish_time()); //发布时间(或者来源)
            // The manage anchor and operation-area wiring are the same as in the other branches.
            if (mIsInManage) {
                ((ShoppingViewHolder) holder).anchorImageView.setVisibility(View.VISIBLE);
                ((ShoppingViewHolder) holder).operationLayout.setTag(speakingBean);
                ((ShoppingViewHolder) holder).operationLayout.setOnClickListener(mSpeakingOperationListener);
            } else {
                ((ShoppingViewHolder) holder).anchorImageView.setVisibility(View.GONE);
            }
            // 动态描述
            if (null != speakingBean.getSay_content()
                    && speakingBean.getSay_content().trim().length() > 0) {
                ((ShoppingViewHolder) holder).contentTextView.setVisibility(View.VISIBLE);
            } else {
                ((ShoppingViewHolder) holder).contentTextView.setVisibility(View.GONE);
            }
            ((ShoppingViewHolder) holder).contentTextView.setText(speakingBean.getSay_content());
            // 商品
            ((ShoppingViewHolder) holder).shoppingLayout.setTag(speakingBean.getSay_goods_info().getLink());
            ((ShoppingViewHolder) holder).shoppingLayout.setOnClickListener(mShoppingClickListener);
            // Thumbnail, title and price are shown as stored in the goods info; price is set as
            // text with no formatting applied here.
            ImageLoader.loadImageWithUrl(mContext, speakingBean.getSay_goods_info().getThumbnail(), ((ShoppingViewHolder) holder).shoppingConverImageView);
            ((ShoppingViewHolder) holder).shoppingNameTextView.setText(speakingBean.getSay_goods_info().getTitle());
            ((ShoppingViewHolder) holder).shoppingPriceTextView.setText(speakingBean.getSay_goods_info().getPrice());
            // 地址
            if (null != speakingBean.getSay_address()
                    && !speakingBean.getSay_address().trim().equals("")) {
                ((ShoppingViewHolder) holder).addressTextView.setText(speakingBean.getSay_address());
                ((ShoppingViewHolder) holder).addressLayout.setVisibility(View.VISIBLE);
            } else {
                ((ShoppingViewHolder) holder).addressLayout.setVisibility(View.GONE);
            }
            // The like state uses the same "1" rule and integer parsing of say_like as the other
            // branches.
            boolean isAttention = false;
            if (speakingBean.getIs_dolike().equals("1")) {
                ((ShoppingViewHolder) holder).attentionImageView.setImageResource(R.drawable.home_has_attentioned);
                isAttention = true;
            } else {
                ((ShoppingViewHolder) holder).attentionImageView.setImageResource(R.drawable.home_attention);
            }
            ((ShoppingViewHolder) holder).commentCountTextView.setText(speakingBean.getSay_comment());
            ((ShoppingViewHolder) holder).attentionNumberTextView.setText(speakingBean.getSay_like());

            ((ShoppingViewHolder) holder).attentionLayout
                    .setOnClickListener(new DoLikeOnClickListener(
                            mContext,
                            speakingBean.getSay_id(),
                            ((ShoppingViewHolder) holder).attentionImageView,
                            ((ShoppingViewHolder) holder).attentionNumberTextView,
                            Integer.parseInt(speakingBean.getSay_like()),
                            isAttention));
            ((ShoppingViewHolder) holder).remarkLayout.setTag(speakingBean);
            ((ShoppingViewHolder) holder).remarkLayout.setOnClickListener(mShowDetailOnClickListener);
            ((ShoppingViewHolder) holder).shareLayout.setTag(speakingBean.getShare_to_wechat());
            ((ShoppingViewHolder) holder).shareLayout.setOnClickListener(mShareOnClickListener);
        } else {
            // Any holder that is not one of the three classes above is cast to
            // ImageListViewHolder. This holds because onCreateViewHolder creates only four holder
            // classes, so adding a fifth type needs its own branch before this else.
            ImageLoader.loadImageWithUrl(mContext, speakingBean.getOwner_img(), ((ImageListViewHolder) holder).avatarImageView);
            // 昵称
            ((ImageListViewHolder) holder).nickNameTextView.setText(speakingBean.getOwner_name());
            // 发表时间
            ((ImageListViewHolder) holder).publishTimeTextView.setText(speakingBean.getSay_publish_time()); //发布时间(或者来源)
            // The manage anchor and operation-area wiring are the same as in the other branches.
            if (mIsInManage) {
                ((ImageListViewHolder) holder).anchorImageView.setVisibility(View.VISIBLE);
                ((ImageListViewHolder) holder).operationLayout.setTag(speakingBean);
                ((ImageListViewHolder) holder).operationLayout.setOnClickListener(mSpeakingOperationListener);
            } else {
                ((ImageListViewHolder) holder).anchorImageView.setVisibility(View.GONE);
            }
            // 动态描述
            if (null != speakingBean.getSay_content()
                    && speakingBean.getSay_content().trim().length() > 0) {
                ((ImageListViewHolder) holder).contentTextView.setVisibility(View.VISIBLE);
            } else {
                ((ImageListViewHolder) holder).contentTextView.setVisibility(View.GONE);
            }
            ((ImageListViewHolder) holder).contentTextView.setText(speakingBean.getSay_content());
            // 动态图片
            GridViewAdapter gridViewAdapter = new GridViewAdapter(
                    mContext,
                    speakingBean.getSay_photos_path(),
                    mWidthItemWidth);
            ((ImageListViewHolder) holder).imageListGridView.setAdapter(gridViewAdapter);
            ((ImageListViewHolder) holder).imageListGridView.setOnItemClickListener(new ItemOnClickListener(mContext, speakingBean.getSay_photos_path()));
            // 地址
            if (null != speakingBean.getSay_address()
                    && !speakingBean.getSay_address().trim().equals("")) {
                ((ImageListViewHolder) holder).addressTextView.setText(speakingBean.getSay_address());
                ((ImageListViewHolder) holder).addressLayout.setVisibility(View.VISIBLE);
            } else {
                ((ImageListViewHolder) holder).addressLayout.setVisibility(View.GONE);
            }
            // The grid above gets a new GridViewAdapter and ItemOnClickListener on each bind, both
            // built from the same photo list. A tapped grid cell is therefore looked up in the
            // post being shown. The like state below follows the same rules as the other branches.
            boolean isAttention = false;
            if (speakingBean.getIs_dolike().equals("1")) {
                ((ImageListViewHolder) holder).attentionImageView.setImageResource(R.drawable.home_has_attentioned);
                isAttention = true;
            } else {
                ((ImageListViewHolder) holder).attentionImageView.setImageResource(R.drawable.home_attention);
            }
            ((ImageListViewHolder) holder).commentCountTextView.setText(speakingBean.getSay_comment());
            ((ImageListViewHolder) holder).attentionNumberTextView.setText(speakingBean.getSay_like());

            ((ImageListViewHolder) holder).attentionLayout
                    .setOnClickListener(new DoLikeOnClickListener(
                            mContext,
                            speakingBean.getSay_id(),
                            ((ImageListViewHolder) holder).attentionImageView,
                            ((ImageListViewHolder) holder).attentionNumberTextView,
                            Integer.parseInt(speakingBean.getSay_like()),
                            isAttention));
            ((ImageListViewHolder) holder).remarkLayout.setTag(speakingBean);
            ((ImageListViewHolder) holder).remarkLayout.setOnClickListener(mShowDetailOnClickListener);
            ((ImageListViewHolder) holder).shareLayout.setTag(speakingBean.getShare_to_wechat());
            ((ImageListViewHolder) holder).shareLayout.setOnClickListener(mShareOnClickListener);
        }
        // Set after the branch so every row kind gets it. A tap anywhere on the row not handled by
        // a child view opens the detail screen for this post.
        holder.itemView.setTag(speakingBean);
        holder.itemView.setOnClickListener(mShowDetailOnClickListener);
    }

    /**
     * Derives the row kind from say_type and the photo count. For example, "1" with 3 photos gives
     * ITEM_TYPE_IMAGE_LIST; "1" with 0 or 1 photo gives ITEM_TYPE_ONLY_ONE_IMAGE; "2" gives VIDEO;
     * "3" gives SHOPPING; "7", "abc" or null fall back to ITEM_TYPE_ONLY_ONE_IMAGE.
     */
    @Override
    public int getItemViewType(int position) {
        SpeakingBean speakingBean = speakingBeans.get(position);
        // The starting value of 1 matches the fallback in the catch below.
        int type = 1;
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric
            // strings, so all of these land in the catch.
            type = Integer.parseInt(speakingBean.getSay_type());
        } catch (NumberFormatException e) {
            type = 1;
        }
        // Values outside 1 to 3 skip every case and reach the final return.
        switch (type) {
            case 1:
                // More than one photo needs the grid layout. Exactly one photo, or none, uses the
                // single-image layout, which hides its image when the list is empty.
                if (speakingBean.getSay_photos_path().size() > 1) {
                    return ITEM_TYPE_IMAGE_LIST;
                }
                return ITEM_TYPE_ONLY_ONE_IMAGE;
            case 2:
                return ITEM_TYPE_VIDEO;
            case 3:
                return ITEM_TYPE_SHOPPING;
        }

        // Unknown numeric types are shown as single-image rows. Such a post is bound with whatever
        // photos it has.
        return ITEM_TYPE_ONLY_ONE_IMAGE;
    }

    /**
     * Looks up every child view once, when the row is created, so binding does not search the tree
     * again. The fields are private, but onBindViewHolder can still read them because the holder
     * is nested in the adapter.
     */
    public static class OneImageViewHolder extends RecyclerView.ViewHolder {

        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView publishTimeTextView;
        /**
         * Shown or hidden on each bind according to manage mode.
         */
        private ImageView anchorImageView;
        /**
         * Tapped in manage mode to open the shared operation pop; it carries the row's bean as its
         * tag.
         */
        private LinearLayout speakingOperateLayout;
        private TextView contentTextView;
        /**
         * Shows only the first photo of the post, and its click opens the full photo list.
         */
        private ConnorImageView imageImageView;
        private LinearLayout addressLayout;
        private TextView addressTextView;
        private LinearLayout shareLayout;
        private LinearLayout remarkLayout;
        private LinearLayout attentionLayout;
        private TextView commentCountTextView;
        private ImageView attentionImageView;
        private TextView attentionNumberTextView;

        /**
         * The ids are shared with the other row layouts except civ_image. A layout missing one of
         * them leaves that field null.
         */
        public OneImageViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = itemView.findViewById(R.id.tv_nickname);
            publishTimeTextView = itemView.findViewById(R.id.tv_publish_time);
            speakingOperateLayout = itemView.findViewById(R.id.ll_speaking_operate);
            anchorImageView = itemView.findViewById(R.id.iv_anchor);
            contentTextView = itemView.findViewById(R.id.tv_content);
            imageImageView = itemView.findViewById(R.id.civ_image);
            addressLayout = itemView.findViewById(R.id.ll_address);
            addressTextView = itemView.findViewById(R.id.tv_address);
            shareLayout = itemView.findViewById(R.id.ll_share);
            remarkLayout = itemView.findViewById(R.id.ll_remark);
            attentionLayout = itemView.findViewById(R.id.ll_attention);
            commentCountTextView = itemView.findViewById(R.id.tv_comment_count);
            attentionImageView = itemView.findViewById(R.id.iv_attention);
            attentionNumberTextView = itemView.findViewById(R.id.tv_attention_number);
        }
    }

    /**
     * Holder for posts with two or more photos. It has the same header and footer ids as the other
     * rows, plus a grid with id wcgv_image.
     */
    public static class ImageListViewHolder extends RecyclerView.ViewHolder {

        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView publishTimeTextView;
        private ImageView anchorImageView;
        private LinearLayout operationLayout;
        private TextView contentTextView;
        /**
         * Receives a fresh GridViewAdapter on every bind.
         */
        private GridView imageListGridView;
        private LinearLayout addressLayout;
        private TextView addressTextView;
        private LinearLayout shareLayout;
        private LinearLayout remarkLayout;
        private LinearLayout attentionLayout;
        private TextView commentCountTextView;
        private ImageView attentionImageView;
        private TextView attentionNumberTextView;

        public ImageListViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = itemView.findViewById(R.id.tv_nickname);
            publishTimeTextView = itemView.findViewById(R.id.tv_publish_time);
            operationLayout = itemView.findViewById(R.id.ll_speaking_operate);
            anchorImageView = itemView.findViewById(R.id.iv_anchor);
            contentTextView = itemView.findViewById(R.id.tv_content);
            imageListGridView = itemView.findViewById(R.id.wcgv_image);
            addressLayout = itemView.findViewById(R.id.ll_address);
            addressTextView = itemView.findViewById(R.id.tv_address);
            shareLayout = itemView.findViewById(R.id.ll_share);
            remarkLayout = itemView.findViewById(R.id.ll_remark);
            attentionLayout = itemView.findViewById(R.id.ll_attention);
            commentCountTextView = itemView.findViewById(R.id.tv_comment_count);
            attentionImageView = itemView.findViewById(R.id.iv_attention);
            attentionNumberTextView = itemView.findViewById(R.id.tv_attention_number);
        }
    }

    /**
     * Supplies the photo cells inside a post's grid. The constructor is private, so only the
     * enclosing adapter creates instances, one per bind.
     */
    public static class GridViewAdapter extends BaseAdapter {

        private Context context;
        /**
         * The photo list, held by reference; count, items and ids all read it directly.
         */
        private List<String> mImagePahts;
        /**
         * Used as both the width and the height of each cell, which makes every cell square.
         */
        private int itemWidth;

        /**
         * Stores its arguments only; no views are created until the grid asks for them.
         */
        private GridViewAdapter(Context context,
                                List<String> imagePaths,
                                int itemWidth) {
            this.context = context;
            this.mImagePahts = imagePaths;
            this.itemWidth = itemWidth;
        }

        /**
         * An empty photo list gives an empty grid.
         */
        @Override
        public int getCount() {
            return mImagePahts.size();
        }

        @Override
        public Object getItem(int position) {
            return mImagePahts.get(position);
        }

        /**
         * The id is the path string's hashCode, so two identical paths in one post share an id.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        /**
         * Reuses convertView when the grid offers one, keeping the ViewHolder in the view's tag so
         * findViewById runs only once per cell view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated without a parent, so the root element's own layout_ attributes from the
                // XML are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.home_grid_item_speaking_image_list, null);

                viewHolder = new ViewHolder();
                viewHolder.connorImageView = convertView.findViewById(R.id.civ_image);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Loads on every call, including recycled cells, so a reused view replaces the
            // previous photo instead of showing it.
            ImageLoader.loadImageWithUrl(context, mImagePahts.get(position), viewHolder.connorImageView);

            // Forces the cell size on each call; for example, an itemWidth of 200 gives a 200 by
            // 200 image. The image view's existing layout params are modified and then set again
            // so the change takes effect.
            ViewGroup.LayoutParams layoutParams = viewHolder.connorImageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;

            viewHolder.connorImageView.setLayoutParams(layoutParams);
            return convertView;
        }

        /**
         * Cell cache stored in each convertView's tag; it holds the one image view.
         */
        private class ViewHolder {
            private ConnorImageView connorImageView;
        }
    }

    /**
     * Holder for say_type 2 posts. It adds the video frame, cover, title and author views to the
     * shared header and footer views.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView publishTimeTextView;
        private ImageView anchorImageView;
        private LinearLayout operationLayout;
        private TextView contentTextView;
        /**
         * Tap target for playback; it carries the post's say_id as its tag.
         */
        private FrameLayout videoLayout;
        /**
         * Shows the video's cover image from say_video_info.
         */
        private ImageView videoImageView;
        private TextView videoNameTextView;
        private TextView videoAuthorTextView;
        private LinearLayout addressLayout;
        private TextView addressTextView;
        private LinearLayout shareLayout;
        private LinearLayout remarkLayout;
        private LinearLayout attentionLayout;
        private TextView commentCountTextView;
        private ImageView attentionImageView;
        private TextView attentionNumberTextView;

        /**
         * The ids are shared with the other row layouts except fl_video, iv_video, tv_video_name
         * and tv_author.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = itemView.findViewById(R.id.tv_nickname);
            publishTimeTextView = itemView.findViewById(R.id.tv_publish_time);
            operationLayout = itemView.findViewById(R.id.ll_speaking_operate);
            anchorImageView = itemView.findViewById(R.id.iv_anchor);
            contentTextView = itemView.findViewById(R.id.tv_content);
            videoLayout = itemView.findViewById(R.id.fl_video);
            videoImageView = itemView.findViewById(R.id.iv_video);
            videoNameTextView = itemView.findViewById(R.id.tv_video_name);
            videoAuthorTextView = itemView.findViewById(R.id.tv_author);
            addressLayout = itemView.findViewById(R.id.ll_address);
            addressTextView = itemView.findViewById(R.id.tv_address);
            shareLayout = itemView.findViewById(R.id.ll_share);
            remarkLayout = itemView.findViewById(R.id.ll_remark);
            attentionLayout = itemView.findViewById(R.id.ll_attention);
            commentCountTextView = itemView.findViewById(R.id.tv_comment_count);
            attentionImageView = itemView.findViewById(R.id.iv_attention);
            attentionNumberTextView = itemView.findViewById(R.id.tv_attention_number);
        }
    }

    /**
     * Holder for say_type 3 posts. It adds the goods frame, thumbnail, name and price views to the
     * shared header and footer views.
     */
    public static class ShoppingViewHolder extends RecyclerView.ViewHolder {

        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView publishTimeTextView;
        private ImageView anchorImageView;
        private LinearLayout operationLayout;
        private TextView contentTextView;
        /**
         * Tap target that opens the goods link; it carries the link string as its tag.
         */
        private FrameLayout shoppingLayout;
        /**
         * Shows the goods thumbnail from say_goods_info.
         */
        private ImageView shoppingConverImageView;
        private TextView shoppingNameTextView;
        private TextView shoppingPriceTextView;
        private LinearLayout addressLayout;
        private TextView addressTextView;
        private LinearLayout shareLayout;
        private LinearLayout remarkLayout;
        private LinearLayout attentionLayout;
        private TextView commentCountTextView;
        private ImageView attentionImageView;
        private TextView attentionNumberTextView;

        /**
         * The ids are shared with the other row layouts except fl_shopping, iv_shopping,
         * tv_shopping_name and tv_shopping_price.
         */
        public ShoppingViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = itemView.findViewById(R.id.tv_nickname);
            publishTimeTextView = itemView.findViewById(R.id.tv_publish_time);
            operationLayout = itemView.findViewById(R.id.ll_speaking_operate);
            anchorImageView = itemView.findViewById(R.id.iv_anchor);
            contentTextView = itemView.findViewById(R.id.tv_content);
            shoppingLayout = itemView.findViewById(R.id.fl_shopping);
            shoppingConverImageView = itemView.findViewById(R.id.iv_shopping);
            shoppingNameTextView = itemView.findViewById(R.id.tv_shopping_name);
            shoppingPriceTextView = itemView.findViewById(R.id.tv_shopping_price);
            addressLayout = itemView.findViewById(R.id.ll_address);
            addressTextView = itemView.findViewById(R.id.tv_address);
            shareLayout = itemView.findViewById(R.id.ll_share);
            remarkLayout = itemView.findViewById(R.id.ll_remark);
            attentionLayout = itemView.findViewById(R.id.ll_attention);
            commentCountTextView = itemView.findViewById(R.id.tv_comment_count);
            attentionImageView = itemView.findViewById(R.id.iv_attention);
            attentionNumberTextView = itemView.findViewById(R.id.tv_attention_number);
        }
    }

    /**
     * Receives the bean of the row whose operation area opened the pop, once the user picks an
     * option there. Removing the post from the list and notifying the adapter is left to the
     * implementer.
     */
    public interface OperateSpeakingListener {
        void onDeleteSpeaking(SpeakingBean speakingBean);
    }
}
