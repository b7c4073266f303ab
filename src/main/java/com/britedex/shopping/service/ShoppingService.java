package com.britedex.shopping.service;

import com.britedex.function.retrofit_rxjava.HttpResult;
import com.britedex.function.retrofit_rxjava.monitor.TimeListBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 时间表
 */

public interface ShoppingService {


    //特卖商城广告列表
    @FormUrlEncoded
    @POST("v2/5b2222362e00007b00e314cf")
    Observable<HttpResult<List<TimeListBean>>> gethomeList(@Field("userId") String userId);




    //独家优选
    @FormUrlEncoded
    @POST("v2/5b222a772e00007b00e314f2")
    Observable<HttpResult<List<TimeListBean>>> getTimeList2(@Field("userId") String userId);
}
