/*
 * Gathers the app's server calls as static methods that take plain strings, a string map or a
 * multipart part, plus an OnSuccessAndFaultObserver. Each method does the same two steps: it asks
 * the HTTP service from RetrofitManager.getInstance() for an Observable for one endpoint, then
 * passes that Observable and the caller's observer to toSubscribe on the manager. No method
 * returns a value, so results and failures reach callers only through the observer. The class has
 * no fields and checks no arguments. The only values fixed here are a login argument, a payment
 * argument and a live-room address. Several names are overloaded, so the count and order of string
 * arguments decide which service method runs.
 */
package com.c1350353627.kdr.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * 接口管理者
 */

public class RemoteAPI {

    /**
     * 发送验证码
     */
    public static void sendCode(String phone, OnSuccessAndFaultObserver response) {
        // phone is forwarded exactly as given. No format, null or emptiness check happens in this
        // class, so a bad number is only noticed wherever the service or server rejects it.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().sendCode(phone);
        // The hand-off to toSubscribe is the only step after building the request. Because this
        // method is void, the observer passed in is the caller's only view of success or failure.
        RetrofitManager.getInstance().toSubscribe(observable, response);
    }

    /**
     * 登录
     */
    public static void login(String phone, String randCode, String userName, OnSuccessAndFaultObserver response) {
        // The service gets the arguments in a different order from this method's parameters:
        // randCode first, then a fixed "2", then phone and userName. All of them are Strings, so
        // swapping phone and randCode at a call site would still compile.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().login(randCode, "2", phone, userName);
        // getInstance() is called a second time here instead of keeping the manager in a local.
        // Every method in the class repeats this pattern.
        RetrofitManager.getInstance().toSubscribe(observable, response);
    }

    /**
     * 获取车型列表
     */
    public static void getModel(String user_id, String user_model, OnSuccessAndFaultObserver response) {
        // Both ids are passed through in the same order as the parameters. user_model stays a
        // string and is not parsed or checked.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getModel(user_id, user_model);
        RetrofitManager.getInstance().toSubscribe(observable, response);
    }

    /**
     * 获取界面图列表
     */
    public static void getBannner(String column_id, OnSuccessAndFaultObserver responce) {
        // The service method keeps the same triple-n spelling as this one, so a search for
        // getBanner finds neither.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getBannner(column_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取首页栏目列表
     */
    public static void getColumn(String column_type, OnSuccessAndFaultObserver responce) {
        // column_type is forwarded unchecked. Any string, including an empty one, reaches the
        // service call.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getColumn(column_type);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取首页的团购列表
     */
    public static void getGroupbuy(OnSuccessAndFaultObserver responce) {
        // Takes no arguments. Each call builds a new Observable rather than reusing an earlier
        // one.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getGroupbuy();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取单个团购
     */
    public static void getOneGroupbuy(String id, OnSuccessAndFaultObserver responce) {
        // id goes straight through as the only argument of the single-item lookup.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getOneGroupbuy(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 参与团购
     */
    public static void signGroupbuy(String groupbuy_id, String userid, String people_phone, String people_name, OnSuccessAndFaultObserver responce) {
        // Four strings are forwarded in parameter order: group-buy id, user id, phone, then name.
        // Phone and name are adjacent Strings, so their order is worth checking at call sites.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().signGroupbuy(groupbuy_id, userid, people_phone, people_name);
        // Like the read calls, this write reports its outcome only through responce.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 汽车精选商城：经销商列表
     */
    public static void getDistributor(Map<String, String> map, OnSuccessAndFaultObserver responce) {
        // This class adds, removes and renames no keys in the map. Whatever the caller puts in map
        // is what the service method receives.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDistributor(map);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 汽车精选商城：获取经销商集团
     */
    public static void getDgroup(OnSuccessAndFaultObserver responce) {
        // Takes no arguments, so every caller triggers an identical request.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDgroup();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 汽车精选：排行
     */
    public static void getCarranking(String car_type, OnSuccessAndFaultObserver responce) {
        // car_type is the only input and is forwarded as given.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCarranking(car_type);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 汽车精选：上新
     */
    public static void getNewShelf(Map<String, String> map, OnSuccessAndFaultObserver responce) {
        // Map-based like getDistributor. The caller chooses every key, and nothing is merged in
        // here.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getNewShelf(map);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 汽车精选：为您甄选
     */
    public static void getSelective(Map<String, String> map, OnSuccessAndFaultObserver responce) {
        // Same map pass-through as getNewShelf. The two differ only in which service method builds
        // the Observable.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getSelective(map);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 商城：搜索
     */
    public static void search(Map<String, String> map, OnSuccessAndFaultObserver responce) {
        // The search terms travel inside map. Nothing is trimmed or encoded in this class.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().search(map);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 车市行情：获取车系
     */
    public static void getCarSeries(String id, OnSuccessAndFaultObserver responce) {
        // id is the single lookup value handed to getCarSeries on the service.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCarSeries(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取直播间信息
     */
    public static void getLiveroom(String pageNum, String pageSize, OnSuccessAndFaultObserver responce) {
        // A fixed absolute address string is passed ahead of the paging values, so callers cannot
        // change this request's target. The page number comes before the page size here, which is
        // the reverse of getInformationList and most other paged calls in this class.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getLiveroom("http://live-service.example/audience/liveroom", pageNum, pageSize);
        // The result of the fixed-address request reaches responce through the same toSubscribe
        // path as every other call.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }


    /**
     * 获取品牌列表
     */
    public static void getSortBrand(OnSuccessAndFaultObserver responce) {
        // Takes no arguments and builds one request per call.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getSortBrand();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取资讯标签
     */
    public static void getInformationLabel(OnSuccessAndFaultObserver responce) {
        // Takes no arguments. The label list comes back only through responce.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getInformationLabel();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取资讯文章列表
     */
    public static void getInformationList(String pageSize, String pageNumber, OnSuccessAndFaultObserver responce) {
        // Page size comes first, then page number, both as strings. A caller holding ints must
        // convert them, e.g. String.valueOf(10) and String.valueOf(1).
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getInformationList(pageSize, pageNumber);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 资讯模块：获取标签列表
     */
    public static void getInformationLabelList(String pageSize, String pageNumber, OnSuccessAndFaultObserver responce) {
        // The two-string overload sends no label. Calling with three strings picks the overload
        // below instead.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getInformationLabelList(pageSize, pageNumber);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 资讯模块：获取标签列表
     */
    public static void getInformationLabelList(String videocar_label, String pageSize, String pageNumber, OnSuccessAndFaultObserver responce) {
        // videocar_label is placed before the paging pair. If it is dropped at a call site,
        // overload resolution silently falls back to the two-string version.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getInformationLabelList(videocar_label, pageSize, pageNumber);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 资讯模块：查询资讯文章
     */
    public static void getArticlelist(String pages_id, String pageSize, String pageNumber, OnSuccessAndFaultObserver responce) {
        // pages_id is first, then size and number in the usual order.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getArticlelist(pages_id, pageSize, pageNumber);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 资讯模块：查询单个资讯
     */
    public static void getArticle(String id, OnSuccessAndFaultObserver responce) {
        // id is the only argument of the single-article lookup.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getArticle(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 资讯模块：点赞
     */
    public static void thumbssum(String id, OnSuccessAndFaultObserver responce) {
        // Forwards the article id for the like request. Nothing here prevents repeated calls for
        // the same id.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().thumbssum(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 视频精选：视频详情
     */
    public static void getVideocarDetail(String id, OnSuccessAndFaultObserver responce) {
        // id is forwarded unchanged to the video detail lookup.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getVideocarDetail(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 视频精选：点赞
     */
    public static void videocarThumbsup(String id, OnSuccessAndFaultObserver responce) {
        // Same shape as thumbssum but targets the video service method. Repeat calls are not
        // filtered here either.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().videocarThumbsup(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取个人信息
     */
    public static void getUser(String id, OnSuccessAndFaultObserver responce) {
        // id is handed on unchanged. The user record arrives only through responce.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getUser(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 绑定头像
     */
    public static void bindAvatar(String user_facepic, String userId, OnSuccessAndFaultObserver responce) {
        // The user_facepic argument is a plain string, unlike uploadImage, which takes a multipart part.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().bindAvatar(user_facepic, userId);
        // This class does not chain uploadImage and bindAvatar. A caller needing both must start
        // bindAvatar from inside uploadImage's observer, after it has the value to send.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心：有销售权限？
     */
    public static void isSale(String id, OnSuccessAndFaultObserver responce) {
        // id is the only input to the permission check.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().isSale(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 极光推送
     */
    public static void jpush(String title, String content, String user_id, String m_txt, OnSuccessAndFaultObserver responce) {
        // Four strings go through in the order title, content, user_id, m_txt. All are Strings, so
        // a swapped pair would compile unnoticed.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().jpush(title, content, user_id, m_txt);
        // The push request's outcome comes back only through responce.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 上传图片
     */
    public static void uploadImage(MultipartBody.Part file, OnSuccessAndFaultObserver responce) {
        // The multipart part is built entirely by the caller. This method neither creates nor
        // inspects it.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().uploadImage(file);
        // Same hand-off as the string-based calls. No progress reporting happens in this class.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取优惠券列表
     */
    public static void getUserCoupon(String pageSize, String pageNumber, String user_id, String coupon_state, OnSuccessAndFaultObserver responce) {
        // Paging first, then user_id, then coupon_state as a filter string that is passed on
        // without checks.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getUserCoupon(pageSize, pageNumber, user_id, coupon_state);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取我的资讯
     */
    public static void getCollList(String pageSize, String pageNumber, String user_id, OnSuccessAndFaultObserver responce) {
        // Paging pair followed by user_id, in the same order as getUserGroupbuy and getUserStore.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCollList(pageSize, pageNumber, user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 经销商新闻
     */
    public static void getNews(String id, OnSuccessAndFaultObserver responce) {
        // id is the single argument of the news list request.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getNews(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取单条新闻
     */
    public static void getOneNews(String userId, String newsId, OnSuccessAndFaultObserver responce) {
        // userId comes before newsId, and both are forwarded in that order.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getOneNews(userId, newsId);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 根据定位获取保证金图片
     */
    public static void getBond(String user_id, OnSuccessAndFaultObserver responce) {
        // user_id is the only input. Nothing else is added to the request here.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getBond(user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 支付宝支付
     */
    public static void zfbPay(String id, OnSuccessAndFaultObserver responce) {
        // The caller supplies only id. The second argument is the fixed string "10000", so every
        // call sends that same value.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().zfbPay(id, "10000");
        // The payment result is delivered through responce, like every other call.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 微信支付
     */
    public static void wxPay(String userid, OnSuccessAndFaultObserver responce) {
        // Same fixed "10000" second argument as zfbPay. The parameter here is named userid, while
        // zfbPay's is named id.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().wxPay(userid, "10000");
        // The outcome is reported through responce only.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取我的团购
     */
    public static void getUserGroupbuy(String pageSize, String pageNumber, String user_id, OnSuccessAndFaultObserver responce) {
        // Paging pair then user_id, in the same pattern as getCollList.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getUserGroupbuy(pageSize, pageNumber, user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取用户关注的店铺
     */
    public static void getUserStore(String pageSize, String pageNumber, String user_id, OnSuccessAndFaultObserver responce) {
        // Same argument layout as getUserGroupbuy, sent to a different service method.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getUserStore(pageSize, pageNumber, user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取我的车价
     */
    public static void getCar(String pageSize, String pageNumber, String page_id, OnSuccessAndFaultObserver responce) {
        // The three-string overload sends paging plus page_id. The map overload below is chosen
        // whenever a Map is passed.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCar(pageSize, pageNumber, page_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 按条件获取车辆
     */
    public static void getCar(Map<String, String> req, OnSuccessAndFaultObserver responce) {
        // Sends the caller's map of conditions as is. None of the three-string overload's paging
        // values is added automatically.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCar(req);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取定位列表
     */
    public static void getGlobal(String goods_id, String means, OnSuccessAndFaultObserver responce) {
        // goods_id then means, both forwarded unchanged.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getGlobal(goods_id, means);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取手机号
     */
    public static void obtainPhone(String userid, String goods_id, OnSuccessAndFaultObserver responce) {
        // userid comes before goods_id in this call.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().obtainPhone(userid, goods_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 用户未登录情况下检索我的车价
     */
    public static void getCarCount(String user_id, String goods_id, OnSuccessAndFaultObserver responce) {
        // Takes user_id and goods_id in that order. An empty user_id is forwarded like any other
        // value.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCarCount(user_id, goods_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 商城首页banner
     */
    public static void getGoodsBanner(String id, OnSuccessAndFaultObserver responce) {
        // id is the single argument for the mall banner.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getGoodsBanner(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 通过车系车型车系获取资讯列表
     */
    public static void getInformationCarList(String goods_id, String pageSize, String pageNumber, OnSuccessAndFaultObserver responce) {
        // goods_id comes first, then the usual size-then-number paging.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getInformationCarList(goods_id, pageSize, pageNumber);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取汽车资讯资讯背景色和车系标签信息
     */
    public static void getCarStore(String goods_id, OnSuccessAndFaultObserver responce) {
        // goods_id is the only input.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCarStore(goods_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 意见反馈
     */
    public static void getfeedback(String userid, String feedback_content, OnSuccessAndFaultObserver responce) {
        // The feedback text is sent as one string with no length check here.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getfeedback(userid, feedback_content);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 检查版本更新
     */
    public static void checkVersion(String version, OnSuccessAndFaultObserver responce) {
        // version is forwarded as a string. Any comparison against the current version happens
        // elsewhere.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().checkVersion(version);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取车型下的优惠券
     */
    public static void getCarCoupon(String id, OnSuccessAndFaultObserver responce) {
        // id is the single lookup value for the coupon list.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCarCoupon(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 判断优惠券领取状态
     */
    public static void judgeCoupon(String user_id, String coupon_id, OnSuccessAndFaultObserver responce) {
        // user_id before coupon_id, the same order receiveCoupon uses.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().judgeCoupon(user_id, coupon_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 领取优惠券
     */
    public static void receiveCoupon(String user_id, String coupon_id, OnSuccessAndFaultObserver responce) {
        // This call does not first run judgeCoupon. A caller that wants to check before claiming
        // has to sequence the two calls itself.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().receiveCoupon(user_id, coupon_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }


    /**
     * 判断品牌是否被收藏
     */
    public static void isCollection(String user_id, String goods_id, OnSuccessAndFaultObserver responce) {
        // isCollection, collection and cancelCollection all take user_id then goods_id, so call
        // sites can share their argument lists.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().isCollection(user_id, goods_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 收藏
     */
    public static void collection(String user_id, String goods_id, OnSuccessAndFaultObserver responce) {
        // Adds the pair with no prior isCollection check in this class.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().collection(user_id, goods_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 取消收藏
     */
    public static void cancelCollection(String user_id, String goods_id, OnSuccessAndFaultObserver responce) {
        // Removes the pair. The same arguments as collection are passed in the same order.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().cancelCollection(user_id, goods_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：汽车精选
     */
    public static void getGoodsList(String pageSize, String pageNumber, String goods_audi_id, String goods_brand_id, OnSuccessAndFaultObserver responce) {
        // Paging, then goods_audi_id, then goods_brand_id. The two ids are adjacent Strings, so
        // their order is easy to swap by mistake.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getGoodsList(pageSize, pageNumber, goods_audi_id, goods_brand_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：经销商列表
     */
    public static void getDistributorList(String goods_audi_id, String goods_brand_id, OnSuccessAndFaultObserver responce) {
        // Same two ids as getGoodsList in the same order, without paging.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDistributorList(goods_audi_id, goods_brand_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：获取资讯、栏目
     */
    public static void getInformationList(String pageSize, String pageNumber, String goods_audi_id, String goods_brand_id, OnSuccessAndFaultObserver responce) {
        // The four-string overload adds the two ids after paging. Passing only two strings picks
        // the earlier getInformationList instead.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getInformationList(pageSize, pageNumber, goods_audi_id, goods_brand_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：单个经销商数据
     */
    public static void getDistributorStore(String id, OnSuccessAndFaultObserver responce) {
        // id is forwarded as the single store lookup value.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDistributorStore(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：经销商主营品牌
     */
    public static void getDistributorBrand(String id, OnSuccessAndFaultObserver responce) {
        // id is the only input.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDistributorBrand(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：经销商在售车型
     */
    public static void getDtakeCar(String id, OnSuccessAndFaultObserver responce) {
        // The one-string overload sends only id. The three-string overload below adds paging and
        // takes distributor_id instead.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDtakeCar(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：获取经销商在售车型
     */
    public static void getDtakeCar(String pageSize, String pageNumber, String distributor_id, OnSuccessAndFaultObserver responce) {
        // Size, number, then distributor_id. Overload choice depends only on how many strings are
        // passed.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDtakeCar(pageSize, pageNumber, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：用户领取经销商车型
     */
    public static void signDtakeCar(String user_id, String distributor_id, String dtakecar_img, String dtakecar_name, OnSuccessAndFaultObserver responce) {
        // Four strings in the order user_id, distributor_id, dtakecar_img, dtakecar_name are
        // forwarded unchanged.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().signDtakeCar(user_id, distributor_id, dtakecar_img, dtakecar_name);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：删除经销商车型
     */
    public static void delDtakeCar(String id, OnSuccessAndFaultObserver responce) {
        // id is the single argument for the delete.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().delDtakeCar(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 精选商城模块：车型预约试驾
     */
    public static void signTestdrive(String user_id, String distributor_id, String user_phone, String user_name, String goods_id, OnSuccessAndFaultObserver responce) {
        // Five strings in the order user, distributor, phone, name, goods id. Phone and name sit
        // next to each other, the same pattern as in signGroupbuy.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().signTestdrive(user_id, distributor_id, user_phone, user_name, goods_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 经销商在售车型
     */
    public static void getDcar(String pageSize, String pageNumber, String distributor_id, OnSuccessAndFaultObserver responce) {
        // This overload and the two-argument one below share a name. Passing pageNumber changes which
        // endpoint is called.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDcar(pageSize, pageNumber, distributor_id);
        // The three-string result goes to responce like any other call.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 经销商单个车型
     */
    public static void getDcar(String distributor_id, String goods_brand_id, OnSuccessAndFaultObserver responce) {
        // This takes a distributor_id and goods_brand_id with no page. Be careful not to confuse it with the
        // three-argument overload above.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDcar(distributor_id, goods_brand_id);
        // Both getDcar overloads hand their Observable to the same toSubscribe. The observer
        // supplied must fit whichever overload was picked.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 申请销售
     */
    public static void applySale(Map<String, String> req, OnSuccessAndFaultObserver responce) {
        // The application fields travel in req exactly as the caller built them.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().applySale(req);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 查询用户的销售权限
     */
    public static void getUserSale(String id, OnSuccessAndFaultObserver responce) {
        // id is the only input to the permission lookup.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getUserSale(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 销售权限：经销商车型列表
     */
    public static void getDistrList(String pageSize, String pageNumber, String statue, String user_id, OnSuccessAndFaultObserver responce) {
        // The third argument is named statue and is passed on as given, between the paging pair
        // and user_id.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDistrList(pageSize, pageNumber, statue, user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 销售权限：获取销售车源列表
     */
    public static void getSaleList(String pageSize, String pageNumber, String statue, String user_id, OnSuccessAndFaultObserver responce) {
        // Same argument layout as getDistrList, sent to a different service method.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getSaleList(pageSize, pageNumber, statue, user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 优惠券模块：查询优惠券(过期未过期)
     */
    public static void getCoupon(String pageSize, String pageNumber, String distributor_id, String coupon_state, OnSuccessAndFaultObserver responce) {
        // coupon_state comes last and is forwarded without being checked against any set of
        // values.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCoupon(pageSize, pageNumber, distributor_id, coupon_state);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 优惠券模块：查询用户的历史发放次数
     */
    public static void getStrictCoupon(String pageSize, String pageNumber, String distributor_id, OnSuccessAndFaultObserver responce) {
        // Paging then distributor_id, with no state filter, unlike getCoupon.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getStrictCoupon(pageSize, pageNumber, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 优惠券模块：添加优惠券
     */
    public static void addCoupon(String coupon_name, String coupon_money, String distributor_id, OnSuccessAndFaultObserver responce) {
        // coupon_money is a string and is not parsed here, so "12.5" and "abc" are forwarded
        // alike.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().addCoupon(coupon_name, coupon_money, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 优惠券模块：修改优惠券状态
     */
    public static void stateCoupon(String state, String coupon_id, OnSuccessAndFaultObserver responce) {
        // The state comes first and the coupon id second. This is the reverse of judgeCoupon,
        // where the id-like user_id leads.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().stateCoupon(state, coupon_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 优惠券模块：用户核销优惠券
     */
    public static void writeOffCoupon(String user_id, String state, String couponlist_id, String distributor_id, OnSuccessAndFaultObserver responce) {
        // Four strings in the order user_id, state, couponlist_id, distributor_id. couponlist_id
        // is a different name from coupon_id used elsewhere.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().writeOffCoupon(user_id, state, couponlist_id, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 订单模块：用户下单
     */
    public static void orderCar(String user_id, String goods_id, String goods_name, String order_color, OnSuccessAndFaultObserver responce) {
        // Four strings in the order user, goods id, goods name, colour are forwarded unchanged.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().orderCar(user_id, goods_id, goods_name, order_color);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 订单模块：查询用户订单
     */
    public static void getOrder(String user_id, String order_id, OnSuccessAndFaultObserver responce) {
        // user_id comes before order_id.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getOrder(user_id, order_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 订单模块：支付宝支付
     */
    public static void zfbOrderPay(String order_number, String set, OnSuccessAndFaultObserver responce) {
        // Only order_number and set are sent here. The amount is not a parameter of this method.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().zfbOrderPay(order_number, set);
        // set is forwarded unchanged in both order payments. This class gives it no default.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 订单模块：获取微信的订单id
     */
    public static void wxOrderPay(String order_number, String set, String user_id, OnSuccessAndFaultObserver responce) {
        // Unlike zfbOrderPay, this call also passes user_id from the caller.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().wxOrderPay(order_number, set, user_id);
        // The arguments go to the service in the same order as the parameters.
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取定单车型预付金价格
     */
    public static void getBondMoney(String user_id, OnSuccessAndFaultObserver responce) {
        // user_id is the only input.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getBondMoney(user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 验证自付订金
     */
    public static void verificaOrderPay(String order_number, String userid, OnSuccessAndFaultObserver responce) {
        // order_number comes first, then userid.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().verificaOrderPay(order_number, userid);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 线下付订金
     */
    public static void offlineOrderPay(String order_number, String user_id, String saleName, String company_name, OnSuccessAndFaultObserver responce) {
        // Four strings in the order order_number, user_id, saleName, company_name, with mixed
        // naming styles.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().offlineOrderPay(order_number, user_id, saleName, company_name);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心：查询用户订单
     */
    public static void getOrderList(String user_id, String type, OnSuccessAndFaultObserver responce) {
        // type is passed after user_id with no check on its value.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getOrderList(user_id, type);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：订单关联核销员
     */
    public static void isUserOrder(String user_id, OnSuccessAndFaultObserver responce) {
        // user_id is the single argument.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().isUserOrder(user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：获取我的车型销售电话
     */
    public static void getSalePhone(String id, OnSuccessAndFaultObserver responce) {
        // id is forwarded as the only value.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getSalePhone(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：订单状态
     */
    public static void getOrderState(String order_id, OnSuccessAndFaultObserver responce) {
        // order_id is the only input.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getOrderState(order_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：获取合同信息
     */
    public static void getContract(String orderid, OnSuccessAndFaultObserver responce) {
        // orderid is forwarded unchanged.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getContract(orderid);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：提交合同
     */
    public static void setContract(String id, OnSuccessAndFaultObserver responce) {
        // id is the single argument for the submit. The result arrives through responce.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().setContract(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心：查询用户试驾
     */
    public static void getTestdrive(String pageSize, String pageNumber, String distributor_id, OnSuccessAndFaultObserver responce) {
        // Paging then distributor_id.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getTestdrive(pageSize, pageNumber, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：修改试驾状态
     */
    public static void setTestdrive(String distributor_id, OnSuccessAndFaultObserver responce) {
        // Only distributor_id is sent. No separate state value is passed by this method.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().setTestdrive(distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：获取员工列表
     */
    public static void getStaff(String pageSize, String pageNumber, String distributor_id, OnSuccessAndFaultObserver responce) {
        // Same paging-then-distributor layout as getTestdrive.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getStaff(pageSize, pageNumber, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：获取员工信息
     */
    public static void getStaffDetail(String id, OnSuccessAndFaultObserver responce) {
        // id is forwarded as the staff lookup value.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getStaffDetail(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：添加员工
     */
    public static void addStaff(String distributor_id, String user_id, String staff_phone, String staff_name, OnSuccessAndFaultObserver responce) {
        // Four strings in the order distributor, user, phone, name.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().addStaff(distributor_id, user_id, staff_phone, staff_name);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：修改员工
     */
    public static void updateStaff(String distributor_id, String user_id, String staff_phone, String staff_name, String dstaff_id, OnSuccessAndFaultObserver responce) {
        // The first four arguments match addStaff in the same order, and dstaff_id is added last.
        // An add call site can become an update by appending the id.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().updateStaff(distributor_id, user_id, staff_phone, staff_name, dstaff_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 个人中心模块：删除员工
     */
    public static void delStaff(String id, OnSuccessAndFaultObserver responce) {
        // id is the single argument for the removal.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().delStaff(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 车辆登记模块：获取城市列表
     */
    public static void getPlace(OnSuccessAndFaultObserver responce) {
        // Takes no arguments.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getPlace();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 车辆登记模块：获取品牌列表
     */
    public static void getResBrand(OnSuccessAndFaultObserver responce) {
        // Takes no arguments, like getPlace.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getResBrand();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 车辆登记模块：获取车系列表
     */
    public static void getResCarSeries(String brand_id, OnSuccessAndFaultObserver responce) {
        // brand_id is the only input.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getResCarSeries(brand_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 车辆登记模块：获取车辆列表
     */
    public static void getResCarType(String audi_id, String place_id, OnSuccessAndFaultObserver responce) {
        // audi_id comes before place_id.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getResCarType(audi_id, place_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取年份
     */
    public static void getYear(OnSuccessAndFaultObserver responce) {
        // Takes no arguments.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getYear();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 经销商添加车辆
     */
    public static void distributorAddCar(Map<String, String> req, OnSuccessAndFaultObserver responce) {
        // Caller-built map, sent unchanged. saleAddCar below has the same shape but a different
        // service method.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().distributorAddCar(req);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 销售员添加车辆
     */
    public static void saleAddCar(Map<String, String> req, OnSuccessAndFaultObserver responce) {
        // Same map pass-through as distributorAddCar.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().saleAddCar(req);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 首页摇车
     */
    public static void luckCar(OnSuccessAndFaultObserver responce) {
        // Takes no arguments. Each call builds a fresh request.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().luckCar();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取单个优惠券详情
     */
    public static void getCouponDetail(String coupon_id, OnSuccessAndFaultObserver responce) {
        // The one-string overload sends only coupon_id. The two-string version adds id after it.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCouponDetail(coupon_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取单个优惠券详情
     */
    public static void getCouponDetail(String coupon_id, String id, OnSuccessAndFaultObserver responce) {
        // coupon_id comes first, then id. Passing two strings selects this overload.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCouponDetail(coupon_id, id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 经销商销售认证
     */
    public static void authDistributorSale(Map<String, String> req, OnSuccessAndFaultObserver responce) {
        // The authentication fields travel in req as provided.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().authDistributorSale(req);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 用户申请成为经销商
     */
    public static void applyDistributor(Map<String, String> req, OnSuccessAndFaultObserver responce) {
        // Caller-built map forwarded without changes.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().applyDistributor(req);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取省
     */
    public static void getProvince(OnSuccessAndFaultObserver responce) {
        // Takes no arguments.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getProvince();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取市
     */
    public static void getCity(String code, OnSuccessAndFaultObserver responce) {
        // getCity and getArea each take one code string and forward it unchanged. This class does
        // not link them to getProvince's results.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getCity(code);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取区
     */
    public static void getArea(String code, OnSuccessAndFaultObserver responce) {
        // code is passed through as given.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getArea(code);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取销售信息
     */
    public static void getSale(String id, OnSuccessAndFaultObserver responce) {
        // id is the single input.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getSale(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 独立门店信息接口
     */
    public static void setStore(String user_id, String distributor_id, String store_addr, String store_content, String store_province, OnSuccessAndFaultObserver responce) {
        // The five-string overload fixes the fields and their order. The map overload below lets
        // the caller choose the keys.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().setStore(user_id, distributor_id, store_addr, store_content, store_province);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 独立门店信息接口
     */
    public static void setStore(Map<String, String> req, OnSuccessAndFaultObserver responce) {
        // The map overload is chosen whenever a Map is passed. No field from the five-string
        // version is added automatically.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().setStore(req);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取销售的品牌
     */
    public static void getSaleBrand(String id, OnSuccessAndFaultObserver responce) {
        // id is the only argument.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getSaleBrand(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 查询销售的在售车型或者未上架车型
     */
    public static void getScar(Map<String, String> map, OnSuccessAndFaultObserver responce) {
        // The whole filter, such as on-sale versus not listed, rides in map.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getScar(map);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 销售关联经销商和上架车型
     */
    public static void saleUpper(String goods_id, String user_id, String state, OnSuccessAndFaultObserver responce) {
        // saleUpper and distributorUpper take the same three strings in the same order, so calling
        // the wrong one compiles without complaint.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().saleUpper(goods_id, user_id, state);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 经销商关联销售和上架车型
     */
    public static void distributorUpper(String goods_id, String user_id, String state, OnSuccessAndFaultObserver responce) {
        // Same arguments as saleUpper, sent to a different service method.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().distributorUpper(goods_id, user_id, state);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 功能：刷新车辆时间
     */
    public static void goodsUpdateTime(String goods_id, OnSuccessAndFaultObserver responce) {
        // goods_id is the only input.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().goodsUpdateTime(goods_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 经销商完善车辆
     */
    public static void distributorUpdateCar(Map<String, String> map, OnSuccessAndFaultObserver responce) {
        // Caller-built map sent unchanged, parallel to saleUpdateCar.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().distributorUpdateCar(map);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 销售完善车辆
     */
    public static void saleUpdateCar(Map<String, String> req, OnSuccessAndFaultObserver responce) {
        // Same pass-through as distributorUpdateCar.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().saleUpdateCar(req);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 删除车型
     */
    public static void delCar(String goods_id, String user_id, OnSuccessAndFaultObserver responce) {
        // goods_id comes before user_id, the reverse of the collection calls.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().delCar(goods_id, user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 判断是否关注该店铺
     */
    public static void judgeUserStore(String store_id, String user_id, String distributor_id, OnSuccessAndFaultObserver responce) {
        // judgeUserStore, signUserStore and delUserStore share store_id, user_id, distributor_id
        // in that order.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().judgeUserStore(store_id, user_id, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 关注店铺
     */
    public static void signUserStore(String store_id, String user_id, String distributor_id, OnSuccessAndFaultObserver responce) {
        // This call does not run judgeUserStore first. Sequencing the two calls is up to the
        // caller.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().signUserStore(store_id, user_id, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 取消关注店铺
     */
    public static void delUserStore(String store_id, String user_id, String distributor_id, OnSuccessAndFaultObserver responce) {
        // Same three arguments as signUserStore, in the same order.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().delUserStore(store_id, user_id, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 经销商的授权区域
     */
    public static void getRegion(OnSuccessAndFaultObserver responce) {
        // Takes no arguments.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getRegion();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取各展会详情
     */
    public static void getExhibition(OnSuccessAndFaultObserver responce) {
        // Takes no arguments.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getExhibition();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取直播信息
     */
    public static void getLive(String userid, OnSuccessAndFaultObserver responce) {
        // userid is forwarded as the only value.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getLive(userid);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * Forwards user_id to the service method of the same name and reports through responce like
     * the rest of the class.
     */
    public static void isBanGong(String user_id, OnSuccessAndFaultObserver responce) {
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().isBanGong(user_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取营销活动
     */
    public static void getMarketing(String pageSize, String pageNumber, String m_id, OnSuccessAndFaultObserver responce) {
        // Paging then m_id.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getMarketing(pageSize, pageNumber, m_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取营销标签
     */
    public static void getMarketingtags(OnSuccessAndFaultObserver responce) {
        // Takes no arguments.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getMarketingtags();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取经销商二维码
     */
    public static void getDistributorQrcode(String id, OnSuccessAndFaultObserver responce) {
        // id is the single argument.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDistributorQrcode(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 获取经销商车型二维码
     */
    public static void getDistributorCarQrcode(String goods_id, String distributor_id, OnSuccessAndFaultObserver responce) {
        // goods_id comes before distributor_id.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().getDistributorCarQrcode(goods_id, distributor_id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 点击车型,点击量+1
     */
    public static void setMarketingClick(String id, OnSuccessAndFaultObserver responce) {
        // setMarketingClick and setMarketingNum both take one id. Nothing here stops a double
        // count if both are called for the same event.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().setMarketingClick(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 扫描二维码追加点击量
     */
    public static void setMarketingNum(String id, OnSuccessAndFaultObserver responce) {
        // id is forwarded unchanged.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().setMarketingNum(id);
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }

    /**
     * 物流公司信息
     */
    public static void logistics(OnSuccessAndFaultObserver responce) {
        // Takes no arguments and reports through responce, following the same two steps as every
        // method above.
        Observable observable = RetrofitManager.getInstance()
                .getHttpService().logistics();
        RetrofitManager.getInstance().toSubscribe(observable, responce);
    }
}
