/*
 * Toggles the follow state of the item identified by speakingId, sent as say_id, and keeps its
 * icon and counter in step with the server. The constructor seeds a private AttentionStatus with
 * the shown count and state, and each click reads it to choose a del or add request. Only a
 * successful reply flips the flag, moves the count by one and redraws the two views. A failed
 * request just shows the error message and leaves both state and views as they were.
 */
package com.britedex.homemodule;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.service.HomeService;

import java.util.HashMap;

/**
 * 关注或点赞按钮的点击监听器
 */

public class DoLikeOnClickListener implements View.OnClickListener {

    private Context mContext;
    private String mSpeakingId;
    /**
     * Decides the direction of each click; it changes only in the success callbacks, never at the
     * moment of the click.
     */
    private AttentionStatus attentionStatus;
    private ImageView mAttentionImageView;
    private TextView mAttentionNumberTextView;

    public DoLikeOnClickListener(Context context,
                                 String speakingId,
                                 ImageView attentionImageView,
                                 TextView attentionNumberTextView,
                                 int attentionNumber,
                                 boolean isAttentioned){
        mSpeakingId = speakingId;
        mAttentionImageView = attentionImageView;
        mAttentionNumberTextView = attentionNumberTextView;
        mContext = context;

        attentionStatus = new AttentionStatus();
        attentionStatus.attentionNumber = attentionNumber;
        attentionStatus.isAttentioned = isAttentioned;
    }

    @Override
    public void onClick(View view) {
        if (attentionStatus.isAttentioned){
            cancelAttention(mSpeakingId);
        } else {
            doAttention(mSpeakingId);
        }
    }

    //取消关注
    private void cancelAttention(String speakingId) {
        // The signature covers say_id and dotype plus the timestamp, the same values passed to
        // doOrCancelAttention.
        HashMap<String, String> publicParamterMap = new HashMap<>();
        publicParamterMap.put("say_id", speakingId);
        publicParamterMap.put("dotype", "del");
        String timestamp = ComUtil.getTimeStamp();
        String sign= ComUtil.getSignString(publicParamterMap, timestamp);

        RxUtil.subscribe(RetrofitManager.getInstance()
                .getRetrofitClient()
                .create(HomeService.class)
                .doOrCancelAttention(speakingId, "del", timestamp, sign), new ResultObserver<Object>() {
            @Override
            public void error(ApiException e) {
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                // Example: a followed item showing 5 becomes unfollowed, showing 4 with the
                // home_attention icon.
                attentionStatus.isAttentioned = false;
                attentionStatus.attentionNumber--;
                mAttentionImageView.setImageResource(R.drawable.home_attention);
                mAttentionNumberTextView.setText(String.valueOf(attentionStatus.attentionNumber));
            }
        });
    }

    //走关注
    private void doAttention(String id) {
        // Same signing scheme as cancelAttention, with dotype set to add.
        HashMap<String, String> publicParamterMap = new HashMap<>();
        publicParamterMap.put("say_id", id);
        publicParamterMap.put("dotype", "add");
        String timestamp = ComUtil.getTimeStamp();
        String sign= ComUtil.getSignString(publicParamterMap, timestamp);

        RxUtil.subscribe(RetrofitManager.getInstance()
                .getRetrofitClient()
                .create(HomeService.class)
                .doOrCancelAttention(id, "add", timestamp, sign), new ResultObserver<Object>() {
            @Override
            public void error(ApiException e) {
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                // Mirror of the cancel path: an unfollowed item showing 4 becomes followed,
                // showing 5 with home_has_attentioned.
                attentionStatus.isAttentioned = true;
                attentionStatus.attentionNumber++;
                mAttentionImageView.setImageResource(R.drawable.home_has_attentioned);
                mAttentionNumberTextView.setText(String.valueOf(attentionStatus.attentionNumber));
            }
        });
    }

    /**
     * Mutable holder for this listener's follow flag and count, created once in the constructor.
     */
    private static class AttentionStatus{
        public boolean isAttentioned;
        public int attentionNumber;
    }
}
