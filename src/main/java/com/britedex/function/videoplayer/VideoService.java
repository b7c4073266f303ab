/*
 * Retrofit interface that POSTs a form-encoded user_id and say_id to say/get_video_url and returns
 * the reply as an Observable of HttpResult wrapping a VideoUrlBean.
 */
package com.britedex.function.videoplayer;

import com.britedex.function.bean.VideoUrlBean;
import com.britedex.function.retrofit_rxjava.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoService {
    /**
     * 通过说说id获取视频url
     */
    @FormUrlEncoded
    @POST("say/get_video_url")
    Observable<HttpResult<VideoUrlBean>> loadVideoUrl(@Field("user_id") String uid, @Field("say_id") String say_id);

}
