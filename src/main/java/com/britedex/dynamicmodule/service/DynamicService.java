/*
 * Declares the Retrofit endpoints for the dynamic feed: the message list, the attention list, the
 * comment list, the chat messages with one sender, and comment deletion. Retrofit builds the
 * implementation from these annotations. Each method sends a form-encoded POST to a relative path
 * and returns an Observable that emits the server's HttpResult wrapped around the matching bean.
 * All five calls take a user_id, a timeStamp and a sign field.
 */
package com.britedex.dynamicmodule.service;

import com.britedex.dynamicmodule.bean.AttentionListBean;
import com.britedex.dynamicmodule.bean.CommentDataBean;
import com.britedex.dynamicmodule.bean.DynamicMessageBean;
import com.britedex.dynamicmodule.bean.MessageBean;
import com.britedex.function.retrofit_rxjava.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every parameter is a String, page numbers included, so callers format them before calling. The
 * four list calls are paged through the page field. getMessageInfos also picks the conversation by
 * send_user_id and send_type. deleteComment uses HttpResult<Object> because no typed payload is
 * read from its reply. With Retrofit's RxJava adapter, no request is sent until the returned
 * Observable is subscribed to.
 */
public interface DynamicService {

    /**
     * 动态 消息列表
     */
    @POST("dynamic/index")
    @FormUrlEncoded
    Observable<HttpResult<DynamicMessageBean>> getDynamicMessageList(@Field("user_id") String user_id,
                                                                     @Field("page") String page,
                                                                     @Field("timeStamp") String timeStamp,
                                                                     @Field("sign") String sign);
    /*
    * 关注消息
    */
    @POST("dynamic/like_list")
    @FormUrlEncoded
    Observable<HttpResult<AttentionListBean>> getAttentionList(@Field("user_id") String user_id,
                                                               @Field("page") String page,
                                                               @Field("timeStamp") String timeStamp,
                                                               @Field("sign") String sign);

    /*
    * 评论消息
    */
    @POST("dynamic/comment_list")
    @FormUrlEncoded
    Observable<HttpResult<CommentDataBean>> getCommentInfos(@Field("user_id") String user_id,
                                                            @Field("page") String page,
                                                            @Field("timeStamp") String timeStamp,
                                                            @Field("sign") String sign);

    /**
     * 动态消息 聊天消息
     */
    @POST("dynamic/get_msg_list")
    @FormUrlEncoded
    Observable<HttpResult<MessageBean>> getMessageInfos(@Field("user_id") String user_id,
                                                          @Field("send_user_id") String send_user_id,
                                                          @Field("send_type") String send_type,
                                                          @Field("page") String page,
                                                          @Field("timeStamp") String timeStamp,
                                                          @Field("sign") String sign);

    /**
     * 删除评论
     */
    @POST("say/del_comment")
    @FormUrlEncoded
    Observable<HttpResult<Object>> deleteComment(@Field("user_id") String user_id,
                                                 @Field("comment_id") String comment_id,
                                                 @Field("timeStamp") String timeStamp,
                                                 @Field("sign") String sign);
}
