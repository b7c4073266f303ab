/*
 * Declares the form-encoded POST calls that the home module makes to its server. They cover
 * following and managing stars and their modules, orders and shipping, shop addresses, refunds,
 * goods, album and "say" posts, comments, and parsing video links. Retrofit generates the
 * implementation. Each call returns an RxJava Observable of HttpResult, typed to the bean that the
 * response body maps to, and the request runs when that Observable is subscribed. Most calls end
 * with a timestamp and sign pair that the caller must supply. The key is spelled "timeStamp" on
 * some endpoints and "timestamp" on others, so each must stay exactly as declared.
 */
package com.britedex.homemodule.service;

import com.britedex.function.retrofit_rxjava.HttpResult;
import com.britedex.homemodule.bean.AlbumBean;
import com.britedex.homemodule.bean.ChooseAddressBean;
import com.britedex.homemodule.bean.EmptyBean;
import com.britedex.homemodule.bean.ExpressCompanyInfoBean;
import com.britedex.homemodule.bean.GoodsEditBean;
import com.britedex.homemodule.bean.MessageBean;
import com.britedex.homemodule.bean.ModuleManageBean;
import com.britedex.homemodule.bean.NetRedDetailInfoBean;
import com.britedex.homemodule.bean.OrderDetailBean;
import com.britedex.homemodule.bean.OrderManageListBean;
import com.britedex.homemodule.bean.OrderRefundInfo;
import com.britedex.homemodule.bean.OrderRemarkBean;
import com.britedex.homemodule.bean.ShoppingBean;
import com.britedex.homemodule.bean.SpeakingDetailBean;
import com.britedex.homemodule.bean.SpeakingListBean;
import com.britedex.homemodule.bean.VideoBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomeService {

    /**
     * 关注/取消关注网红
     *
     * @param userId
     * @param starId
     * @param doType
     * @param timestamp
     * @param sign
     */
    @FormUrlEncoded
    @POST("star/follow_star")
    Observable<HttpResult<Object>> attentionOrCancelStart(@Field("user_id") String userId,
                                                          @Field("star_id") String starId,
                                                          @Field("dotype") String doType,
                                                          @Field("timeStamp") String timestamp,
                                                          @Field("sign") String sign);

    /**
     * 删除网红
     *
     * @param userId
     * @param starId
     * @param timestamp
     * @param sign
     */
    @FormUrlEncoded
    @POST("star/delete")
    Observable<HttpResult<Object>> deleteStar(@Field("user_id") String userId,
                                              @Field("star_id") String starId,
                                              @Field("timeStamp") String timestamp,
                                              @Field("sign") String sign);

    /**
     * 管理网红页面
     */
    @FormUrlEncoded
    @POST("star/manage")
    Observable<HttpResult<ModuleManageBean>> getModuleManageInfo(@Field("star_id") String starId,
                                                                 @Field("timeStamp") String timestamp,
                                                                 @Field("sign") String sign);

    /**
     * 切换模块功能状态
     */
    @FormUrlEncoded
    @POST("star/module_switch")
    Observable<HttpResult<Object>> switchModuleFunction(@Field("star_id") String star_id,
                                                        @Field("module_type") String module_type,
                                                        @Field("status") String status,
                                                        @Field("timeStamp") String timeStamp,
                                                        @Field("sign") String sign);

    /**
     * 管理订单列表
     *
     * @param wh_user_id
     * @param shop_id
     * @param type
     * @param page
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/list")
    Observable<HttpResult<List<OrderManageListBean>>> getOrderList(@Field("wh_user_id") String wh_user_id,
                                                                   @Field("shop_id") String shop_id,
                                                                   @Field("type") String type,
                                                                   @Field("page") String page,
                                                                   @Field("timestamp") String timestamp,
                                                                   @Field("sign") String sign);

    /**
     * 获取订单详情
     *
     * @param wh_user_id
     * @param order_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/detail")
    Observable<HttpResult<OrderDetailBean>> getOrderDetail(@Field("wh_user_id") String wh_user_id,
                                                           @Field("order_id") String order_id,
                                                           @Field("timestamp") String timestamp,
                                                           @Field("sign") String sign);

    /**
     * 获取备忘录
     *
     * @param wh_user_id
     * @param order_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/get_remark")
    Observable<HttpResult<OrderRemarkBean>> getRemarks(@Field("wh_user_id") String wh_user_id,
                                                       @Field("order_id") String order_id,
                                                       @Field("timestamp") String timestamp,
                                                       @Field("sign") String sign);

    /**
     * 创建/修改订单备注
     *
     * @param wh_user_id
     * @param order_id
     * @param remark
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/do_remarks")
    Observable<HttpResult<Object>> createOrEditRemark(@Field("wh_user_id") String wh_user_id,
                                                      @Field("order_id") String order_id,
                                                      @Field("remark") String remark,
                                                      @Field("timestamp") String timestamp,
                                                      @Field("sign") String sign);

    /**
     * 订单搜索
     *
     * @param shop_id
     * @param search_name
     * @param page
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/search_order")
    Observable<HttpResult<List<OrderManageListBean>>> searchOrder(@Field("shop_id") String shop_id,
                                                                  @Field("search_name") String search_name,
                                                                  @Field("page") String page,
                                                                  @Field("timeStamp") String timestamp,
                                                                  @Field("sign") String sign);

    /**
     * 查询关闭订单原因
     *
     * @param reason
     * @return
     */
    @FormUrlEncoded
    @POST("order/get_close_message")
    Observable<HttpResult<List<MessageBean>>> getCloseOrderMessage(@Field("reason") String reason);

    /**
     * 关闭订单
     *
     * @param wh_user_id
     * @param order_id
     * @param close_message
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/close_order")
    Observable<HttpResult<Object>> doCloseOrder(@Field("wh_user_id") String wh_user_id,
                                                @Field("order_id") String order_id,
                                                @Field("close_message") String close_message,
                                                @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

    /**
     * 获取所有物流快递公司
     */
    @FormUrlEncoded
    @POST("order/get_all_express")
    Observable<HttpResult<List<ExpressCompanyInfoBean>>> getExpressCompanyInfos(@Field("express_name") String express_name,
                                                                                @Field("timeStamp") String timestamp,
                                                                                @Field("sign") String sign);

    /**
     * 订单发货
     *
     * @param wh_user_id
     * @param order_id
     * @param express_name
     * @param express_id
     * @param express_no
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/do_deliver_goods")
    Observable<HttpResult<Object>> doDeliveryGoods(@Field("wh_user_id") String wh_user_id,
                                                   @Field("order_id") String order_id,
                                                   @Field("express_name") String express_name,
                                                   @Field("express_id") String express_id,
                                                   @Field("express_no") String express_no,
                                                   @Field("timeStamp") String timestamp,
                                                   @Field("sign") String sign);

    /**
     * 获取地址列表
     *
     * @param user_id
     * @param shop_id
     * @param page
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("shop/address_list")
    Observable<HttpResult<ChooseAddressBean>> loadAddressList(@Field("user_id") String user_id,
                                                              @Field("shop_id") String shop_id,
                                                              @Field("page") String page,
                                                              @Field("timeStamp") String timestamp,
                                                              @Field("sign") String sign);

    /**
     * 新建或修改地址
     *
     * @param shop_id
     * @param province_id
     * @param province_name
     * @param city_id
     * @param city_name
     * @param area_id
     * @param area_name
     * @param detail
     * @param name
     * @param mobile
     * @param address_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("shop/edit_address")
    Observable<HttpResult<Object>> createOrEditAddress(@Field("shop_id") String shop_id,
                                                       @Field("province_id") String province_id,
                                                       @Field("province_name") String province_name,
                                                       @Field("city_id") String city_id,
                                                       @Field("city_name") String city_name,
                                                       @Field("area_id") String area_id,
                                                       @Field("area_name") String area_name,
                                                       @Field("detail") String detail,
                                                       @Field("name") String name,
                                                       @Field("mobile") String mobile,
                                                       @Field("address_id") String address_id,
                                                       @Field("timeStamp") String timestamp,
                                                       @Field("sign") String sign);

    /**
     * 删除地址
     *
     * @param user_id
     * @param shop_id
     * @param address_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("shop/del_address")
    Observable<HttpResult<Object>> deleteOrderAddress(@Field("user_id") String user_id,
                                                      @Field("shop_id") String shop_id,
                                                      @Field("address_id") String address_id,
                                                      @Field("timeStamp") String timestamp,
                                                      @Field("sign") String sign);

    /**
     * 设置默认地址
     *
     * @param user_id
     * @param shop_id
     * @param address_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("shop/set_default_address")
    Observable<HttpResult<Object>> setAsDefaultAddress(@Field("user_id") String user_id,
                                                       @Field("shop_id") String shop_id,
                                                       @Field("address_id") String address_id,
                                                       @Field("timeStamp") String timestamp,
                                                       @Field("sign") String sign);

    /**
     * 查询售后申请信息
     *
     * @param user_id
     * @param refund_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/get_refund_order")
    Observable<HttpResult<OrderRefundInfo>> loadRefundInfo(@Field("user_id") String user_id,
                                                           @Field("refund_id") String refund_id,
                                                           @Field("timeStamp") String timestamp,
                                                           @Field("sign") String sign);

    /**
     * 同意或拒绝售后申请
     *
     * @param refund_id
     * @param status
     * @param reason
     * @param address
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/do_refund_apply")
    Observable<HttpResult<Object>> operateRefundApplication(@Field("refund_id") String refund_id,
                                                            @Field("status") String status,
                                                            @Field("reason") String reason,
                                                            @Field("address") String address,
                                                            @Field("timeStamp") String timestamp,
                                                            @Field("sign") String sign);

    /**
     * 确认收货
     *
     * @param refun_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("order/agree_refund")
    Observable<HttpResult<Object>> confirmRefund(@Field("refund_id") String refun_id,
                                                 @Field("timeStamp") String timestamp,
                                                 @Field("sign") String sign);

    /**
     * 编辑/添加 商品
     *
     * @param shop_id
     * @param star_id
     * @param user_id
     * @param title
     * @param post_fee
     * @param description
     * @param sku_type
     * @param sku
     * @param goods_id    编辑时必传
     * @param goods_imgs
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("shop/create")
    Observable<HttpResult<List<EmptyBean>>> getShopEdit(@Field("shop_id") String shop_id,
                                                        @Field("star_id") String star_id,
                                                        @Field("user_id") String user_id,
                                                        @Field("title") String title,
                                                        @Field("post_fee") String post_fee,
                                                        @Field("description") String description,
                                                        @Field("sku_type") String sku_type,
                                                        @Field("sku") String sku,
                                                        @Field("goods_id") String goods_id,
                                                        @Field("timestamp") String timestamp,
                                                        @Field("sign") String sign,
                                                        @Field("goods_longimgs") String goods_longimgs,
                                                        @Field("goods_imgs[]") String... goods_imgs);

    /**
     * 编辑/添加 商品
     *
     * @param shop_id
     * @param star_id
     * @param user_id
     * @param title
     * @param post_fee
     * @param description
     * @param sku_type
     * @param sku
     * @param status      1：上架  2:下架
     * @param goods_imgs
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("shop/create")
    Observable<HttpResult<List<EmptyBean>>> getShopCreate(@Field("shop_id") String shop_id,
                                                          @Field("star_id") String star_id,
                                                          @Field("user_id") String user_id,
                                                          @Field("title") String title,
                                                          @Field("post_fee") String post_fee,
                                                          @Field("description") String description,
                                                          @Field("sku_type") String sku_type,
                                                          @Field("sku") String sku,
                                                          @Field("status") String status,
                                                          @Field("timestamp") String timestamp,
                                                          @Field("sign") String sign,
                                                          @Field("goods_longimgs") String goods_longimgs,
                                                          @Field("goods_imgs[]") String... goods_imgs);

    /**
     * 上架或下架 商品
     *
     * @param shop_id
     * @param status
     * @param goods_ids
     * @return
     */
    @FormUrlEncoded
    @POST("shop/create")
    Observable<HttpResult<List<EmptyBean>>> getShopBatch(@Field("shop_id") String shop_id,
                                                         @Field("status") String status,
                                                         @Field("goods_ids[]") String... goods_ids);

    /**
     * 获取商品详情
     *
     * @param user_id
     * @param shop_id
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("shop/detail")
    Observable<HttpResult<GoodsEditBean>> getShopDetail(@Field("user_id") String user_id,
                                                        @Field("shop_id") String shop_id,
                                                        @Field("id") String id);

    /**
     * 获取商品列表
     *
     * @param shop_id    有值或空信息
     * @param user_id    有值或空的信息
     * @param star_id    有值或空的信息
     * @param page
     * @param keyword
     * @param timestamp
     * @param sign
     */
    @FormUrlEncoded
    @POST("shop/goods")
    Observable<HttpResult<ShoppingBean>> getShoppingBeanList(@Field("shop_id") String shop_id,
                                                             @Field("user_id") String user_id,
                                                             @Field("star_id") String star_id,
                                                             @Field("keyword") String keyword,
                                                             @Field("page") String page,
                                                             @Field("timestamp") String timestamp,
                                                             @Field("sign") String sign);

    /**
     * 获取画册
     *
     * @param star_id
     * @param user_id
     * @param page      页数
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("say/plist")
    Observable<HttpResult<AlbumBean>> getAlbumBean(@Field("star_id") String star_id,
                                                   @Field("user_id") String user_id,
                                                   @Field("page") String page,
                                                   @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

    /**
     * 说说列表
     *
     * @param star_id
     * @param user_id
     * @param page
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("say/list")
    Observable<HttpResult<SpeakingListBean>> getSpeakingList(@Field("star_id") String star_id,
                                                             @Field("user_id") String user_id,
                                                             @Field("page") String page,
                                                             @Field("timestamp") String timestamp,
                                                             @Field("sign") String sign);

    /**
     * 说说详情页
     *
     * @param id
     * @param page
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("say/detail")
    Observable<HttpResult<SpeakingDetailBean>> getSpeakingDetailInfo(@Field("id") String id,
                                                                     @Field("page") String page,
                                                                     @Field("timestamp") String timestamp,
                                                                     @Field("sign") String sign);

    /**
     * 点赞
     *
     * @param say_id
     * @param dotype
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("say/do_like")
    Observable<HttpResult<Object>> doOrCancelAttention(@Field("say_id") String say_id,
                                                       @Field("dotype") String dotype,
                                                       @Field("timestamp") String timestamp,
                                                       @Field("sign") String sign);

    /**
     * 发布文字说说
     *
     * @param star_id
     * @param user_id
     * @param content
     * @param type     0文本，1图片，3视频,4商品
     * @param lng
     * @param lat
     * @param address
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("say/publish")
    Observable<HttpResult<List<EmptyBean>>> publishTextSpeaking(@Field("star_id") String star_id,
                                                                @Field("user_id") String user_id,
                                                                @Field("content") String content,
                                                                @Field("type") String type,
                                                                @Field("lng") String lng,
                                                                @Field("lat") String lat,
                                                                @Field("address") String address,
                                                                @Field("timestamp") String timestamp,
                                                                @Field("sign") String sign);

    /**
     * 发布图片说
     *
     * @param star_id
     * @param user_id
     * @param content
     * @param type
     * @param lng
     * @param lat
     * @param address
     * @param timestamp
     * @param sign
     * @param images
     * @return
     */
    @FormUrlEncoded
    @POST("say/publish")
    Observable<HttpResult<List<EmptyBean>>> publishImageSpeaking(@Field("star_id") String star_id,
                                                                 @Field("user_id") String user_id,
                                                                 @Field("content") String content,
                                                                 @Field("type") String type,
                                                                 @Field("lng") String lng,
                                                                 @Field("lat") String lat,
                                                                 @Field("address") String address,
                                                                 @Field("timestamp") String timestamp,
                                                                 @Field("sign") String sign,
                                                                 @Field("imgs[]") String... images);

    /**
     * 发布视频说
     *
     * @param star_id
     * @param user_id
     * @param content
     * @param type
     * @param lng
     * @param lat
     * @param address
     * @param title     视频说标题,从链接中解析到的
     * @param link      视频链接
     * @param cover     上传编码后的图片,从链接中解析到的
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("say/publish")
    Observable<HttpResult<List<EmptyBean>>> publishVideoSpeaking(@Field("star_id") String star_id,
                                                                 @Field("user_id") String user_id,
                                                                 @Field("content") String content,
                                                                 @Field("type") String type,
                                                                 @Field("lng") String lng,
                                                                 @Field("lat") String lat,
                                                                 @Field("address") String address,
                                                                 @Field("title") String title,
                                                                 @Field("link") String link,
                                                                 @Field("cover") String cover,
                                                                 @Field("timestamp") String timestamp,
                                                                 @Field("sign") String sign);

    /**
     * 发布关联商品时
     *
     * @param star_id
     * @param user_id
     * @param content
     * @param type
     * @param lng
     * @param lat
     * @param address
     * @param timestamp
     * @param sign
     * @param goods_id  总传
     * @return
     */
    @FormUrlEncoded
    @POST("say/publish")
    Observable<HttpResult<List<EmptyBean>>> publishGoodsSpeaking(@Field("star_id") String star_id,
                                                                 @Field("user_id") String user_id,
                                                                 @Field("content") String content,
                                                                 @Field("type") String type,
                                                                 @Field("lng") String lng,
                                                                 @Field("lat") String lat,
                                                                 @Field("address") String address,
                                                                 @Field("timestamp") String timestamp,
                                                                 @Field("sign") String sign,
                                                                 @Query("goods_id") String goods_id);

    /**
     * 评论和回复评论
     *
     * @param say_id
     * @param user_id
     * @param content
     * @param pid         回复评论时必传
     * @param at_user_id  评论时必传
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("say/comment")
    Observable<HttpResult<List<EmptyBean>>> remarkComment(@Field("say_id") String say_id,
                                                          @Field("user_id") String user_id,
                                                          @Field("content") String content,
                                                          @Field("pid") String pid,
                                                          @Field("at_user_id") String at_user_id,
                                                          @Field("timestamp") String timestamp,
                                                          @Field("sign") String sign);

    /**
     * 删除说说
     *
     * @param user_id
     * @param say_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("say/del_say")
    Observable<HttpResult<Object>> deleteSpeaking(@Field("user_id") String user_id,
                                                  @Field("say_id") String say_id,
                                                  @Field("timeStamp") String timestamp,
                                                  @Field("sign") String sign);

    /**
     * 网红详情页
     *
     * @param star_id
     * @param user_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("star/show")
    Observable<HttpResult<NetRedDetailInfoBean>> loadNetRedDetailInfo(@Field("star_id") String star_id,
                                                                      @Field("user_id") String user_id,
                                                                      @Field("timestamp") String timestamp,
                                                                      @Field("sign") String sign);

    /**
     * 获取白名单视频解析信息
     *
     * @param link
     * @param star_id
     * @param user_id
     * @param timestamp
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("say/video")
    Observable<HttpResult<VideoBean>> getVideoInfoByLink(@Field("link") String link,
                                                         @Field("star_id") String star_id,
                                                         @Field("user_id") String user_id,
                                                         @Field("timestamp") String timestamp,
                                                         @Field("sign") String sign);
}
