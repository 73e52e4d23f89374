/*
 * Declares the app's server endpoints as Retrofit service interfaces, grouped by area: categories
 * and hot searches, feed posting and social actions, albums, orders, addresses and cart, shop
 * browsing and after-sale, wallet and payments, and red packets. Retrofit generates one
 * implementation per nested interface. Every method returns an RxJava 1 Observable that makes its
 * HTTP call when subscribed and emits the body parsed into the named response type. Most POST
 * methods take a RequestBody the caller builds, while GET methods pass their inputs as query
 * parameters. The outer class holds no state.
 */
package com.valvatro.second.secondui.http;

import com.valvatro.second.model.MyShopListResponse;
import com.valvatro.second.secondui.bean.SearchSprititedResponse;
import com.valvatro.second.secondui.bean.album.AlbumListBean;
import com.valvatro.second.secondui.bean.request.FeedInfoBean;
import com.valvatro.second.secondui.bean.response.CheckRedPckPayResponse;
import com.valvatro.second.secondui.bean.response.CreateGroupRedPckResponse;
import com.valvatro.second.secondui.bean.response.GetMarketSquareResponse;
import com.valvatro.second.secondui.bean.response.GetReceiveRedpacketInfoListResponse;
import com.valvatro.second.secondui.bean.response.GetRedPckInfoResponse;
import com.valvatro.second.secondui.bean.response.GetRedPckInfoResponse1;
import com.valvatro.second.secondui.bean.response.GetRedpacketInfoListResponse;
import com.valvatro.second.secondui.bean.response.GetpasscardBalanceResponse;
import com.valvatro.second.secondui.bean.response.NewSprititedResponse;
import com.valvatro.second.secondui.bean.response.OrderDetailResponse;
import com.valvatro.second.secondui.bean.response.PasscardTransferResponse;
import com.valvatro.second.secondui.bean.response.PrivateRedPackResponse;
import com.valvatro.second.secondui.bean.response.ReceiveGroupResponse;
import com.valvatro.second.secondui.bean.response.ReceiveMarketIndexResponse;
import com.valvatro.second.secondui.bean.response.ReceivePrivateRedPckResponse;
import com.valvatro.second.secondui.bean.response.RedpacketExpiredBackInfoResponse;
import com.valvatro.second.secondui.bean.shop.FreightBean;
import com.valvatro.second.secondui.bean.shop.HotClassifyBean;
import com.valvatro.second.secondui.bean.shop.ProductCategoryBean;
import com.valvatro.second.secondui.bean.wallet.AgentIncomesBean;
import com.valvatro.second.secondui.bean.wallet.BankCardListBean;
import com.valvatro.second.secondui.bean.wallet.BaseBankBean;
import com.valvatro.second.secondui.bean.wallet.BasePayPassword;
import com.valvatro.second.secondui.bean.wallet.ChargerDetailedBean;
import com.valvatro.second.secondui.bean.wallet.CheckBankCardBean;
import com.valvatro.second.secondui.bean.wallet.GetBalanceBean;
import com.valvatro.second.secondui.bean.wallet.GoldBalanceBean;
import com.valvatro.second.secondui.bean.wallet.GoldOptionBean;
import com.valvatro.second.secondui.bean.wallet.HaveIDCardBean;
import com.valvatro.second.secondui.bean.wallet.MScoresBean;
import com.valvatro.second.secondui.bean.wallet.MYCDetailsBean;
import com.valvatro.second.secondui.bean.wallet.MyWalletBean;
import com.valvatro.second.secondui.bean.wallet.PointsListBean;
import com.valvatro.second.secondui.bean.wallet.PointsRuleBean;
import com.valvatro.second.secondui.bean.wallet.WithdrawalBean;
import com.valvatro.second.secondui.bean.wallet.WithdrawalDetailsBean;
import com.valvatro.second.secondui.bean.wallet.WithdrawalRecordsBean;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.BrandShopHomeResponse;
import com.valvatro.second.secondui.http.bean.response.BrandShopProductResponse;
import com.valvatro.second.secondui.http.bean.response.BuyProductResponse;
import com.valvatro.second.secondui.http.bean.response.CancelAfterSaleResponse;
import com.valvatro.second.secondui.http.bean.response.CancelallCartResponse;
import com.valvatro.second.secondui.http.bean.response.ChangeActiveResponse;
import com.valvatro.second.secondui.http.bean.response.CommentsListBean;
import com.valvatro.second.secondui.http.bean.response.ConfirmOrderBean;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.http.bean.response.LikeListBean;
import com.valvatro.second.secondui.http.bean.response.LogisticsCompanyResponse;
import com.valvatro.second.secondui.http.bean.response.LogisticsMsgResponse;
import com.valvatro.second.secondui.http.bean.response.MyAddressBean;
import com.valvatro.second.secondui.http.bean.response.MyCartBean;
import com.valvatro.second.secondui.http.bean.response.MyCartListBeanResponse;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.http.bean.response.OrderBean;
import com.valvatro.second.secondui.http.bean.response.PhotoListBean;
import com.valvatro.second.secondui.http.bean.response.PickerAddressBean;
import com.valvatro.second.secondui.http.bean.response.PlatformIntoResponse;
import com.valvatro.second.secondui.http.bean.response.RefundCauseResponse;
import com.valvatro.second.secondui.http.bean.response.RefundDetailsResponse;
import com.valvatro.second.secondui.http.bean.response.SaveaFterSaleResponse;
import com.valvatro.second.secondui.http.bean.response.SelectallcartResponse;
import com.valvatro.second.secondui.http.bean.response.ShopBaseInfoResponse;
import com.valvatro.second.secondui.http.bean.response.ShopFollowListResponse;
import com.valvatro.second.secondui.http.bean.response.ShopHomeBean;
import com.valvatro.second.secondui.http.bean.response.ShopcheckResponse;
import com.valvatro.second.secondui.http.bean.response.UndteInfoResponse;
import com.valvatro.second.secondui.http.bean.response.VerifyUserInfoResponse;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Has no fields or methods of its own; only the nested interfaces are turned into services.
 */
public class HttpInterfaces {
    public interface ProductCategory {
        /**
         * No leading slash, so Retrofit resolves this path beneath the base URL's path. Every
         * named path in this file follows that rule except My.getMyshopList, whose leading '/'
         * resolves from the host root and drops any base path.
         */
        @GET("shop/index/getclassify")
        Observable<ProductCategoryBean> getProductCategory();
    }
    /**
     * Shares shop/index/gethotsearch with Shop.getShopType, which parses the same endpoint into
     * BaseBean, so a change to that server response affects both declarations.
     */
    public interface HotClassify {
        @GET("shop/index/gethotsearch")
        Observable<HotClassifyBean> getHotClassify();
    }
    /**
     * Feed, comment and local-store endpoints, each a POST whose RequestBody the caller builds;
     * field names and content type are set in that body, since these declarations constrain
     * neither.
     */
    public interface Post{
        /**
         * savelocalstore and dellocalstore both answer with the generic HttpResponse, so the
         * outcome is read from its fields rather than from a dedicated payload type.
         */
        @POST("shop/index/savelocalstore")
        Observable<HttpResponse> postShop(@Body RequestBody requestBody);

        @POST("shop/index/dellocalstore")
        Observable<HttpResponse> deleteShop(@Body RequestBody requestBody);

        /**
         * The comment, follow and like lists each use a pull/ path with a list-specific response
         * type; since no query parameters are declared, any selection fields travel in the body.
         */
        @POST("pull/comments")
        Observable<CommentsListBean> getCommentsList(@Body RequestBody requestBody);

        /**
         * obtainFriendCircle, obtainRecommend and My.getMyFeedList call three different paths but
         * all parse into MyFeedListBean, so code that renders one of these feeds accepts the
         * others' results too.
         */
        @POST("pull/follow")
        Observable<MyFeedListBean> obtainFriendCircle(@Body RequestBody requestBody);

        @POST("pull/likes")
        Observable<LikeListBean> getLikeList(@Body RequestBody requestBody);

        @POST("pull/get_feed_info")
        Observable<FeedInfoBean> feedInfo(@Body RequestBody requestBody);

        @POST("pull/recommend")
        Observable<MyFeedListBean> obtainRecommend(@Body RequestBody requestBody);

        /**
         * Like and unlike are separate paths rather than one toggle, so the caller chooses the
         * path from the current like state.
         */
        @POST("Operate/like")
        Observable<BaseBean> giveLike(@Body RequestBody requestBody);

        @POST("Operate/unlike")
        Observable<BaseBean> giveUnLike(@Body RequestBody requestBody);

        @POST("Operate/comment")
        Observable<BaseBean> sendComment(@Body RequestBody requestBody);

        @POST("Operate/del_comment")
        Observable<BaseBean> deleteComment(@Body RequestBody requestBody);

        /**
         * Parses into BaseResponse instead of the BaseBean returned by the other write calls in
         * this interface, so result checks written for BaseBean do not carry over.
         */
        @POST("pub/del_sns")
        Observable<BaseResponse> delSns(@Body RequestBody requestBody);

        /**
         * The four publish variants (text, image, video and ads) differ only by path and all
         * return BaseBean. The body must carry whatever content the chosen path expects, because
         * the declaration does not constrain it.
         */
        @POST("Pub/sns_text")
        Observable<BaseBean> TextPublish(@Body RequestBody requestBody);

        @POST("Pub/sns_image")
        Observable<BaseBean> PicTextPublish(@Body RequestBody requestBody);

        @POST("Pub/sns_video")
        Observable<BaseBean> VideoTextPublish(@Body RequestBody requestBody);

        @POST("Pub/sns_ads")
        Observable<BaseBean> AdPublish(@Body RequestBody requestBody);
    }

    /**
     * Personal area: albums, reports, own feed, orders, addresses, cart, freight, payment start
     * and own shop list. Some members share a path: addGoodsAddress and addOrUpdateGoodsAddress
     * both post to customer/address/save, and getexpresspay and getGoodexpresspay both post to
     * checkout/cart/getexpresspay, the second yielding a raw Gson JsonObject. deposit here posts
     * under payment/wxpaystandard, while Wallet.deposit, with the same name, posts to
     * payment/yepay.
     */
    public interface My {
        /**
         * Album calls under photo/ each post a caller-built body; only photo_list and
         * get_photo_pic return typed lists, and the others answer with BaseBean.
         */
        @POST("photo/create")
        Observable<BaseBean> createAlbum(@Body RequestBody requestBody);

        @POST("photo/photo_list")
        Observable<PhotoListBean> getPhotoList(@Body RequestBody requestBody);

        @POST("photo/get_photo_pic")
        Observable<AlbumListBean> getPhoto(@Body RequestBody requestBody);

        @POST("photo/insert_pic")
        Observable<BaseBean> uploadAlbum(@Body RequestBody requestBody);

        @POST("report/create")
        Observable<BaseBean> reportFeed(@Body RequestBody requestBody);

        @POST("report/shield")
        Observable<BaseBean> reportShield(@Body RequestBody requestBody);

        @POST("Pull/my_feed")
        Observable<MyFeedListBean> getMyFeedList(@Body RequestBody requestBody);

        /**
         * Both parameters are Strings, so the caller formats the page number. A null p or
         * order_status makes Retrofit omit that parameter rather than send an empty one; for
         * example, getOrderList("2", null) requests customer/order/index?p=2.
         */
        @GET("customer/order/index")
        Observable<OrderBean> getOrderList(@Query("p") String p, @Query("order_status") String order_status);

        @GET("shop/index/getorderinfo")
        Observable<OrderDetailResponse> getOrderInfo(@Query("increment_id") String increment_id);

        @GET("im/all/getwuliu")
        Observable<BaseBean> getwuliu(@Query("number") String number);

        @GET("customer/order/orderpay")
        Observable<BaseBean> affirmReceiveOrder(@Query("increment_id") String increment_id);

        /**
         * ids is one query value that Retrofit encodes as a whole, so to send several ids the
         * caller joins them into this single string; cancelOrder below takes its ids the same way.
         */
        @GET("checkout/cart/delorder")
        Observable<BaseBean> deleteOrder(@Query("ids") String ids);

        @GET("checkout/cart/cancelorder")
        Observable<BaseBean> cancelOrder(@Query("ids") String ids);

        /**
         * Same path and body type as addOrUpdateGoodsAddress, so at the HTTP level the two calls
         * are identical and any add-versus-update distinction has to be in the body.
         */
        @POST("customer/address/save")
        Observable<BaseBean> addGoodsAddress(@Body RequestBody body);

        /**
         * Reads addresses from checkout/cart/getaddress, not from the customer/address paths used
         * to save and remove them.
         */
        @GET("checkout/cart/getaddress")
        Observable<MyAddressBean> myGetGoodsAddress();

        @POST("customer/address/save")
        Observable<BaseBean> addOrUpdateGoodsAddress(@Body RequestBody body);

        @POST("customer/address/remove")
        Observable<BaseBean> delGoodsAddress(@Body RequestBody body);

        /**
         * pid is a primitive int, so it is always sent. getMyPickerAddress2 takes no parameter,
         * and both calls fill the same PickerAddressBean.
         */
        @GET("cms/home/getarea")
        Observable<PickerAddressBean> getMyPickerAddress1(@Query("pid") int pid);

        @GET("cms/home/getareaall")
        Observable<PickerAddressBean> getMyPickerAddress2();

        /**
         * Overloaded with the no-argument getCartList declared below. The argument count picks
         * both the endpoint (checkout/cart/index with shop_id here, checkout/cart/list there) and
         * the response type (MyCartBean versus MyCartListBeanResponse). The cart-editing calls
         * that follow each return their own response type and take caller-built bodies.
         */
        @GET("checkout/cart/index")
        Observable<MyCartBean> getCartList(@Query("shop_id") String shop_id);

        /**
         * 购物车商品选中状态接口
         *
         * @return ChangeActiveResponse
         */
        @POST("checkout/cart/changeactive")
        Observable<ChangeActiveResponse> changeactive(@Body RequestBody body);

        /**
         * 购物车列表
         *
         * @return MyCartListBeanResponse
         */
        @GET("checkout/cart/list")
        Observable<MyCartListBeanResponse> getCartList();

        /**
         * 店铺选中状态接口
         *
         * @return ShopcheckResponse
         */
        @POST("checkout/cart/shopchecked")
        Observable<ShopcheckResponse> shopchecked(@Body RequestBody body);

        /**
         * 改变商品数量
         *
         * @return UndteInfoResponse
         */
        @POST("checkout/cart/updateinfo")
        Observable<UndteInfoResponse> updateinfo(@Body RequestBody body);

        /**
         * 购物车全选接口
         *
         * @return SelectallcartResponse
         */
        @POST("checkout/cart/selectallcart")
        Observable<SelectallcartResponse> selectallcart(@Body RequestBody body);

        /**
         * 取消购物车全选接口
         *
         * @return CancelallCartResponse
         */
        @POST("checkout/cart/cancelallcart")
        Observable<CancelallCartResponse> cancelallcart(@Body RequestBody body);

        /**
         * 获取邮费
         *
         * @return FreightBean
         */
        @POST("checkout/cart/getexpresspay")
        Observable<FreightBean> getexpresspay(@Body RequestBody body);

        /**
         * 获取邮费（原始json）
         *
         * @return JsonObject
         */
        @POST("checkout/cart/getexpresspay")
        Observable<JsonObject> getGoodexpresspay(@Body RequestBody body);

        /**
         * 微信支付
         *
         * @return WXStartPayResponse
         */
        @POST("payment/wxpaystandard/start")
        Observable<WXStartPayResponse> wxpaystandard(@Body RequestBody body);

        /**
         * 微信交保证金
         *
         * @return WXStartPayResponse
         */
        @POST("payment/wxpaystandard/deposit")
        Observable<WXStartPayResponse> deposit(@Body RequestBody body);

        /**
         * 微信交管理费
         *
         * @return WXStartPayResponse
         */
        @POST("payment/wxpaystandard/agent")
        Observable<WXStartPayResponse> agent(@Body RequestBody body);

        /**
         * 我的店铺列表
         *
         * @return MyShopListResponse
         */
        @POST("/shop/index/userlocalstorelist")
        Observable<MyShopListResponse> getMyshopList();

    }

    /**
     * Shop browsing, search, checkout submission and after-sale calls. GET methods pass inputs as
     * query parameters and POST methods mostly as caller-built bodies; getgyproduct alone takes
     * its endpoint at call time.
     */
    public interface Shop {
        @GET("shop/index/baseinfo")
        Observable<ShopBaseInfoResponse> getShopBaseInfo(@Query("shop_id") String shop_id);

        /**
         * Paging here uses pageNum and numPerPage, while other list calls name their paging
         * parameters differently (page/num, page/page_num, p), so the names must match each
         * endpoint and cannot be shared.
         */
        @GET("shop/follow/list")
        Observable<ShopFollowListResponse> getShopFollowList(@Query("pageNum") int pageNum, @Query("numPerPage") int numPerPage);

        /**
         * getioshome and newgetioshome are separate endpoints with separate response types,
         * ShopHomeBean and BrandShopHomeResponse, so moving a screen from one to the other means
         * switching parsers too.
         */
        @GET("cms/home/getioshome")
        Observable<ShopHomeBean> shopHome();

        @GET("cms/home/newgetioshome")
        Observable<BrandShopHomeResponse> brandShopHome();

        /**
         * 品牌店商品
         */
        @GET("cms/home/brandproducts")
        Observable<BrandShopProductResponse> getBrandShopProduces(@Query("pageNum") int pageNum);

        /**
         * oneProductSubmit and submitOrder post to different onepage paths but both yield
         * ConfirmOrderBean, while buyProductNow uses cart/buynow and its own BuyProductResponse.
         */
        @POST("checkout/onepage/submit")
        Observable<ConfirmOrderBean> oneProductSubmit(@Body RequestBody body);

        @POST("checkout/cart/buynow")
        Observable<BuyProductResponse> buyProductNow(@Body RequestBody body);

        @POST("checkout/onepage/submitorder")
        Observable<ConfirmOrderBean> submitOrder(@Body RequestBody body);

        @POST("customer/aftersale/platformgetinvolved")
        Observable<PlatformIntoResponse> platformgetinvolved(@Body RequestBody body);


        /**
         * Returns WXStartPayResponse, the same type as My.wxpaystandard and Wallet.payPosterOrder,
         * so one payment-start handler can consume all of them; its path customer/ad/personagepay
         * differs from Wallet's customer/ad/pay.
         */
        @POST("customer/ad/personagepay")
        Observable<WXStartPayResponse> payPosterPosition(@Body RequestBody body);

        @GET
        Observable<NewSprititedResponse> getgyproduct(@Url String url, @Query("type") int type, @Query("page") int page, @Query("page_num") int page_num);

        /**
         * 获取店铺类型
         */
        @GET("shop/index/gethotsearch")
        Observable<BaseBean> getShopType();

        /**
         * q carries the search text and is URL-encoded by Retrofit; a null value is left out of
         * the query string.
         */
        @GET("catalogsearch/index/index")
        Observable<SearchSprititedResponse> getSearchData(@Query("q") String q, @Query("shopid,") String shopid);

        /**
         * The after-sale calls here all sit under customer/aftersale except getRefundCause, which
         * reads from customer/reason/index using String product_id and type.
         */
        @POST("customer/aftersale/saveaftersale")
        Observable<SaveaFterSaleResponse> saveaFterSale(@Body RequestBody body);

        @GET("customer/reason/index")
        Observable<RefundCauseResponse> getRefundCause(@Query("product_id") String product_id, @Query("type") String type);

        @POST("customer/aftersale/getallexpress")
        Observable<LogisticsCompanyResponse> getAllLogisticsCompany();

        @POST("customer/aftersale/shipping")
        Observable<LogisticsMsgResponse> inputLogisticsMsg(@Body RequestBody body);

        @POST("customer/aftersale/getitem")
        Observable<RefundDetailsResponse> getRefundDetails(@Body RequestBody body);

        @POST("customer/aftersale/cancelaftersale")
        Observable<CancelAfterSaleResponse> cancelAfterSale(@Body RequestBody body);


    }

    public interface Wallet {
        /**
         * 查看是否已设置交易密码
         */
        @POST("customer/cash/havepaypassword")
        Observable<BasePayPassword> whetherSetPayPassword();

        /**
         * 验证码
         */
        @POST("im/all/sendsms")
        Observable<BaseResponse> sendsms(@Body RequestBody body);

        /**
         * 校验验证码
         */
        @POST("im/all/checksms")
        Observable<BaseResponse> checksms(@Body RequestBody body);

        /**
         * 设置交易密码
         */
        @POST("customer/cash/modifypaypassword")
        Observable<BaseBankBean> setPayPassword(@Body RequestBody body);

        /**
         * 修改交易密码
         */
        @POST("customer/cash/modifypaypassword")
        Observable<BaseBankBean> modifyPayPassword(@Body RequestBody body);

        /**
         * 校验交易密码
         */
        @POST("customer/cash/checkpaypassword")
        Observable<BasePayPassword> checkPayPassword(@Body RequestBody body);

        /**
         * 查看是否有身份证
         */
        @POST("customer/bank/haveidcard")
        Observable<HaveIDCardBean> haveidcard();

        /**
         * 可提现金额
         */
        @GET("customer/cash/balance")
        Observable<GetBalanceBean> availableBalance();

        /**
         * 提现
         */
        @POST("customer/cash/applycash")
        Observable<WithdrawalBean> withdrawal(@Body RequestBody body);

        /**
         * 校验卡号获取银行卡信息
         */
        @POST("customer/bank/banktype")
        Observable<CheckBankCardBean> checkBankCard(@Body RequestBody body);

        /**
         * 绑定银行卡
         */
        @POST("customer/bank/addbank")
        Observable<BaseBankBean> addBankCard(@Body RequestBody body);


        /**
         * 解绑银行卡
         */
        @POST("customer/bank/delbank")
        Observable<BaseBankBean> unBundBankCard(@Body RequestBody body);

        /**
         * 获取银行卡列表
         */
        @POST("customer/bank/banklist")
        Observable<BankCardListBean> getBankCardList();

        /**
         * 金币余额
         */
        @POST("customer/gold/balance")
        Observable<GoldBalanceBean> goldBalance();

        /**
         * 金币选项
         */
        @POST("customer/gold/goldoption")
        Observable<GoldOptionBean> goldOption();

        /**
         * 金币明细
         */
        @GET("customer/gold/golddetail")
        Observable<PointsListBean> golddetail(@QueryMap Map<String, Object> params);

        /**
         * 查看MYC明细
         */
        @GET("customer/gold/mycdetail")
        Observable<MYCDetailsBean> getMYCDetails(@Query("page") int page, @Query("num") int num);

        /**
         * 校验用户信息
         */
        @POST("")
        Observable<VerifyUserInfoResponse> verifyUserInfo(@Body RequestBody body);

        /**
         * 获取通行证余额
         */
        @GET("customer/passcard/balance")
        Observable<GetpasscardBalanceResponse> getPassCardBalance();

        /**
         * 获取通行证明细列表
         */
        @GET("customer/passcard/detail")
        Observable<MScoresBean> getMScoresDetails(@Query("page") int page, @Query("num") int num);

        /**
         * 查看提现记录
         */
        @POST("customer/cash/index")
        Observable<WithdrawalRecordsBean> withdrawalRecords(@Body RequestBody body);

        /**
         * 查看提现详细
         */
        @POST("customer/cash/detail")
        Observable<WithdrawalDetailsBean> withdrawalDetails(@Body RequestBody body);


        /**
         * 查看收益列表
         */
        @POST("im/user/getincomedetails")
        Observable<ChargerDetailedBean> getProfitDetails(@Body RequestBody body);


        /**
         * 查看充值列表
         */
        @POST("im/user/getmoneydetails")
        Observable<ChargerDetailedBean> getRechargeDetails(@Body RequestBody body);

        /**
         * 查看代理收入列表
         */
        @POST("agent/get_agent_incomes")
        Observable<AgentIncomesBean> getAgentIncomes(@Body RequestBody body);

        /**
         * 查看通行证变动列表
         *
         */
        @POST("im/user/getpasscardinfo")
        Observable<ChargerDetailedBean> getPassCardDetails(@Body RequestBody body);

        /**
         * 查看余额
         */
        @GET("im/user/getusermoneyinfo")
        Observable<MyWalletBean> myWallet();

        /**
         * 转通行证
         */
        @POST("customer/passcard/transfer")
        Observable<PasscardTransferResponse> passcardTransfer(@Body RequestBody body);

        /**
         * 获取积分兑换项
         */
        @POST("customer/gold/option")
        Observable<GoldOptionBean> pointsOption();

        /**
         * 获取积分规则
         */
        @POST("agent/get_points_rule")
        Observable<PointsRuleBean> pointsRule();
        /**
         * 积分明细
         */
        @GET("customer/gold/scoredetail")
        Observable<PointsListBean> scoredetail(@QueryMap Map<String, Object> params);


        /**
         * 充值
         */
        @POST("payment/wxpaystandard/recharge")
        Observable<WXStartPayResponse> balanceRecharge(@Body RequestBody body);

        /**
         * 余额支付
         */
        @POST("payment/yepay/start")
        Observable<BaseResponse> balance(@Body RequestBody body);

        /**
         * 余额交保证金
         */
        @POST("payment/yepay/deposit")
        Observable<BaseResponse> deposit(@Body RequestBody body);

        /**
         * 余额交管理费
         */
        @POST("payment/yepay/agent")
        Observable<BaseResponse> balanceAgent(@Body RequestBody body);

        /**
         * Answers with WXStartPayResponse like balanceRecharge, while the yepay calls above answer
         * with BaseResponse, so the caller must pick the result handler by method.
         */
        @POST("customer/ad/pay")
        Observable<WXStartPayResponse> payPosterOrder(@Body RequestBody body);

    }

    /**
     * Red packet creation, receipt, info, listing and pay checks. checkRedpck and
     * checkSquareRedPacket both return CheckRedPckPayResponse but post to different roots,
     * im/redpacket/checkpay and v1/redpacket/checkpay, so choosing the method chooses the
     * endpoint.
     */
    public interface RedPck {
        /**
         * Group and person creation return different types, CreateGroupRedPckResponse and
         * PrivateRedPackResponse; createSquareRedPacket reuses PrivateRedPackResponse.
         */
        @POST("im/redpacket/addgroup")
        Observable<CreateGroupRedPckResponse> createGroupRedPck(@Body RequestBody body);

        @POST("im/redpacket/addperson")
        Observable<PrivateRedPackResponse> createPrivateRed(@Body RequestBody body);

        /**
         * receiveGroupRedPck and receiveMarketRedPck post to different paths but parse into the
         * same ReceiveGroupResponse; receiveMarketRed, on receivemarketindex, uses its own
         * ReceiveMarketIndexResponse.
         */
        @POST("im/redpacket/receivegroup")
        Observable<ReceiveGroupResponse> receiveGroupRedPck(@Body RequestBody body);

        @POST("im/redpacket/receivemarketindex")
        Observable<ReceiveMarketIndexResponse> receiveMarketRed(@Body RequestBody body);

        @POST("im/redpacket/receivemarket")
        Observable<ReceiveGroupResponse> receiveMarketRedPck(@Body RequestBody body);

        @POST("im/redpacket/addmarket")
        Observable<PrivateRedPackResponse> createSquareRedPacket(@Body RequestBody body);

        @POST("im/redpacket/redpacketinfo")
        Observable<GetRedPckInfoResponse> getRedPckInfo(@Body RequestBody body);

        @POST("im/redpacket/receivelist")
        Observable<GetRedPckInfoResponse1> getRedPckInfo1(@Body RequestBody body);

        /**
         * 专门用于校验的支付接口
         */
        @POST("im/redpacket/checkpay")
        Observable<CheckRedPckPayResponse> checkRedpck(@Body RequestBody body);

        /**
         * Both ids go into the query string as Strings, and a null value drops that parameter.
         */
        @GET("im/redpacket/redpacketexpiredbackinfo")
        Observable<RedpacketExpiredBackInfoResponse> getredpacketexpiredbackinfo(@Query("redpacket_id") String redpacket_id,
                                                                                         @Query("api_type") String api_type);

        @GET("im/redpacket/marketsquare")
        Observable<GetMarketSquareResponse> getMarketSquare();

        /**
         * 专门用于校验的支付接口
         */
        @POST("v1/redpacket/checkpay")
        Observable<CheckRedPckPayResponse> checkSquareRedPacket(@Body RequestBody body);

        @POST("im/redpacket/receiveperson")
        Observable<ReceivePrivateRedPckResponse> receiveperson(@Body RequestBody body);

        /**
         * getreceiveredpacketinfolist and getredpacketinfolist differ only by the 'receive' path
         * segment and by response type, so pairing the wrong method with a screen yields the wrong
         * parser.
         */
        @POST("im/redpacket/getreceiveredpacketinfolist")
        Observable<GetReceiveRedpacketInfoListResponse> getreceiveredpacketinfolist(@Body RequestBody body);

        @POST("im/redpacket/getredpacketinfolist")
        Observable<GetRedpacketInfoListResponse> getredpacketinfolist(@Body RequestBody body);
    }
}
