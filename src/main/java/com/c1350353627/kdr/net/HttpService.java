/*
 * Declares the app's server API as a Retrofit interface: Retrofit builds an implementation at
 * runtime, and each method turns its arguments into one HTTP request whose relative path is
 * resolved against the base URL set on the Retrofit builder. Most calls send form-encoded POST
 * bodies and return an RxJava Observable that emits the raw ResponseBody, so callers parse the
 * JSON themselves. Methods with an @Url parameter take their address from the caller instead of
 * from the annotation. Several Java overloads target the same endpoint with different field sets,
 * and the server can tell them apart only by which fields arrive.
 */
package com.c1350353627.kdr.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * No state is kept here. Retrofit checks each method's annotations the first time that method is
 * invoked, unless eager validation is on, so a malformed declaration fails at that call rather
 * than at create time. Each Observable is cold: nothing is sent until a subscriber attaches, and
 * each new subscription sends the request again.
 */
public interface HttpService {
    /**
     * 登录
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/api/Login/login")
    Observable<ResponseBody> login(@Field("randcode") String randCode,
                                   @Field("user_app") String userApp,
                                   @Field("phone") String phone,
                                   @Field("user_name") String userName);

    /**
     * 获取车辆版面
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/napi/Column/getCar")
    Observable<ResponseBody> getCar(@Field("pageSize") String pageSize,
                                    @Field("pageNumber") String pageNumber,
                                    @Field("page_id") String page_id);

    @POST("index.php/napi/Luckdraw/luckCar")
    Observable<ResponseBody> luckCar();

    /**
     * 根据品牌获取车系
     *
     * @return
     */

    @FormUrlEncoded
    @POST("index.php/api/goods/secondtype")
    Observable<ResponseBody> getCarSeries(@Field("brand_id") String brand_id);

    /**
     * 获取所有车系
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/api/goods/secondtypes")
    Observable<ResponseBody> getResCarSeries(@Field("brand_id") String brand_id);


    /**
     * 根据车系获取车型
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/napi/goods/newThird")
    Observable<ResponseBody> getResCarType(@Field("audi_id") String audi_id, @Field("place_id") String place_id);

    /**
     * 获取车辆轮播图
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/api/goods/getBanner")
    Observable<ResponseBody> getGoodsBanner(@Field("goods_id") String goods_id);

    /**
     * 获取栏目轮播图
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/napi/banner/getBanner")
    Observable<ResponseBody> getBannner(@Field("column_id") String column_id);

    /**
     * 获取品牌信息
     *
     * @return
     */
    @POST("index.php/api/Brand/index")
    Observable<ResponseBody> getBrand();

    /**
     * Companion to getBrand that posts to Brand/indexls instead of Brand/index. Like getBrand, it
     * sends no form fields.
     */
    @POST("index.php/api/Brand/indexls")
    Observable<ResponseBody> getResBrand();

    /**
     * 获取所有地区
     *
     * @return
     */
    @POST("index.php/api/Place/getPlace")
    Observable<ResponseBody> getPlace();

    /**
     * 获取品牌信息
     *
     * @return
     */
    @POST("index.php/api/Brand/sort")
    Observable<ResponseBody> getSortBrand();

    /**
     * 获取年份信息
     *
     * @return
     */
    @POST("index.php/api/goods/getYear")
    Observable<ResponseBody> getYear();

    /**
     * 发送验证码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/api/Send/sendCodeMsg")
    Observable<ResponseBody> sendCode(@Field("phone") String phone);

    /**
     * 查询用户是否拥有经销商权限
     */
    @FormUrlEncoded
    @POST("index.php/api/Distributor/isDistributor")
    Observable<ResponseBody> isDistributor(@Field("user_id") String user_id);

    /**
     * 用户申请经销商
     */
    @POST("index.php/napi/Distributor/insertDistributor")
    @FormUrlEncoded
    Observable<ResponseBody> applyDistributor(@FieldMap Map<String, String> map);


    /**
     * 获取报名的上架车辆（已审核）
     */
    @POST("index.php/api/Distributor/DistrList")
    @FormUrlEncoded
    Observable<ResponseBody> getDistrList(@Field("pageSize") String pageSize,
                                          @Field("pageNumber") String pageNumber,
                                          @Field("statue") String statue,
                                          @Field("user_id") String user_id);

    /**
     * 提交经销商资料
     */
    @FormUrlEncoded
    @POST("index.php/api/Distributor/getDistributor")
    Observable<ResponseBody> getDistributor(@Field("distributor_name") String distributor_name,
                                            @Field("license") String license,
                                            @Field("distributor_add") String distributor_add,
                                            @Field("distributor_prove") String distributor_prove,
                                            @Field("id_just") String id_just,
                                            @Field("id_back") String id_back,
                                            @Field("user_id") String user_id,
                                            @Field("user_name") String user_name,
                                            @Field("user_phone") String user_phone);

    /**
     * 用户申请销售
     */
    @POST("index.php/napi/Sale/applySale")
    @FormUrlEncoded
    Observable<ResponseBody> applySale(@FieldMap Map<String, String> map);

    /**
     * 获取上架车辆（经销商）
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDcar")
    Observable<ResponseBody> getDcar(@Field("pageSize") String pageSize,
                                     @Field("pageNumber") String pageNumber,
                                     @Field("distributor_id") String distributor_id);

    /**
     * 上架车辆（经销商）
     */
    @FormUrlEncoded
    @POST("index.php/api/Distributor/addCar")
    Observable<ResponseBody> distributorAddCar(@FieldMap Map<String, String> map);

    /**
     * 选装车辆（经销商）
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/selective")
    Observable<ResponseBody> getSelective(@FieldMap Map<String, String> map);

    /**
     * 修改车辆上架（经销商）
     */
    @FormUrlEncoded
    @POST("index.php/api/Distributor/updateCar")
    Observable<ResponseBody> distributorUpdateCar(@FieldMap Map<String, String> map);

    /**
     * 删除车辆信息（经销商）
     */
    @FormUrlEncoded
    @POST("index.php/api/Distributor/delCar")
    Observable<ResponseBody> delCar(@Field("goods_id") String goods_id,
                                    @Field("user_id") String user_id);

    /**
     * 全球报价上架车辆
     */
    @FormUrlEncoded
    @POST("index.php/api/goods/getglobal")
    Observable<ResponseBody> getGlobal(@Field("goods_id") String goods_id, @Field("means") String means);

    /**
     * 获取车辆上架的经销商
     */
    @FormUrlEncoded
    @POST("index.php/napi/goods/getCarStore")
    Observable<ResponseBody> getCarStore(@Field("goods_id") String goods_id);

    /**
     * 检测是否上架车辆
     */
    @FormUrlEncoded
    @POST("index.php/api/Distributor/isUserOrder")
    Observable<ResponseBody> isUserOrder(@Field("user_id") String user_id);

    /**
     * 查询是否被禁贡
     */
    @FormUrlEncoded
    @POST("index.php/api/Distribution/distribution")
    Observable<ResponseBody> isBanGong(@Field("user_id") String user_id);

    /**
     * 查询下单次数和金额
     */
    @FormUrlEncoded
    @POST("index.php/api/goods/carcount")
    Observable<ResponseBody> getCarCount(@Field("user_id") String user_id,
                                         @Field("goods_id") String goods_id);

    /**
     * 上/下架车辆（经销商）
     */
    @FormUrlEncoded
    @POST("index.php/api/Distributor/Upper")
    Observable<ResponseBody> distributorUpper(@Field("goods_id") String goods_id,
                                              @Field("user_id") String user_id,
                                              @Field("state") String state);

    /**
     * 查询是否收藏
     */
    @FormUrlEncoded
    @POST("index.php/api/Collection/isCollection")
    Observable<ResponseBody> isCollection(@Field("user_id") String user_id,
                                          @Field("goods_id") String goods_id);

    /**
     * 车辆收藏
     */
    @FormUrlEncoded
    @POST("index.php/api/Collection/collection")
    Observable<ResponseBody> collection(@Field("user_id") String user_id,
                                        @Field("goods_id") String goods_id);

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("index.php/api/Collection/cancel")
    Observable<ResponseBody> cancelCollection(@Field("user_id") String user_id,
                                              @Field("goods_id") String goods_id);

    /**
     * 获取收藏车辆列表
     */

    @FormUrlEncoded
    @POST("index.php/api/Collection/collList")
    Observable<ResponseBody> getCollList(@Field("pageSize") String pageSize,
                                         @Field("pageNumber") String pageNumber,
                                         @Field("user_id") String user_id);

    /**
     * 检测是否是销售
     */

    @FormUrlEncoded
    @POST("index.php/api/user/isSale")
    Observable<ResponseBody> isSale(@Field("user_id") String user_id);

    /**
     * 获取经销商上架车型（新）
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDcar")
    Observable<ResponseBody> getResDcar(@Field("distributor_id") String distributor_id,
                                        @Field("brand_id") String brand_id);

    /**
     * Same endpoint as the three-field getCar overload. The map lets a caller send any subset of
     * fields. Retrofit throws IllegalArgumentException for a null map or for any null key or value
     * in it, so callers must leave absent entries out rather than store nulls.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Column/getCar")
    Observable<ResponseBody> getCar(@FieldMap Map<String, String> map);

    /**
     * The POST annotation has no path, so the request goes to the url the caller passes, which may
     * be absolute or relative to the base URL. The two ids travel as form fields in the body.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> addManager(@Url String url,
                                        @Field("liveuserId") String liveuserId,
                                        @Field("managerId") String managerId);

    /**
     * Sends exactly the same two form fields as addManager. Which action the server takes depends
     * only on the url the caller supplies.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> removeManager(@Url String url,
                                           @Field("liveuserId") String liveuserId,
                                           @Field("managerId") String managerId);

    /**
     * Paging goes in the query string rather than a form body. Retrofit leaves a null pageNum or
     * pageSize out of the URL instead of sending it empty.
     */
    @GET
    Observable<ResponseBody> getLiveroom(@Url String url,
                                         @Query("pageNum") String pageNum,
                                         @Query("pageSize") String pageSize);

    /**
     * A POST with no form body: userId is appended to the caller's url as a query parameter, and
     * the request body is empty.
     */
    @POST
    Observable<ResponseBody> getUserSig(@Url String url,
                                        @Query("userId") String userId);

    /**
     * The id and title go in the query string, and this overload sends no body. Callers use it
     * when no file goes with the request.
     */
    @POST
    Observable<ResponseBody> openLive(@Url String url,
                                      @Query("id") String id,
                                      @Query("title") String title);

    @Multipart
    @POST
    Observable<ResponseBody> openLive(@Url String url,
                                      @Query("id") String id,
                                      @Query("title") String title,
                                      @Part MultipartBody.Part file);

    /**
     * Counterpart to openLive that passes only the id, as a query parameter on the caller's url.
     */
    @POST
    Observable<ResponseBody> closeLive(@Url String url,
                                       @Query("id") String id);

    /**
     * A bare GET to the caller's url, so any parameters must already be written into that string.
     */
    @GET
    Observable<ResponseBody> getPushStreamUrl(@Url String url);

    /**
     * Like getPushStreamUrl, the whole address, including any query, comes from the caller.
     */
    @GET
    Observable<ResponseBody> getOneLiveroom(@Url String url);

    @GET
    @Streaming
    Call<ResponseBody> downloadApk(@Url String url);

    @GET
    Observable<ResponseBody> getPDF(@Url String url);

    /**
     * Keyed by order_id, like getContract and getOrderState. Each of the three posts that one form
     * field.
     */
    @FormUrlEncoded
    @POST("index.php/api/order/getSalePhone")
    Observable<ResponseBody> getSalePhone(@Field("order_id") String order_id);

    /**
     * The thumbs-up is sent once per subscription, so resubscribing to the same Observable posts
     * it again.
     */
    @FormUrlEncoded
    @POST("index.php/api/Videocar/thumbsup")
    Observable<ResponseBody> videocarThumbsup(@Field("videocar_id") String videocar_id);

    /**
     * Takes the same single videocar_id field as the thumbs-up call, but posts to the details
     * path.
     */
    @FormUrlEncoded
    @POST("index.php/api/Videocar/details")
    Observable<ResponseBody> getVideocarDetail(@Field("videocar_id") String videocar_id);

    /**
     * Four form fields, sent in parameter order. If any argument is null, Retrofit omits that
     * field from the body instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("index.php/api/order/index")
    Observable<ResponseBody> orderCar(@Field("user_id") String user_id,
                                      @Field("goods_id") String goods_id,
                                      @Field("goods_name") String goods_name,
                                      @Field("order_color") String order_color);

    /**
     * The form field id carries the order's id.
     */
    @FormUrlEncoded
    @POST("index.php/api/order/setContract")
    Observable<ResponseBody> setContract(@Field("id") String id);

    /**
     * Posts user_id with goods_id, the same pair that isCollection and getCarCount send, but to
     * the Send/obtainPhone path.
     */
    @FormUrlEncoded
    @POST("index.php/api/Send/obtainPhone")
    Observable<ResponseBody> obtainPhone(@Field("user_id") String user_id,
                                         @Field("goods_id") String goods_id);

    /**
     * Reads by order_id, while setContract sends an order's id under the bare field name id.
     */
    @FormUrlEncoded
    @POST("index.php/api/order/getContract")
    Observable<ResponseBody> getContract(@Field("order_id") String order_id);

    /**
     * Paged list filtered by distributor_id and coupon_state. Compare getUserCoupon, which sends
     * its state under a different field name.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/getCoupon")
    Observable<ResponseBody> getCoupon(@Field("pageSize") String pageSize,
                                       @Field("pageNumber") String pageNumber,
                                       @Field("distributor_id") String distributor_id,
                                       @Field("coupon_state") String coupon_state);

    /**
     * Posts the feedback_content text together with user_id. Both values are sent as given.
     */
    @FormUrlEncoded
    @POST("index.php/api/Feedback/getfeedback")
    Observable<ResponseBody> getfeedback(@Field("user_id") String user_id,
                                         @Field("feedback_content") String feedback_content);

    /**
     * Uploads one multipart file part. As with openLive, the part supplies its own form name and
     * filename, because the annotation names none.
     */
    @Multipart
    @POST("index.php/api/UploadImg/uploadimg")
    Observable<ResponseBody> uploadImage(@Part MultipartBody.Part file);

    /**
     * Has no parameters and no form encoding, so it is a POST with an empty body.
     */
    @POST("index.php/napi/Region/getRegion")
    Observable<ResponseBody> getRegion();

    /**
     * Sends user_model as a form field with user_id, so this call writes a value even though its
     * name starts with get.
     */
    @FormUrlEncoded
    @POST("index.php/api/User/getModel")
    Observable<ResponseBody> getModel(@Field("user_id") String user_id,
                                      @Field("user_model") String user_model);

    /**
     * The amount is a String and is passed through unchanged, so formatting it, such as decimal
     * places, is up to the caller.
     */
    @FormUrlEncoded
    @POST("index.php/api/Alipayrecharge/apprecharge")
    Observable<ResponseBody> zfbPay(@Field("user_id") String user_id,
                                    @Field("money") String money);

    /**
     * Takes the same user_id and money fields as zfbPay but posts to the Wxapprecharge path. The
     * amount again passes through as the caller formats it.
     */
    @FormUrlEncoded
    @POST("index.php/api/Wxapprecharge/pay")
    Observable<ResponseBody> wxPay(@Field("user_id") String user_id,
                                   @Field("money") String money);

    /**
     * Sends order_number and user_id to user/verificapay. offlineOrderPay posts the same two plus
     * sale and company names to user/hdverificapay.
     */
    @FormUrlEncoded
    @POST("index.php/api/user/verificapay")
    Observable<ResponseBody> verificaOrderPay(@Field("order_number") String order_number,
                                              @Field("user_id") String user_id);

    /**
     * Sends order_number and set only. The parallel wxOrderPay also sends user_id.
     */
    @FormUrlEncoded
    @POST("index.php/api/Alipay/apppay")
    Observable<ResponseBody> zfbOrderPay(@Field("order_number") String order_number,
                                         @Field("set") String set);

    /**
     * Same order_number and set fields as zfbOrderPay, plus user_id.
     */
    @FormUrlEncoded
    @POST("index.php/api/Apppay/pay")
    Observable<ResponseBody> wxOrderPay(@Field("order_number") String order_number,
                                        @Field("set") String set,
                                        @Field("user_id") String user_id);

    /**
     * Keyed only by order_id. getOrder also sends user_id.
     */
    @FormUrlEncoded
    @POST("index.php/api/order/getState")
    Observable<ResponseBody> getOrderState(@Field("order_id") String order_id);

    /**
     * Sends both user_id and order_id to order/getorder.
     */
    @FormUrlEncoded
    @POST("index.php/api/order/getorder")
    Observable<ResponseBody> getOrder(@Field("user_id") String user_id,
                                      @Field("order_id") String order_id);

    /**
     * The type value selects which of the user's orders the server returns. The method sends it
     * verbatim.
     */
    @FormUrlEncoded
    @POST("index.php/api/order/typeOrder")
    Observable<ResponseBody> getOrderList(@Field("user_id") String user_id,
                                          @Field("type") String type);

    @FormUrlEncoded
    @POST("index.php/api/Cartape/searchTypeWeb")
    Observable<ResponseBody> getNewShelf(@FieldMap Map<String, String> map);

    /**
     * Posts user_id to bond/getmoney. getBond posts the same field to Bond/getBond, a different
     * path.
     */
    @FormUrlEncoded
    @POST("index.php/api/bond/getmoney")
    Observable<ResponseBody> getBondMoney(@Field("user_id") String user_id);

    /**
     * Takes the same single user_id field as getBondMoney, but posts to its own path.
     */
    @FormUrlEncoded
    @POST("index.php/api/Bond/getBond")
    Observable<ResponseBody> getBond(@Field("user_id") String user_id);

    /**
     * Same endpoint as getDistributorCarQrcode. This variant omits goods_id and sends only
     * distributor_id.
     */
    @FormUrlEncoded
    @POST("index.php/api/Distributor/customQrcode")
    Observable<ResponseBody> getDistributorQrcode(@Field("distributor_id") String distributor_id);

    /**
     * Adds goods_id to the distributor_id that getDistributorQrcode sends. Form fields go out in
     * parameter order, goods_id first.
     */
    @FormUrlEncoded
    @POST("index.php/api/Distributor/customQrcode")
    Observable<ResponseBody> getDistributorCarQrcode(@Field("goods_id") String goods_id, @Field("distributor_id") String distributor_id);

    /**
     * The saleName parameter goes out under the wire name sale_name. The other three fields keep
     * their parameter names.
     */
    @FormUrlEncoded
    @POST("index.php/api/user/hdverificapay")
    Observable<ResponseBody> offlineOrderPay(@Field("order_number") String order_number, @Field("user_id") String user_id, @Field("sale_name") String saleName, @Field("company_name") String company_name);

    /**
     * Posts an empty body to news/logistics.
     */
    @POST("index.php/api/news/logistics")
    Observable<ResponseBody> logistics();

    /**
     * Builds exactly the same request as logistics(): same path and no fields.
     */
    @POST("index.php/api/news/logistics")
    Observable<ResponseBody> getLogistics();

    /**
     * Unlike most paths here, this one starts at napi/ rather than index.php/, so it resolves
     * against the base URL without that segment.
     */
    @FormUrlEncoded
    @POST("napi/Distributor/setStore")
    Observable<ResponseBody> setStore(@Field("user_id") String user_id, @Field("distributor_id") String distributor_id, @Field("store_addr") String store_addr, @Field("store_content") String store_content, @Field("store_province") String store_province);

    /**
     * Map overload of setStore with the same path. The caller decides which store fields to
     * include.
     */
    @FormUrlEncoded
    @POST("napi/Distributor/setStore")
    Observable<ResponseBody> setStore(@FieldMap Map<String, String> map);

    /**
     * Reads store data by distributor_id alone.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDistributorStore")
    Observable<ResponseBody> getDistributorStore(@Field("distributor_id") String distributor_id);

    /**
     * Posts to napi/Distributor/getDistributor. The nine-field getDistributor overload posts to
     * api/Distributor/getDistributor, a separate endpoint.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDistributor")
    Observable<ResponseBody> getDistributor(@FieldMap Map<String, String> map);

    /**
     * The user_addr parameter goes out under the wire name user_adrr. Server-side changes must
     * match that spelling, not the Java name.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDistributor")
    Observable<ResponseBody> getDistributor(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("store_province") String store_province, @Field("user_adrr") String user_addr);

    /**
     * Lists news for a user. getOneNews adds news_id to pick one item.
     */
    @FormUrlEncoded
    @POST("index.php/api/news/getNews")
    Observable<ResponseBody> getNews(@Field("user_id") String userId);

    /**
     * Sends both user_id and news_id.
     */
    @FormUrlEncoded
    @POST("index.php/api/news/getOneNews")
    Observable<ResponseBody> getOneNews(@Field("user_id") String userId, @Field("news_id") String newsId);

    /**
     * Sends only distributor_id to setTestdrive.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/setTestdrive")
    Observable<ResponseBody> setTestdrive(@Field("distributor_id") String distributor_id);

    /**
     * Five form fields identify who signs up, the distributor, and the goods. Any null argument is
     * left out of the body.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/signTestdrive")
    Observable<ResponseBody> signTestdrive(@Field("user_id") String user_id, @Field("distributor_id") String distributor_id, @Field("user_phone") String user_phone, @Field("user_name") String user_name, @Field("goods_id") String goods_id);

    /**
     * The userId parameter is sent as user_id. user_facepic is a plain string, so a picture must
     * already be uploaded or encoded by the caller.
     */
    @FormUrlEncoded
    @POST("index.php/api/Company/companyUser")
    Observable<ResponseBody> bindAvatar(@Field("user_facepic") String user_facepic, @Field("user_id") String userId);

    /**
     * Sends the same two fields as receiveCoupon, but to judgeCoupon.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/judgeCoupon")
    Observable<ResponseBody> judgeCoupon(@Field("user_id") String user_id, @Field("coupon_id") String coupon_id);

    /**
     * Takes user_id and coupon_id, the same pair judgeCoupon uses.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/receiveCoupon")
    Observable<ResponseBody> receiveCoupon(@Field("user_id") String user_id, @Field("coupon_id") String coupon_id);

    /**
     * The coupon_state parameter goes out as couponlist_state. getCoupon, by contrast, sends
     * coupon_state under its own name.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/getUserCoupon")
    Observable<ResponseBody> getUserCoupon(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("user_id") String user_id, @Field("couponlist_state") String coupon_state);

    /**
     * POST with no fields and an empty body.
     */
    @POST("index.php/napi/Region/getExhibition")
    Observable<ResponseBody> getExhibition();

    /**
     * A single free-text field named str.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Configure/searchConfigure")
    Observable<ResponseBody> searchConfigure(@Field("str") String str);

    /**
     * Search criteria arrive as a map, so the caller decides which keys are sent. A null key or
     * value makes Retrofit throw before any request is made.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Search/searchCarApp")
    Observable<ResponseBody> search(@FieldMap Map<String, String> map);

    /**
     * The car_type parameter is sent under the wire name carranking_cartype.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Carranking/getCarranking")
    Observable<ResponseBody> getCarranking(@Field("carranking_cartype") String car_type);

    /**
     * Sends column_type. getBannner and getBanner send a column_id instead.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Column/getColumn")
    Observable<ResponseBody> getColumn(@Field("column_type") String column_type);

    /**
     * Sends four fields: user_id, state, couponlist_id and distributor_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/writeOff")
    Observable<ResponseBody> writeOffCoupon(@Field("user_id") String user_id, @Field("state") String state, @Field("couponlist_id") String couponlist_id, @Field("distributor_id") String distributor_id);

    /**
     * Sends only distributor_id. The paged getDtakeCar overload posts to the same path with
     * pageSize and pageNumber added.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDtakeCar")
    Observable<ResponseBody> getDtakeCar(@Field("distributor_id") String distributor_id);

    /**
     * Posts a caller-built map to newInsertDistributor. applyDistributor posts its map to
     * insertDistributor.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/newInsertDistributor")
    Observable<ResponseBody> authDistributorSale(@FieldMap Map<String, String> map);

    /**
     * Sends state and coupon_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/stateCoupon")
    Observable<ResponseBody> stateCoupon(@Field("state") String state, @Field("coupon_id") String coupon_id);

    /**
     * Paged by pageSize and pageNumber and filtered by distributor_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/getStrictCoupon")
    Observable<ResponseBody> getStrictCoupon(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("distributor_id") String distributor_id);

    /**
     * Looks coupons up by goods_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/getCarCoupon")
    Observable<ResponseBody> getCarCoupon(@Field("goods_id") String goods_id);

    /**
     * Overload that sends user_id together with coupon_id. The one-argument overload posts to the
     * same path with coupon_id alone.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/getCouponDetails")
    Observable<ResponseBody> getCouponDetail(@Field("coupon_id") String coupon_id, @Field("user_id") String user_id);

    /**
     * Same path as the two-field getCouponDetail, without user_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/getCouponDetails")
    Observable<ResponseBody> getCouponDetail(@Field("coupon_id") String coupon_id);

    /**
     * The coupon_money value is a String, passed through exactly as the caller formats it.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/addCoupon")
    Observable<ResponseBody> addCoupon(@Field("coupon_name") String coupon_name, @Field("coupon_money") String coupon_money, @Field("distributor_id") String distributor_id);

    /**
     * Deletes by coupon_id alone.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Coupon/delCoupon")
    Observable<ResponseBody> delCoupon(@Field("coupon_id") String coupon_id);

    /**
     * Another getDcar overload on the same path, sending goods_brand_id. getResDcar sends brand_id
     * to that path instead.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDcar")
    Observable<ResponseBody> getDcar(@Field("distributor_id") String distributor_id, @Field("goods_brand_id") String goods_brand_id);

    /**
     * POST with no fields and an empty body.
     */
    @POST("index.php/napi/Distributor/getDgroup")
    Observable<ResponseBody> getDgroup();

    /**
     * Posts user_id to user/idGetUser.
     */
    @FormUrlEncoded
    @POST("index.php/api/user/idGetUser")
    Observable<ResponseBody> getUser(@Field("user_id") String user_id);

    /**
     * judgeUser and newJudgeUser each post only user_id, to separate paths.
     */
    @FormUrlEncoded
    @POST("index.php/napi/sale/judgeUser")
    Observable<ResponseBody> judgeUser(@Field("user_id") String user_id);

    /**
     * Same single field as judgeUser, posted to the newJudgeUser path.
     */
    @FormUrlEncoded
    @POST("index.php/napi/sale/newJudgeUser")
    Observable<ResponseBody> newJudgeUser(@Field("user_id") String user_id);

    /**
     * Resolves by user_id. getUid posts a distributor_id to a different path.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDid")
    Observable<ResponseBody> getDid(@Field("user_id") String user_id);

    /**
     * Paged list filtered by m_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Marketing/getMarketing")
    Observable<ResponseBody> getMarketing(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("m_id") String m_id);

    /**
     * POST with no fields and an empty body.
     */
    @POST("index.php/napi/Marketing/getMarketingtags")
    Observable<ResponseBody> getMarketingtags();

    /**
     * Each subscription posts again, so a caller that resubscribes sends the same id twice.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Marketing/setNum")
    Observable<ResponseBody> setMarketingNum(@Field("id") String id);

    /**
     * Same single id field as setMarketingNum. Resubscribing sends the request again.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Marketing/setClick")
    Observable<ResponseBody> setMarketingClick(@Field("id") String id);

    /**
     * Keyed by sale_id. getUserSale uses user_id instead.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Sale/getSale")
    Observable<ResponseBody> getSale(@Field("sale_id") String sale_id);

    /**
     * Looks up by user_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Sale/getUserSale")
    Observable<ResponseBody> getUserSale(@Field("user_id") String user_id);

    /**
     * Map-based, like distributorAddCar, but posts to the Sale path.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Sale/addCar")
    Observable<ResponseBody> saleAddCar(@FieldMap Map<String, String> map);

    /**
     * Map-based, like distributorUpdateCar, but posts to the Sale path.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Sale/updateCar")
    Observable<ResponseBody> saleUpdateCar(@FieldMap Map<String, String> map);

    /**
     * All query fields come from the caller's map.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Sale/getScar")
    Observable<ResponseBody> getScar(@FieldMap Map<String, String> map);

    /**
     * Same three fields as distributorUpper, posted to Sale/Upper.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Sale/Upper")
    Observable<ResponseBody> saleUpper(@Field("goods_id") String goods_id,
                                       @Field("user_id") String user_id,
                                       @Field("state") String state);

    /**
     * Paged by pageSize and pageNumber and filtered by user_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Groupbuy/getUserGroupbuy")
    Observable<ResponseBody> getUserGroupbuy(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("user_id") String user_id);

    /**
     * Has no fields, so it is a POST with an empty body.
     */
    @POST("index.php/napi/Groupbuy/getGroupbuy")
    Observable<ResponseBody> getGroupbuy();

    /**
     * The id parameter is sent as groupbuy_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Groupbuy/getOneGroupbuy")
    Observable<ResponseBody> getOneGroupbuy(@Field("groupbuy_id") String id);

    /**
     * Sends four fields: groupbuy_id, user_id, people_phone and people_name.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Groupbuy/signGroupbuy")
    Observable<ResponseBody> signGroupbuy(@Field("groupbuy_id") String groupbuy_id, @Field("user_id") String user_id, @Field("people_phone") String people_phone, @Field("people_name") String people_name);

    /**
     * Keyed by distributor_id. getSaleBrand uses sale_id instead.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDistributorBrand")
    Observable<ResponseBody> getDistributorBrand(@Field("distributor_id") String distributor_id);

    /**
     * Posts sale_id only.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Sale/getSaleBrand")
    Observable<ResponseBody> getSaleBrand(@Field("sale_id") String sale_id);

    /**
     * POST with no fields and an empty body.
     */
    @POST("index.php/napi/Information/getLabel")
    Observable<ResponseBody> getInformationLabel();

    /**
     * Overload that adds videocar_label to the paging fields. The two-argument overload posts to
     * the same path without it.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Information/getLabelList")
    Observable<ResponseBody> getInformationLabelList(@Field("videocar_label") String videocar_label, @Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber);

    /**
     * Paged by pageSize and pageNumber and filtered by goods_audi_id and goods_brand_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/goods/goodsList")
    Observable<ResponseBody> getGoodsList(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("goods_audi_id") String goods_audi_id, @Field("goods_brand_id") String goods_brand_id);

    /**
     * Posts goods_id only.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Goods/goodsUpdateTime")
    Observable<ResponseBody> goodsUpdateTime(@Field("goods_id") String goods_id);

    /**
     * Filters by the same audi and brand ids as getGoodsList, without paging.
     */
    @FormUrlEncoded
    @POST("index.php/napi/goods/distributorList")
    Observable<ResponseBody> getDistributorList(@Field("goods_audi_id") String goods_audi_id, @Field("goods_brand_id") String goods_brand_id);

    /**
     * Posts to goods/informationList. The two-argument getInformationList posts to
     * Information/getList instead.
     */
    @FormUrlEncoded
    @POST("index.php/napi/goods/informationList")
    Observable<ResponseBody> getInformationList(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("goods_audi_id") String goods_audi_id, @Field("goods_brand_id") String goods_brand_id);

    /**
     * Posts to firstArea with no fields.
     */
    @POST("index.php/napi/Region/firstArea")
    Observable<ResponseBody> getProvince();

    /**
     * getArea posts its code to thirdArea, while getCity posts to secondArea. The Java method
     * order is therefore not the level order.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Region/thirdArea")
    Observable<ResponseBody> getArea(@Field("code") String code);

    /**
     * Posts its code to secondArea.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Region/secondArea")
    Observable<ResponseBody> getCity(@Field("code") String code);

    /**
     * Posts distributor_id to getUid.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getUid")
    Observable<ResponseBody> getUid(@Field("distributor_id") String distributor_id);

    /**
     * starttime and endtime are plain strings, so their format is up to the caller.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDcarcount")
    Observable<ResponseBody> getDcarcount(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("user_id") String user_id, @Field("starttime") String starttime, @Field("endtime") String endtime);

    /**
     * Paged list filtered by statue and user_id, the same fields getDistrList sends.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Sale/saleList")
    Observable<ResponseBody> getSaleList(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("statue") String statue, @Field("user_id") String user_id);

    /**
     * Paged list for one distributor_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getTestdrive")
    Observable<ResponseBody> getTestdrive(@Field("pageSize") String pageSize, @Field("pageNumber") String pageNumber, @Field("distributor_id")String distributor_id);

    /**
     * Posts user_id to Live/live.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Live/live")
    Observable<ResponseBody> getLive(@Field("user_id") String user_id);

    /**
     * All four fields go out in the form body. m_txt passes through unchanged.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Jpush/jpush")
    Observable<ResponseBody> jpush(@Field("title") String title, @Field("content") String content,
                                   @Field("user_id") String user_id, @Field("m_txt") String m_txt);

    /**
     * Sends column_id, like getBannner. The path here is napi/Banner/getBanner, while getBannner
     * uses lowercase banner.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Banner/getBanner")
    Observable<ResponseBody> getBanner(@Field("column_id") String column_id);

    /**
     * goods_id is the first form field, followed by the paging values.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Information/getCarList")
    Observable<ResponseBody> getInformationCarList(@Field("goods_id") String goods_id,@Field("pageSize") String pageSize,
                                               @Field("pageNumber") String pageNumber);

    /**
     * Posts distributor_id only.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/judgeStore")
    Observable<ResponseBody> judgeStore(@Field("distributor_id")String distributor_id);

    /**
     * dtakecar_img is a plain string, so any image must be uploaded or encoded separately before
     * this call.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/signDtakeCar")
    Observable<ResponseBody> signDtakeCar(@Field("user_id")String user_id, @Field("distributor_id")String distributor_id,
                                          @Field("dtakecar_img")String dtakecar_img,@Field("dtakecar_name")String dtakecar_name);


    /**
     * Paged overload of getDtakeCar on the same path.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/getDtakeCar")
    Observable<ResponseBody> getDtakeCar(@Field("pageSize") String pageSize,
                                     @Field("pageNumber") String pageNumber,
                                     @Field("distributor_id") String distributor_id);
    /**
     * Deletes by dtakecar_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Distributor/delDtakeCar")
    Observable<ResponseBody> delDtakeCar(@Field("dtakecar_id") String dtakecar_id);
    /**
     * judgeUserStore, signUserStore and delUserStore all send store_id, user_id and
     * distributor_id, but to different Store paths.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Store/judgeUserStore")
    Observable<ResponseBody> judgeUserStore(@Field("store_id")String store_id,@Field("user_id")String user_id,@Field("distributor_id")String distributor_id);
    /**
     * Takes the same three fields as judgeUserStore and posts them to signUserStore.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Store/signUserStore")
    Observable<ResponseBody> signUserStore(@Field("store_id")String store_id,@Field("user_id")String user_id,@Field("distributor_id")String distributor_id);

    /**
     * Paged by pageSize and pageNumber and filtered by user_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Store/getUserStore")
    Observable<ResponseBody> getUserStore(@Field("pageSize" )String pageSize,@Field("pageNumber" )String pageNumber,@Field("user_id")String user_id);

    /**
     * Takes the same three fields as signUserStore and posts them to delUserStore.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Store/delUserStore")
    Observable<ResponseBody> delUserStore(@Field("store_id")String store_id,@Field("user_id")String user_id,@Field("distributor_id")String distributor_id);
    /**
     * Paged list for one distributor_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Staff/getStaff")
    Observable<ResponseBody> getStaff(@Field("pageSize" )String pageSize,@Field("pageNumber" )String pageNumber,@Field("distributor_id")String distributor_id);
    /**
     * addStaff and updateStaff send the same four fields. updateStaff adds dstaff_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Staff/addStaff")
    Observable<ResponseBody> addStaff(@Field("distributor_id") String distributor_id, @Field("user_id") String user_id,
                                         @Field("staff_phone") String staff_phone, @Field("staff_name") String staff_name);

    /**
     * Looks up one staff entry by dstaff_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Staff/getDetails")
    Observable<ResponseBody> getStaffDetail(@Field("dstaff_id")String dstaff_id);
    /**
     * Sends the same fields as addStaff, plus dstaff_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Staff/updateStaff")
    Observable<ResponseBody> updateStaff(@Field("distributor_id") String distributor_id, @Field("user_id") String user_id,
                                         @Field("staff_phone") String staff_phone, @Field("staff_name") String staff_name,@Field("dstaff_id")String dstaff_id);
    /**
     * Deletes by dstaff_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Staff/delStaff")
    Observable<ResponseBody> delStaff(@Field("dstaff_id")String dstaff_id);

    /**
     * Paged by pageSize and pageNumber, filtered by pages_id.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Article/getArticlelist")
    Observable<ResponseBody> getArticlelist(@Field("pages_id")String pages_id, @Field("pageSize")String pageSize, @Field("pageNumber")String pageNumber);


    /**
     * Posts article_id only.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Article/getArticle")
    Observable<ResponseBody> getArticle(@Field("article_id")String article_id);

    /**
     * Each subscription posts again, so resubscribing repeats the request.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Article/thumbssum")
    Observable<ResponseBody> thumbssum(@Field("article_id")String article_id);

    /**
     * Posts audi_id only.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Audi/getAudi")
    Observable<ResponseBody> getAudi(@Field("audi_id")String audi_id);

    /**
     * Paging-only overload of getInformationLabelList, with no videocar_label field.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Information/getLabelList")
    Observable<ResponseBody> getInformationLabelList(@Field("pageSize")String pageSize,@Field("pageNumber")String pageNumber);

    /**
     * Paging-only list from Information/getList.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Information/getList")
    Observable<ResponseBody> getInformationList(@Field("pageSize")String pageSize,@Field("pageNumber")String pageNumber);

    /**
     * The version string is sent as given. Interpreting the server's reply is left to the
     * subscriber.
     */
    @FormUrlEncoded
    @POST("index.php/napi/Version/version")
    Observable<ResponseBody> checkVersion(@Field("version")String version);

}
