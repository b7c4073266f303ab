/*
 * RecyclerView adapter for a feed of posts. Each post has an author header, optional text, one of
 * four body layouts, and a nested list of its comments. getItemViewType picks a body layout from
 * say_type and the photo count, and onCreateViewHolder inflates it with the matching
 * SharedViewHolder subclass. onBindViewHolder fills the shared header and comment list, then the
 * type-specific views by instanceof. Tapping a row or any of its nested comments opens the post
 * detail through ARouterCenter with say_id and say_type. Delete requests reach the owner through
 * DeleteCommentListener, which is handed to each nested MyCommentsAdapter.
 */
package com.britedex.dynamicmodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britedex.arouter.ARouterCenter;
import com.britedex.dynamicmodule.R;
import com.britedex.dynamicmodule.bean.CommentItem;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.widget.ConnorImageView;
import com.britedex.widget.RoundImageView;
import com.britedex.widget.WrapContentGridView;
import com.britedex.widget.WrapContentListView;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. They are not the say_type numbers: say_type 2
     * maps to 3 and say_type 3 maps to 4.
     */
    private static final int ITEM_TYPE_ONE_IMAGE = 1;
    private static final int ITEM_TYPE_IMAGE_LIST = 2;
    private static final int ITEM_TYPE_VIDEO = 3;
    private static final int ITEM_TYPE_SHOPPING = 4;

    private Context mContext;
    /**
     * Passed to every ImageGridViewAdapter, which uses it as both width and height of each grid
     * cell.
     */
    private int mItemWidth;
    /**
     * Held by reference. The caller owns the list and must notify this adapter after changing it.
     */
    private List<CommentItem> mCommentItemList;

    /**
     * Read at bind time and passed to each new MyCommentsAdapter. It should be set before rows are
     * bound, because rows already bound keep the value they were given.
     */
    private DeleteCommentListener mDeleteCommentListener;

    public CommentsAdapter(Context context, List<CommentItem> commentItems, int itemWidth) {
        mContext = context;
        mItemWidth = itemWidth;
        mCommentItemList = commentItems;
    }

    public void setDeleteCommentListener(DeleteCommentListener l) {
        mDeleteCommentListener = l;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SharedViewHolder sharedViewHolder = null;
        // Every branch, including default, returns a SharedViewHolder subclass, which the cast in
        // onBindViewHolder depends on. An unknown type falls back to the one-image layout.
        switch (viewType) {
            case ITEM_TYPE_ONE_IMAGE:
                View oneImageView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_recycler_item_comment_one_image, parent, false);
                sharedViewHolder = new OneImageViewViewHolder(oneImageView);
                break;
            case ITEM_TYPE_IMAGE_LIST:
                View imageListView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_recycler_item_comment_image_list, parent, false);
                sharedViewHolder = new ImageListViewHolder(imageListView);
                break;
            case ITEM_TYPE_VIDEO:
                View videoView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_recycler_item_comment_video, parent, false);
                sharedViewHolder = new VideoViewHolder(videoView);
                break;
            case ITEM_TYPE_SHOPPING:
                View shoppingView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_recycler_item_comment_shopping, parent, false);
                sharedViewHolder = new ShoppingViewHolder(shoppingView);
                break;

            default:
                View defaultView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_recycler_item_comment_one_image, parent, false);
                sharedViewHolder = new OneImageViewViewHolder(defaultView);
                break;
        }
        return sharedViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentItem commentItem = mCommentItemList.get(position);
        SharedViewHolder sharedViewHolder = (SharedViewHolder) holder;

        ImageLoader.loadImageWithUrl(mContext, commentItem.getSay_owner_logo(), sharedViewHolder.avatarConnorImageView);
        sharedViewHolder.nickNameTextView.setText(commentItem.getSay_owner_name());
        sharedViewHolder.publishTimeTextView.setText(commentItem.getSay_ctime());

        // Null or whitespace-only content hides the text view. setText still runs, so a recycled
        // view never keeps old text.
        if (commentItem.getSay_content() == null || commentItem.getSay_content().trim().length() <= 0) {
            sharedViewHolder.contentTextView.setVisibility(View.GONE);
        } else {
            sharedViewHolder.contentTextView.setVisibility(View.VISIBLE);
        }
        sharedViewHolder.contentTextView.setText(commentItem.getSay_content());

        // Reads element 0 of getComment(). Every post must therefore carry at least one comment,
        // or get(0) throws IndexOutOfBoundsException.
        ImageLoader.loadImageWithUrl(mContext, commentItem.getComment().get(0).getComment_owner_logo(), sharedViewHolder.myAvatarImageView);
        sharedViewHolder.myNickNameTextView.setText(commentItem.getComment().get(0).getComment_owner_name());

        // A new nested adapter is built on every bind. It receives the row position and the nested
        // list view so a delete can be reported against the right row.
        MyCommentsAdapter commentsAdapter = new MyCommentsAdapter(mContext, commentItem.getComment(), position, sharedViewHolder.commentListView, mDeleteCommentListener);
        sharedViewHolder.commentListView.setAdapter(commentsAdapter);

        if (holder instanceof OneImageViewViewHolder) {
            // The one-image layout shows only the first photo and hides the image view when there
            // are none. It is also used for say_type 4 and for unparseable types.
            if (commentItem.getSay_photos_path().size() > 0) {
                ((OneImageViewViewHolder) holder).imageConnorImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithUrl(mContext, commentItem.getSay_photos_path().get(0), ((OneImageViewViewHolder) holder).imageConnorImageView);
            } else {
                ((OneImageViewViewHolder) holder).imageConnorImageView.setVisibility(View.GONE);
            }
            // The same address rule repeats in each branch. Null or blank hides the address row;
            // otherwise the row is shown and filled.
            if (commentItem.getSay_address() == null || commentItem.getSay_address().trim().length() <= 0) {
                ((OneImageViewViewHolder) holder).addressLayout.setVisibility(View.GONE);
            } else {
                ((OneImageViewViewHolder) holder).addressLayout.setVisibility(View.VISIBLE);
                ((OneImageViewViewHolder) holder).addressTextView.setText(commentItem.getSay_address());
            }
        } else if (holder instanceof ImageListViewHolder) {
            // This branch is reached only for say_type 1 with more than one photo. The grid gets
            // the whole photo list.
            ImageGridViewAdapter gridViewAdapter = new ImageGridViewAdapter(mContext, commentItem.getSay_photos_path(), mItemWidth);
            ((ImageListViewHolder) holder).imageGridView.setAdapter(gridViewAdapter);
            if (commentItem.getSay_address() == null || commentItem.getSay_address().trim().length() <= 0) {
                ((ImageListViewHolder) holder).addressLayout.setVisibility(View.GONE);
            } else {
                ((ImageListViewHolder) holder).addressLayout.setVisibility(View.VISIBLE);
                ((ImageListViewHolder) holder).addressTextView.setText(commentItem.getSay_address());
            }
        } else if (holder instanceof VideoViewHolder) {
            // For video posts, say_video_info must be non-null because its fields are read
            // directly.
            ImageLoader.loadImageWithUrl(mContext, commentItem.getSay_video_info().getCover(), ((VideoViewHolder) holder).videoImageView);
            ((VideoViewHolder) holder).videoNameTextView.setText(commentItem.getSay_video_info().getTitle());
            ((VideoViewHolder) holder).videoAuthorTextView.setText(commentItem.getSay_video_info().getAuthor());
            if (commentItem.getSay_address() == null || commentItem.getSay_address().trim().length() <= 0) {
                ((VideoViewHolder) holder).addressLayout.setVisibility(View.GONE);
            } else {
                ((VideoViewHolder) holder).addressLayout.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).addressTextView.setText(commentItem.getSay_address());
            }
        } else if (holder instanceof ShoppingViewHolder) {
            // For shopping posts, say_goods_info must be non-null in the same way.
            ImageLoader.loadImageWithUrl(mContext, commentItem.getSay_goods_info().getThumbnail(), ((ShoppingViewHolder) holder).shoppingImageView);
            ((ShoppingViewHolder) holder).shoppingNameTextView.setText(commentItem.getSay_goods_info().getTitle());
            ((ShoppingViewHolder) holder).shoppingPriceTextView.setText(commentItem.getSay_goods_info().getPrice());
            if (commentItem.getSay_address() == null || commentItem.getSay_address().trim().length() <= 0) {
                ((ShoppingViewHolder) holder).addressLayout.setVisibility(View.GONE);
            } else {
                ((ShoppingViewHolder) holder).addressLayout.setVisibility(View.VISIBLE);
                ((ShoppingViewHolder) holder).addressTextView.setText(commentItem.getSay_address());
            }
        }

        // The tag carries the post to the shared mClickListener, so one listener instance serves
        // every row.
        holder.itemView.setTag(commentItem);
        holder.itemView.setOnClickListener(mClickListener);

        // Tapping any nested comment opens the same post detail as tapping the row itself; the
        // tapped comment index is not used.
        sharedViewHolder.commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long i) {
                ARouterCenter.toSpeakingDetailActivity(commentItem.getSay_id(), commentItem.getSay_type());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCommentItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // say_type is a string. A null or non-numeric value makes parseInt throw
            // NumberFormatException, which is caught and falls through to ONE_IMAGE. Example: type
            // "1" with 3 photos gives IMAGE_LIST, "1" with 0 or 1 photo gives ONE_IMAGE, "2" gives
            // VIDEO, and "7" gives ONE_IMAGE.
            switch (Integer.parseInt(mCommentItemList.get(position).getSay_type())) {
                case 1: //图文
                    if (mCommentItemList.get(position).getSay_photos_path().size() > 1) { //图片列表
                        return ITEM_TYPE_IMAGE_LIST;
                    } else { //一张图片
                        return ITEM_TYPE_ONE_IMAGE;
                    }
                case 2: //视频
                    return ITEM_TYPE_VIDEO;
                case 3: //购物
                    return ITEM_TYPE_SHOPPING;
                case 4:
                    return ITEM_TYPE_ONE_IMAGE;
            }
        } catch (NumberFormatException e) {

        }
        return ITEM_TYPE_ONE_IMAGE;
    }

    /**
     * Holds the views common to all four layouts, so every inflated layout must contain these ids
     * for the bind code to find them.
     */
    private static class SharedViewHolder extends RecyclerView.ViewHolder {
        public ConnorImageView avatarConnorImageView;
        public TextView nickNameTextView;
        public TextView publishTimeTextView;
        public TextView contentTextView; // 说说内容

        public RoundImageView myAvatarImageView;
        public TextView myNickNameTextView;
        public WrapContentListView commentListView;

        public SharedViewHolder(View itemView) {
            super(itemView);
            avatarConnorImageView = itemView.findViewById(R.id.civ_avatar);
            nickNameTextView = itemView.findViewById(R.id.tv_nickname);
            publishTimeTextView = itemView.findViewById(R.id.tv_publish_time);
            contentTextView = itemView.findViewById(R.id.tv_content);

            myAvatarImageView = itemView.findViewById(R.id.riv_my_avatar);
            myNickNameTextView = itemView.findViewById(R.id.tv_my_nickname);
            commentListView = itemView.findViewById(R.id.wclv_comments);
        }
    }

    /**
     * Each subclass declares its own address views because SharedViewHolder does not hold them.
     */
    private static class OneImageViewViewHolder extends SharedViewHolder {
        private ConnorImageView imageConnorImageView;
        private LinearLayout addressLayout;
        private TextView addressTextView;

        public OneImageViewViewHolder(View itemView) {
            super(itemView);
            imageConnorImageView = itemView.findViewById(R.id.civ_image);
            addressLayout = itemView.findViewById(R.id.ll_address);
            addressTextView = itemView.findViewById(R.id.tv_address);
        }
    }

    private static class ImageListViewHolder extends SharedViewHolder {
        private WrapContentGridView imageGridView;
        private LinearLayout addressLayout;
        private TextView addressTextView;

        public ImageListViewHolder(View itemView) {
            super(itemView);
            imageGridView = itemView.findViewById(R.id.wcgv_image);
            addressLayout = itemView.findViewById(R.id.ll_address);
            addressTextView = itemView.findViewById(R.id.tv_address);
        }
    }

    private static class VideoViewHolder extends SharedViewHolder {
        private ImageView videoImageView;
        private TextView videoNameTextView;
        private TextView videoAuthorTextView;
        private LinearLayout addressLayout;
        private TextView addressTextView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoImageView = itemView.findViewById(R.id.iv_video);
            videoNameTextView = itemView.findViewById(R.id.tv_video_name);
            videoAuthorTextView = itemView.findViewById(R.id.tv_author);
            addressLayout = itemView.findViewById(R.id.ll_address);
            addressTextView = itemView.findViewById(R.id.tv_address);
        }
    }

    private static class ShoppingViewHolder extends SharedViewHolder {
        private ImageView shoppingImageView;
        private TextView shoppingNameTextView;
        private TextView shoppingPriceTextView;
        private LinearLayout addressLayout;
        private TextView addressTextView;

        public ShoppingViewHolder(View itemView) {
            super(itemView);
            shoppingImageView = itemView.findViewById(R.id.iv_shopping);
            shoppingNameTextView = itemView.findViewById(R.id.tv_shopping_name);
            shoppingPriceTextView = itemView.findViewById(R.id.tv_shopping_price);
            addressLayout = itemView.findViewById(R.id.ll_address);
            addressTextView = itemView.findViewById(R.id.tv_address);
        }
    }

    /**
     * 跳到说说详情
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        // A view bound without a tag is ignored rather than cast and dereferenced.
        @Override
        public void onClick(View view) {
            CommentItem commentItem = (CommentItem) view.getTag();
            if (commentItem == null) {
                return;
            }
            ARouterCenter.toSpeakingDetailActivity(commentItem.getSay_id(), commentItem.getSay_type());
        }
    };

    /**
     * Implemented by the adapter's owner. onBindViewHolder passes it, together with the row
     * position and the nested list view, to each MyCommentsAdapter.
     */
    public interface DeleteCommentListener {
        void deleteComment(int listViewPosition, ListView listView, int commentPosition);
    }
}
