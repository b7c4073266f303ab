/*
 * Binds one post and its comments to a RecyclerView: row 0 shows the post, and each later row
 * shows one comment or a single placeholder row when there are no comments. getItemViewType
 * chooses the header layout from the speaking type and the photo count, onCreateViewHolder
 * inflates the matching layout into a holder class, and onBindViewHolder picks what to fill by
 * testing the holder's class. All rows read the shared SpeakingDetailBean, which the two
 * refreshAdapter overloads replace or extend before asking for a full rebind. Video and shopping
 * cards share one click listener each, and each card passes its row data through the view tag.
 * Image-list posts nest a GridView fed by the inner GridViewAdapter.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.videoplayer.VideoPlayerActivity;
import com.britedex.homemodule.ItemOnClickListener;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.CommentBean;
import com.britedex.homemodule.bean.SpeakingDetailBean;
import com.britedex.widget.ConnorImageView;

import java.util.List;

/**
 * Adapter with one header row at position 0 and a variable number of comment rows after it, all
 * read from mDetailBean.
 */
public class SpeakingDetailRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only data source for every row, including the header fields, the photo list and
     * comments.getItems(). getItemCount and getItemViewType call through it without null checks,
     * so it and its comment list must be set before the RecyclerView asks for items.
     */
    private SpeakingDetailBean mDetailBean;
    private Context mContext;
    /**
     * Side length handed to GridViewAdapter, which uses it as both the width and the height of
     * each grid cell, so every photo cell is square.
     */
    private int mItemWidth;
    /**
     * Chooses the header layout in getItemViewType: 1 means photos, 2 video, 3 shopping, and 4 or
     * any other value falls back to the one-image layout.
     */
    private int mSpeakingType;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; each one maps
     * to its own layout and holder class.
     */
    private static final int ITEM_TYPE_ONE_IMAGE = 1;
    private static final int ITEM_TYPE_IMAGE_LIST = 2;
    private static final int ITEM_TYPE_VIDEO = 3;
    private static final int ITEM_TYPE_SHOPPING = 4;
    private static final int ITEM_TYPE_REMARK_ONLY = 5;
    private static final int ITEM_TYPE_REMARK_LESS_THEN_THREE = 6;
    private static final int ITEM_TYPE_REMARK_MORE_THEN_THREE = 7;
    private static final int ITEM_TYPE_REMARK_EMPTY = 8;

    public SpeakingDetailRecycleViewAdapter(Context context, int itemWidth, SpeakingDetailBean detailBean, int speakingType) {
        mContext = context;
        mDetailBean = detailBean;
        mItemWidth = itemWidth;
        mSpeakingType = speakingType;
    }

    /**
     * Replaces the whole bean and redraws every row, so the header type and the comment count are
     * worked out again from the new data. Both overloads lock on this adapter, so one cannot run
     * in the middle of the other.
     */
    public synchronized void refreshAdapter(SpeakingDetailBean detailBean) {
        mDetailBean = detailBean;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current bean's comment list in place rather than copying it. That list must
     * therefore accept additions. With 2 comments shown and 3 appended, getItemCount goes from 3
     * to 6.
     */
    public synchronized void refreshAdapter(List<CommentBean.ItemsBean> commentList) {
        mDetailBean.getComments().getItems().addAll(commentList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Each case inflates with parent but with attachToRoot false. The row picks up layout
        // params from the parent, and RecyclerView adds the view itself later. A viewType outside
        // the eight cases leaves this holder null.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case ITEM_TYPE_ONE_IMAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_detail_one_image, parent, false);
                viewHolder = new OneImageViewHolder(view);
                return viewHolder;
            case ITEM_TYPE_IMAGE_LIST:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_detail_image_list, parent, false);
                viewHolder = new ImageListViewHolder(view);
                return viewHolder;
            case ITEM_TYPE_VIDEO:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_detail_video, parent, false);
                viewHolder = new VideoViewHolder(view);
                return viewHolder;
            case ITEM_TYPE_SHOPPING:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_detail_shopping, parent, false);
                viewHolder = new ShoppingVIewHolder(view);
                return viewHolder;
            case ITEM_TYPE_REMARK_ONLY:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_detail_only_remark, parent, false);
                viewHolder = new RemarkOnlyViewHolder(view);
                return viewHolder;
            case ITEM_TYPE_REMARK_LESS_THEN_THREE:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_detail_remark_less_then_three, parent, false);
                viewHolder = new RemarkLessThenThreeViewHolder(view);
                return viewHolder;
            case ITEM_TYPE_REMARK_MORE_THEN_THREE:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_detail_remark_more_then_three, parent, false);
                viewHolder = new RemarkMoreThenThreeViewHolder(view);
                return viewHolder;
            case ITEM_TYPE_REMARK_EMPTY:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_speaking_detail_remark_empty, parent, false);
                viewHolder = new EmptyViewHolder(view);
                return viewHolder;
        }
        return viewHolder;
    }

    /**
     * Branches on the holder's class, not on position. The four header holders bind the post, and
     * RemarkOnlyViewHolder binds the comment at position - 1. EmptyViewHolder matches no branch,
     * so its inflated layout is shown as is.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OneImageViewHolder) {
            // The four header branches repeat the same steps: avatar, nickname and publish time,
            // then content, then the address row and the comment count. A change to one header
            // usually needs the same change in the other three.
            ImageLoader.loadImageWithUrl(mContext, mDetailBean.getPublisher().getHeadimgurl(), ((OneImageViewHolder) holder).avatarImageView);
            ((OneImageViewHolder) holder).nickNameTextView.setText(mDetailBean.getPublisher().getNickname());
            ((OneImageViewHolder) holder).publishTimeTextView.setText(mDetailBean.getPublish_time());

            // Hides the content line when the text is null or only whitespace. For example,
            // content "  " trims to length 0 and the view becomes GONE. The text is still set on
            // the next line, so a recycled holder never keeps the previous post's content.
            if (mDetailBean.getContent() != null && mDetailBean.getContent().trim().length() > 0) {
                ((OneImageViewHolder) holder).contentTextView.setVisibility(View.VISIBLE);
            } else {
                ((OneImageViewHolder) holder).contentTextView.setVisibility(View.GONE);
            }
            ((OneImageViewHolder) holder).contentTextView.setText(mDetailBean.getContent());
            // Only the first photo is shown here, even if the list holds more. A type-4 post with
            // three photos still reaches this layout and shows only photo 0. An empty list hides
            // the image view rather than leaving an old picture behind.
            if (mDetailBean.getPhoto_list().size() > 0) {
                ImageLoader.loadImageWithUrl(mContext, mDetailBean.getPhoto_list().get(0), ((OneImageViewHolder) holder).imageConnorImageView);
                ((OneImageViewHolder) holder).imageConnorImageView.setVisibility(View.VISIBLE);
            } else {
                ((OneImageViewHolder) holder).imageConnorImageView.setVisibility(View.GONE);
            }
            // The address row counts as present only when the address is non-null and not blank
            // after trimming. Otherwise the whole row, label included, is GONE.
            if (mDetailBean.getAddress() != null && !mDetailBean.getAddress().trim().equals("")) {
                ((OneImageViewHolder) holder).addressLinearLayout.setVisibility(View.VISIBLE);
                ((OneImageViewHolder) holder).addressTextView.setText(mDetailBean.getAddress());
            } else {
                ((OneImageViewHolder) holder).addressLinearLayout.setVisibility(View.GONE);
            }
            ((OneImageViewHolder) holder).commentCountTextView.setText("评论(" + mDetailBean.getComment() + ")");
        } else if (holder instanceof ImageListViewHolder) {
            // Image-list header: the same common fields as the one-image branch, but the photos go
            // into a nested GridView.
            ImageLoader.loadImageWithUrl(mContext, mDetailBean.getPublisher().getHeadimgurl(), ((ImageListViewHolder) holder).avatarImageView);
            ((ImageListViewHolder) holder).nickNameTextView.setText(mDetailBean.getPublisher().getNickname());
            ((ImageListViewHolder) holder).publishTimeTextView.setText(mDetailBean.getPublish_time());

            if (mDetailBean.getContent() != null && mDetailBean.getContent().trim().length() > 0) {
                ((ImageListViewHolder) holder).contentTextView.setVisibility(View.VISIBLE);
            } else {
                ((ImageListViewHolder) holder).contentTextView.setVisibility(View.GONE);
            }
            ((ImageListViewHolder) holder).contentTextView.setText(mDetailBean.getContent());
            // A new grid adapter and click listener are built on every bind, so a recycled holder
            // always shows the current photo list. The listener gets the same list object as the
            // grid, so a tap position lines up with the photo shown at that cell.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext, mDetailBean.getPhoto_list(), mItemWidth);
            ((ImageListViewHolder) holder).imageListGridView.setAdapter(gridViewAdapter);
            ((ImageListViewHolder) holder).imageListGridView.setOnItemClickListener(new ItemOnClickListener(mContext, mDetailBean.getPhoto_list()));
            if (mDetailBean.getAddress() != null && !mDetailBean.getAddress().trim().equals("")) {
                ((ImageListViewHolder) holder).addressLinearLayout.setVisibility(View.VISIBLE);
                ((ImageListViewHolder) holder).addressTextView.setText(mDetailBean.getAddress());
            } else {
                ((ImageListViewHolder) holder).addressLinearLayout.setVisibility(View.GONE);
            }

            ((ImageListViewHolder) holder).commentCountTextView.setText("评论(" + mDetailBean.getComment() + ")");
        } else if (holder instanceof VideoViewHolder) {
            // Video header: common fields plus a tappable video card.
            ImageLoader.loadImageWithUrl(mContext, mDetailBean.getPublisher().getHeadimgurl(), ((VideoViewHolder) holder).avatarImageView);
            ((VideoViewHolder) holder).nickNameTextView.setText(mDetailBean.getPublisher().getNickname());
            ((VideoViewHolder) holder).publishTimeTextView.setText(mDetailBean.getPublish_time());

            if (mDetailBean.getContent() != null && mDetailBean.getContent().trim().length() > 0) {
                ((VideoViewHolder) holder).contentTextView.setVisibility(View.VISIBLE);
            } else {
                ((VideoViewHolder) holder).contentTextView.setVisibility(View.GONE);
            }
            ((VideoViewHolder) holder).contentTextView.setText(mDetailBean.getContent());
            ((VideoViewHolder) holder).videoLayout.setTag(mDetailBean.getId());
            ((VideoViewHolder) holder).videoLayout.setOnClickListener(mVideoLayoutListener);
            // Cover, title and author all come from getVideo_info(), which must be non-null for a
            // type-2 post.
            ImageLoader.loadImageWithUrl(mContext, mDetailBean.getVideo_info().getCover(), ((VideoViewHolder) holder).videoImageView);
            ((VideoViewHolder) holder).videoNameTextView.setText(mDetailBean.getVideo_info().getTitle());
            ((VideoViewHolder) holder).authorTextView.setText(mDetailBean.getVideo_info().getAuthor());
            if (mDetailBean.getAddress() != null && !mDetailBean.getAddress().trim().equals("")) {
                ((VideoViewHolder) holder).addressLinearLayout.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).addressTextView.setText(mDetailBean.getAddress());
            } else {
                ((VideoViewHolder) holder).addressLinearLayout.setVisibility(View.GONE);
            }

            ((VideoViewHolder) holder).commentCountTextView.setText("评论(" + mDetailBean.getComment() + ")");
        } else if (holder instanceof ShoppingVIewHolder) {
            // Shopping header: common fields plus a tappable goods card.
            ImageLoader.loadImageWithUrl(mContext, mDetailBean.getPublisher().getHeadimgurl(), ((ShoppingVIewHolder) holder).avatarImageView);
            ((ShoppingVIewHolder) holder).nickNameTextView.setText(mDetailBean.getPublisher().getNickname());
            ((ShoppingVIewHolder) holder).publishTimeTextView.setText(mDetailBean.getPublish_time());

            // The card's tag is the goods link, which mShoppingLayoutListener reads back on tap to
            // open that link in BrowserActivity. getGoods_info() must be non-null for a type-3
            // post.
            if (mDetailBean.getContent() != null && mDetailBean.getContent().trim().length() > 0) {
                ((ShoppingVIewHolder) holder).contentTextView.setVisibility(View.VISIBLE);
            } else {
                ((ShoppingVIewHolder) holder).contentTextView.setVisibility(View.GONE);
            }
            ((ShoppingVIewHolder) holder).contentTextView.setText(mDetailBean.getContent());
            ((ShoppingVIewHolder) holder).shoppingLayout.setTag(mDetailBean.getGoods_info().getGoods_link());
            ((ShoppingVIewHolder) holder).shoppingLayout.setOnClickListener(mShoppingLayoutListener);
            // The thumbnail, title and price all come from getGoods_info(). The price is set as
            // text, so it is shown exactly as the bean formats it.
            ImageLoader.loadImageWithUrl(mContext, mDetailBean.getGoods_info().getThumbnail(), ((ShoppingVIewHolder) holder).shoppingImageView);
            ((ShoppingVIewHolder) holder).shoppingNameTextView.setText(mDetailBean.getGoods_info().getTitle());
            ((ShoppingVIewHolder) holder).shoppingPriceTextView.setText(mDetailBean.getGoods_info().getPrice());

            if (mDetailBean.getAddress() != null && !mDetailBean.getAddress().trim().equals("")) {
                ((ShoppingVIewHolder) holder).addressLinearLayout.setVisibility(View.VISIBLE);
                ((ShoppingVIewHolder) holder).addressTextView.setText(mDetailBean.getAddress());
            } else {
                ((ShoppingVIewHolder) holder).addressLinearLayout.setVisibility(View.GONE);
            }

            ((ShoppingVIewHolder) holder).commentCountTextView.setText("评论(" + mDetailBean.getComment() + ")");
        } else if (holder instanceof RemarkOnlyViewHolder) {
            // The header takes adapter position 0, so comments are shifted by one. Position 1
            // shows item 0, and position 4 shows item 3. This path is reached only when the list
            // is non-empty, because getItemViewType returns ITEM_TYPE_REMARK_EMPTY otherwise.
            CommentBean.ItemsBean itemsBean = mDetailBean.getComments().getItems().get(position - 1);
            ImageLoader.loadImageWithUrl(mContext, itemsBean.getUser_info().getHeadimgurl(), ((RemarkOnlyViewHolder) holder).avatarImageView);
            ((RemarkOnlyViewHolder) holder).nickNameTextView.setText(itemsBean.getUser_info().getNickname());
            ((RemarkOnlyViewHolder) holder).contentTextView.setText(itemsBean.getContent());
            ((RemarkOnlyViewHolder) holder).publishTimeTextView.setText(itemsBean.getCreated_at());
        } else if (holder instanceof RemarkLessThenThreeViewHolder) {

        }
    }

    /**
     * The count is always at least 2. An empty comment list gives the header plus one placeholder
     * row, while n comments give 1 + n rows, so 3 comments give 4 rows.
     */
    @Override
    public int getItemCount() {
        if (mDetailBean.getComments().getItems().size() == 0) {
            return 2;
        } else {
            return 1 + mDetailBean.getComments().getItems().size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // the first row shows the post itself, the following rows its comments
        if (position == 0) {
            // An unknown type falls through to the return after the switch, so the header always
            // gets a layout.
            switch (mSpeakingType) {
                case 1:
                    // More than one photo uses the grid layout. Zero or one photo uses the
                    // single-image layout, which hides the image when the list is empty.
                    if (mDetailBean.getPhoto_list().size() > 1) {
                        return ITEM_TYPE_IMAGE_LIST;
                    } else {
                        return ITEM_TYPE_ONE_IMAGE;
                    }
                case 2:
                    return ITEM_TYPE_VIDEO;
                case 3:
                    return ITEM_TYPE_SHOPPING;
                case 4:
                    return ITEM_TYPE_ONE_IMAGE;
            }
            return ITEM_TYPE_ONE_IMAGE;
        } else {
            // Same test as in getItemCount. With no comments, the single extra row there (position
            // 1) becomes the placeholder row.
            if (mDetailBean.getComments().getItems().size() == 0) {
                return ITEM_TYPE_REMARK_EMPTY;
            }
            return ITEM_TYPE_REMARK_ONLY;
        }
    }

    /**
     * Holds no view references. The layout is static, and onBindViewHolder has no branch for this
     * class.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Comment row with a "more" toggle. Its views are looked up once here, and the click handler
     * is attached once in the constructor rather than on each bind.
     */
    private static class RemarkMoreThenThreeViewHolder extends RecyclerView.ViewHolder {
        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView commentTextView;
        private TextView juniorCommentTextView;
        private TextView publishTimeTextView;
        private TextView moreTextView;

        public RemarkMoreThenThreeViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ConnorImageView) itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = (TextView) itemView.findViewById(R.id.tv_nickname);
            commentTextView = (TextView) itemView.findViewById(R.id.tv_comment);
            juniorCommentTextView = (TextView) itemView.findViewById(R.id.tv_junior_comment);
            publishTimeTextView = (TextView) itemView.findViewById(R.id.tv_publish_time);
            moreTextView = (TextView) itemView.findViewById(R.id.tv_more);
            // Called at the end of the constructor, after every findViewById, because the listener
            // it sets on moreTextView uses juniorCommentTextView.
            initAction();
        }

        /**
         * Per-holder toggle state: 0 means the short text is shown and 1 the long text. It stays
         * with the holder, so it carries over when the holder is recycled. It is declared after
         * the constructor but initialised before the constructor body runs, so it is already 0
         * when initAction is called.
         */
        private int showFlag = 0;
        private void initAction() {
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap swaps between two fixed texts and relabels moreTextView, then flips
                    // showFlag so the next tap does the opposite.
                    if (showFlag == 0) {
                        juniorCommentTextView.setText("大神:定时发送大师傅撒打发的萨芬打算撒旦发送\n" +
                                "世界：撒旦飞洒地方撒旦发射点2给个梵蒂冈对方的\n" +
                                "我的世界:撒旦发射点士大夫撒旦士大夫撒旦撒旦范德萨撒地方\n" +
                                "双方都是的:的萨芬打算撒旦范德萨撒旦发送萨芬打\n" +
                                "例如:大师傅撒旦双方都是的萨芬打");
                        showFlag = 1;
                        moreTextView.setText("<<点击收起");
                    } else {
                        juniorCommentTextView.setText("大神:定时发送大师傅撒打发的萨芬打算撒旦发送\n" +
                                "世界：撒旦飞洒地方撒旦发射点2给个梵蒂冈对方的\n" +
                                "我的世界:撒旦发射点士大夫撒旦士大夫撒旦撒旦范德萨撒地方");
                        showFlag = 0;
                        moreTextView.setText("共有3条数据>>");
                    }
                }
            });
        }
    }

    /**
     * Comment row holder that looks up its views once. Its bind branch sets none of them.
     */
    private static class RemarkLessThenThreeViewHolder extends RecyclerView.ViewHolder {
        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView commentTextView;
        private TextView juniorCommentTextView;
        private TextView publishTimeTextView;

        public RemarkLessThenThreeViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ConnorImageView) itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = (TextView) itemView.findViewById(R.id.tv_nickname);
            commentTextView = (TextView) itemView.findViewById(R.id.tv_comment);
            juniorCommentTextView = (TextView) itemView.findViewById(R.id.tv_junior_comment);
            publishTimeTextView = (TextView) itemView.findViewById(R.id.tv_publish_time);
        }
    }

    /**
     * Holder for a single comment row. onBindViewHolder fills its four views from one
     * CommentBean.ItemsBean.
     */
    private static class RemarkOnlyViewHolder extends RecyclerView.ViewHolder {
        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView contentTextView;
        private TextView publishTimeTextView;

        public RemarkOnlyViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ConnorImageView) itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = (TextView) itemView.findViewById(R.id.tv_nickname);
            contentTextView = (TextView) itemView.findViewById(R.id.tv_content);
            publishTimeTextView = (TextView) itemView.findViewById(R.id.tv_publish_time);
        }
    }

    /**
     * Shopping header holder. Besides the common header views it keeps the goods card frame, which
     * carries the link tag and the click listener.
     */
    private static class ShoppingVIewHolder extends RecyclerView.ViewHolder {
        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView publishTimeTextView;
        private TextView contentTextView;
        private FrameLayout shoppingLayout;
        private ImageView shoppingImageView;
        private TextView shoppingNameTextView;
        private TextView shoppingPriceTextView;
        private LinearLayout addressLinearLayout;
        private TextView addressTextView;
        private TextView commentCountTextView;
        public ShoppingVIewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ConnorImageView) itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = (TextView) itemView.findViewById(R.id.tv_nickname);
            publishTimeTextView = (TextView) itemView.findViewById(R.id.tv_publish_time);
            contentTextView = (TextView) itemView.findViewById(R.id.tv_content);
            shoppingLayout = (FrameLayout) itemView.findViewById(R.id.fl_shopping);
            shoppingImageView = (ImageView) itemView.findViewById(R.id.iv_shopping);
            shoppingNameTextView = (TextView) itemView.findViewById(R.id.tv_shopping_name);
            shoppingPriceTextView = (TextView) itemView.findViewById(R.id.tv_shopping_price);
            addressLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressTextView = (TextView) itemView.findViewById(R.id.tv_address);
            commentCountTextView = (TextView) itemView.findViewById(R.id.tv_comment_count);
        }
    }

    /**
     * One instance is shared by every shopping card. The URL comes from the tapped view's tag, set
     * on each bind, so a recycled card opens its current link. The tag must be a String, or the
     * cast throws.
     */
    private View.OnClickListener mShoppingLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = (String) view.getTag();
            BrowserActivity.toBrowserActivity(mContext, url);
        }
    };

    /**
     * Video header holder. Besides the common header views it keeps the video card frame, which
     * carries the post id tag and the click listener.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView publishTimeTextView;
        private TextView contentTextView;
        private FrameLayout videoLayout;
        private ImageView videoImageView;
        private TextView videoNameTextView;
        private TextView authorTextView;
        private LinearLayout addressLinearLayout;
        private TextView addressTextView;
        private TextView commentCountTextView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ConnorImageView) itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = (TextView) itemView.findViewById(R.id.tv_nickname);
            publishTimeTextView = (TextView) itemView.findViewById(R.id.tv_publish_time);
            contentTextView = (TextView) itemView.findViewById(R.id.tv_content);
            videoLayout = (FrameLayout) itemView.findViewById(R.id.fl_video);
            videoImageView = (ImageView) itemView.findViewById(R.id.iv_video);
            videoNameTextView = (TextView) itemView.findViewById(R.id.tv_video_name);
            authorTextView = (TextView) itemView.findViewById(R.id.tv_author);
            addressLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressTextView = (TextView) itemView.findViewById(R.id.tv_address);
            commentCountTextView = (TextView) itemView.findViewById(R.id.tv_comment_count);
        }
    }

    /**
     * One instance is shared by all video cards. The tag holds the post id from getId(), not a
     * field of getVideo_info(), and that id is passed to VideoPlayerActivity. The cast needs
     * getId() to return a String.
     */
    private View.OnClickListener mVideoLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String videoID = (String) view.getTag();
            VideoPlayerActivity.toVideoPlayerActivity(mContext, videoID);
        }
    };


    /**
     * Feeds one photo URL per cell to the nested GridView, reading straight from the bean's photo
     * list rather than from a copy.
     */
    private static class GridViewAdapter extends BaseAdapter {
        private Context context;
        private List<String> mImagePath;
        private int itemWidth;

        private GridViewAdapter(Context context, List<String> imagePath, int itemWidth) {
            this.context = context;
            mImagePath = imagePath;
            this.itemWidth = itemWidth;
        }

        @Override
        public int getCount() {
            // Cell count follows the shared photo list, so the grid always matches getPhoto_list()
            // at the time it is drawn.
            return mImagePath.size();
        }

        @Override
        public Object getItem(int i) {
            return "test";
        }

        @Override
        public long getItemId(int i) {
            return getItem(i).hashCode();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Standard convertView reuse: a new cell is inflated and tagged with its ViewHolder
            // only when the GridView has no view to recycle. Otherwise the holder is read back
            // from the tag, which skips findViewById.
            if (view == null) {
                // Inflated with a null root, so the cell's own root params are not taken from the
                // GridView. The image view's params still come from its parent inside the cell
                // layout, and the lines below change those.
                view = LayoutInflater.from(context).inflate(R.layout.home_grid_item_speaking_image_list, null);
                viewHolder = new ViewHolder();
                viewHolder.connorImageView = (ConnorImageView) view.findViewById(R.id.civ_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The size is applied on every call, including reused cells, so every image is
            // itemWidth by itemWidth whatever the layout file declares. setLayoutParams makes the
            // new size take effect.
            ViewGroup.LayoutParams layoutParams = viewHolder.connorImageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            viewHolder.connorImageView.setLayoutParams(layoutParams);
            // The URL is read at index i on each call, so a reused cell always gets the photo for
            // its current position.
            ImageLoader.loadImageWithUrl(context, mImagePath.get(i), viewHolder.connorImageView);
            return view;
        }

        /**
         * Caches the cell's one image view, stored as the view tag.
         */
        private class ViewHolder {
            private ConnorImageView connorImageView;
        }
    }

    /**
     * Image-list header holder. The grid's adapter and click listener are set in onBindViewHolder,
     * not here.
     */
    private static class ImageListViewHolder extends RecyclerView.ViewHolder {
        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView publishTimeTextView;
        private TextView contentTextView;
        private GridView imageListGridView;
        private LinearLayout addressLinearLayout;
        private TextView addressTextView;
        private TextView commentCountTextView;
        public ImageListViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ConnorImageView) itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = (TextView) itemView.findViewById(R.id.tv_nickname);
            publishTimeTextView = (TextView) itemView.findViewById(R.id.tv_publish_time);
            contentTextView = (TextView) itemView.findViewById(R.id.tv_content);
            imageListGridView = (GridView) itemView.findViewById(R.id.wcgv_image);
            addressLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressTextView = (TextView) itemView.findViewById(R.id.tv_address);
            commentCountTextView = (TextView) itemView.findViewById(R.id.tv_comment_count);
        }
    }

    /**
     * Single-image header holder, also used for type-4 posts and unknown speaking types.
     */
    private static class OneImageViewHolder extends RecyclerView.ViewHolder {
        private ConnorImageView avatarImageView;
        private TextView nickNameTextView;
        private TextView publishTimeTextView;
        private TextView contentTextView;
        private ConnorImageView imageConnorImageView;
        private LinearLayout addressLinearLayout;
        private TextView addressTextView;
        private TextView commentCountTextView;
        public OneImageViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ConnorImageView) itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = (TextView) itemView.findViewById(R.id.tv_nickname);
            publishTimeTextView = (TextView) itemView.findViewById(R.id.tv_publish_time);
            contentTextView = (TextView) itemView.findViewById(R.id.tv_content);
            imageConnorImageView = (ConnorImageView) itemView.findViewById(R.id.civ_image);
            addressLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressTextView = (TextView) itemView.findViewById(R.id.tv_address);
            commentCountTextView = (TextView) itemView.findViewById(R.id.tv_comment_count);
        }
    }

}
