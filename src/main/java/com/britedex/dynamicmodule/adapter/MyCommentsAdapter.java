/*
 * Shows a list of comments, each row with its text, its time and a delete control, in a classic
 * ListView adapter. getView inflates a row only when none is recycled and caches its three
 * TextViews in a ViewHolder. Every delete control shares one click listener, which reads the row
 * index from the control's tag. It passes that index to the DeleteCommentListener together with
 * the fixed speakingPosition and ListView given at construction. Removing the comment and
 * refreshing the list are left to that listener.
 */
package com.britedex.dynamicmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britedex.dynamicmodule.R;
import com.britedex.dynamicmodule.bean.CommentItem;

import java.util.List;

public class MyCommentsAdapter extends BaseAdapter{
    private Context mContext;
    private List<CommentItem.CommentBean> mCommentBeans;
    private CommentsAdapter.DeleteCommentListener mDeleteCommentListener;
    /**
     * Set once in the constructor and never changed; it is forwarded unchanged with every delete
     * click.
     */
    private int speakingPosition; //正文的位置
    private ListView listView;

    public MyCommentsAdapter(Context mContext, List<CommentItem.CommentBean> mCommentBeans, int speakingPosition, ListView listView, CommentsAdapter.DeleteCommentListener deleteCommentListener) {
        this.mContext = mContext;
        this.mCommentBeans = mCommentBeans;
        this.mDeleteCommentListener = deleteCommentListener;
        this.listView = listView;
        this.speakingPosition = speakingPosition;
    }

    @Override
    public int getCount() {
        return mCommentBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mCommentBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the bean's hashCode rather than its index, so it follows whatever hashCode
        // CommentBean defines.
        return getItem(i).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means no row can be recycled, so a new row is inflated and its views
        // are looked up once and stored as the tag; recycled rows take their cached holder back
        // from that tag.
        if(null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_listitem_my_comments, null);
            viewHolder = new ViewHolder();
            viewHolder.commentTextView = ((TextView)convertView.findViewById(R.id.tv_comment));
            viewHolder.commentTimeTextView = ((TextView)convertView.findViewById(R.id.tv_comment_time));
            viewHolder.deleteTextView = ((TextView)convertView.findViewById(R.id.tv_delete));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        CommentItem.CommentBean bean = mCommentBeans.get(position);
        viewHolder.commentTextView.setText(bean.getComment_content());
        viewHolder.commentTimeTextView.setText(bean.getComment_ctime());
        // A recycled row still carries the index of the row it showed before, so the index must be
        // reset on every bind; otherwise a click would delete the wrong comment.
        viewHolder.deleteTextView.setTag(position);
        viewHolder.deleteTextView.setOnClickListener(mClickListener);
        return convertView;
    }

    /**
     * One shared instance serves all rows. Clicking row 3 in the list of post 7 calls
     * deleteComment(7, listView, 3). With no listener set, the click does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int position = (Integer)view.getTag();
            if(null != mDeleteCommentListener) {
                mDeleteCommentListener.deleteComment(speakingPosition, listView, position);
            }
        }
    };

    private static class ViewHolder {
        private TextView commentTextView;
        private TextView commentTimeTextView;
        private TextView deleteTextView;
    }
}
