/*
 * Turns values from the app's screens into OkHttp JSON request bodies for each server call:
 * orders, cart, addresses, feeds, comments, albums, wallet, bank cards, pay passwords, SMS codes
 * and red packets. Callers get the one shared instance from getInstance() and call a builder
 * method. Most builders wrap their arguments in a request bean and serialize it with Gson. A few
 * put values into a HashMap and serialize it with fastjson instead. Every body is tagged with the
 * same UTF-8 JSON media type. No method keeps state between calls.
 */
package com.valvatro.second.secondui.http;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.secondui.bean.PhoneMsgCodeCheckRequest;
import com.valvatro.second.secondui.bean.SingleChangeActiveRequest;
import com.valvatro.second.secondui.bean.SingleUpdateInfoRequest;
import com.valvatro.second.secondui.bean.request.AddMessageReportRequest;
import com.valvatro.second.secondui.bean.request.BalanceRechargeRequest;
import com.valvatro.second.secondui.bean.request.BalanceRequest;
import com.valvatro.second.secondui.bean.request.CheckRedPckPayRequest;
import com.valvatro.second.secondui.bean.request.ExpressGoodRequest;
import com.valvatro.second.secondui.bean.request.ExpressPayRequest;
import com.valvatro.second.secondui.bean.request.GetReceiveRedpacketInfoListRequest;
import com.valvatro.second.secondui.bean.request.GetRedPckInfoRequest;
import com.valvatro.second.secondui.bean.request.MyOrderListRequest;
import com.valvatro.second.secondui.bean.request.PasscardTransferRequest;
import com.valvatro.second.secondui.bean.request.ReceiveGroupRedPckRequest;
import com.valvatro.second.secondui.bean.request.ReceiveMarkIndexRequest;
import com.valvatro.second.secondui.bean.request.ReceiveMarketRequest;
import com.valvatro.second.secondui.bean.request.RedpacketExpiredBackInfoRequest;
import com.valvatro.second.secondui.bean.request.SendPrivateRedPacketRequest;
import com.valvatro.second.secondui.bean.request.SingleShopSubmitOrder;
import com.valvatro.second.secondui.bean.request.SquareRedPacketRequest;
import com.valvatro.second.secondui.bean.shop.FreightGoodRequest;
import com.valvatro.second.secondui.bean.shop.FreightRequest;
import com.valvatro.second.secondui.bean.wallet.AddBankCardRequest;
import com.valvatro.second.secondui.bean.wallet.CheckBankCardRequest;
import com.valvatro.second.secondui.bean.wallet.CheckPayPasswordRequest;
import com.valvatro.second.secondui.bean.wallet.ModifyPayPasswordRequest;
import com.valvatro.second.secondui.bean.wallet.PhoneMsgCodeRequest;
import com.valvatro.second.secondui.bean.wallet.SetPayPasswordRequest;
import com.valvatro.second.secondui.bean.wallet.UnBundBankCardRequest;
import com.valvatro.second.secondui.bean.wallet.VerifyUserInfoRequest;
import com.valvatro.second.secondui.bean.wallet.WithdrawalRequest;
import com.valvatro.second.secondui.http.bean.request.BillingBean;
import com.valvatro.second.secondui.http.bean.request.CancelallCartRequest;
import com.valvatro.second.secondui.http.bean.request.ChangeActiveRequest;
import com.valvatro.second.secondui.http.bean.request.CommentsListRequest;
import com.valvatro.second.secondui.http.bean.request.ConfirmOrderRequest;
import com.valvatro.second.secondui.http.bean.request.CreateAlbumRequest;
import com.valvatro.second.secondui.http.bean.request.DeleteCommentRequest;
import com.valvatro.second.secondui.http.bean.request.FeedShieldRequest;
import com.valvatro.second.secondui.http.bean.request.LogisticsMsgRequest;
import com.valvatro.second.secondui.http.bean.request.MyFeedListRequest;
import com.valvatro.second.secondui.http.bean.request.MyFriendListRequest;
import com.valvatro.second.secondui.http.bean.request.MyPhotoRequest;
import com.valvatro.second.secondui.http.bean.request.My_DelGoodsAddress;
import com.valvatro.second.secondui.http.bean.request.My_OrderList;
import com.valvatro.second.secondui.http.bean.request.My_UpdateGoodsAddress;
import com.valvatro.second.secondui.http.bean.request.OneProductSubmitRequest;
import com.valvatro.second.secondui.http.bean.request.PicTextPublish;
import com.valvatro.second.secondui.http.bean.request.ProfitRequest;
import com.valvatro.second.secondui.http.bean.request.RE_NULL;
import com.valvatro.second.secondui.http.bean.request.SelectallcartRequest;
import com.valvatro.second.secondui.http.bean.request.SendCommentRequest;
import com.valvatro.second.secondui.http.bean.request.ShopcheckedRequest;
import com.valvatro.second.secondui.http.bean.request.StartWXPayAgentRequest;
import com.valvatro.second.secondui.http.bean.request.StartWXPayRequest;
import com.valvatro.second.secondui.http.bean.request.TextPublish;
import com.valvatro.second.secondui.http.bean.request.UpdateInfoRequest;
import com.valvatro.second.secondui.http.bean.request.UploadAlbumRequest;
import com.valvatro.second.secondui.http.bean.request.VideoTextPublish;
import com.valvatro.second.secondui.http.bean.response.CommentsListBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds no per-request state, so one instance serves every caller. The only fields are the shared
 * media type and Gson serializer.
 */
public class RequestBodyHelper {

    /**
     * Shared by every body this class creates. Because the charset is named here, OkHttp encodes
     * each string argument as UTF-8 rather than picking a charset itself.
     */
    private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * One Gson instance is reused by all bean-based builders; Gson instances can be shared across
     * threads. With default settings, null fields of a bean are left out of the JSON instead of
     * being written as null.
     */
    private Gson gson = new Gson();

    /**
     * Holder idiom: INSTANCE is created only when getInstance() first touches this nested class,
     * and JVM class initialization makes that creation happen exactly once, even with concurrent
     * callers.
     */
    private static class SingletonHolder {
        private static final RequestBodyHelper INSTANCE = new RequestBodyHelper();
    }

    /**
     * Private so that the holder's INSTANCE stays the only object of this class.
     */
    private RequestBodyHelper() {
    }

    public static RequestBodyHelper getInstance() {
        return RequestBodyHelper.SingletonHolder.INSTANCE;
    }

    /**
     * Sends a zero-length body, not an empty JSON object, although the content type still says
     * JSON. Use checkShop or shopHome when the server expects an object.
     */
    public RequestBody empty() {
        return RequestBody.create(mediaType, "");
    }

    /**
     * Serializes an RE_NULL bean, so the body's content is whatever Gson writes for that class.
     * checkShop and shopHome produce identical bodies.
     */
    public RequestBody checkShop() {
        String json = gson.toJson(new RE_NULL());
        return RequestBody.create(mediaType, json);
    }
    public RequestBody shopHome() {
        String json = gson.toJson(new RE_NULL());
        return RequestBody.create(mediaType, json);
    }
    /**
     * Arguments go to the ConfirmOrderRequest constructor in the same order they arrive. Because
     * most of them are Strings, swapping two of them still compiles and silently sends the wrong
     * fields.
     */
    public RequestBody confirmOrder(String addressId, String createAccount, String customerPassword, String confirmPassword,String shippingTotal, String orderRemark, BillingBean billing, String shopId) {
        String json = gson.toJson(new ConfirmOrderRequest(addressId,createAccount,customerPassword,confirmPassword, shippingTotal,orderRemark,billing,shopId));
        return RequestBody.create(mediaType, json);
    }
    /**
     * Unlike confirmOrder, orderRemark here is a map and is serialized as a JSON object, not passed as a
     * prepared string.
     */
    public RequestBody singleShopConfirmOrder(String addressId, String createAccount, String customerPassword, String confirmPassword, String shippingTotal, Map<String,String> orderRemark, BillingBean billing, String shopId) {
        String json = gson.toJson(new SingleShopSubmitOrder(addressId, createAccount, customerPassword, confirmPassword, shippingTotal, orderRemark, billing, shopId));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Serializes a bean the caller has already filled in. Any change the caller makes to it before
     * this call is reflected in the body.
     */
    public RequestBody oneProductSubmit(OneProductSubmitRequest oneGoodsInfo) {
        String json = gson.toJson(oneGoodsInfo);
        return RequestBody.create(mediaType, json);
    }


    /**
     * The string is sent exactly as given, with no serialization or checking. The caller must pass
     * well-formed JSON.
     */
    public RequestBody buyProductNow(String jsonObj) {
        return RequestBody.create(mediaType, jsonObj);
    }

    public RequestBody orderList(String status){
        String json = gson.toJson(new My_OrderList(status));
        return RequestBody.create(mediaType, json);
    }
    public RequestBody delGoodsAddress(String key){
        String json = gson.toJson(new My_DelGoodsAddress(key));
        return RequestBody.create(mediaType, json);
    }
    /**
     * Uses the constructor that includes addressId, so the server receives an id to update.
     * addGoodsAddress below uses the overload without it.
     */
    public RequestBody addOrUpdateGoodsAddress(  int addressId, String firstName,  String  lastName, String email, String telephone, String country,String state,String city,String street1,String street2,String isDefault,String zip,String provinceId,String cityId,String areaId,String areaCode){
        String json = gson.toJson(new My_UpdateGoodsAddress(addressId, firstName, lastName, email, telephone, country, state, city, street1, street2, isDefault, zip, provinceId, cityId, areaId,areaCode));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Same fields as addOrUpdateGoodsAddress except addressId, which this constructor does not
     * take. The bean is the same My_UpdateGoodsAddress class.
     */
    public RequestBody addGoodsAddress(  String firstName,  String  lastName, String email, String telephone, String country,String state,String city,String street1,String street2,String isDefault,String zip,String provinceId,String cityId,String areaId,String areaCode){
        String json = gson.toJson(new My_UpdateGoodsAddress( firstName, lastName, email, telephone, country, state, city, street1, street2, isDefault, zip, provinceId, cityId, areaId,areaCode));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody myFeedList(int page, int pagesize){
        String json = gson.toJson(new MyFeedListRequest(page,pagesize));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Overload adding key. getPhotoList reuses this same three-argument constructor.
     */
    public RequestBody myFeedList(int page, int pagesize,String key){
        String json = gson.toJson(new MyFeedListRequest(page,pagesize,key));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody shieldFeed(String feedId, String blockType) {
        String json = gson.toJson(new FeedShieldRequest(feedId,blockType));
        return RequestBody.create(mediaType, json);
    }


    /**
     * Builds the same bean as myFeedList(page, pagesize, key), with userId in the key position.
     * The method takes userId first, but the constructor takes it last, so keep that mapping when
     * editing either side.
     */
    public RequestBody getPhotoList(String userId, int page, int size) {
        String json = gson.toJson(new MyFeedListRequest(page,size,userId));
        return RequestBody.create(mediaType, json);
    }

    /**
     * The body holds only page, pageSize and albumId in MyPhotoRequest. userId does not reach the
     * JSON.
     */
    public RequestBody getPhoto(String userId, int page, int pageSize, int albumId) {
        String json = gson.toJson(new MyPhotoRequest(page,pageSize,albumId));
        return RequestBody.create(mediaType, json);
    }


    /**
     * Only name and type are passed to CreateAlbumRequest. The img list is not serialized into
     * this body.
     */
    public RequestBody createAlbum(String name,int type, List<String> img) {
        String json = gson.toJson(new CreateAlbumRequest(name,type));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody uploadAlbum(String id, List<String> id_arr) {
        String json = gson.toJson(new UploadAlbumRequest(id,id_arr));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody reportFeed(AddMessageReportRequest reportRequest) {
        String json = gson.toJson(reportRequest);
        return RequestBody.create(mediaType, json);
    }

    /**
     * PicTextPublish, TextPublish and VideoTextPublish all pass the literal "1" as their last
     * constructor argument. Callers cannot change that value through these methods.
     */
    public RequestBody PicTextPublish(String content, List<String> img) {
        String json = gson.toJson(new PicTextPublish(content,img,"1"));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody TextPublish(String content) {
        String json = gson.toJson(new TextPublish(content,"1"));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Map-based body serialized with Gson. The similar map(...) method further down uses fastjson
     * instead, so the two can format the same map differently.
     */
    public RequestBody create(Map<String,Object> params){
        return RequestBody.create(mediaType,gson.toJson(params));
    }

    /**
     * video and raw are forwarded unchanged next to the content. The fixed "1" is appended last,
     * as in the other publish builders.
     */
    public RequestBody VideoTextPublish(String content, String video, String raw) {
        String json = gson.toJson(new VideoTextPublish(content,video,raw,"1"));
        return RequestBody.create(mediaType, json);
    }



    /**
     * CommentsList and LikeList build the same CommentsListRequest from the same three arguments,
     * so equal inputs give byte-identical bodies.
     */
    public RequestBody CommentsList(String feedId, int page,int pageSize) {
        String json = gson.toJson(new CommentsListRequest(feedId,page,pageSize));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Uses the one-argument CommentsListRequest constructor, so no paging values are set from
     * here.
     */
    public RequestBody getFeedInfo(String feed_id) {
        String json = gson.toJson(new CommentsListRequest(feed_id));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody LikeList(String feedId,int page,int pageSize ) {
        String json = gson.toJson(new CommentsListRequest(feedId,page,pageSize));
        return RequestBody.create(mediaType, json);
    }
    /**
     * A null data sends a top-level comment carrying only key and content. A non-null data turns
     * it into a reply aimed at that comment and its author.
     */
    public RequestBody sendComment(String key, String content, CommentsListBean.ResultBean data) {
        SendCommentRequest result = new SendCommentRequest(key,content);
        // When data is non-null, data.getUser() must also be non-null, or the next setter calls
        // throw NullPointerException before any body is built.
        if (data!=null){
            result.setCommentId(data.getComment_id());
            // The reply copies the target's comment id, nickname, portrait URI and user id from
            // data. They are copied onto the request before it is serialized.
            result.setToNickname(data.getUser().getNickname());
            result.setToUri(data.getUser().getPortrait_uri());
            result.setToUserId(data.getUser_id());
        }
        String json = gson.toJson(result);
        return RequestBody.create(mediaType, json);
    }

    public RequestBody deleteComment(String feed_id, String id) {
        String json = gson.toJson(new DeleteCommentRequest(feed_id,id));
        return RequestBody.create(mediaType, json);
    }



    /**
     * giveLike and giveUnLike build the same one-argument SendCommentRequest, so equal keys give
     * identical bodies from both methods.
     */
    public RequestBody giveLike(String key) {
        String json = gson.toJson(new SendCommentRequest(key));
        return RequestBody.create(mediaType, json);
    }
    public RequestBody giveUnLike(String key) {
        String json = gson.toJson(new SendCommentRequest(key));
        return RequestBody.create(mediaType, json);
    }
    /**
     * Single-argument MyFeedListRequest: only the page is supplied, unlike myFeedList, which also
     * sends a page size.
     */
    public RequestBody obtainRecommend(int page) {
        String json = gson.toJson(new MyFeedListRequest(page));
        return RequestBody.create(mediaType, json);
    }
    /**
     * Takes size before page, the reverse of myFeedList and CommentsList. Since both are ints,
     * swapped arguments compile without error.
     */
    public RequestBody obtainFriendCircle(int size,int page) {
        String json = gson.toJson(new MyFriendListRequest(size,page));
        return RequestBody.create(mediaType, json);
    }

    /**
     * The multi-shop version takes a String and a shop id. singleChangeActive below sends two ints
     * to a separate bean class.
     */
    public RequestBody changeactive(String canshu1,  int shopId) {
        String json = gson.toJson(new ChangeActiveRequest(canshu1,shopId));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody singleChangeActive(int key,  int status) {
        String json = gson.toJson(new SingleChangeActiveRequest(key,status));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody selectallcart(int canshu2) {
        String json = gson.toJson(new SelectallcartRequest(canshu2));
        return RequestBody.create(mediaType, json);
    }
    public RequestBody shopchecked(int canshu1, String canshu2) {
        String json = gson.toJson(new ShopcheckedRequest(canshu1,canshu2));
        return RequestBody.create(mediaType, json);
    }
    /**
     * Takes no arguments; the body depends only on what CancelallCartRequest's no-argument
     * constructor sets.
     */
    public RequestBody cancelallcart() {
        String json = gson.toJson(new CancelallCartRequest());
        return RequestBody.create(mediaType, json);
    }
    public RequestBody updateinfo(String canshu1, String canshu2) {
        String json = gson.toJson(new UpdateInfoRequest(canshu1,canshu2));
        return RequestBody.create(mediaType, json);
    }
    /**
     * Same signature as updateinfo but serializes SingleUpdateInfoRequest. The single-shop variant
     * is chosen by which method is called, not by the arguments.
     */
    public RequestBody singleUpdateinfo(String canshu1, String canshu2) {
        String json = gson.toJson(new SingleUpdateInfoRequest(canshu1,canshu2));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody wxpaystandard(String canshu2) {
        String json = gson.toJson(new StartWXPayRequest(canshu2));
        return RequestBody.create(mediaType, json);
    }
    /**
     * Body is a one-entry fastjson map, with the argument under the "points" key. The two-argument
     * overload below uses a Gson bean instead.
     */
    public RequestBody wxpayAgent(String canshu2) {
        Map<String, String> map = new HashMap<>();
        map.put("points", canshu2);
        String json = JSON.toJSONString(map);
        return RequestBody.create(mediaType, json);
    }
    /**
     * Serializes the caller's map with fastjson as it stands. Contrast create(...), which uses
     * Gson for the same kind of input.
     */
    public RequestBody map( Map<String, Object> map) {
        String json = JSON.toJSONString(map);
        return RequestBody.create(mediaType, json);
    }

    public RequestBody wxpayAgent(String canshu1, String canshu2) {
        String json = gson.toJson(new StartWXPayAgentRequest(canshu1,canshu2));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Three-argument ProfitRequest that includes key. rechargeDetails reuses the class through its
     * two-argument constructor, which has no key.
     */
    public RequestBody profitDetails(String key,int page,int pagesize) {
        String json = gson.toJson(new ProfitRequest(key,page,pagesize));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody rechargeDetails(int page,int pagesize) {
        String json = gson.toJson(new ProfitRequest(page,pagesize));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody balanceRecharge(String key) {
        String json = gson.toJson(new BalanceRechargeRequest(key));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody addBankCard(String realName, String cardNum, String phone, String smsCode, String bankName, String bankCode, String cardType) {
        // The constructor takes bankName, bankCode and cardType first. Its order differs from
        // this method's parameters, so do not reorder one without the other.
        String json = gson.toJson(new AddBankCardRequest(bankName,bankCode,cardType,realName,cardNum,phone,smsCode));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Same as the seven-argument overload, plus idCard passed last to the constructor. The same
     * reordering of bankName, bankCode and cardType to the front applies.
     */
    public RequestBody addBankCard(String realName, String cardNum, String phone, String smsCode, String bankName, String bankCode, String cardType,String idCard) {
        String json = gson.toJson(new AddBankCardRequest(bankName,bankCode,cardType,realName,cardNum,phone,smsCode,idCard));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody checkBankCard(String bankno) {
        String json = gson.toJson(new CheckBankCardRequest(bankno));
        return RequestBody.create(mediaType, json);
    }

    /**
     * The platform_id is the only value sent. It goes into UnBundBankCardRequest unchanged.
     */
    public RequestBody unBundBank(String platform_id) {
        String json = gson.toJson(new UnBundBankCardRequest(platform_id));
        return RequestBody.create(mediaType, json);
    }

    /**
     * money is a float, so amounts go out as binary floating-point numbers. For example, 0.1f is
     * written as 0.1, but sums computed in float can pick up rounding digits.
     */
    public RequestBody withdrawal(String payPassword, float money, String cardId) {
        String json = gson.toJson(new WithdrawalRequest(payPassword,money,cardId));
        return RequestBody.create(mediaType, json);
    }
    /**
     * Reuses GetReceiveRedpacketInfoListRequest, so for the same page this body is identical to
     * getreceiveredpacketinfolist's.
     */
    public RequestBody withdrawalRecords(int page) {
        String json = gson.toJson(new GetReceiveRedpacketInfoListRequest(page));
        return RequestBody.create(mediaType, json);
    }

    /**
     * The caller's orderid is sent under the JSON key "cash_id", through fastjson. For example,
     * "A1" becomes {"cash_id":"A1"}.
     */
    public RequestBody getWithdrawalDetails(String orderid) {
        Map<String, String> map = new HashMap<>();
        map.put("cash_id", orderid);
        String json = JSON.toJSONString(map);
        return RequestBody.create(mediaType, json);
    }

    public RequestBody checkPayPassword(String paypwd) {
        String json = gson.toJson(new CheckPayPasswordRequest(paypwd));
        return RequestBody.create(mediaType, json);
    }

    /**
     * The constant 2 goes first into SetPayPasswordRequest. modifyPayPassword passes 1 in the same
     * position, so each method always sends its own fixed value.
     */
    public RequestBody setPayPassword(String paypwd) {
        String json = gson.toJson(new SetPayPasswordRequest(2,paypwd));
        return RequestBody.create(mediaType, json);
    }
    public RequestBody modifyPayPassword(String oldpwd,String newpwd) {
        String json = gson.toJson(new ModifyPayPasswordRequest(1,oldpwd,newpwd));
        return RequestBody.create(mediaType, json);
    }

    /**
     * sendsms and checksms take identical arguments but serialize different bean classes,
     * PhoneMsgCodeRequest and PhoneMsgCodeCheckRequest.
     */
    public RequestBody sendsms(String phone, int cate, String key) {
        String json = gson.toJson(new PhoneMsgCodeRequest(phone,cate,key));
        return RequestBody.create(mediaType, json);
    }
    public RequestBody checksms(String phone, int cate, String key) {
        String json = gson.toJson(new PhoneMsgCodeCheckRequest(phone,cate,key));
        return RequestBody.create(mediaType, json);
    }



    public RequestBody verifyUserInfo(String id_card, String name) {
        String json = gson.toJson(new VerifyUserInfoRequest(id_card,name));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Four-argument overload that builds a SendPrivateRedPacketRequest. Which request is built
     * depends only on the number of arguments.
     */
    public RequestBody createPrivateRed(String toImId, String totalMoney, String payType, String remark ) {
        String json = gson.toJson(new SendPrivateRedPacketRequest(toImId,totalMoney,payType,remark));
        return RequestBody.create(mediaType, json);
    }

    /**
     * One-argument overload with the same name. It serializes a CheckRedPckPayRequest for
     * out_trade_no, not a new red packet.
     */
    public RequestBody createPrivateRed(String out_trade_no) {
        String json = gson.toJson(new CheckRedPckPayRequest(out_trade_no));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody GetRedPckInfo(String key) {
        String json = gson.toJson(new GetRedPckInfoRequest(key));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Both ids are Strings and are passed in the order redPacketId, then groupId. Swapping them
     * compiles without error.
     */
    public RequestBody receiveGroupRed(String redPacketId, String groupId) {
        String json = gson.toJson(new ReceiveGroupRedPckRequest(redPacketId,groupId));
        return RequestBody.create(mediaType, json);
    }

    /**
     * Serializes the caller-built bean directly. Its fields are set entirely by the caller.
     */
    public RequestBody createSquareRedPacket(SquareRedPacketRequest redPackerRequest) {
        String json = gson.toJson(redPackerRequest);
        return RequestBody.create(mediaType, json);
    }
    public RequestBody receiveMarket(String sign, String time) {
        String json = gson.toJson(new ReceiveMarkIndexRequest(sign,time));
        return RequestBody.create(mediaType, json);
    }
    /**
     * Same sign and time as receiveMarket, plus redPacketId, in a separate ReceiveMarketRequest
     * class.
     */
    public RequestBody ReceiveMarketRequest(String sign, String time, String redPacketId) {
        String json = gson.toJson(new ReceiveMarketRequest(sign,time,redPacketId));
        return RequestBody.create(mediaType, json);
    }
    public RequestBody myOrderList(String type, String status) {
        String json = gson.toJson(new MyOrderListRequest(type,status));
        return RequestBody.create(mediaType, json);
    }

    /**
     * The list is wrapped in an ExpressPayRequest and serialized in list order. An empty list
     * still yields a body. getGoodExpresspay does the same with FreightGoodRequest items.
     */
    public RequestBody getexpresspay(List<FreightRequest> bean) {
        String json = gson.toJson(new ExpressPayRequest(bean));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody getGoodExpresspay(List<FreightGoodRequest> bean) {
        String json = gson.toJson(new ExpressGoodRequest(bean));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody getreceiveredpacketinfolist(int page) {
        String json = gson.toJson(new GetReceiveRedpacketInfoListRequest(page));
        return RequestBody.create(mediaType, json);
    }

    /**
     * grid and paypwd are sent together in a single RedpacketExpiredBackInfoRequest.
     */
    public RequestBody getredpacketexpiredbackinfo(String grid, String paypwd) {
        String json = gson.toJson(new RedpacketExpiredBackInfoRequest(grid,paypwd));
        return RequestBody.create(mediaType, json);
    }

    public RequestBody balance(String payPassword, String incrementId) {
        String json = gson.toJson(new BalanceRequest(payPassword,incrementId));
        return RequestBody.create(mediaType, json);
    }
    /**
     * fastjson map with keys "paypassword" and "points". Note the parameters come as points, then
     * paypwd, the reverse of the three-argument overload, and both are Strings.
     */
    public RequestBody balanceAgent(String points,String paypwd) {
        Map<String, String> map = new HashMap<>();
        map.put("paypassword", paypwd);
        map.put("points", points);
        String json = JSON.toJSONString(map);
        return RequestBody.create(mediaType, json);
    }

    /**
     * Three-argument fastjson map with keys "paypassword", "increment_id" and "money". Amounts
     * stay Strings, so they are sent as JSON strings rather than numbers.
     */
    public RequestBody balanceAgent(String paypwd,String increment_id,String money) {
        Map<String, String> map = new HashMap<>();
        map.put("paypassword", paypwd);
        map.put("increment_id", increment_id);
        map.put("money", money);
        String json = JSON.toJSONString(map);
        return RequestBody.create(mediaType, json);
    }

    /**
     * Unlike withdrawal's float, inmoney is a double, so the amount reaches the bean with double
     * precision.
     */
    public RequestBody passcardTransfer(double inmoney, String targetUserMobile) {
        String json = gson.toJson(new PasscardTransferRequest(inmoney,targetUserMobile));
        return RequestBody.create(mediaType, json);
    }

    /**
     * The three Strings are passed to LogisticsMsgRequest in the same order they arrive.
     */
    public RequestBody inputLogisticsMsg(String cancelId, String logisticsCompany, String shippingNumber) {
        String json = gson.toJson(new LogisticsMsgRequest(cancelId,logisticsCompany,shippingNumber));
        return RequestBody.create(mediaType, json);
    }
}
