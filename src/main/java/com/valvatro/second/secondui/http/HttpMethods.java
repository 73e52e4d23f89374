/*
 * Wraps the app's server calls in one singleton. Each request method builds a Retrofit interface
 * proxy and turns its arguments into a request, mostly through the shared RequestBodyHelper but
 * sometimes as plain interface arguments or hand-built JSON. It then passes the resulting
 * Observable to toSubscribe, which runs the request on the RxJava io scheduler and delivers
 * results to the caller's Subscriber on the Android main thread. Callers therefore get results
 * only through the subscriber's callbacks, never as return values. Shop, cart, order, address,
 * wallet and red-packet calls use retrofit, while feed, album, report, comment and publishing
 * calls use retrofit1. Most methods hold the Observable as a raw type, so the compiler does not
 * check that the subscriber's type matches what the interface method emits.
 */
package com.valvatro.second.secondui.http;

import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.model.MyShopListResponse;
import com.valvatro.second.secondui.bean.SearchSprititedResponse;
import com.valvatro.second.secondui.bean.album.AlbumListBean;
import com.valvatro.second.secondui.bean.request.AddMessageReportRequest;
import com.valvatro.second.secondui.bean.request.FeedInfoBean;
import com.valvatro.second.secondui.bean.request.SquareRedPacketRequest;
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
import com.valvatro.second.secondui.bean.shop.FreightGoodRequest;
import com.valvatro.second.secondui.bean.shop.FreightRequest;
import com.valvatro.second.secondui.bean.shop.HotClassifyBean;
import com.valvatro.second.secondui.bean.shop.ProductCategoryBean;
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
import com.valvatro.second.secondui.http.bean.request.BillingBean;
import com.valvatro.second.secondui.http.bean.request.OneProductSubmitRequest;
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
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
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
import com.valvatro.second.server.network.http.HttpException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：网络访问基类
 */

public class HttpMethods {

    public static final String BASE_URL = "https://shopserver.appmall.example/";

    public static final String BASE_URL1 = "http://sns.appmall.example/";

    /**
     * Ends in a '#', so any path appended to it lands in the URL fragment. Browsers do not send
     * the fragment to the server, so the page's own script must read it.
     */
    public static final String BASE_URL2 = "http://shoph5.appmall.example/#";

    public static final String SYSTEM_MSG_HELPER_ID = "VXJwcDI1WDFNYkk9";

    /**
     * Unlike BASE_URL and BASE_URL1 it has no trailing slash, so a path appended to it must begin
     * with one.
     */
    public static final String DOMAIN = "http://im.appmall.example";

    /**
     * Built once, when the singleton is created. The field is public and not final, so a caller
     * that replaces it changes the client for every later request made through retrofit.
     */
    public Retrofit retrofit = RetrofitSetting.getInstance();

    /**
     * Second client. The feed, album, report, comment and publishing methods build their proxies
     * from it instead of from retrofit, so moving a method between the two changes which
     * configured client sends it.
     */
    public Retrofit retrofit1 = RetrofitSetting.getInstance1();

    /**
     * Shared builder that turns method arguments into request bodies. Many methods below delegate
     * field names and body layout to it, so a change to one of its builders affects every method
     * that calls that builder.
     */
    public RequestBodyHelper requestBodyHelper = RequestBodyHelper.getInstance();

    /**
     * The JVM initializes this holder class once, on the first call to getInstance. That defers
     * building the two Retrofit clients and the helper until they are first needed.
     */
    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }


    /**
     * Returns the same instance on every call, so the public client fields seen by one caller are
     * the ones all other callers use.
     */
    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Shared tail of every request method: it schedules the Observable and attaches the caller's
     * Subscriber.
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {

        // subscribeOn moves the network call off the caller's thread, and unsubscribeOn keeps
        // teardown on io as well. observeOn then switches the callbacks to the main thread, so
        // subscribers can touch views directly. Without observeOn, onNext, onError and onCompleted
        // would run on an io thread.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Maps a BaseBean envelope to its data field. Thrown inside an RxJava map, the ApiException
     * would end the stream through the subscriber's onError instead of onNext.
     */
    private class HttpResultFunc<T> implements Func1<BaseBean<T>, T> {

        @Override
        public T call(BaseBean<T> httpResult) {
            // Only the TOKEN_ERROR code is turned into an exception. Any other code, error codes
            // included, falls through and returns data, which may be null. A null code makes
            // equals throw NullPointerException.
            if (httpResult.code.equals(HttpSubscriber.TOKEN_ERROR)) {
                throw new ApiException(httpResult.code, httpResult.message);
            } else {
                return httpResult.data;
            }
        }
    }



    /**
     * The subscriber is declared with raw BaseBean, so it receives whatever object the getShopType
     * interface method emits, without a typed payload.
     */
    public void shopType(Subscriber<BaseBean> subscriber) {
        Observable observable = retrofit.create(HttpInterfaces.Shop.class)
                .getShopType();
        toSubscribe(observable, subscriber);
    }


    /**
     * No arguments. A fresh HotClassify proxy is created on each call, and the decoded
     * HotClassifyBean reaches the subscriber on the main thread.
     */
    public void HotClassify(Subscriber<HotClassifyBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.HotClassify.class)
                .getHotClassify();
        toSubscribe(observable, subscriber);
    }


    /**
     * Uses its own ProductCategory interface rather than Shop, so moving this endpoint means
     * editing that interface, not HttpInterfaces.Shop.
     */
    public void ProductCategory(Subscriber<ProductCategoryBean> subscriber){
        Observable observable =retrofit.create(HttpInterfaces.ProductCategory.class)
                .getProductCategory();
        toSubscribe(observable, subscriber);
    }



    /**
     * Same shape as brandShopHome below. Only the interface method differs, and with it the
     * response type the subscriber must expect.
     */
    public void shopHome(Subscriber<ShopHomeBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class)
                .shopHome();
        toSubscribe(observable, subscriber);
    }





    /**
     * Takes no paging input, unlike getBrandShopProduces, which pages the same brand shop's
     * products by pageNum.
     */
    public void brandShopHome(Subscriber<BrandShopHomeResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class)
                .brandShopHome();
        toSubscribe(observable, subscriber);
    }

    /**
     * pageNum goes to the interface as a plain int, not wrapped in a JSON body. The page origin,
     * whether the first page is 0 or 1, is decided by the server.
     */
    public void getBrandShopProduces(int pageNum, Subscriber<BrandShopProductResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class)
                .getBrandShopProduces(pageNum);
        toSubscribe(observable, subscriber);
    }

    /**
     * Cart checkout. RequestBodyHelper.confirmOrder packs every argument into one body in this
     * order. All of them except billing are Strings, so two swapped arguments still compile and
     * send wrong fields.
     */
    public void submitOrder(String addressId, String createAccount,String customerPassword,String confirmPassword,String shippingTotal,String orderRemark, BillingBean billing,String shopId,Subscriber<ConfirmOrderBean> subscriber) {
        Observable observable = retrofit.create(HttpInterfaces.Shop.class)
                .submitOrder(requestBodyHelper.confirmOrder(addressId,createAccount,customerPassword,confirmPassword,shippingTotal,orderRemark,billing,shopId));
        toSubscribe(observable, subscriber);
    }


    /**
     * This posts to the same submitOrder endpoint as the cart checkout, and only the body differs.
     * Here the order remarks are given as a map, one remark per shop id.
     */
    public void singleShopSubmitOrder(String addressId,String createAccount,String customerPassword,String confirmPassword,String shippingTotal,Map<String,String> orderRemark, BillingBean billing,String shopId,Subscriber<ConfirmOrderBean> subscriber) {
        Observable observable = retrofit.create(HttpInterfaces.Shop.class)
                .submitOrder(requestBodyHelper.singleShopConfirmOrder(addressId,createAccount,customerPassword,confirmPassword,shippingTotal,orderRemark,billing,shopId));
        toSubscribe(observable, subscriber);
    }


    /**
     * The whole OneProductSubmitRequest is handed to the helper, which chooses which of its fields
     * reach the body. The response is the same ConfirmOrderBean as the cart checkouts, so one
     * subscriber type serves all three.
     */
    public void oneProductSubmit(OneProductSubmitRequest request,Subscriber<ConfirmOrderBean> subscriber) {
        Observable observable = retrofit.create(HttpInterfaces.Shop.class)
                .oneProductSubmit(requestBodyHelper.oneProductSubmit(request));
        toSubscribe(observable, subscriber);
    }



    /**
     * Only the product id travels. The BuyProductResponse it returns is separate from the
     * ConfirmOrderBean that the later submit calls produce.
     */
    public void buyProductNow(String pid,Subscriber<BuyProductResponse> subscriber) {
        Observable observable = retrofit.create(HttpInterfaces.Shop.class)
                .buyProductNow(requestBodyHelper.buyProductNow(pid));
        toSubscribe(observable, subscriber);
    }








    /**
     * 订单
     */

    public void myOrderList(String page, String orderStatus,Subscriber<OrderBean> subscriber) {
        // page and orderStatus go to the interface as separate arguments, not inside a JSON body.
        Observable observable = retrofit.create(HttpInterfaces.My.class)
                .getOrderList(page,orderStatus);
        toSubscribe(observable, subscriber);
    }

    /**
     * 我的收货地址
     */
    public void myGetGoodsAddress(Subscriber<MyAddressBean> subscriber){
        // No arguments. The stored addresses are returned as a MyAddressBean, and that list is
        // what delGoodsAddress and updateGoodsAddress take their ids from.
        Observable observable=retrofit.create(HttpInterfaces.My.class).myGetGoodsAddress();
        toSubscribe(observable,subscriber);
    }







    /**
     * The throws clause makes every caller catch or declare HttpException, even though the request
     * itself reports failures through the subscriber.
     */
    public void getMyshopList(Subscriber<MyShopListResponse> subscriber) throws HttpException {
        Observable observable = retrofit.create(HttpInterfaces.My.class)
                .getMyshopList();
        toSubscribe(observable, subscriber);
    }




    /**
     * 创建店铺
     */
    public void postShop(String dataJson, Subscriber<HttpResponse> subscriber) {

        // dataJson is sent byte for byte as the body with a JSON content type. The caller must
        // supply well-formed JSON, because nothing here parses or checks it.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataJson);

        Observable observable = retrofit.create(HttpInterfaces.Post.class)
                .postShop(requestBody);
        toSubscribe(observable, subscriber);

    }


    /**
     * Unlike postShop, this builds its JSON here, so the body is an object with a single "id" key
     * holding the given id.
     */
    public void  deleteShop(String id,Subscriber<HttpResponse> subscriber){
        HttpInterfaces.Post post = retrofit.create(HttpInterfaces.Post.class);
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        // Gson writes the one-entry map as a JSON object, for example id "42" becomes {"id":"42"}.
        String josn = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), josn);
        Observable<HttpResponse> o = post.deleteShop(requestBody);
        toSubscribe(o,subscriber);
    }


    /**
     * 获取发货地址
     *
     */
    public void getPickerAddress(int id,Subscriber<PickerAddressBean> subscriber){
        // Takes an int id, while the no-argument overload further down calls a different interface
        // method, getMyPickerAddress2. Java picks the overload by argument list, so dropping the
        // id switches endpoints.
        Observable observable = retrofit.create(HttpInterfaces.My.class)
                .getMyPickerAddress1(id);
        toSubscribe(observable, subscriber);
    }


    public void addGoodsAddress(String firstName, String lastName, String email, String telephone, String country, String state,String city, String street1, String street2, String isDefault,String zip,String provinceId,String cityId,String areaId,String areaCode,Subscriber<BaseBean> subscriber){

        // Creates a new address. updateGoodsAddress below sends the same fields plus an id to
        // addOrUpdateGoodsAddress. zip and provinceId travel as Strings, so the caller decides
        // their format.
        Observable observable = retrofit.create(HttpInterfaces.My.class)
                .addGoodsAddress(requestBodyHelper.addGoodsAddress(firstName,lastName,email,telephone,country,state,city,street1,street2,isDefault,zip, provinceId,cityId,areaId,areaCode));
        toSubscribe(observable, subscriber);


    }


    public void updateGoodsAddress(int addressId,String firstName, String lastName, String email, String telephone, String country, String state,String city, String street1, String street2, String isDefault,String zip,String provinceId,String cityId,String areaId,String areaCode,Subscriber<BaseBean> subscriber){

        // The addressId picks the stored address to overwrite. The other fields are all Strings in the
        // same order as addGoodsAddress, so a swapped pair still compiles.
        Observable observable = retrofit.create(HttpInterfaces.My.class)
                .addOrUpdateGoodsAddress(requestBodyHelper.addOrUpdateGoodsAddress(addressId,firstName,lastName,email,telephone,country,state,city,street1,street2,isDefault,zip,provinceId,cityId,areaId,areaCode));
        toSubscribe(observable, subscriber);
    }

    /**
     * The no-id counterpart of getPickerAddress(int, ...), routed to getMyPickerAddress2. Both
     * deliver a PickerAddressBean.
     */
    public void getPickerAddress(Subscriber<PickerAddressBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class)
                .getMyPickerAddress2();
        toSubscribe(observable, subscriber);
    }


    /**
     * The id is a String here although updateGoodsAddress takes an int addressId, so callers
     * convert between the two.
     */
    public void delGoodsAddress(String id,Subscriber<BaseBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class)
                .delGoodsAddress(requestBodyHelper.delGoodsAddress(id));
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取个人动态
     */
    public void myFeedList(int pageIndex, int pageSize, Subscriber<MyFeedListBean> subscriber) {
        // Paging only, with no user id. The overload below adds userId and goes to the same
        // getMyFeedList endpoint, so the helper's body decides whose feed comes back.
        Observable observable = retrofit1.create(HttpInterfaces.My.class)
                .getMyFeedList(requestBodyHelper.myFeedList(pageIndex, pageSize));
        toSubscribe(observable, subscriber);
    }


    /**
     * 设置屏蔽
     */
    public void reportShield(String feedId,String blocktype, Subscriber<BaseBean> subscriber) {
        // blocktype is passed through as a String. Its allowed values are set by the server, not
        // checked here.
        Observable observable = retrofit1.create(HttpInterfaces.My.class)
                .reportShield(requestBodyHelper.shieldFeed(feedId, blocktype));
        toSubscribe(observable, subscriber);
    }

    /**
     * Same endpoint as the two-int overload. The extra String userId lets a caller request another
     * user's feed.
     */
    public void myFeedList(int pageIndex, int pageSize, String userId, Subscriber<MyFeedListBean> subscriber) {
        Observable observable = retrofit1.create(HttpInterfaces.My.class)
                .getMyFeedList(requestBodyHelper.myFeedList(pageIndex, pageSize, userId));
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取相片列表
     */
    public void getPhotoList(String userId, int pageIndex, int pageSize, Subscriber<PhotoListBean> subscriber) {
        // Argument order here is userId, pageIndex, pageSize, and the helper is called in that
        // same order.
        Observable observable = retrofit1.create(HttpInterfaces.My.class)
                .getPhotoList(requestBodyHelper.getPhotoList(userId, pageIndex, pageSize));
        toSubscribe(observable, subscriber);
    }


    /**
     * The order is reshuffled on the way to the helper. This method takes userId, albumId, page,
     * pageSize, but calls getPhoto(userId, page, pageSize, albumId). Because albumId, page and
     * pageSize are all ints, a mismatch compiles silently, so keep both orders in step when
     * editing.
     */
    public void getPhoto(String userId, int albumId, int page, int pageSize, Subscriber<AlbumListBean> subscriber) {
        Observable observable = retrofit1.create(HttpInterfaces.My.class)
                .getPhoto(requestBodyHelper.getPhoto(userId, page, pageSize, albumId));
        toSubscribe(observable, subscriber);
    }


    /**
     * show is an int flag and pictures a list of picture references, both packed into one body by
     * the helper. An empty list still sends a request.
     */
    public void createAlbum(String name, int show, List<String> pictures, Subscriber<BaseBean> subscriber) {
        Observable observable = retrofit1.create(HttpInterfaces.My.class)
                .createAlbum(requestBodyHelper.createAlbum(name, show, pictures));
        toSubscribe(observable, subscriber);
    }



    /**
     * Adds pictures to the album named by id. It uses the same list type as createAlbum, so an
     * already uploaded picture list can be reused.
     */
    public void uploadAlbum(String id, List<String> pictures, Subscriber<BaseBean> subscriber) {
        Observable observable = retrofit1.create(HttpInterfaces.My.class)
                .uploadAlbum(requestBodyHelper.uploadAlbum(id, pictures));
        toSubscribe(observable, subscriber);
    }



    /**
     * 系统举报
     */
    public void reportFeed(AddMessageReportRequest addMessageReportRequest, Subscriber<BaseBean> subscriber) {
        // The whole AddMessageReportRequest is handed to the helper, so the report's fields are
        // chosen by the caller's object, not by this method.
        Observable observable = retrofit1.create(HttpInterfaces.My.class)
                .reportFeed(requestBodyHelper.reportFeed(addMessageReportRequest));
        toSubscribe(observable, subscriber);
    }




    /**
     * 文章发布
     */
    public void posterPublish(String poster, Subscriber<BaseBean> subscriber) {

        // Builds the body from a map by hand instead of a dedicated helper method.
        HttpInterfaces.Post post = retrofit1.create(HttpInterfaces.Post.class);

        // Three fields are sent: the raw poster string as content, access fixed to "1", and
        // sense_obtain_id read out of the same string.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("content", poster);
        map.put("access", "1");
        // The poster string is parsed on the calling thread before any request is made. Malformed
        // JSON makes fastjson throw here, and nothing reaches the subscriber.
        PosterInfo posterInfo = JSON.parseObject(poster, PosterInfo.class);
        map.put("sense_obtain_id", posterInfo.getSenseObtainId());
        Observable<BaseBean> o = post.AdPublish(requestBodyHelper.create(map));
        toSubscribe(o, subscriber);
    }

    /**
     * 文字发布
     */
    public void TextPublish(String content, Subscriber<BaseBean> subscriber) {
        // Text-only post: just the content string goes to the helper. PicTextPublish and
        // VideoPublish add pictures or a video and cover.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .TextPublish(requestBodyHelper.TextPublish(content));
        toSubscribe(observable, subscriber);
    }

    /**
     * 图片发布
     */
    public void PicTextPublish(String content, List<String> pictures, Subscriber<BaseBean> subscriber) {
        // Same content field as TextPublish plus the pictures list. The picture references must
        // already be uploaded, because only their strings are sent.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .PicTextPublish(requestBodyHelper.PicTextPublish(content, pictures));
        toSubscribe(observable, subscriber);
    }

    /**
     * 视频发布
     */
    public void VideoPublish(String content, String video, String cover, Subscriber<BaseBean> subscriber) {
        // video and cover are strings passed as given, so the media must be available before this
        // call.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .VideoTextPublish(requestBodyHelper.VideoTextPublish(content, video, cover));
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取评论列表
     */
    public void getCommenstList(String feedId, int pageIndex, int pageSize, Subscriber<CommentsListBean> subscriber) {
        // The feed id and paging go through CommentsList. getLikeList below reuses that builder,
        // so both lists are requested with an identical body.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .getCommentsList(requestBodyHelper.CommentsList(feedId, pageIndex, pageSize));
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取点赞列表
     */
    public void getLikeList(String feedId, int pageIndex, int pageSize, Subscriber<LikeListBean> subscriber) {
        // Shares the CommentsList body builder with getCommenstList. Only the endpoint and the
        // response type, LikeListBean, differ.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .getLikeList(requestBodyHelper.CommentsList(feedId, pageIndex, pageSize));
        toSubscribe(observable, subscriber);
    }


    /**
     * 发送评论
     */
    public void sendComment(String feedId, String content, CommentsListBean.ResultBean comment, Subscriber<BaseBean> subscriber) {
        // The optional comment argument is an existing CommentsListBean.ResultBean, passed whole
        // to the helper alongside the feed id and text.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .sendComment(requestBodyHelper.sendComment(feedId, content, comment));
        toSubscribe(observable, subscriber);
    }


    /**
     * The result type FeedInfoBean comes from the request bean package, yet here it is decoded as
     * the response.
     */
    public void feedInfo(String feedId, Subscriber<FeedInfoBean> subscriber) {
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .feedInfo(requestBodyHelper.getFeedInfo(feedId));
        toSubscribe(observable, subscriber);
    }

    /**
     * 删除评论
     */
    public void deleteComment(String feedId, String commentId, Subscriber<BaseBean> subscriber) {
        // Needs both ids, so the comment is addressed within its feed.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .deleteComment(requestBodyHelper.deleteComment(feedId, commentId));
        toSubscribe(observable, subscriber);
    }

    /**
     * 点赞
     */
    public void giveLike(String feedId, Subscriber<BaseBean> subscriber) {
        // Only the feed id is sent. giveUnLike is the matching call, with its own body builder and
        // endpoint.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .giveLike(requestBodyHelper.giveLike(feedId));
        toSubscribe(observable, subscriber);
    }


    /**
     * 取消赞
     */
    public void giveUnLike(String feedId, Subscriber<BaseBean> subscriber) {
        // Its body builder, giveUnLike, is also used by delSns, so changing the builder changes
        // both requests.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .giveUnLike(requestBodyHelper.giveUnLike(feedId));
        toSubscribe(observable, subscriber);
    }


    /**
     * 获取推荐动态列表
     */
    public void obtainRecommend(int pageIndex, Subscriber<MyFeedListBean> subscriber){
        // Only the page index is sent. Page size is left to the helper or the server.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .obtainRecommend(requestBodyHelper.obtainRecommend(pageIndex));
        toSubscribe(observable, subscriber);
    }


    /**
     * Posts to the same obtainFriendCircle endpoint as the method below, but sends the caller's
     * map as the body, so the caller picks every field and its key names.
     */
    public void getSnsList(Map<String, Object> map, Subscriber<MyFeedListBean> subscriber){
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .obtainFriendCircle(requestBodyHelper.create(map));
        toSubscribe(observable, subscriber);
    }


    /**
     * Fixed-shape variant of getSnsList: the helper builds the body from just pageIndex and
     * pageSize.
     */
    public void obtainFriendCircle(int pageIndex, int pageSize, Subscriber<MyFeedListBean> subscriber){
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .obtainFriendCircle(requestBodyHelper.obtainFriendCircle(pageIndex, pageSize));
        toSubscribe(observable, subscriber);
    }





    /**
     * 删除动态
     */
    public void delSns(String sensid, Subscriber<BaseResponse> subscriber){
        // Uses the giveUnLike body builder with the post id, so the id is placed in whatever field
        // that builder writes.
        Observable observable = retrofit1.create(HttpInterfaces.Post.class)
                .delSns(requestBodyHelper.giveUnLike(sensid));
        toSubscribe(observable, subscriber);
    }

    /**
     * 购物车
     */
    public void myCartList(Subscriber<MyCartListBeanResponse> subscriber){
        // The no-argument overload returns the full cart as MyCartListBeanResponse. The shopId
        // overload returns a MyCartBean for one shop.
        Observable observable = retrofit.create(HttpInterfaces.My.class).getCartList();
        toSubscribe(observable, subscriber);
    }

    /**
     * Chosen over the no-argument version only when a shopId is given. The two overloads expect
     * different subscriber types.
     */
    public void myCartList(String shopId, Subscriber<MyCartBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).getCartList(shopId);
        toSubscribe(observable, subscriber);
    }

    /**
     * Takes a caller-built json string plus shopId. singleChangeActive posts to the same
     * changeactive endpoint but builds its body from one item id and a selected flag.
     */
    public void changeActive(String json, int shopId, Subscriber<ChangeActiveResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).changeactive(requestBodyHelper.changeactive(json,shopId));
        toSubscribe(observable, subscriber);
    }










    /**
     * Single-item form of changeActive: itemId and selected are both ints, so swapping them still
     * compiles.
     */
    public void singleChangeActive(int itemId,int selected,Subscriber<ChangeActiveResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).changeactive(requestBodyHelper.singleChangeActive(itemId,selected));
        toSubscribe(observable,subscriber);
    }


    /**
     * Bulk form sharing the updateinfo endpoint with singleUpdateinfo. The caller supplies the
     * item data as json plus a shopcheck string.
     */
    public void updateinfo(String json, String shopcheck, Subscriber<UndteInfoResponse> subscriber) {
        Observable observable = retrofit.create(HttpInterfaces.My.class).updateinfo(requestBodyHelper.updateinfo(json, shopcheck));
        toSubscribe(observable,subscriber);
    }


    /**
     * Edits one item's content. itemId is a String here, while singleChangeActive takes an int
     * item id.
     */
    public void singleUpdateinfo(String itemId,String itemcontent,Subscriber<UndteInfoResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).updateinfo(requestBodyHelper.singleUpdateinfo(itemId, itemcontent));
        toSubscribe(observable,subscriber);
    }


    /**
     * One selected flag applied to the whole cart. cancelallcart posts to its own endpoint with a
     * body built from no arguments.
     */
    public void selectallcart(int selected,Subscriber<SelectallcartResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).selectallcart(requestBodyHelper.selectallcart(selected));
        toSubscribe(observable,subscriber);
    }

    /**
     * Applies the checked flag to the items of one shop, the middle level between
     * singleChangeActive and selectallcart.
     */
    public void shopchecked(int checked,String shopId,Subscriber<ShopcheckResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).shopchecked(requestBodyHelper.shopchecked(checked,shopId));
        toSubscribe(observable,subscriber);

    }


    /**
     * Takes no arguments, yet still posts a body built by the helper rather than calling a
     * body-less interface method.
     */
    public void cancelallcart(Subscriber<CancelallCartResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).cancelallcart(requestBodyHelper.cancelallcart());
        toSubscribe(observable,subscriber);
    }


    /**
     * 微信支付
     */
    public void startWXPay(String orderId, Subscriber<WXStartPayResponse> subscriber){
        // The WeChat-pay entry points hit different endpoints. This one calls wxpaystandard with
        // an order id, startWXPay1 calls deposit, and the (orderId, money) overload calls agent.
        // Overloads are chosen by argument count, so two Strings land on the agent call, not on
        // this one.
        Observable observable = retrofit.create(HttpInterfaces.My.class).wxpaystandard(requestBodyHelper.wxpaystandard(orderId));
        toSubscribe(observable,subscriber);
    }


    /**
     * Despite the name, it posts to deposit with a body built by wxpayAgent(points). The
     * two-argument startWXPay reaches agent through the other wxpayAgent overload.
     */
    public void startWXPay1(String points, Subscriber<WXStartPayResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).deposit(requestBodyHelper.wxpayAgent(points));
        toSubscribe(observable,subscriber);
    }


    /**
     * The caller's map is converted by requestBodyHelper.map, so its keys become the body's field
     * names unchanged.
     */
    public void payPosterPosition(Map<String, Object> map, Subscriber<WXStartPayResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).payPosterPosition(requestBodyHelper.map(map));
        toSubscribe(observable,subscriber);
    }






    /**
     * 微信支付 代付
     */
    public void startWXPay(String orderId, String money, Subscriber<WXStartPayResponse> subscriber){
        // Reached only with exactly two Strings before the subscriber. The order id and money go
        // to the agent endpoint through the two-argument wxpayAgent.
        Observable observable = retrofit.create(HttpInterfaces.My.class).agent(requestBodyHelper.wxpayAgent(orderId,money));
        toSubscribe(observable,subscriber);
    }


    /**
     * 我的钱包
     */
    public void getMyWallet(Subscriber<MyWalletBean> subscriber){
        // No arguments. It returns the wallet summary as a MyWalletBean.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).myWallet();
        toSubscribe(observable,subscriber);
    }

    /**
     * 获得充值明细
     */
    public void getRechargeDetails(int pageIndex, Subscriber<ChargerDetailedBean> subscriber){
        // The page size is fixed at 20, so callers control only pageIndex. For example, pageIndex
        // 2 requests records 21 to 40 only if the server counts pages from 1, which the server
        // decides.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).getRechargeDetails(requestBodyHelper.rechargeDetails(pageIndex,20));
        toSubscribe(observable,subscriber);
    }


    /**
     * Same body builder and the same fixed page size of 20 as getRechargeDetails, but a different
     * endpoint. Both deliver a ChargerDetailedBean.
     */
    public void getPassCardDetails(int pageIndex, Subscriber<ChargerDetailedBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).getPassCardDetails(requestBodyHelper.rechargeDetails(pageIndex,20));
        toSubscribe(observable,subscriber);
    }


    /**
     * 兑换明细
     */
    public void getMScoresDetails(int pageIndex, Subscriber<MScoresBean> subscriber){
        // pageIndex and the fixed size 20 go to the interface as plain ints, not through a request
        // body like the recharge lists.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).getMScoresDetails(pageIndex,20);
        toSubscribe(observable,subscriber);
    }

    /**
     * 转让明细
     */
    public void getMYCDetails(int pageIndex, Subscriber<MYCDetailsBean> subscriber){
        // Like getMScoresDetails, it passes pageIndex and 20 directly as interface arguments.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).getMYCDetails(pageIndex,20);
        toSubscribe(observable,subscriber);
    }

    /**
     * 获得收益明细
     */
    public void getProfitDetails(String type, int pageIndex, Subscriber<ChargerDetailedBean> subscriber){
        // type picks the kind of profit record server-side. The page size is again fixed at 20.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).getProfitDetails(requestBodyHelper.profitDetails(type,pageIndex,20));
        toSubscribe(observable,subscriber);
    }

    /**
     * 余额充值
     */
    public void balanceRecharge(String moneyDetails,Subscriber<WXStartPayResponse> subscriber){
        // moneyDetails is a String and the response is a WXStartPayResponse, the same type the
        // WeChat-pay calls return.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).balanceRecharge(requestBodyHelper.balanceRecharge(moneyDetails));
        toSubscribe(observable,subscriber);
    }

    /**
     * 添加银行卡(不要短信验证码)
     */
    public void addBankCard(String realName, String cardNum, String phone, String smsCode, String bankName, String bankCode, String cardType,Subscriber<BaseBankBean> subscriber){
        // Seven-String overload. The eight-String overload below adds idCard. All the parameters
        // are Strings, so only the argument count separates the two, and a swapped pair still
        // compiles.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).addBankCard(requestBodyHelper.addBankCard(realName, cardNum, phone, smsCode, bankName, bankCode,  cardType));
        toSubscribe(observable,subscriber);
    }

    /**
     * 添加银行卡（要短信验证码）
     */
    public void addBankCard(String realName, String cardNum, String phone, String smsCode, String bankName, String bankCode, String cardType, String idCard,Subscriber<BaseBankBean> subscriber){
        // Adds idCard as the last String. It uses the same addBankCard endpoint, and the helper
        // overload with eight arguments is picked by arity.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).addBankCard(requestBodyHelper.addBankCard(realName, cardNum, phone, smsCode, bankName, bankCode,  cardType, idCard));
        toSubscribe(observable,subscriber);
    }

    /**
     * 查询银行卡信息
     */
    public void checkBankCard(String bankcard,Subscriber<CheckBankCardBean> subscriber){
        // Typed Observable, unlike most methods, so here the compiler does check that the
        // subscriber expects a CheckBankCardBean.
        Observable<CheckBankCardBean> observable = retrofit.create(HttpInterfaces.Wallet.class).checkBankCard(requestBodyHelper.checkBankCard(bankcard));
        toSubscribe(observable,subscriber);
    }

    /**
     * 获得绑定银行卡列表
     */
    public void getBankCardList(Subscriber<BankCardListBean> subscriber){
        // No arguments. The list it returns supplies the ids that unBundBankCard and Withdrawal's
        // cardId expect.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).getBankCardList();
        toSubscribe(observable,subscriber);
    }

    /**
     * No arguments. It asks the Wallet interface for a HaveIDCardBean.
     */
    public void haveidcard(Subscriber<HaveIDCardBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).haveidcard();
        toSubscribe(observable,subscriber);
    }

    /**
     * 解绑银行卡
     */
    public void unBundBankCard(String id, Subscriber<BaseBankBean> subscriber){
        // The card id is wrapped by the unBundBank builder before posting.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).unBundBankCard(requestBodyHelper.unBundBank(id));
        toSubscribe(observable,subscriber);
    }

    /**
     * 提现
     */
    public void Withdrawal(String payPassword, float money, String cardId, Subscriber<WithdrawalBean> subscriber){
        // money is a float, so fractional amounts keep only float precision before the helper
        // serializes them.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).withdrawal(requestBodyHelper.withdrawal(payPassword, money, cardId));
        toSubscribe(observable,subscriber);
    }

    /**
     * 获得提现列表列表
     */
    public void WithdrawalRecords(int pageIndex, Subscriber<WithdrawalRecordsBean> subscriber){
        // Only pageIndex is passed. Unlike the detail lists above, no page size is given here.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).withdrawalRecords(requestBodyHelper.withdrawalRecords(pageIndex));
        toSubscribe(observable,subscriber);
    }

    /**
     * 获取可提现余额
     */
    public void availableBalance(Subscriber<GetBalanceBean> subscriber){
        // No arguments. It returns the amount available for withdrawal as a GetBalanceBean.
        Observable<GetBalanceBean> observable = retrofit.create(HttpInterfaces.Wallet.class).availableBalance();
        toSubscribe(observable,subscriber);
    }

    /**
     * 获取提现记录详情
     */
    public void getWithdrawalDetails(String withdrawalId, Subscriber<WithdrawalDetailsBean> subscriber){
        // Takes a record id from the WithdrawalRecords results and fetches that record's details.
        Observable<WithdrawalDetailsBean> observable = retrofit.create(HttpInterfaces.Wallet.class).withdrawalDetails(requestBodyHelper.getWithdrawalDetails(withdrawalId));
        toSubscribe(observable,subscriber);
    }

    /**
     * 是否设置过支付密码
     */
    public void whetherSetPayPassword(Subscriber<BasePayPassword> subscriber){
        // No arguments. The BasePayPassword result is meant to tell callers whether setPayPassword
        // or checkPayPassword applies next.
        Observable<BasePayPassword> observable = retrofit.create(HttpInterfaces.Wallet.class).whetherSetPayPassword();
        toSubscribe(observable,subscriber);
    }

    /**
     * 校验支付密码
     */
    public void checkPayPassword(String payPassword, Subscriber<BasePayPassword> subscriber){
        // Shares the BasePayPassword response type with whetherSetPayPassword, so one subscriber
        // class can handle both.
        Observable<BasePayPassword> observable = retrofit.create(HttpInterfaces.Wallet.class).checkPayPassword(requestBodyHelper.checkPayPassword(payPassword));
        toSubscribe(observable,subscriber);
    }

    /**
     * 设置支付密码
     */
    public void setPayPassword(String paypassword, Subscriber<BaseBankBean> subscriber){
        // Returns a BaseBankBean, the same response type as addBankCard and unBundBankCard.
        Observable<BaseBankBean> observable = retrofit.create(HttpInterfaces.Wallet.class).setPayPassword(requestBodyHelper.setPayPassword(paypassword));
        toSubscribe(observable,subscriber);
    }

    /**
     * 修改支付密码
     */
    public void modifyPayPassword(String oldPassword, String newPassword, Subscriber<BaseBankBean> subscriber){
        // Both passwords go to the helper in old, new order. They are both Strings, so a swap
        // compiles silently.
        Observable<BaseBankBean> observable = retrofit.create(HttpInterfaces.Wallet.class).modifyPayPassword(requestBodyHelper.modifyPayPassword(oldPassword, newPassword));
        toSubscribe(observable,subscriber);
    }

    /**
     * 发送短信验证码
     */
    public void sendsms(String phone,int type,String nationCode, Subscriber<BaseResponse> subscriber){
        // Only type 1 keeps the caller's nationCode. Any other type sends the literal "86" in its
        // place, so type 2 with "44" sends "86", while type 1 with "44" sends "44".
        nationCode = type == 1 ?  nationCode : "86";
        Observable<BaseResponse> observable = retrofit.create(HttpInterfaces.Wallet.class).sendsms(requestBodyHelper.sendsms(phone, type,nationCode));
        toSubscribe(observable,subscriber);
    }

    /**
     * 检查短信验证码
     */
    public void checksms(String phone, int type, String identifying, Subscriber<BaseResponse> subscriber){
        // Takes no nationCode, unlike sendsms. phone, type and the entered code go to the helper
        // as given.
        Observable<BaseResponse> observable = retrofit.create(HttpInterfaces.Wallet.class).checksms(requestBodyHelper.checksms(phone, type, identifying));
        toSubscribe(observable,subscriber);
    }

    /**
     * 校验用户身份
     */
    public void verifyUserInfo(String id_card_no, String name, Subscriber<VerifyUserInfoResponse> subscriber) {
        // The id-card number and name go to the helper in that order. Both are Strings, so a swap
        // compiles silently.
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class)
                .verifyUserInfo(requestBodyHelper.verifyUserInfo(id_card_no, name));
        toSubscribe(observable, subscriber);
    }


    /**
     * No arguments. It returns the pass-card balance that passcardTransfer draws on.
     */
    public void getPassCardBalance(Subscriber<GetpasscardBalanceResponse> subscriber){
        Observable<GetpasscardBalanceResponse> observable = retrofit.create(HttpInterfaces.Wallet.class).getPassCardBalance();
        toSubscribe(observable, subscriber);
    }

    /**
     * money is a double here, while Withdrawal uses a float. The recipient is given by phone
     * number.
     */
    public void passcardTransfer(double money,String phone,Subscriber<PasscardTransferResponse> subscriber){
        Observable<PasscardTransferResponse> observable = retrofit.create(HttpInterfaces.Wallet.class).passcardTransfer(requestBodyHelper.passcardTransfer(money, phone));
        toSubscribe(observable, subscriber);
    }


    //发红包
    public void sendPrivateRedPacket(String toImId, String totalMoney, String payType, String remark, Subscriber<PrivateRedPackResponse> subscriber) {
        // Four Strings go to the four-argument createPrivateRed builder. The one-argument overload
        // of that builder serves the two check calls below.
        Observable observable = retrofit.create(HttpInterfaces.RedPck.class).createPrivateRed(requestBodyHelper.createPrivateRed(toImId, totalMoney, payType, remark));
        toSubscribe(observable, subscriber);
    }

    /**
     * 校验红包是否发送成功
     */

    public void checkRedPckPay(String id, Subscriber<CheckRedPckPayResponse> subscriber) {
        // Wraps the id with the one-argument createPrivateRed builder and posts it to checkRedpck.
        Observable observable = retrofit.create(HttpInterfaces.RedPck.class).checkRedpck(requestBodyHelper.createPrivateRed(id));
        toSubscribe(observable, subscriber);

    }

    /**
     * 校验广场红包是否发送成功
     */
    public void checkRedRedPacketPay(String id,Subscriber<CheckRedPckPayResponse> subscriber){
        // Same one-argument body as checkRedPckPay but sent to checkSquareRedPacket, for packets
        // made by createSquareRedPacket.
        Observable observable = retrofit.create(HttpInterfaces.RedPck.class).checkSquareRedPacket(requestBodyHelper.createPrivateRed(id));
        toSubscribe(observable, subscriber);
    }




    /**
     * Shares the GetRedPckInfo body with getRedPckInfo1 and receivePerson. Only the endpoint and
     * response class differ.
     */
    public void getRedPckInfo(String id, Subscriber<GetRedPckInfoResponse> subscriber) {
        Observable observable = retrofit.create(HttpInterfaces.RedPck.class).getRedPckInfo(requestBodyHelper.GetRedPckInfo(id));
        toSubscribe(observable, subscriber);
    }


    /**
     * Same body as getRedPckInfo, sent to getRedPckInfo1, which decodes into
     * GetRedPckInfoResponse1.
     */
    public void getRedPckInfo1(String id, Subscriber<GetRedPckInfoResponse1> subscriber) {
        Observable observable = retrofit.create(HttpInterfaces.RedPck.class).getRedPckInfo1(requestBodyHelper.GetRedPckInfo(id));
        toSubscribe(observable, subscriber);
    }

    /**
     * Reuses the GetRedPckInfo body, so claiming a private packet needs only its id.
     */
    public void receivePerson(String id, Subscriber<ReceivePrivateRedPckResponse> subscriber) {
        Observable observable = retrofit.create(HttpInterfaces.RedPck.class).receiveperson(requestBodyHelper.GetRedPckInfo(id));
        toSubscribe(observable, subscriber);
    }

    /**
     * The caller builds the whole RequestBody. This class adds neither fields nor a content type.
     */
    public void createGroupRedPck(RequestBody body,Subscriber<CreateGroupRedPckResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.RedPck.class).createGroupRedPck(body);
        toSubscribe(observable, subscriber);
    }

    /**
     * The whole SquareRedPacketRequest is converted by the helper. The response reuses
     * PrivateRedPackResponse.
     */
    public void createSquareRedPacket(SquareRedPacketRequest request,Subscriber<PrivateRedPackResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.RedPck.class)
                .createSquareRedPacket(requestBodyHelper.createSquareRedPacket(request));
        toSubscribe(observable, subscriber);



    }


    /**
     * Both ids are Strings in redPacketId, groupId order, so a swap compiles silently.
     */
    public void receiveGroup(String redPacketId,String groupId,Subscriber<ReceiveGroupResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.RedPck.class).receiveGroupRedPck(requestBodyHelper.receiveGroupRed(redPacketId,groupId));
        toSubscribe(observable, subscriber);
    }





    /**
     * The order id goes to the interface as a plain argument, not in a JSON body. deleteOrder,
     * affirmReceiveOrder, getwuliu and getOrderInfo do the same.
     */
    public void cancelOrder(String order_id,Subscriber<BaseBean> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.My.class).cancelOrder(order_id);
        toSubscribe(observable,subscriber);
    }

    public void deleteOrder(String order_id,Subscriber<BaseBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).deleteOrder(order_id);
        toSubscribe(observable,subscriber);
    }


    public void affirmReceiveOrder(String order_id,Subscriber<BaseBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).affirmReceiveOrder(order_id);
        toSubscribe(observable,subscriber);
    }

    /**
     * The subscriber is typed as raw BaseBean, so it receives the response without a typed
     * payload.
     */
    public void getwuliu(String order_id,Subscriber<BaseBean>subscriber){
        Observable observable=retrofit.create(HttpInterfaces.My.class).getwuliu(order_id);
        toSubscribe(observable,subscriber);
    }

    /**
     * Returns the full OrderDetailResponse for one order id.
     */
    public void getOrderInfo(String orderId,Subscriber<OrderDetailResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.My.class).getOrderInfo(orderId);
        toSubscribe(observable,subscriber);
    }


    /**
     * Takes a list of FreightRequest. The helper turns the whole list into one body, so an empty
     * list still sends a request.
     */
    public void getexpresspay(List<FreightRequest> requestlist,Subscriber<FreightBean> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.My.class).getexpresspay(requestBodyHelper.getexpresspay(requestlist));
        toSubscribe(observable,subscriber);
    }





    /**
     * The result is decoded as a Gson JsonObject, not a bean, so the subscriber reads fields by
     * name.
     */
    public void getGoodExpresspay(List<FreightGoodRequest> requestlist,Subscriber<JsonObject> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.My.class).getGoodexpresspay(requestBodyHelper.getGoodExpresspay(requestlist));
        toSubscribe(observable,subscriber);
    }


    /**
     * sign and time are passed through untouched. Neither is computed or checked here, so the
     * caller must supply a matching pair.
     */
    public void receiveMarketIndex(String sign,String time,Subscriber<ReceiveMarketIndexResponse>subscriber){
        Observable observable=retrofit.create(HttpInterfaces.RedPck.class).receiveMarketRed(requestBodyHelper.receiveMarket(sign,time));
        toSubscribe(observable,subscriber);
    }

    /**
     * Takes the same sign and time as receiveMarketIndex plus the packet id, and returns a
     * ReceiveGroupResponse, the type receiveGroup uses.
     */
    public void receiveMarket(String sign,String time,String redPacketId,Subscriber<ReceiveGroupResponse> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.RedPck.class).receiveMarketRedPck(requestBodyHelper.ReceiveMarketRequest(sign,time,redPacketId));
        toSubscribe(observable,subscriber);
    }

    /**
     * No arguments. It returns the market square as a GetMarketSquareResponse.
     */
    public void getMarketSquare(Subscriber<GetMarketSquareResponse> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.RedPck.class).getMarketSquare();
        toSubscribe(observable,subscriber);
    }


    /**
     * Shares its body builder with getredpacketinfolist. The two differ only in endpoint and
     * response type.
     */
    public void getreceiveredpacketinfolist(int pageIndex,Subscriber<GetReceiveRedpacketInfoListResponse> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.RedPck.class).getreceiveredpacketinfolist(requestBodyHelper.getreceiveredpacketinfolist(pageIndex));
        toSubscribe(observable,subscriber);
    }

    /**
     * Reuses the getreceiveredpacketinfolist body builder with the same pageIndex.
     */
    public void getredpacketinfolist(int pageIndex,Subscriber<GetRedpacketInfoListResponse> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.RedPck.class).getredpacketinfolist(requestBodyHelper.getreceiveredpacketinfolist(pageIndex));
        toSubscribe(observable,subscriber);
    }

    /**
     * Both strings go straight to the interface method as arguments, without a body.
     */
    public void getredpacketexpiredbackinfo(String redPacketId,String apiType,Subscriber<RedpacketExpiredBackInfoResponse> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.RedPck.class).getredpacketexpiredbackinfo(redPacketId,apiType);
        toSubscribe(observable,subscriber);
    }

    /**
     * The pay password and incrementId are Strings in that order, so a swap compiles silently.
     */
    public void balance(String payPassword,String incrementId,Subscriber<BaseResponse> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.Wallet.class).balance(requestBodyHelper.balance(payPassword,incrementId));
        toSubscribe(observable,subscriber);
    }


    public void balanceAgent(String points ,String payPassword,Subscriber<BaseResponse> subscriber){
        // The (points, payPassword) overload posts to deposit, and the three-String overload below
        // posts to balanceAgent. All the parameters are Strings, so argument count alone picks the
        // endpoint.
        Observable observable=retrofit.create(HttpInterfaces.Wallet.class).deposit(requestBodyHelper.balanceAgent(points,payPassword));
        toSubscribe(observable,subscriber);
    }


    /**
     * Posts to balanceAgent with payPassword first, unlike the two-argument overload, which puts
     * points before payPassword.
     */
    public void balanceAgent(String payPassword,String incrementId,String money,Subscriber<BaseResponse> subscriber){
        Observable observable=retrofit.create(HttpInterfaces.Wallet.class).balanceAgent(requestBodyHelper.balanceAgent(payPassword,incrementId,money));
        toSubscribe(observable,subscriber);
    }

    /**
     * The shop id is passed as a plain interface argument.
     */
    public void getShopBaseInfo(String id,Subscriber<ShopBaseInfoResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).getShopBaseInfo(id);
        toSubscribe(observable,subscriber);
    }

    /**
     * Both paging values are sent as plain ints. Unlike the wallet lists, the caller chooses
     * pageSize.
     */
    public void getShopFollowList(int pageNum,int pageSize,Subscriber<ShopFollowListResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).getShopFollowList(pageNum,pageSize);
        toSubscribe(observable,subscriber);
    }


    /**
     * The map goes straight to the interface method without passing through requestBodyHelper,
     * unlike saveaFterSale and the other map methods.
     */
    public void scoredetail(Map<String, Object> map, Subscriber<PointsListBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).scoredetail(map);
        toSubscribe(observable,subscriber);


    }

    /**
     * Same map pass-through as scoredetail, and the same PointsListBean response.
     */
    public void golddetail(Map<String, Object> map, Subscriber<PointsListBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).golddetail(map);
        toSubscribe(observable,subscriber);
    }

    /**
     * pointsOption and goldOption both return GoldOptionBean, so one subscriber class serves both.
     */
    public void pointsOption(Subscriber<GoldOptionBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).pointsOption();
        toSubscribe(observable,subscriber);
    }

    /**
     * No arguments. It calls the Wallet interface's goldOption.
     */
    public void goldOption(Subscriber<GoldOptionBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).goldOption();
        toSubscribe(observable,subscriber);
    }


    /**
     * No arguments. It returns a GoldBalanceBean.
     */
    public void goldBalance(Subscriber<GoldBalanceBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).goldBalance();
        toSubscribe(observable,subscriber);
    }


    /**
     * No arguments. It returns the points rules as a PointsRuleBean.
     */
    public void pointsRule(Subscriber<PointsRuleBean> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).pointsRule();
        toSubscribe(observable,subscriber);
    }


    /**
     * productId and type are plain interface arguments. Both are Strings, so a swap compiles
     * silently.
     */
    public void getRefundCause(String productId,String type,Subscriber<RefundCauseResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).getRefundCause(productId,type);
        toSubscribe(observable,subscriber);
    }


    /**
     * Takes an ArrayMap, while payPosterPosition takes a Map. Both are converted by
     * requestBodyHelper.map and decoded as WXStartPayResponse.
     */
    public void payPosterOrder(ArrayMap<String,Object> map,Subscriber<WXStartPayResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Wallet.class).payPosterOrder(requestBodyHelper.map(map));
        toSubscribe(observable,subscriber);
    }


    /**
     * Three Strings in cancelId, company, tracking-number order, so a swapped pair still compiles.
     */
    public void inputLogisticsMsg(String cancelId,String logisticsCompany,String shippingNumber,Subscriber<LogisticsMsgResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).inputLogisticsMsg(requestBodyHelper.inputLogisticsMsg(cancelId,logisticsCompany,shippingNumber));
        toSubscribe(observable,subscriber);
    }


    /**
     * No arguments. The companies it returns are the values a caller can pass as logisticsCompany
     * to inputLogisticsMsg.
     */
    public void getAllLogisticsCompany(Subscriber<LogisticsCompanyResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).getAllLogisticsCompany();
        toSubscribe(observable,subscriber);
    }




    /**
     * The map's keys become the body's field names through requestBodyHelper.map. The next three
     * methods build their bodies the same way.
     */
    public void saveaFterSale(Map<String, Object> map, Subscriber<SaveaFterSaleResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).saveaFterSale(requestBodyHelper.map(map));
        toSubscribe(observable,subscriber);
    }


    /**
     * The caller builds the map. Only the endpoint and the response type differ from
     * saveaFterSale.
     */
    public void getRefundDetails(Map<String, Object> map, Subscriber<RefundDetailsResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).getRefundDetails(requestBodyHelper.map(map));
        toSubscribe(observable,subscriber);
    }


    /**
     * The map becomes the body unchanged, through the same builder as the other after-sale calls.
     */
    public void platformgetinvolved(Map<String, Object> map,Subscriber<PlatformIntoResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).platformgetinvolved(requestBodyHelper.map(map));
        toSubscribe(observable,subscriber);
    }


    /**
     * Same map-to-body route as the other after-sale calls.
     */
    public void cancelAfterSale(Map<String, Object> map, Subscriber<CancelAfterSaleResponse> subscriber){
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).cancelAfterSale(requestBodyHelper.map(map));
        toSubscribe(observable,subscriber);
    }



    /**
     * classtype picks the endpoint path at run time, and the other three ints are forwarded
     * unchanged.
     */
    public void getgyproduct(int classtype, int commodityType, int pageIndex, int pageSize, Subscriber<NewSprititedResponse> subscriber){

        // Starts empty, so a classtype outside 0 to 3 leaves the path as "" and it is passed on as
        // is.
        String url = "";
        HttpInterfaces.Shop shop = retrofit.create(HttpInterfaces.Shop.class);
        // Tested in order 0, 1, 2, 3. For example, classtype 2 matches the third test and sets
        // "/cms/home/getsdproduct".
        if (classtype == 0){
            url = "/cms/home/getgyproduct";
        }else if (classtype == 1){
            url = "/cms/home/getstproduct";
        }else if(classtype == 2){
            url = "/cms/home/getsdproduct";
        }else if(classtype == 3){
            url = "/cms/home/getproduct";
        }

        // The chosen path goes to the interface method as an argument, so a single interface
        // method serves all four endpoints.
        Observable observable = shop.getgyproduct(url,commodityType,pageIndex,pageSize);
        toSubscribe(observable,subscriber);
    }








    /**
     * Only the search text comes from the caller.
     */
    public void getSearchData(String commodityName, Subscriber<SearchSprititedResponse> subscriber){

        // The second argument is a fixed literal, so every search sends the same value in that
        // position.
        Observable observable = retrofit.create(HttpInterfaces.Shop.class).getSearchData(commodityName,"1268");
        toSubscribe(observable,subscriber);
    }









}
