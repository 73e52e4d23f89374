/*
 * Wraps the app server's HTTP JSON API so that each public method turns one endpoint into a
 * synchronous call returning a typed result. Most methods follow the same steps. They build a
 * request bean or a small map, serialize it to JSON, wrap it in a UTF-8 StringEntity marked
 * application/json, and post it through the inherited httpManager with mContext. A non-empty reply
 * is parsed into the response type, and an empty or null reply leaves the result null. Relative
 * paths go through the inherited getURL, while some endpoints are called at fixed absolute
 * addresses that skip it. Apart from the two body constants, the methods read no field of this
 * class, so none of them depends on another having run first.
 */
package com.valvatro.second.server;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valvatro.second.db.Friend;
import com.valvatro.second.model.NearbyPersonResponse;
import com.valvatro.second.model.NearbyShopsResponse;
import com.valvatro.second.secondui.bean.AreaCodeBean;
import com.valvatro.second.secondui.bean.CreateShopRequest;
import com.valvatro.second.secondui.bean.GroupIsOpenBean;
import com.valvatro.second.secondui.bean.LoginEntity;
import com.valvatro.second.secondui.bean.SetMyNumBean;
import com.valvatro.second.secondui.bean.VerifyMiaoyinNumBean;
import com.valvatro.second.secondui.bean.poster.PosterGroupInfo;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.bean.poster.PosterPersonInfo;
import com.valvatro.second.secondui.bean.poster.PosterPositionModel;
import com.valvatro.second.secondui.bean.poster.PosterRecord;
import com.valvatro.second.secondui.bean.request.AddGroupReportRequest;
import com.valvatro.second.secondui.bean.request.AddMessageReportRequest;
import com.valvatro.second.secondui.bean.request.AddUserReportRequest;
import com.valvatro.second.secondui.bean.request.ChangeSexRequest;
import com.valvatro.second.secondui.bean.request.ChangeSignatureRequest;
import com.valvatro.second.secondui.bean.request.FindGroupByTypeRequest;
import com.valvatro.second.secondui.bean.request.FindUserByPhoneRequest;
import com.valvatro.second.secondui.bean.request.FocusShopGroupRequest;
import com.valvatro.second.secondui.bean.request.GetGagUserRequest;
import com.valvatro.second.secondui.bean.request.GetGroupMemberNewRequest;
import com.valvatro.second.secondui.bean.request.GetMyShopGroupRequest;
import com.valvatro.second.secondui.bean.request.GetRecommendRequest;
import com.valvatro.second.secondui.bean.request.GetUserExamineRequest;
import com.valvatro.second.secondui.bean.request.NewVersionReq;
import com.valvatro.second.secondui.bean.request.ReportExamineGroupRequest;
import com.valvatro.second.secondui.bean.request.ReportTypeRequest;
import com.valvatro.second.secondui.bean.request.SaveGroupRequest;
import com.valvatro.second.secondui.bean.request.SearchGroupRequest;
import com.valvatro.second.secondui.bean.request.SetBulletionRequest;
import com.valvatro.second.secondui.bean.request.SetForbidLinkRequest;
import com.valvatro.second.secondui.bean.request.SetInfoRequest;
import com.valvatro.second.secondui.bean.request.SetRecommendRequest;
import com.valvatro.second.secondui.bean.request.SetUpdateAddressRequest;
import com.valvatro.second.secondui.bean.request.SetUpdateMyAddressRequest;
import com.valvatro.second.secondui.bean.request.SmsLoginRequest;
import com.valvatro.second.secondui.bean.request.getAuthRequest;
import com.valvatro.second.secondui.bean.request.setAuthRequest;
import com.valvatro.second.secondui.bean.response.AddressBean;
import com.valvatro.second.secondui.bean.response.AgentBuyListResponse;
import com.valvatro.second.secondui.bean.response.AgentRemainResponse;
import com.valvatro.second.secondui.bean.response.FindGroupTypeResponse;
import com.valvatro.second.secondui.bean.response.FindUserByPhoneResponse;
import com.valvatro.second.secondui.bean.response.FocusShopGroupResponse;
import com.valvatro.second.secondui.bean.response.GetAuthResponse;
import com.valvatro.second.secondui.bean.response.GetGagListResponse;
import com.valvatro.second.secondui.bean.response.GetMyCountResponse;
import com.valvatro.second.secondui.bean.response.GetOneShopGroupResponse;
import com.valvatro.second.secondui.bean.response.GetRecommendInfoResponse;
import com.valvatro.second.secondui.bean.response.GetRecommendListResponse;
import com.valvatro.second.secondui.bean.response.GetSaveGroupResponse;
import com.valvatro.second.secondui.bean.response.GetUserExamineResponse;
import com.valvatro.second.secondui.bean.response.HotChatingGroupResponse;
import com.valvatro.second.secondui.bean.response.HotGroupResponse;
import com.valvatro.second.secondui.bean.response.InterestSelectGroupResponse;
import com.valvatro.second.secondui.bean.response.LoginOutResponse;
import com.valvatro.second.secondui.bean.response.MyAddressResponse;
import com.valvatro.second.secondui.bean.response.MyAgentRecordResponse;
import com.valvatro.second.secondui.bean.response.MyAgentResponse;
import com.valvatro.second.secondui.bean.response.MyChatListResponse;
import com.valvatro.second.secondui.bean.response.MySaveGroupResponse;
import com.valvatro.second.secondui.bean.response.MyShopGroupResponse;
import com.valvatro.second.secondui.bean.response.NewGroupResponse;
import com.valvatro.second.secondui.bean.response.ReportExamineUserResponse;
import com.valvatro.second.secondui.bean.response.ReportTypeBean;
import com.valvatro.second.secondui.bean.response.SaveGroupResponse;
import com.valvatro.second.secondui.bean.response.SearchGroupBean;
import com.valvatro.second.secondui.bean.response.SetAuthResponse;
import com.valvatro.second.secondui.bean.response.SetBulletionResponse;
import com.valvatro.second.secondui.bean.response.SetRecommendResponse;
import com.valvatro.second.secondui.bean.response.ShieldLinkResponse;
import com.valvatro.second.secondui.bean.response.ShopGroupRecommendResponse;
import com.valvatro.second.secondui.bean.wallet.AgentIncomesBean;
import com.valvatro.second.secondui.bean.wallet.AgentTotalIncomeBean;
import com.valvatro.second.secondui.bean.wallet.GoldCoinStatisticsBean;
import com.valvatro.second.secondui.bean.wallet.PointsRuleBean;
import com.valvatro.second.secondui.bean.wallet.SingleAgentBean;
import com.valvatro.second.secondui.bean.wallet.SingleAgentProfitBean;
import com.valvatro.second.secondui.http.bean.request.AddAuditReq;
import com.valvatro.second.secondui.http.bean.request.AddPosterRequest;
import com.valvatro.second.secondui.http.bean.request.AddShopRequest;
import com.valvatro.second.secondui.http.bean.request.AgentInfoRequest;
import com.valvatro.second.secondui.http.bean.request.ClickAdRequest;
import com.valvatro.second.secondui.http.bean.request.CollectImageRequest;
import com.valvatro.second.secondui.http.bean.request.CollectLinkRequest;
import com.valvatro.second.secondui.http.bean.request.CollectTextRequest;
import com.valvatro.second.secondui.http.bean.request.CollectVideoRequest;
import com.valvatro.second.secondui.http.bean.request.DelAuditReq;
import com.valvatro.second.secondui.http.bean.request.DeleteCollectRequest;
import com.valvatro.second.secondui.http.bean.request.InviteDesReq;
import com.valvatro.second.secondui.http.bean.request.IsOpenReq;
import com.valvatro.second.secondui.http.bean.request.MemberAuditReq;
import com.valvatro.second.secondui.http.bean.request.MyCollectImgVideoRequest;
import com.valvatro.second.secondui.http.bean.request.MyDiffCollectRequest;
import com.valvatro.second.secondui.http.bean.request.RandomAdRequest;
import com.valvatro.second.secondui.http.bean.request.RankReq;
import com.valvatro.second.secondui.http.bean.request.SetMyCollectionRequest;
import com.valvatro.second.secondui.http.bean.response.AddAuditResp;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.CollectImageResponse;
import com.valvatro.second.secondui.http.bean.response.CollectVideoResponse;
import com.valvatro.second.secondui.http.bean.response.DeleteCollectResponse;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.http.bean.response.InviteDesResp;
import com.valvatro.second.secondui.http.bean.response.IsOpenResp;
import com.valvatro.second.secondui.http.bean.response.MemberAuditResp;
import com.valvatro.second.secondui.http.bean.response.MyCollectImageVideoResponse;
import com.valvatro.second.secondui.http.bean.response.MyCollectionResponse;
import com.valvatro.second.secondui.http.bean.response.MyCreatePoster;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.http.bean.response.PosterTypeResponse;
import com.valvatro.second.secondui.http.bean.response.RandomAdBean;
import com.valvatro.second.secondui.http.bean.response.RankResp;
import com.valvatro.second.secondui.http.bean.response.UnionPostersResponse;
import com.valvatro.second.secondui.http.bean.response.UserAuthInfoBean;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.request.AddGroupMemberRequest;
import com.valvatro.second.server.request.AddGroupSilentRequest;
import com.valvatro.second.server.request.AddToBlackListRequest;
import com.valvatro.second.server.request.AgreeFriendsRequest;
import com.valvatro.second.server.request.CancelGroupSilentRequest;
import com.valvatro.second.server.request.ChangePasswordRequest;
import com.valvatro.second.server.request.CheckPhoneRequest;
import com.valvatro.second.server.request.CreateGroupRequest;
import com.valvatro.second.server.request.DeleteFriendRequest;
import com.valvatro.second.server.request.DeleteGroupMemberRequest;
import com.valvatro.second.server.request.DismissGroupRequest;
import com.valvatro.second.server.request.FriendInvitationRequest;
import com.valvatro.second.server.request.GroupBanAddRequest;
import com.valvatro.second.server.request.JoinGroupRequest;
import com.valvatro.second.server.request.LoginRequest;
import com.valvatro.second.server.request.MyAddressRequest;
import com.valvatro.second.server.request.NearbyRequest;
import com.valvatro.second.server.request.QuitGroupRequest;
import com.valvatro.second.server.request.RegisterRequest;
import com.valvatro.second.server.request.RemoveFromBlacklistRequest;
import com.valvatro.second.server.request.RestPasswordRequest;
import com.valvatro.second.server.request.SendCodeRequest;
import com.valvatro.second.server.request.SetAddAddressRequest;
import com.valvatro.second.server.request.SetDeleteMyAddressRequest;
import com.valvatro.second.server.request.SetFriendDisplayNameRequest;
import com.valvatro.second.server.request.SetGroupDisplayNameRequest;
import com.valvatro.second.server.request.SetGroupNameRequest;
import com.valvatro.second.server.request.SetGroupPortraitRequest;
import com.valvatro.second.server.request.SetHelpAndFeedRequest;
import com.valvatro.second.server.request.SetMyChatListRequest;
import com.valvatro.second.server.request.SetNameRequest;
import com.valvatro.second.server.request.VerifyCodeRequest;
import com.valvatro.second.server.response.AddGroupMemberResponse;
import com.valvatro.second.server.response.AddToBlackListResponse;
import com.valvatro.second.server.response.AgreeFriendsResponse;
import com.valvatro.second.server.response.ChangePasswordResponse;
import com.valvatro.second.server.response.CheckPhoneResponse;
import com.valvatro.second.server.response.CreateGroupResponse;
import com.valvatro.second.server.response.DefaultConversationResponse;
import com.valvatro.second.server.response.DeleteFriendResponse;
import com.valvatro.second.server.response.DeleteGroupMemberResponse;
import com.valvatro.second.server.response.DismissGroupResponse;
import com.valvatro.second.server.response.FriendInvitationResponse;
import com.valvatro.second.server.response.GetFriendInfoByIDResponse;
import com.valvatro.second.server.response.GetGagUserResponse;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.server.response.GetGroupMemberResponse;
import com.valvatro.second.server.response.GetGroupResponse;
import com.valvatro.second.server.response.GetTokenResponse;
import com.valvatro.second.server.response.GetUserInfoByIdResponse;
import com.valvatro.second.server.response.GetUserInfoByPhoneResponse;
import com.valvatro.second.server.response.GetUserInfosResponse;
import com.valvatro.second.server.response.GroupBanQueryOneResponse;
import com.valvatro.second.server.response.IgnoreFriendResponse;
import com.valvatro.second.server.response.JoinGroupResponse;
import com.valvatro.second.server.response.LoginResponse;
import com.valvatro.second.server.response.QiNiuTokenResponse;
import com.valvatro.second.server.response.QuitGroupResponse;
import com.valvatro.second.server.response.RegisterResponse;
import com.valvatro.second.server.response.RemoveFromBlackListResponse;
import com.valvatro.second.server.response.Response;
import com.valvatro.second.server.response.RestPasswordResponse;
import com.valvatro.second.server.response.SecondBlackListResponse;
import com.valvatro.second.server.response.SendCodeResponse;
import com.valvatro.second.server.response.SetFriendDisplayNameResponse;
import com.valvatro.second.server.response.SetGroupDisplayNameResponse;
import com.valvatro.second.server.response.SetGroupNameResponse;
import com.valvatro.second.server.response.SetGroupPortraitResponse;
import com.valvatro.second.server.response.SetNameResponse;
import com.valvatro.second.server.response.SyncTotalDataResponse;
import com.valvatro.second.server.response.UserRelationshipResponse;
import com.valvatro.second.server.response.VerifyCodeResponse;
import com.valvatro.second.server.response.VersionResponse;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.json.JsonMananger;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Extends BaseAction, which provides the mContext, httpManager, getURL and jsonToBean members used
 * by nearly every method here. Every method declares HttpException, so transport failures raised
 * by httpManager reach the caller unchanged. Only a failed body encoding is caught locally.
 */
public class SealAction extends BaseAction {

    /**
     * POST提交参数请注意ContentType,以及ENCODING
     */
    private final String CONTENT_TYPE = "application/json";

    /**
     * Charset passed to every StringEntity built here. Every Java platform must support UTF-8, so
     * the UnsupportedEncodingException catches that follow each entity build exist to satisfy the
     * checked signature rather than to handle a path expected at run time.
     */
    private final String ENCODING = "utf-8";

    /**
     * Hands the context to BaseAction. The request methods then pass the inherited mContext to
     * httpManager on each call.
     */
    public SealAction(Context context) {
        super(context);
    }

    private Context context;
    /**
     * A java.util.logging Handler whose publish, flush and close all have empty bodies, so any
     * LogRecord given to it is discarded without output.
     */
    public Handler handler = new Handler() {

        @Override
        public void publish(LogRecord record) {

        }

        @Override
        public void flush() {

        }

        @Override
        public void close() throws SecurityException {

        }
    };

    /**
     * 检查手机号是否可用
     *
     * @param phone 手机号码
     * @return result
     * @throws HttpException 异常信息
     */
    public CheckPhoneResponse checkPhoneAvailable(String phone, String region) throws HttpException {
        // Starts as null and stays null unless the server sends back non-empty text. Callers must
        // therefore null-check the result before reading its fields.
        CheckPhoneResponse res = null;
        String urlEncoded = getURL("user/check_phone_available");

        // Note the argument order: region goes first into CheckPhoneRequest, which is the reverse
        // of this method's (phone, region) parameter order. A caller swapping the two here would
        // send the phone as the region.
        CheckPhoneRequest req = new CheckPhoneRequest(region, phone);
        // beanToJson renders the bean's fields as JSON text, and that text becomes the whole POST
        // body. The field names the server receives are whatever this serializer emits for the
        // request class.
        String json = JsonMananger.beanToJson(req);

        StringEntity httpEntity = null;
        try {
            // StringEntity encodes the JSON string into UTF-8 bytes. setContentType then tags the
            // entity as application/json so the server reads the body as JSON rather than form
            // data.
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            // Only reached if the named charset is unknown to the platform, which cannot happen
            // for UTF-8. The stack trace is printed and execution continues to the post.
            e.printStackTrace();
        }

        // The four-argument post sends the entity with the JSON content type and returns the reply
        // body as a String, or throws HttpException on transport failure.
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        // TextUtils.isEmpty is true for both null and a zero-length string. Either case skips
        // parsing and leaves the result null.
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, CheckPhoneResponse.class);
        }
        return res;
    }

    /**
     * 获取验证码
     *
     * @param region 区号
     * @param phone 手机号码
     */
    public SendCodeResponse sendCode(String region, String phone) throws HttpException {

        // Posts region and phone to user/send_code. Unlike most methods here, it parses through
        // JsonMananger.jsonToBean directly rather than the inherited jsonToBean, so a change to
        // the inherited helper does not affect this call.
        String urlEncoded = getURL("user/send_code");

        String toJSONString = JsonMananger.beanToJson(new SendCodeRequest(region, phone));
        SendCodeResponse sendCodeResponse = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(toJSONString, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            sendCodeResponse = JsonMananger.jsonToBean(raw, SendCodeResponse.class);
        }
        return sendCodeResponse;
    }

    /**
     * Sends region, phone and code in one VerifyCodeRequest to user/verify_code and maps a
     * non-empty reply to VerifyCodeResponse. All three strings are passed to the bean unchanged.
     */
    public VerifyCodeResponse verifyCode(String region, String phone, String code) throws HttpException {

        String urlEncoded = getURL("user/verify_code");

        String toJSONString = JsonMananger.beanToJson(new VerifyCodeRequest(region, phone, code));
        VerifyCodeResponse verifyCodeResponse = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(toJSONString, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            // The full raw reply is written to the error log before parsing, whatever its content.
            Log.e("VerifyCodeResponse", raw);
            verifyCodeResponse = jsonToBean(raw, VerifyCodeResponse.class);
        }
        return verifyCodeResponse;
    }

    /**
     * Takes no input. It posts a zero-length body to verify/img_code and reads the reply into
     * RegisterResponse, reusing that class rather than a dedicated image-code type.
     */
    public RegisterResponse verifyImgCode() throws HttpException{

        String urlEncoded = getURL("verify/img_code");

        RegisterResponse registerResponse = null;
        StringEntity httpEntity = null;
        try {
            // An empty string still yields a valid zero-length entity. The request goes out marked
            // as JSON but carries no content.
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {

            Log.e("RegisterResponse",raw);
            registerResponse = jsonToBean(raw, RegisterResponse.class);
        }
        return registerResponse;
    }

    /**
     * 注册
     *
     * @return result
     * @throws HttpException 异常信息
     */
    public RegisterResponse register(String phone, String password, String nationCode, String code) throws HttpException {

        // Unlike the other methods, this one reads the reply by hand with fastjson's JSONObject
        // instead of mapping it straight onto a bean. That lets it set the code on every reply and
        // attach the nested result only on success.
        String urlEncoded = getURL("user/register");

        StringEntity httpEntity = null;
        try {
            // The request bean is built and serialized inline. Phone, password, nationCode and
            // code reach RegisterRequest in that order.
            httpEntity = new StringEntity(JsonMananger.beanToJson(new RegisterRequest(phone, password, nationCode, code)), ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RegisterResponse registerResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            // A RegisterResponse is created only for a non-empty reply, so the method still
            // returns null when the server sends nothing.
            registerResponse = new RegisterResponse();
            NLog.e("RegisterResponse", raw);
            JSONObject object = JSON.parseObject(raw);
            // getIntValue yields a primitive int. The code is stored before branching so that both
            // the success and failure outcomes carry it.
            int code1 = object.getIntValue("code");
            registerResponse.setCode(code1);
            // Worked case: a reply with code 200 and a result object has that result re-parsed
            // into ResultEntity and is returned at once, with no message set. A reply with code
            // 400 and message "taken" (example values) skips this block, so only the code and
            // message are filled in.
            if (code1 == 200) {
                // getString returns the nested result object as JSON text. That text is then
                // parsed a second time into the nested ResultEntity type.
                String code2 = object.getString("result");
                registerResponse.setResult(JSON.parseObject(code2, RegisterResponse.ResultEntity.class));
                return registerResponse;
            }
            registerResponse.setMessage(object.getString("message"));
        }
        return registerResponse;
    }

    /**
     * 登录
     */
    public LoginResponse login(String phoneString, String passwordString, String code) throws HttpException {

        // Builds a LoginRequest from phone, password and code and posts it to user/login. Like
        // sendCode, it parses with JsonMananger.jsonToBean, and the raw reply is logged through
        // NLog first.
        String urlEncoded = getURL("user/login");

        String json = JsonMananger.beanToJson(new LoginRequest(phoneString, passwordString, code));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LoginResponse loginResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("LoginResponse", raw);
            loginResponse = JsonMananger.jsonToBean(raw, LoginResponse.class);
        }
        return loginResponse;
    }

    /**
     * 获取token
     *
     * @return GetTokenResponse
     * @throws HttpException 异常信息
     */
    public GetTokenResponse getToken() throws HttpException {

        // Uses the one-argument httpManager.post overload, which takes no body and no explicit
        // context. A non-empty reply is mapped to GetTokenResponse.
        GetTokenResponse res = null;
        String url = getURL("user/get_token");

        String raw = httpManager.post(url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetTokenResponse.class);
        }
        return res;
    }

    /**
     * 设置头像
     *
     * @throws HttpException 异常信息
     */
    public SetNameResponse setUserAvatar(String portraitUri) throws HttpException {

        // user/mod is also the target of setInfo, setWhichUserMsg, ChangeSexRequest,
        // ChangeSignatureRequest and setUpdateMyAddress. Each sends a different set of fields, and
        // all map the reply to SetNameResponse.
        SetNameResponse setNameResponse = null;
        String urlEncoded = getURL("user/mod");

        // A raw-typed ArrayMap holding one entry. fastjson serializes it to a JSON object whose
        // single key is portraitUri, so that key string alone ties the field to the server's name
        // for it.
        ArrayMap map = new ArrayMap();
        map.put("portraitUri", portraitUri);
        String jsonString = JSON.toJSONString(map);

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(jsonString, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("设置昵称/性别/签名:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }
        return setNameResponse;
    }


    /**
     * Sends nickname, gender and portrait together in one SetInfoRequest, so a single call can
     * change all three through user/mod. Gender travels as an int whose meaning is fixed by the
     * request bean and the server.
     */
    public SetNameResponse setInfo(String nickname, int gender, String portraitUri) throws HttpException {

        String urlEncoded = getURL("user/mod");
        String json = JsonMananger.beanToJson(new SetInfoRequest(nickname, gender, portraitUri));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SetNameResponse setNameResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("设置昵称/性别/签名:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }
        return setNameResponse;
    }

    /**
     * Nickname-only variant of the user/mod update. The body comes from SetNameRequest built
     * around the single string argument.
     */
    public SetNameResponse setWhichUserMsg(String nicknameStr) throws HttpException {

// 设置新昵称

        String urlEncoded = getURL("user/mod");

        String json = JsonMananger.beanToJson(new SetNameRequest(nicknameStr));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SetNameResponse setNameResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("设置昵称/性别/签名:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }
        return setNameResponse;
    }

    /**
     * Posts to user/verify_miaoyin_num through the body-less one-argument post. A non-empty reply
     * becomes a VerifyMiaoyinNumBean, and anything else gives null.
     */
    public VerifyMiaoyinNumBean verifyMiaoyinNum() throws HttpException {
        VerifyMiaoyinNumBean res = null;
        String urlEncoded = getURL("user/verify_miaoyin_num");

        String raw = httpManager.post(urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, VerifyMiaoyinNumBean.class);

        }
        return res;

    }

    /**
     * Sends the given value under the literal key miaoyin_num. Because the body is a map rather
     * than a bean, that string is the only link to the server's field name.
     */
    public SetMyNumBean setMyNum(String miaoyinNum) throws HttpException {
        SetMyNumBean setMyNumBean = null;
        String urlEncoded = getURL("user/set_my_num");

        HashMap map = new HashMap();
        map.put("miaoyin_num",miaoyinNum);

        // fastjson's toJSONString turns the one-entry map into a JSON object with that single key.
        String json = JSON.toJSONString(map);

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            setMyNumBean = jsonToBean(raw, SetMyNumBean.class);

        }
        return setMyNumBean;
    }

    /**
     * Although named like a class, this is a method. Inside it, the expression new
     * ChangeSexRequest(...) still resolves to the imported request class, because new requires a
     * type. The int sex code is posted to user/mod.
     */
    public SetNameResponse ChangeSexRequest(int sexType) throws HttpException {

// 设置性别

        String urlEncoded = getURL("user/mod");

        String json = JsonMananger.beanToJson(new ChangeSexRequest(sexType));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SetNameResponse setNameResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("设置昵称/性别/签名:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }
        return setNameResponse;
    }

    /**
     * Another method named like its request class. It wraps the signature text in
     * ChangeSignatureRequest and posts it to user/mod, reading the reply as SetNameResponse.
     */
    public SetNameResponse ChangeSignatureRequest(String qianming) throws HttpException {

// 设置个性签名

        String urlEncoded = getURL("user/mod");

        String json = JsonMananger.beanToJson(new ChangeSignatureRequest(qianming));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SetNameResponse setNameResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("设置昵称/性别/签名:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }
        return setNameResponse;
    }

    /**
     * Takes no input despite the set prefix. The body is whatever a default MyAddressRequest
     * serializes to, sent to user/user_address, and the reply becomes MyAddressResponse.
     */
    public MyAddressResponse setMyAddressList() throws HttpException {

        MyAddressResponse myAddressResponse = null;
        String urlEncoded = getURL("user/user_address");

        String json = JsonMananger.beanToJson(new MyAddressRequest());

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("我的地址:", raw);
            myAddressResponse = jsonToBean(raw, MyAddressResponse.class);
        }
        return myAddressResponse;
    }

    /**
     * Body keys are area_id and level, filled from id and level. The parameter order (level, id)
     * does not matter because a HashMap keeps no insertion order. Example: level "2", id "a1"
     * gives a body with area_id "a1" and level "2".
     */
    public AgentRemainResponse getAgentRemain(String level, String id) throws HttpException {
        AgentRemainResponse res = null;
        String urlEncoded = getURL("agent/get_remain");
        HashMap map = new HashMap();

        map.put("area_id",id);
        map.put("level", level);
        // beanToJson is handed a plain map here rather than a request bean.
        String json = JsonMananger.beanToJson(map);

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AgentRemainResponse.class);
        }
        return res;
    }

    /**
     * Takes no input. It posts a zero-length JSON-typed body to agent/get_buylist and maps the
     * reply to AgentBuyListResponse.
     */
    public AgentBuyListResponse getBuyList() throws HttpException {
        AgentBuyListResponse agentBuyListResponse = null;
        String urlEncoded = getURL("agent/get_buylist");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            agentBuyListResponse = jsonToBean(raw, AgentBuyListResponse.class);
        }
        return agentBuyListResponse;
    }


    /**
     * Same empty-body pattern against agent/my_agent. The reply becomes MyAgentResponse, or null
     * when empty.
     */
    public MyAgentResponse getMyAgent() throws HttpException {
        MyAgentResponse res = null;
        String urlEncoded = getURL("agent/my_agent");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, MyAgentResponse.class);
        }
        return res;

    }

    /**
     * Posts a one-entry body with key id to agent/is_payed and maps the reply to the generic
     * BaseResponse, so only the shared response fields are available.
     */
    public BaseResponse setAgentPayed(String id) throws HttpException {
        BaseResponse agentResponse = null;
        String urlEncoded = getURL("agent/is_payed");

        HashMap map = new HashMap();
        map.put("id",id);
        String json = JsonMananger.beanToJson(map);

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            agentResponse = jsonToBean(raw, BaseResponse.class);
        }
        return agentResponse;
    }

    /**
     * Returns the raw reply text from user/get_auth_info without parsing, so the result may be
     * null or empty. getUserAuthInfo calls the same path and parses into UserAuthInfoBean.
     */
    public String getMyAuthInfo() throws HttpException {
        String urlEncoded = getURL("user/get_auth_info");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
    }


    /**
     * Parsed counterpart of getMyAuthInfo for the same path. An empty reply gives null instead of
     * the raw text.
     */
    public UserAuthInfoBean getUserAuthInfo() throws HttpException {
        UserAuthInfoBean res = null;
        String urlEncoded = getURL("user/get_auth_info");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, UserAuthInfoBean.class);
        }
        return res;


    }

    /**
     * Empty-body post to agent/my_agent_total_income. A non-empty reply is mapped to
     * AgentTotalIncomeBean.
     */
    public AgentTotalIncomeBean getAgentTotalIncome() throws HttpException {
        AgentTotalIncomeBean agentTotalIncomeBean = null;
        String urlEncoded = getURL("agent/my_agent_total_income");

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            agentTotalIncomeBean = jsonToBean(raw, AgentTotalIncomeBean.class);
        }
        return agentTotalIncomeBean;


    }

    /**
     * POSTs an empty body to user/get_recommend_info through getURL and maps the reply to
     * GetUserInfoByIdResponse. getRecommendInfo instead GETs a path of the same name at a fixed
     * absolute address and uses GetRecommendInfoResponse.
     */
    public GetUserInfoByIdResponse getMyRecommendInfo() throws HttpException {
        GetUserInfoByIdResponse getUserInfoByIdResponse = null;

        String urlEncoded = getURL("user/get_recommend_info");

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            getUserInfoByIdResponse = jsonToBean(raw, GetUserInfoByIdResponse.class);
        }
        return getUserInfoByIdResponse;
    }

    /**
     * Empty-body post to agent/my_order. The reply becomes MyAgentRecordResponse.
     */
    public MyAgentRecordResponse getMyAgentRecord() throws HttpException {
        MyAgentRecordResponse res = null;

        String urlEncoded = getURL("agent/my_order");

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, MyAgentRecordResponse.class);
        }
        return res;


    }

    /**
     * Always returns a Response instance, never null. For an empty reply this is the freshly built
     * default object, so callers must inspect its code rather than test for null.
     */
    public Response getAgentOrder(AgentInfoRequest param) throws HttpException {
        String urlEncoded = getURL("agent/set_info");
        // The caller-built AgentInfoRequest is serialized as is, so every field the caller sets on
        // it reaches agent/set_info.
        String json = JsonMananger.beanToJson(param);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Response agentResponse = new Response();
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            // Despite its name, this variable holds the top-level JSON object. The null check
            // covers a reply that parses to no object.
            JSONObject jsonArray = JSON.parseObject(raw);
            if (jsonArray != null) {
                // Only the id inside result is kept as the Response's result, and any other result
                // fields are dropped. Example: code 200, message "ok" and a result with id "o9"
                // produce result "o9", message "ok" and code 200.
                JSONObject jsonObject = jsonArray.getJSONObject("result");
                if (jsonObject != null) {
                    agentResponse.setResult(jsonObject.getString("id"));
                }
                // Message and code are copied whether or not a result object was present, so a
                // failure reply still carries its message.
                agentResponse.setMessage(jsonArray.getString("message"));
                agentResponse.setCode(jsonArray.getIntValue("code"));
            }
        }
        return agentResponse;
    }



    /**
     * Sends the five address levels (country, province, city, county, town) in that order through
     * SetUpdateMyAddressRequest to user/mod. The reply becomes SetNameResponse.
     */
    public SetNameResponse setUpdateMyAddress(String country, String province, String city, String county, String town) throws HttpException {

// 修改个人地址

        String urlEncoded = getURL("user/mod");


        String json = JsonMananger.beanToJson(new SetUpdateMyAddressRequest(country, province, city, county, town));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SetNameResponse setNameResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("设置个人地址:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }
        return setNameResponse;
    }

    public SetNameResponse setHelpAndFeed(String content) throws HttpException {

        // Wraps the free-text content in SetHelpAndFeedRequest and posts it to user/feedback,
        // reusing SetNameResponse for the reply.
        String urlEncoded = getURL("user/feedback");


        String json = JsonMananger.beanToJson(new SetHelpAndFeedRequest(content));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SetNameResponse setNameResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("设置意见与反馈:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }


        return setNameResponse;

    }

    /**
     * 增加收货地址
     */
    public SetNameResponse setAddAddress(String name, String phone, String province,
                                         String city, String district, String address, int isDefault) throws HttpException {
        // Sends the seven fields to the add-address path in the order SetAddAddressRequest
        // expects. isDefault is an int flag passed through unchanged.
        String urlEncoded = getURL("/user/add_user_address");

        String json = JsonMananger.beanToJson(new SetAddAddressRequest(name, phone, province, city, district, address, isDefault));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SetNameResponse setNameResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("添加用户地址:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }
        return setNameResponse;
    }

    /**
     * 修改收货地址
     */
    public SetNameResponse setUpdateAddress(String id, String name, String phone, String province,
                                            String city, String district, String address, int isDefault) throws HttpException {
        // Same fields as setAddAddress plus a leading id that selects the address to change. The
        // order follows the SetUpdateAddressRequest constructor.
        String urlEncoded = getURL("/user/update_user_address");

        String json = JsonMananger.beanToJson(new SetUpdateAddressRequest(id, name, phone, province, city, district, address, isDefault));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SetNameResponse setNameResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("修改用户地址:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }
        return setNameResponse;
    }

    /**
     * 删除收货地址
     *
     * @param id 地址id
     */
    public SetNameResponse setDeleteMyAddress(String id) throws HttpException {

        // Sends only the address id in SetDeleteMyAddressRequest and reads the reply as
        // SetNameResponse, like the other address calls.
        String urlEncoded = getURL("/user/del_user_address");


        String json = JsonMananger.beanToJson(new SetDeleteMyAddressRequest(id));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SetNameResponse setNameResponse = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("删除用户地址:", raw);
            setNameResponse = jsonToBean(raw, SetNameResponse.class);
        }
        return setNameResponse;

    }


    /**
     * 获取我的收藏列表
     */
    public MyChatListResponse setMyChatList(int type) throws HttpException {

        // Posts the int type in SetMyChatListRequest to user/my_collection. The value is passed
        // through unchanged, and the reply becomes MyChatListResponse.
        String urlEncoded = getURL("user/my_collection");


        String json = JsonMananger.beanToJson(new SetMyChatListRequest(type));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyChatListResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("我的收藏列表_Response", raw);
            res = jsonToBean(raw, MyChatListResponse.class);
        }
        return res;
    }

    /**
     * 获取我的(关注、收藏、群、好友)数
     */
    public GetMyCountResponse getMyCounts() throws HttpException {

        // A GET with no body through the one-argument get. A non-empty reply is logged and mapped
        // to GetMyCountResponse.
        GetMyCountResponse myCountResponse = null;

        String urlEncoded = getURL("user/my_count");

        String raw = httpManager.get(urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("获取我的(关注、收藏、群、好友)数Response", raw);
            myCountResponse = jsonToBean(raw, GetMyCountResponse.class);
        }

        return myCountResponse;

    }

    public ChangePasswordResponse changePassword(String oldPassWordStr, String newPassWordStr) throws HttpException {

        // Sends the old and new passwords together in ChangePasswordRequest to
        // user/change_password. The reply is logged before parsing.
        ChangePasswordResponse res = null;
        String urlEncoded = getURL("user/change_password");
        String json = JsonMananger.beanToJson(new ChangePasswordRequest(oldPassWordStr, newPassWordStr));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);

        if (!TextUtils.isEmpty(raw)) {
            NLog.e("ChangePasswordResponse", raw);
            res = jsonToBean(raw, ChangePasswordResponse.class);
        }
        return res;
    }

    public RestPasswordResponse restPassword(String passWordStr, String verificationToken) throws HttpException {

        // Takes the new password and a verification token instead of the old password. The two
        // strings go to user/reset_password in RestPasswordRequest.
        RestPasswordResponse res = null;
        String urlEncoded = getURL("user/reset_password");
        String json = JsonMananger.beanToJson(new RestPasswordRequest(passWordStr, verificationToken));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);

        if (!TextUtils.isEmpty(raw)) {
            NLog.e("RestPasswordResponse", raw);
            res = jsonToBean(raw, RestPasswordResponse.class);
        }
        return res;

    }


    /**
     * 根据ID获取用户信息
     */
    public GetUserInfoByIdResponse getUserInfoById(String targetId) throws HttpException {

        // targetId is concatenated into the path without escaping, so it must be path-safe.
        // Example: "u42" becomes the path user/u42.
        GetUserInfoByIdResponse res = null;
        String urlEncoded = getURL("user/" + targetId);

        String raw = httpManager.get(urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetUserInfoByIdResponse.class);
        }

        return res;
    }

    /**
     * 根据手机号码获取用户信息
     */
    public GetUserInfoByPhoneResponse getUserInfoFromPhone(String region, String phone) throws HttpException {

        // Region and phone become two path segments. Example values region "1" and phone "5550100"
        // give user/find/1/5550100. getUserInfoFromPhone1 sends the same pair in a POST body
        // instead.
        GetUserInfoByPhoneResponse res = null;
        String urlEncoded = getURL("user/find/" + region + "/" + phone);

        String raw = httpManager.get(urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetUserInfoByPhoneResponse.class);
        }

        return res;
    }

    /**
     * 添加好友
     */
    public FriendInvitationResponse sendFriendInvitation(String targetId, String message) throws HttpException {

        // Posts the target id and message in FriendInvitationRequest to friendship/invite and maps
        // the reply to FriendInvitationResponse.
        String urlEncoded = getURL("friendship/invite");

        String json = JsonMananger.beanToJson(new FriendInvitationRequest(targetId, message));
        FriendInvitationResponse res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, FriendInvitationResponse.class);
        }
        return res;
    }

    /**
     * Plain GET of friendship/all with no parameters. The reply becomes UserRelationshipResponse.
     */
    public UserRelationshipResponse getAllUserRelationship() throws HttpException {
        String urlEncoded = getURL("friendship/all");

        UserRelationshipResponse res = null;
        String raw = httpManager.get(urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, UserRelationshipResponse.class);
        }
        return res;
    }

    /**
     * Accuracy, latitude and longitude arrive as strings and are sent unconverted in a
     * NearbyRequest. getNearByShop sends an identical body to a different path.
     */
    public NearbyPersonResponse getNearByPerson(String accuracy, String latitude, String longitude) throws HttpException {
        String urlEncoded = getURL("user/getUserNearby");

        String json = JsonMananger.beanToJson(new NearbyRequest(accuracy, latitude, longitude));
        NearbyPersonResponse res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);

        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, NearbyPersonResponse.class);
        }
        return res;

    }

    public NearbyShopsResponse getNearByShop(String accuracy, String latitude, String longitude) throws HttpException {

        // Same NearbyRequest body as getNearByPerson, posted to user/getShopNearby. The reply is
        // mapped to NearbyShopsResponse.
        String urlEncoded = getURL("user/getShopNearby");

        String json = JsonMananger.beanToJson(new NearbyRequest(accuracy, latitude, longitude));
        NearbyShopsResponse res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);

        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, NearbyShopsResponse.class);
        }
        return res;
    }

    /**
     * 根据ID获取朋友信息
     */
    @Deprecated
    public GetFriendInfoByIDResponse getFriendInfoByID(String targetId) throws HttpException {

        // Marked @Deprecated, so call sites get a compiler warning. It GETs
        // friendship/{id}/profile with the id inserted unescaped.
        String urlEncoded = getURL("friendship/" + targetId + "/profile");

        GetFriendInfoByIDResponse res = null;

        String raw = httpManager.get(urlEncoded);

        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetFriendInfoByIDResponse.class);
        }
        return res;

    }

    /**
     * 同意好友
     */
    public AgreeFriendsResponse agreeFriends(String targetId) throws HttpException {

        // Posts the target id in AgreeFriendsRequest to friendship/agree.
        String urlEncoded = getURL("friendship/agree");

        String json = JsonMananger.beanToJson(new AgreeFriendsRequest(targetId));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AgreeFriendsResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AgreeFriendsResponse.class);
        }
        return res;
    }

    /**
     * 忽略好友请求
     */
    public IgnoreFriendResponse ignoreFriends(String targetId) throws HttpException {

        String urlEncoded = getURL("friendship/ignore");


        // Reuses AgreeFriendsRequest, so the body has the same shape as agreeFriends and only the
        // path distinguishes ignoring from agreeing.
        String json = JsonMananger.beanToJson(new AgreeFriendsRequest(targetId));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        IgnoreFriendResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {

            res = jsonToBean(raw, IgnoreFriendResponse.class);
        }
        return res;
    }

    /**
     * 创建群组
     */
    public CreateGroupResponse createGroup(String name, List<String> ids) throws HttpException {

        // Posts the group name and member id list together in CreateGroupRequest. The list is
        // serialized as a JSON array inside the body.
        String urlEncoded = getURL("group/create");


        String json = JsonMananger.beanToJson(new CreateGroupRequest(name, ids));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        CreateGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, CreateGroupResponse.class);
        }
        return res;
    }

    /**
     * 设置群头像
     */
    public SetGroupPortraitResponse setGroupPortrait(String groupId, String uri) throws HttpException {
        // Sends the group id and new portrait uri in SetGroupPortraitRequest to
        // group/set_portrait_uri.
        String urlEncoded = getURL("group/set_portrait_uri");


        String json = JsonMananger.beanToJson(new SetGroupPortraitRequest(groupId, uri));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SetGroupPortraitResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, SetGroupPortraitResponse.class);
        }
        return res;
    }

    /**
     * 获取群组
     */
    public GetGroupResponse getGroups() throws HttpException {

        // Uses the two-argument get that takes mContext, unlike the one-argument get in
        // getMyCounts. No parameters are sent.
        String urlEncoded = getURL("user/groups");


        GetGroupResponse res = null;
        String raw = httpManager.get(mContext, urlEncoded);

        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetGroupResponse.class);
        }

        return res;
    }

    /**
     * 获取群组信息
     */
    public GetGroupInfoResponse getGroupInfo(String groupId) throws HttpException {
        // groupId is appended to the path unescaped. Example: "g7" gives group/g7.
        String urlEncoded = getURL("group/" + groupId);


        GetGroupInfoResponse res = null;

        String raw = httpManager.get(mContext, urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetGroupInfoResponse.class);
        }

        return res;

    }

    /**
     * 获取群成员
     */
    public GetGroupMemberResponse getGroupMember(String groupId) throws HttpException {

        // Fetches the whole member list through the path group/{id}/members. getGroupMemberNew
        // pages the same response type through a POST body instead.
        String urlEncoded = getURL("group/" + groupId + "/members");

        GetGroupMemberResponse res = null;

        String raw = httpManager.get(mContext, urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetGroupMemberResponse.class);
        }

        return res;

    }

    /**
     * Page and pageSize travel in the POST body with the group id. The reply shares the
     * GetGroupMemberResponse type with the unpaged call.
     */
    public GetGroupMemberResponse getGroupMemberNew(String groupId, int page, int pageSize) throws HttpException {
        String urlEncoded = getURL("group/members_new");
        String json = JsonMananger.beanToJson(new GetGroupMemberNewRequest(groupId, page, pageSize));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetGroupMemberResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetGroupMemberResponse.class);
        }
        return res;
    }

    /**
     * 添加群成员
     */
    @Deprecated
    public AddGroupMemberResponse addGroupMember(String groupId, List<String> idList) throws HttpException {

        // Deprecated form that always passes an empty string as the third request argument.
        // newGroupMember passes a caller-supplied count to group/add_new.
        String urlEncoded = getURL("group/add");


        String json = JsonMananger.beanToJson(new AddGroupMemberRequest(groupId, idList, ""));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AddGroupMemberResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AddGroupMemberResponse.class);
        }
        return res;
    }

    /**
     * 删除群成员
     */
    public DeleteGroupMemberResponse deleGroupMember(String groupId, List<String> ids) throws HttpException {
        // Posts the group id and the ids to remove in DeleteGroupMemberRequest to group/kick.
        String urlEncoded = getURL("group/kick");


        String json = JsonMananger.beanToJson(new DeleteGroupMemberRequest(groupId, ids));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DeleteGroupMemberResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, DeleteGroupMemberResponse.class);
        }
        return res;
    }

    /**
     * 修改群名
     */
    public SetGroupNameResponse setGroupName(String groupId, String groupNameStr) throws HttpException {

        // Sends the group id and new name in SetGroupNameRequest to group/rename.
        String urlEncoded = getURL("group/rename");


        String json = JsonMananger.beanToJson(new SetGroupNameRequest(groupId, groupNameStr));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SetGroupNameResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, SetGroupNameResponse.class);
        }
        return res;
    }

    /**
     * 退出群组
     */
    public QuitGroupResponse quitGroup(String groupId) throws HttpException {

        // Posts only the group id in QuitGroupRequest to group/quit.
        String urlEncoded = getURL("group/quit");


        String json = JsonMananger.beanToJson(new QuitGroupRequest(groupId));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        QuitGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, QuitGroupResponse.class);
        }
        return res;

    }

    /**
     * 解散群组
     */
    public DismissGroupResponse dissmissGroup(String groupId) throws HttpException {

        // Posts only the group id in DismissGroupRequest to group/dismiss.
        String urlEncoded = getURL("group/dismiss");

        String json = JsonMananger.beanToJson(new DismissGroupRequest(groupId));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DismissGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, DismissGroupResponse.class);
        }

        return res;

    }

    /**
     * 设置群昵称名字
     */
    public SetGroupDisplayNameResponse setGroupDisplayName(String groupId, String groupDisplayNameStr) throws HttpException {

        // Sends the group id and the display name to use in that group, through
        // SetGroupDisplayNameRequest.
        String urlEncoded = getURL("group/set_display_name");


        String json = JsonMananger.beanToJson(new SetGroupDisplayNameRequest(groupId, groupDisplayNameStr));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SetGroupDisplayNameResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, SetGroupDisplayNameResponse.class);
        }

        return res;

    }

    /**
     * 删除好友
     */
    public DeleteFriendResponse deleteFriend(String friendIdStr) throws HttpException {

        // Posts the friend id in DeleteFriendRequest to friendship/delete.
        String urlEncoded = getURL("friendship/delete");


        String json = JsonMananger.beanToJson(new DeleteFriendRequest(friendIdStr));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DeleteFriendResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, DeleteFriendResponse.class);
        }
        return res;
    }

    /**
     * 设置好友昵称名字
     */
    public SetFriendDisplayNameResponse setFriendDisplayName(String friendIdStr, String displayNameStr) throws HttpException {

        // Sends the friend id and the display name for that friend in SetFriendDisplayNameRequest.
        String urlEncoded = getURL("friendship/set_display_name");


        String json = JsonMananger.beanToJson(new SetFriendDisplayNameRequest(friendIdStr, displayNameStr));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SetFriendDisplayNameResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, SetFriendDisplayNameResponse.class);
        }

        return res;

    }

    /**
     * Never returns null. An empty reply or an unparsable one gives an empty list, and each
     * element of the result array becomes one Friend.
     */
    public ArrayList<Friend> getBlackListNew() throws HttpException {
        String urlEncoded = getURL("user/blacklist");

        String query = httpManager.post(urlEncoded);
        ArrayList<Friend> friends = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            try {
                // Written as org.json.JSONObject because the fastjson JSONObject is the one
                // imported by simple name in this class.
                org.json.JSONObject jsonObject = new org.json.JSONObject(query);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                    // The null test in the loop condition covers a result key whose value is not
                    // an array. optJSONArray then gives null and no Friend is added.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        org.json.JSONObject object = jsonArray.optJSONObject(i);
                        // optString yields an empty string rather than throwing when a key is
                        // absent. The four keys map into the Friend constructor as id, nickname,
                        // portrait uri and friendshipDisplayName.
                        String id = object.optString("id");
                        String portrait = object.optString("portrait_uri");
                        String name = object.optString("nickname");
                        String remarkname = object.optString("friendshipDisplayName");
                        Friend friend = new Friend(id, name, Uri.parse(portrait), remarkname);
                        friends.add(friend);
                    }
                }

            } catch (JSONException e) {
                // The opt calls in the loop do not throw, so only the initial parse can land here,
                // and the method then returns the still-empty list.
                e.printStackTrace();
            }

        }
        return friends;
    }

    public SecondBlackListResponse getSencodBlackList() throws HttpException{
        // Same path as getBlackListNew, but the whole reply is mapped onto SecondBlackListResponse
        // rather than converted into Friend objects.
        String urlEncoded = getURL("user/blacklist");
        String query = httpManager.post(urlEncoded);
        SecondBlackListResponse secondBlackListResponse = null;
        if (!TextUtils.isEmpty(query)) {
            secondBlackListResponse = jsonToBean(query, SecondBlackListResponse.class);
        }
        return secondBlackListResponse;

    }

    /**
     * 添加到黑名单
     */
    public AddToBlackListResponse addToBlackList(String blackIdStr) throws HttpException {

        String urlEncoded = getURL("user/add_to_blacklist");


        String json = JsonMananger.beanToJson(new AddToBlackListRequest(blackIdStr));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AddToBlackListResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AddToBlackListResponse.class);
        }

        return res;

    }

    /**
     * 从黑名单中移除
     */
    public RemoveFromBlackListResponse removeFromBlackList(String blackIdStr) throws HttpException {

        String urlEncoded = getURL("user/remove_from_blacklist");

        String json = JsonMananger.beanToJson(new RemoveFromBlacklistRequest(blackIdStr));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RemoveFromBlackListResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {

            res = jsonToBean(raw, RemoveFromBlackListResponse.class);
        }

        return res;

    }


    public QiNiuTokenResponse getQiNiuToken() throws HttpException {

        // GETs user/get_image_token and maps the reply to QiNiuTokenResponse. getUploadToken reads
        // a different path into the same type.
        String urlEncoded = getURL("user/get_image_token");

        QiNiuTokenResponse res = null;

        String raw = httpManager.get(mContext, urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, QiNiuTokenResponse.class);
        }


        return res;
    }
    public QiNiuTokenResponse getUploadToken() throws HttpException {

        // The path is passed with its capital P exactly as given. The reply shares
        // QiNiuTokenResponse with getQiNiuToken.
        String url = getURL("Pub/get_upload_token");
        String raw = httpManager.get(mContext, url);
        QiNiuTokenResponse res = null ;
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, QiNiuTokenResponse.class) ;
        }
        return res;
    }

    /**
     * 加入群
     */
    public JoinGroupResponse JoinGroup(String id) throws HttpException {
        // Posts a single-id JoinGroupRequest to group/join.
        String url = getURL("group/join");
        String json = JsonMananger.beanToJson(new JoinGroupRequest(id));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JoinGroupResponse res = null;
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, JoinGroupResponse.class) ;
        }
        return res;
    }

    /**
     * Overload chosen when code is a String. It posts the id and code to group/join_new through
     * the matching JoinGroupRequest constructor.
     */
    public JoinGroupResponse JoinGroupNew(String id, String code) throws HttpException {
        String urlEncoded = getURL("group/join_new");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(JsonMananger.beanToJson(new JoinGroupRequest(id, code)), ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JoinGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, JoinGroupResponse.class) ;
        }
        return res;

    }

    /**
     * Overload chosen when code is an int. Whether code reaches the JSON as a number or a string
     * depends on the JoinGroupRequest constructor this picks.
     */
    public JoinGroupResponse JoinGroupNew(String id, int code) throws HttpException {
        String urlEncoded = getURL("group/join_new");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(JsonMananger.beanToJson(new JoinGroupRequest(id, code)), ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JoinGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, JoinGroupResponse.class) ;
        }
        return res;

    }


    public GroupIsOpenBean GroupIsOpen(String id) throws HttpException {
        String urlEncoded = getURL("group/is_group_open");

        // Reuses the single-id JoinGroupRequest as the body, so it matches what JoinGroup sends.
        // Only the path and the reply type, GroupIsOpenBean, differ.
        String json = JsonMananger.beanToJson(new JoinGroupRequest(id));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GroupIsOpenBean res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GroupIsOpenBean.class);
        }

        return res;

    }


    /**
     * 获取默认群组
     */
    public DefaultConversationResponse getDefaultConversation() throws HttpException {
        // Plain GET of misc/demo_square with context and no parameters. The reply becomes
        // DefaultConversationResponse.
        String urlEncoded = getURL("misc/demo_square");
        DefaultConversationResponse res = null;
        String raw = httpManager.get(mContext, urlEncoded);

        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, DefaultConversationResponse.class);
        }

        return res;
    }

    /**
     * 获取用户信息列表
     */
    public GetUserInfosResponse getUserInfos(List<String> userIds) throws HttpException {

        // The path keeps a literal question mark so the repeated id pairs built next form its
        // query string.
        String url = getURL("user/batch?");

        StringBuilder userId = new StringBuilder();

        // Each id is added as an id=value pair followed by an ampersand. Ids are not escaped, so
        // they must be query-safe.
        for (String item : userIds) {
            userId.append("id=");
            userId.append(item);
            userId.append("&");
        }

        // Drops the trailing ampersand. Example: ids u1 and u2 give "id=u1&id=u2&", trimmed to
        // "id=u1&id=u2". An empty list gives length 0, Math.max keeps the end at 0, and nothing is
        // appended after the question mark.
        url = url + userId.substring(0, Math.max(0, userId.length() - 1));
        GetUserInfosResponse res = null;

        String raw = httpManager.get(mContext, url);

        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetUserInfosResponse.class);
        }
        return res;
    }

    /**
     * 检测版本信息
     */
    public VersionResponse getSealTalkVersion() throws HttpException {

        VersionResponse res = null;

        // The path comes back from getURL and is trimmed before the GET, so stray surrounding
        // spaces never reach httpManager.
        String url = getURL("misc/client_version");

        String raw = httpManager.get(mContext, url.trim());
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, VersionResponse.class);
        }

        return res;
    }

    public SyncTotalDataResponse syncTotalData(String totalSync) throws HttpException {

        // totalSync is appended as a path segment. Example: "0" gives user/sync/0.
        String url = getURL("user/sync/" + totalSync);
        SyncTotalDataResponse res = null;
        String raw = httpManager.get(mContext, url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, SyncTotalDataResponse.class);
        }

        return res;
    }


    public InterestSelectGroupResponse interestSelectGroup() throws HttpException {
        InterestSelectGroupResponse res = null;
        // A fixed absolute address is used instead of getURL, so changes to getURL's base do not
        // reach this call or the other absolute calls here.
        String url = "https://im.chatserver.example/group/interest_group_shop";
        String raw = httpManager.post(url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, InterestSelectGroupResponse.class);
        }

        return res;
    }

    /**
     * Page and pageSize go in GetRecommendRequest to a fixed absolute address. The reply becomes
     * ShopGroupRecommendResponse.
     */
    public ShopGroupRecommendResponse shopGroupRecommend(int page, int pageSize) throws HttpException {
        ShopGroupRecommendResponse res = null;
        String url = "https://im.chatserver.example/group/get_recommend_shop";

        String json = JsonMananger.beanToJson(new GetRecommendRequest(page, pageSize));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, ShopGroupRecommendResponse.class);
        }

        return res;
    }

    public FindGroupTypeResponse findShopGroupType() throws HttpException {
        FindGroupTypeResponse res = null;
        // Body-less post to a fixed address. The reply becomes FindGroupTypeResponse.
        String url = "https://im.chatserver.example/group/shop_type_get";
        String raw = httpManager.post(url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, FindGroupTypeResponse.class);
        }

        return res;
    }

    public ShopGroupRecommendResponse findShopGroupByType(int shopType, int page, int pageSize) throws HttpException {
        ShopGroupRecommendResponse res = null;
        // Sends shopType, page and pageSize in FindGroupByTypeRequest. The reply shares
        // ShopGroupRecommendResponse with shopGroupRecommend.
        String url = "https://im.chatserver.example/group/get_shop";

        String json = JsonMananger.beanToJson(new FindGroupByTypeRequest(shopType, page, pageSize));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, ShopGroupRecommendResponse.class);
        }

        return res;
    }

    public MyShopGroupResponse myShopGroup(String page) throws HttpException {
        MyShopGroupResponse res = null;
        // page arrives as a String and is wrapped in GetMyShopGroupRequest as is.
        String url = "https://im.chatserver.example/group/my_all_group";

        String json = JsonMananger.beanToJson(new GetMyShopGroupRequest(page));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, MyShopGroupResponse.class);
        }

        return res;
    }

    public NewGroupResponse getNewShopGroup() throws HttpException {
        NewGroupResponse res = null;
        // Body-less post to a fixed address. The reply becomes NewGroupResponse.
        String url = "https://im.chatserver.example/group/new_group";
        String raw = httpManager.post(url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, NewGroupResponse.class);
        }

        return res;
    }

    public HotGroupResponse getHotShopGroup() throws HttpException {
        HotGroupResponse res = null;
        // Same body-less pattern. The reply becomes HotGroupResponse.
        String url = "https://im.chatserver.example/group/hot_group";
        String raw = httpManager.post(url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, HotGroupResponse.class);
        }

        return res;
    }

    public HotChatingGroupResponse getHotChatingShopGroup() throws HttpException {
        HotChatingGroupResponse res = null;
        // Same body-less pattern. The reply becomes HotChatingGroupResponse.
        String url = "https://im.chatserver.example/group/hot_chat_group";
        String raw = httpManager.post(url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, HotChatingGroupResponse.class);
        }

        return res;
    }

    public GetOneShopGroupResponse getOneShopGroup() throws HttpException {
        GetOneShopGroupResponse res = null;
        // The path segment starts with a capital G and is sent exactly as written. The reply
        // becomes GetOneShopGroupResponse.
        String url = "https://im.chatserver.example/Group/get_one_chat";
        String raw = httpManager.post(url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetOneShopGroupResponse.class);
        }

        return res;
    }

    public FocusShopGroupResponse focusOneShopGroup(String id) throws HttpException {
        FocusShopGroupResponse res = null;
        String url = "https://im.chatserver.example/Group/follow_join";

        // FocusShopGroupRequest wraps a single id. getGagList, getSaveGroup and
        // getShieldLinkStatus reuse the same bean with a group id.
        String json = JsonMananger.beanToJson(new FocusShopGroupRequest(id));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, FocusShopGroupResponse.class);
        }

        return res;
    }

    public GetRecommendListResponse getRecommendList() throws HttpException {
        // No-argument overload that GETs a fixed address. The paged overload below goes through
        // getURL and adds query parameters.
        String url = "https://im.chatserver.example/user/get_recommend_list";
        GetRecommendListResponse getRecommendListResponse = null;
        String raw = httpManager.get(url);
        if (!TextUtils.isEmpty(raw)) {
            getRecommendListResponse = jsonToBean(raw, GetRecommendListResponse.class);
        }
        return getRecommendListResponse;
    }

    public GetRecommendListResponse getRecommendList(String page, String pageSize) throws HttpException {
        // The query is built by plain concatenation without escaping. Example: page "2" and
        // pageSize "20" give user/get_recommend_list?page=2&pageSize=20.
        String urlEncoded = getURL("user/get_recommend_list?page=" + page + "&pageSize=" + pageSize);
        GetRecommendListResponse getRecommendListResponse = null;
        String raw = httpManager.get(urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            getRecommendListResponse = jsonToBean(raw, GetRecommendListResponse.class);
        }
        return getRecommendListResponse;

    }

    public SetRecommendResponse setRecommend(String phone) throws HttpException {
        SetRecommendResponse res = null;
        // Posts the phone in SetRecommendRequest to a fixed address and maps the reply to
        // SetRecommendResponse.
        String url = "https://im.chatserver.example/user/set_recommend";

        String json = JsonMananger.beanToJson(new SetRecommendRequest(phone));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, SetRecommendResponse.class);
        }

        return res;
    }

    public GetRecommendInfoResponse getRecommendInfo() throws HttpException {
        GetRecommendInfoResponse res = null;
        // GET against a fixed address with no parameters. The reply becomes
        // GetRecommendInfoResponse.
        String url = "https://im.chatserver.example/user/get_recommend_info";
        String raw = httpManager.get(url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetRecommendInfoResponse.class);
        }

        return res;
    }

    public LoginOutResponse loginOut() throws HttpException {
        LoginOutResponse res = null;
        // Body-less post to a fixed logout address. No client-side state is touched here, so local
        // session data must be cleared by the caller.
        String url = "https://im.chatserver.example/user/logout";
        String raw = httpManager.post(url);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, LoginOutResponse.class);
        }

        return res;
    }

    public LoginEntity smsLogin(String verificationToken) throws HttpException {
        LoginEntity loginEntity = null;
        // Posts the verification token to user/sms_login. The reply maps to LoginEntity rather
        // than the LoginResponse used by login.
        String urlEncoded = getURL("user/sms_login");
        String json = JsonMananger.beanToJson(new SmsLoginRequest(verificationToken));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            loginEntity = jsonToBean(raw, LoginEntity.class);
        }
        return loginEntity;
    }

    public SetBulletionResponse setBulletion(String bulletin, String groupId) throws HttpException {

        SetBulletionResponse res = null;
        String urlEncoded = getURL("group/set_bulletin");


        // Note the argument order: bulletin text first, then the group id, as SetBulletionRequest
        // takes them.
        String json = JsonMananger.beanToJson(new SetBulletionRequest(bulletin, groupId));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);

        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, SetBulletionResponse.class);
        }
        return res;
    }

    public RandomAdBean getRandomBean(String area, int num) throws HttpException {
        RandomAdBean res = null;
        // Sends area and num in RandomAdRequest to a fixed address. The reply becomes
        // RandomAdBean.
        String urlEncoded = "https://im.chatserver.example/Advertising/get_advertising";

        String json = JsonMananger.beanToJson(new RandomAdRequest(area, num));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);

        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, RandomAdBean.class);
        }
        return res;
    }

    public BaseResponse clickAd(String id) throws HttpException {
        BaseResponse baseResponse = null;
        // Posts the clicked item's id in ClickAdRequest and reads only the shared BaseResponse
        // fields from the reply.
        String urlEncoded = "https://im.chatserver.example/Advertising/click_adv";

        String json = JsonMananger.beanToJson(new ClickAdRequest(id));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            baseResponse = jsonToBean(raw, BaseResponse.class);
        }

        return baseResponse;
    }

    public GetAuthResponse getAuth() throws HttpException {
        String urlEncoded = getURL("user/get_auth");

        // getAuthRequest takes no arguments, so the body is whatever its default state serializes
        // to.
        String json = JsonMananger.beanToJson(new getAuthRequest());
        GetAuthResponse res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetAuthResponse.class);
        }

        return res;
    }

    public SetAuthResponse setAuth(String realName, String idNumber) throws HttpException {
        String urlEncoded = getURL("user/set_auth");

        // Sends the real name and id number in setAuthRequest to user/set_auth. Nothing is logged
        // on this path.
        String json = JsonMananger.beanToJson(new setAuthRequest(realName, idNumber));
        SetAuthResponse res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, SetAuthResponse.class);
        }
        return res;
    }

    public RankResp getRank(int timeScope, int page, int pageSize) throws HttpException {
        RankResp rankResp = null;
        // timeScope, page and pageSize go in RankReq to a fixed address. The reply becomes
        // RankResp.
        String url = "https://im.chatserver.example/user/get_share_rank";
        String json = JsonMananger.beanToJson(new RankReq(timeScope, page, pageSize));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            rankResp = jsonToBean(raw, RankResp.class);
        }
        return rankResp;
    }


    public GetGagUserResponse getGagUser(String userId, String groupId) throws HttpException {
        GetGagUserResponse res = null;
        String urlEncoded = getURL("group/get_gag_user");
        String json = JsonMananger.beanToJson(new GetGagUserRequest(userId, groupId));
        // The serialized request is logged at error level before it is sent.
        Log.e("get_gag_user", "param：" + json);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetGagUserResponse.class);
        }

        return res;
    }

    public JoinGroupResponse addGroupSilent(String[] memberIds, String groupId, int term) throws HttpException {
        String urlEncoded = getURL("group/add_group_silent");
        // memberIds is a String array, serialized inside AddGroupSilentRequest with the group id
        // and the int term.
        String json = JsonMananger.beanToJson(new AddGroupSilentRequest(memberIds, groupId, term));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JoinGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, JoinGroupResponse.class);
        }

        return res;
    }

    public JoinGroupResponse cancelGroupSilent(String[] memberIds, String groupId) throws HttpException {
        String urlEncoded = getURL("group/cancel_group_silent");
        // Same member and group inputs as addGroupSilent but with no term. The reply shares the
        // JoinGroupResponse type.
        String json = JsonMananger.beanToJson(new CancelGroupSilentRequest(memberIds, groupId));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JoinGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, JoinGroupResponse.class);
        }
        return res;
    }

    public JoinGroupResponse groupBanAdd(String[] groupIds) throws HttpException {
        String urlEncoded = getURL("group/group_ban_add");
        // Takes an array of group ids. The reply is read as JoinGroupResponse, the type shared by
        // the silence and ban calls.
        String json = JsonMananger.beanToJson(new GroupBanAddRequest(groupIds));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JoinGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, JoinGroupResponse.class);
        }

        return res;
    }


    public GetGagListResponse getGagList(String groupId) throws HttpException {
        String urlEncoded = getURL("group/get_gag_list");
        // The group id travels in FocusShopGroupRequest. The reply becomes GetGagListResponse.
        String json = JsonMananger.beanToJson(new FocusShopGroupRequest(groupId));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetGagListResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetGagListResponse.class);
        }
        return res;
    }

    public JoinGroupResponse groupBanCancel(String[] groupIds) throws HttpException {
        String urlEncoded = getURL("group/group_ban_cancel");
        // Reuses GroupBanAddRequest, so the body is shaped like groupBanAdd's and only the path
        // differs.
        String json = JsonMananger.beanToJson(new GroupBanAddRequest(groupIds));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JoinGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, JoinGroupResponse.class);
        }
        return res;
    }

    public GroupBanQueryOneResponse groupBanQueryOne(String groupId) throws HttpException {
        String urlEncoded = getURL("group/group_ban_query_one");
        // Wraps the single group id in JoinGroupRequest. The reply becomes
        // GroupBanQueryOneResponse.
        String json = JsonMananger.beanToJson(new JoinGroupRequest(groupId));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GroupBanQueryOneResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GroupBanQueryOneResponse.class);
        }
        return res;
    }

    public String getVersion(String version) throws HttpException {
        String url = "https://im.chatserver.example/misc/get_version";
        // Returns the raw reply text unparsed, so it may be null or empty. The version string
        // travels in NewVersionReq.
        String json = JsonMananger.beanToJson(new NewVersionReq(version));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
    }

    public SearchGroupBean searchGroup(String keyword, int page) throws HttpException {
        String url = "https://im.chatserver.example/group/search";
        String json = JsonMananger.beanToJson(new SearchGroupRequest(keyword, page));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The names are swapped relative to the rest of the class: raw holds the parsed bean and
        // res holds the reply text.
        SearchGroupBean raw = null;
        String res = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(res)) {
            raw = jsonToBean(res, SearchGroupBean.class);
        }
        return raw;
    }

    public AddressBean getAddressInfo() throws HttpException {
        String url = "https://im.chatserver.example/misc/get_area";
        // GET against a fixed address. The explicit else branch gives the same null that the other
        // methods reach by initializing their result to null.
        String raw = httpManager.get(url);
        AddressBean res;
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AddressBean.class);
        } else {
            res = null;
        }
        return res;

    }

    public IsOpenResp getIsOpen(String id, String isOpen) throws HttpException {
        String url = "https://im.chatserver.example/group/set_is_open";
        // Despite the get prefix, this posts the id and isOpen value to a set_is_open path. The
        // reply becomes IsOpenResp.
        String json = JsonMananger.beanToJson(new IsOpenReq(id, isOpen));
        StringEntity httpEntity2 = null;
        try {
            httpEntity2 = new StringEntity(json, ENCODING);
            httpEntity2.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        IsOpenResp raw = null;
        String res = httpManager.post(mContext, url, httpEntity2, CONTENT_TYPE);
        if (!TextUtils.isEmpty(res)) {
            raw = jsonToBean(res, IsOpenResp.class);
        }
        return raw;
    }

    public AddGroupMemberResponse newGroupMember(String groupId, List<String> userIds, String count) throws HttpException {
        String urlEncoded = getURL("group/add_new");
        // Sends the group id, user ids and count through the same AddGroupMemberRequest
        // constructor as addGroupMember, but to group/add_new.
        String json = JsonMananger.beanToJson(new AddGroupMemberRequest(groupId, userIds, count));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AddGroupMemberResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AddGroupMemberResponse.class);
        }
        return res;
    }

    public MemberAuditResp getMemberAudit(String userId) throws HttpException {
        String url = "https://im.chatserver.example/group/get_member_audit";

        // Posts the user id in MemberAuditReq to a fixed address. The reply becomes
        // MemberAuditResp.
        String json = JsonMananger.beanToJson(new MemberAuditReq(userId));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MemberAuditResp res = null;
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, MemberAuditResp.class);
        }
        return res;
    }

    public ReportTypeBean getReportType(int type) throws HttpException {
        String url = "https://im.chatserver.example/report/get_report_type";

        // The int type goes in ReportTypeRequest. The reply lists report types as ReportTypeBean.
        String json = JsonMananger.beanToJson(new ReportTypeRequest(type));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ReportTypeBean res = null;
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, ReportTypeBean.class);
        }
        return res;
    }

    public BaseResponse addUserReport(AddUserReportRequest body) throws HttpException {
        String url = "https://im.chatserver.example/report/user";

        // The caller builds the whole body, and it is serialized without changes to a fixed report
        // address.
        String json = JsonMananger.beanToJson(body);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BaseResponse res = null;
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, BaseResponse.class);
        }
        return res;
    }


    public BaseResponse addGroupReport(AddGroupReportRequest body) throws HttpException {
        String url = "https://im.chatserver.example/report/group";

        // Same pattern as addUserReport with AddGroupReportRequest and a group report address.
        String json = JsonMananger.beanToJson(body);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BaseResponse res = null;
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, BaseResponse.class);
        }
        return res;
    }

    public InviteDesResp getInviteDes(String userid, String groupid, String auth) throws HttpException {
        String urlEncoded = getURL("group/get_group_audit");
        // Posts the user id, group id and auth strings in InviteDesReq to group/get_group_audit.
        String json = JsonMananger.beanToJson(new InviteDesReq(userid, groupid, auth));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        InviteDesResp res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, InviteDesResp.class);
        }
        return res;

    }

    public AddAuditResp addAudit(String groupId, List<String> userIds, String count, int isAlone) throws HttpException {
        String urlEncoded = getURL("group/add_audit");
        // Four-argument form without isExceed or inviteUserId. The six-argument overload fills
        // those through a wider AddAuditReq constructor.
        String json = JsonMananger.beanToJson(new AddAuditReq(groupId, userIds, count, isAlone));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AddAuditResp res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AddAuditResp.class);
        }
        return res;
    }

    public AddAuditResp addAudit(String groupId, List<String> userIds, String count, int isExceed, int isAlone, String inviteUserId) throws HttpException {
        String urlEncoded = getURL("group/add_audit");
        // Adds isExceed and inviteUserId to the audit request. Both overloads post to
        // group/add_audit and return AddAuditResp.
        String json = JsonMananger.beanToJson(new AddAuditReq(groupId, userIds, count, isExceed, isAlone, inviteUserId));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AddAuditResp res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AddAuditResp.class);
        }
        return res;
    }

    public BaseResponse addFeedReport(AddMessageReportRequest body) throws HttpException {
        String url = "https://im.chatserver.example/report/create";

        // Serializes the caller's AddMessageReportRequest to a fixed report-create address.
        String json = JsonMananger.beanToJson(body);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BaseResponse res = null;
        String raw = httpManager.post(mContext, url, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, BaseResponse.class);
        }
        return res;
    }

    public HttpResponse<String> checkShopStatus() throws HttpException {
        String urlEncoded = getURL("group/apply_shop_status");
        // Parsed with a TypeReference subclass, which keeps HttpResponse's String type argument at
        // run time despite erasure. Plain Class-based parsing would lose it.
        HttpResponse<String> res = null;
        StringEntity httpEntity = null;
        try {
            // Takes no input. The body is a zero-length JSON-typed entity.
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>() {
            });
        }
        return res;
    }

    public BaseResponse applyShopGroup(CreateShopRequest body) throws HttpException {
        String urlEncoded = getURL("group/apply_shop_group");
        // Serialized with Gson rather than fastjson or JsonMananger. Field naming follows Gson's
        // rules and annotations, so switching serializers could change the keys the server
        // receives.
        String json = new Gson().toJson(body);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BaseResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, BaseResponse.class);
        }
        return res;
    }

    /**
     * Returns the groupId string from the reply's result object. It returns null for an empty
     * reply, a missing result or a parse failure, and an empty string when result lacks groupId,
     * since optString defaults to that.
     */
    public String getShopGroup() throws HttpException {
        String urlEncoded = getURL("group/get_user_shop_id");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        String s = null;
        if (TextUtils.isEmpty(raw)) {
            return s;
        }
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(raw);
            // optJSONObject gives null rather than throwing when result is absent or not an
            // object, which the ternary then maps to null.
            org.json.JSONObject result = jsonObject.optJSONObject("result");
            s = result != null ? result.optString("groupId") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    public BaseResponse checkGroupName(String name) throws HttpException {
        String urlEncoded = getURL("group/is_group_name");
        // Posts a one-entry body with key name to group/is_group_name and reads only BaseResponse
        // fields.
        HashMap map = new HashMap();
        map.put("name",name);
        String json = JsonMananger.beanToJson(map);

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BaseResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, BaseResponse.class);
        }
        return res;
    }

    public GetUserExamineResponse getUserExamine(String id) throws HttpException {
        String urlEncoded = getURL("user/examine");
        // Posts the id in GetUserExamineRequest to user/examine. getReportUserExamine reuses the
        // same bean.
        String json = JsonMananger.beanToJson(new GetUserExamineRequest(id));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetUserExamineResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetUserExamineResponse.class);
        }
        return res;
    }

    public AddAuditResp delAudit(String groupId, String inviteUserId, String count) throws HttpException {
        String urlEncoded = getURL("group/audit_del");
        // Sends the group id, inviter id and count in DelAuditReq. The reply shares AddAuditResp
        // with addAudit.
        String json = JsonMananger.beanToJson(new DelAuditReq(groupId, inviteUserId, count));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AddAuditResp res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AddAuditResp.class);
        }
        return res;

    }

    public ReportExamineUserResponse getReportUserExamine(String id) throws HttpException {
        String urlEncoded = getURL("report/examine_user");
        // Reuses GetUserExamineRequest as the body and maps the reply to
        // ReportExamineUserResponse.
        String json = JsonMananger.beanToJson(new GetUserExamineRequest(id));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ReportExamineUserResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, ReportExamineUserResponse.class);
        }
        return res;
    }

    public ReportExamineUserResponse getReportGroupExamine(String id) throws HttpException {
        String urlEncoded = getURL("report/examine_group");
        // Uses ReportExamineGroupRequest but reads the reply into the same
        // ReportExamineUserResponse as the user variant.
        String json = JsonMananger.beanToJson(new ReportExamineGroupRequest(id));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ReportExamineUserResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, ReportExamineUserResponse.class);
        }
        return res;

    }

    public FindUserByPhoneResponse getUserInfoFromPhone1(String region, String phone) throws HttpException {
        String urlEncoded = getURL("user/find");
        // POST-body counterpart of getUserInfoFromPhone. Region and phone travel in
        // FindUserByPhoneRequest instead of the path.
        String json = JsonMananger.beanToJson(new FindUserByPhoneRequest(region, phone));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FindUserByPhoneResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, FindUserByPhoneResponse.class);
        }
        return res;
    }

    public MyCollectionResponse myDiffCollects() throws HttpException {
        String urlEncoded = getURL("collect/my_collect_list");
        // Same path as myCollection, but the body is a default MyDiffCollectRequest with no type.
        String json = JsonMananger.beanToJson(new MyDiffCollectRequest());
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyCollectionResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("收藏:", raw);
            res = jsonToBean(raw, MyCollectionResponse.class);
        }
        return res;
    }

    public MyCollectionResponse myCollection(int type) throws HttpException {
        String urlEncoded = getURL("collect/my_collect_list");
        // Sends the int type in SetMyCollectionRequest to collect/my_collect_list. Both callers of
        // this path read MyCollectionResponse.
        String json = JsonMananger.beanToJson(new SetMyCollectionRequest(type));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyCollectionResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("收藏:", raw);
            res = jsonToBean(raw, MyCollectionResponse.class);
        }
        return res;
    }

    public MyCollectImageVideoResponse myCollectImgVideo() throws HttpException {
        String urlEncoded = getURL("collect/my_collect_img_video");
        // A default MyCollectImgVideoRequest forms the body. The reply is logged and mapped to
        // MyCollectImageVideoResponse.
        String json = JsonMananger.beanToJson(new MyCollectImgVideoRequest());
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyCollectImageVideoResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("获取收藏图片与视频列表:", raw);
            res = jsonToBean(raw, MyCollectImageVideoResponse.class);
        }
        return res;

    }

    public DeleteCollectResponse deleteCollect(String id)throws HttpException{
        String urlEncoded = getURL("collect/delete_find");
        // Posts the item id in DeleteCollectRequest to collect/delete_find.
        String json = JsonMananger.beanToJson(new DeleteCollectRequest(id));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DeleteCollectResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("删除收藏:", raw);
            res = jsonToBean(raw, DeleteCollectResponse.class);
        }
        return res;
    }

    public CollectImageResponse myCollectImage(String toUserId, String toNickname, Map<String, String> map)throws HttpException{
        String urlEncoded = getURL("collect/img");
        // The map is embedded in CollectImageRequest alongside the recipient id and nickname. Map
        // values here are Strings only.
        String json = JsonMananger.beanToJson(new CollectImageRequest(toUserId, toNickname,map));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CollectImageResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("收藏图片:", raw);
            res = jsonToBean(raw, CollectImageResponse.class);
        }
        return res;
    }
    public CollectVideoResponse myCollectVideo(String toUserId, String toNickname, Map<String, Object> map)throws HttpException{
        String urlEncoded = getURL("collect/video");
        // Video payload map values are Objects, so nested or numeric values can reach the body.
        // Other parts match the image call.
        String json = JsonMananger.beanToJson(new CollectVideoRequest(toUserId, toNickname,map));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CollectVideoResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("收藏视频:", raw);
            res = jsonToBean(raw, CollectVideoResponse.class);
        }
        return res;
    }

    public CollectVideoResponse myCollectText(String toUserId, String toNickname, Map<String, String> map)throws HttpException{
        String urlEncoded = getURL("collect/text");
        // Text items use a String map and read the reply as CollectVideoResponse, the same type
        // the video call uses.
        String json = JsonMananger.beanToJson(new CollectTextRequest(toUserId, toNickname,map));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CollectVideoResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("收藏文字:", raw);
            res = jsonToBean(raw, CollectVideoResponse.class);
        }
        return res;
    }
    public CollectVideoResponse myCollectLink(String toUserId, String toNickname, Map<String, String> map)throws HttpException{
        String urlEncoded = getURL("collect/link");
        // Link items use CollectLinkRequest to collect/link and, like text, read the reply as
        // CollectVideoResponse.
        String json = JsonMananger.beanToJson(new CollectLinkRequest(toUserId, toNickname,map));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CollectVideoResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            NLog.e("收藏文字:", raw);
            res = jsonToBean(raw, CollectVideoResponse.class);
        }
        return res;
    }

    public PosterTypeResponse getPosterType() throws HttpException {
        String urlEncoded = getURL("advertising/get_shop_type");
        StringEntity httpEntity = null;
        try {
            // Takes no input. The zero-length body is posted to advertising/get_shop_type and the
            // reply becomes PosterTypeResponse.
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PosterTypeResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, PosterTypeResponse.class);
        }
        return res;
    }


    /**
     * 创建商铺
     * @param body 请求体
     * @return HttpResponse
     * @throws HttpException 异常信息
     */
    public HttpResponse<String> addShop(AddShopRequest body)throws HttpException{
        // Posts to a fixed absolute address on a base different from the other fixed addresses.
        // The body is serialized with fastjson's toJSONString.
        String urlEncoded = "https://shop.chatserver.example/shop/index/savelocalstore";
        String json = JSON.toJSONString(body);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> response = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            // TypeReference keeps the String type argument of HttpResponse, so the parsed payload
            // field is typed as String.
            response = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return response;
    }

    /**
     * 添加广告
     */
    public HttpResponse<String> createPoster(AddPosterRequest body)throws HttpException{
        // createPoster and updatePoster send the same AddPosterRequest shape. Only the path
        // chooses between creating and editing.
        String urlEncoded = getURL("advertising/create");
        String json = JSON.toJSONString(body);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> response = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            response = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return response;
    }

    /**
     * 更新广告
     */
    public HttpResponse<String> updatePoster(AddPosterRequest body)throws HttpException{
        // Same body and parsing as createPoster, posted to advertising/edit_adsense.
        String urlEncoded = getURL("advertising/edit_adsense");
        String json = JSON.toJSONString(body);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> response = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            response = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return response;
    }

    /**
     * 查询广告支付状态
     */
    public HttpResponse<String> checkPayStatus(String id)throws HttpException{
        // One-entry body with key id. The reply keeps its payload as a String through the
        // TypeReference.
        String urlEncoded = getURL("advertising/get_pay_status");
        ArrayMap map = new ArrayMap();
        map.put("id",id);

        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> response = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            response = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return response;
    }

    public HttpResponse<String> checkPayPositionStatus(String order)throws HttpException{
        // The order number is sent under the key id, not a key named after orders, to
        // adsense/get_pay_status.
        String urlEncoded = getURL("adsense/get_pay_status");
        ArrayMap map = new ArrayMap();
        map.put("id",order);

        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> response = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            response = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return response;

    }

    /**
     * The caller's map is serialized unchanged, so the caller controls every key the server
     * receives. The reply is parsed with fastjson directly into UnionPostersResponse.
     */
    public UnionPostersResponse getPosterList(Map<String, Object> params)throws HttpException{
        String urlEncoded = getURL("advertising/get_adsense_list");
        String json = JSON.toJSONString(params);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UnionPostersResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, UnionPostersResponse.class);
        }
        return res;
    }

    public HttpResponse<PosterRecord> getPosterRecord(int page, int size)throws HttpException{
        // String.format fills both ints into the query. Example: page 2 and size 10 give
        // adsense/history?page=2&pageSize=10.
        String urlEncoded = getURL(String.format(Locale.getDefault(),"adsense/history?page=%d&pageSize=%d",page,size));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<PosterRecord> res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<PosterRecord>>(){});
        }
        return res;

    }


    public HttpResponse<List<PosterInfo>> getPosterInfo(String posterId)throws HttpException{
        String urlEncoded = getURL("advertising/get_adsense");
        // Initial capacity 1 is only a sizing hint for the single id entry.
        Map map = new HashMap(1);
        map.put("id",posterId);
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<List<PosterInfo>> res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            // The nested TypeReference keeps both generic layers, so the payload parses as a list
            // of PosterInfo.
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<List<PosterInfo>>>(){});
        }
        return res;
    }

    public HttpResponse<List<PosterInfo>> getObtainPosterInfo(String obtainPosterId)throws HttpException{
        // Same list-of-PosterInfo reply as getPosterInfo, but keyed by obtain_id and sent to
        // adsense/get_obtain_info.
        String urlEncoded = getURL("adsense/get_obtain_info");
        Map map = new HashMap(1);
        map.put("obtain_id",obtainPosterId);
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<List<PosterInfo>> res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<List<PosterInfo>>>(){});
        }
        return res;
    }

    public HttpResponse<MyCreatePoster> getMyCreatePoster(int page, int size)throws HttpException{
        // Same formatting as getPosterRecord, applied to adsense/create_ad. Example: page 1 and
        // size 20 give page=1&pageSize=20.
        String urlEncoded = getURL(String.format(Locale.getDefault(),"adsense/create_ad?page=%d&pageSize=%d",page,size));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<MyCreatePoster> res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<MyCreatePoster>>(){});
        }
        return res;
    }

    public HttpResponse<List<PosterPersonInfo>> getMyPosterPerson()throws HttpException{
        // Empty-body post. The reply payload parses as a list of PosterPersonInfo.
        String urlEncoded = getURL("adsense/person");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<List<PosterPersonInfo>> res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<List<PosterPersonInfo>>>(){});
        }
        return res;
    }

    public HttpResponse<PosterGroupInfo> getMyPosterNormalGroup()throws HttpException{
        // Empty-body post to adsense/group. The reply is parsed as a single PosterGroupInfo.
        String urlEncoded = getURL("adsense/group");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<PosterGroupInfo> res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<PosterGroupInfo>>(){});
        }
        return res;
    }

    public HttpResponse<PosterGroupInfo> getMyPosterShopGroup()throws HttpException{
        // Same as getMyPosterNormalGroup but against adsense/shop_group.
        String urlEncoded = getURL("adsense/shop_group");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<PosterGroupInfo> res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<PosterGroupInfo>>(){});
        }
        return res;
    }

    public HttpResponse<PosterGroupInfo> getMyPosterCircle(int page, int size)throws HttpException{
        // Paged like getPosterRecord but returns PosterGroupInfo from adsense/friends_circle.
        String urlEncoded = getURL(String.format(Locale.getDefault(),"adsense/friends_circle?page=%d&pageSize=%d",page,size));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<PosterGroupInfo> res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<PosterGroupInfo>>(){});
        }
        return res;
    }

    public HttpResponse<List<PosterItemModel>> getUserInfoPoster(String user_id)throws HttpException{
        // One-entry body keyed user_id. The reply is a list of PosterItemModel.
        String urlEncoded = getURL("adsense/get_person");
        Map map = new HashMap(1);
        map.put("user_id",user_id);
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<List<PosterItemModel>> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<List<PosterItemModel>>>(){});
        }
        return res;
    }

    public HttpResponse<List<PosterItemModel>> getNormalGroupInfoPoster(String groupId)throws HttpException{
        // Keyed group_id and sent to adsense/get_group. The reply type matches getUserInfoPoster.
        String urlEncoded = getURL("adsense/get_group");
        Map map = new HashMap(1);
        map.put("group_id",groupId);
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<List<PosterItemModel>> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<List<PosterItemModel>>>(){});
        }
        return res;
    }

    public HttpResponse<List<PosterItemModel>> getShopGroupInfoPoster(String groupId)throws HttpException{
        // Same body key as getNormalGroupInfoPoster, sent to adsense/get_shop_group.
        String urlEncoded = getURL("adsense/get_shop_group");
        Map map = new HashMap(1);
        map.put("group_id",groupId);
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<List<PosterItemModel>> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<List<PosterItemModel>>>(){});
        }
        return res;
    }

    public HttpResponse<String> isBuyPosterPosition()throws HttpException{
        // Empty-body post to adsense/verif_purchase with the path spelled exactly as given. The
        // payload is kept as a String.
        String urlEncoded= getURL("adsense/verif_purchase");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return res;
    }

    public HttpResponse<String> obtainPoster(String posterId,int type)throws HttpException{
        String urlEncoded= getURL("adsense/obtain");
        Map map = new HashMap(2);
        map.put("ad_id",posterId);
        // type is put as a boxed Integer, so it reaches the body as a JSON number alongside the
        // string ad_id.
        map.put("type",type);
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return res;
    }

    public HttpResponse<String> userPoserClick(String adId, String obtainUserId, String nodeOneId, String nodeTwoId, int shareNum)throws HttpException{
        String urlEncoded= getURL("adsense/click");
        // Capacity 4 is a hint, and the fifth put simply grows the map. share_num is an int, so it
        // serializes as a number.
        ArrayMap map = new ArrayMap(4);
        map.put("ad_id",adId);
        map.put("obtain_user_id",obtainUserId);
        map.put("node_one_id",nodeOneId);
        map.put("node_two_id",nodeTwoId);
        map.put("share_num",shareNum);
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return res;
    }


    public HttpResponse<String> downPoster(String obtainId)throws HttpException{
        String urlEncoded= getURL("adsense/sold_out");
        Map map = new HashMap(2);
        map.put("obtain_id",obtainId);
        // Same path as deletePosterRecord. The two calls differ only in the status value they
        // send, so that number alone decides the server action.
        map.put("status",4);
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return res;
    }

    public HttpResponse<String> deletePoster(String id)throws HttpException{
        // Removes by advertisement id through advertising/del_adsense, unlike the obtain-id calls
        // that go through adsense/sold_out.
        String urlEncoded= getURL("advertising/del_adsense");
        Map map = new HashMap(1);
        map.put("id",id);

        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return res;
    }

    public HttpResponse<String> deletePosterRecord(String obtainId)throws HttpException{
        String urlEncoded= getURL("adsense/sold_out");
        Map map = new HashMap(2);
        map.put("obtain_id",obtainId);
        // Shares adsense/sold_out with downPoster but sends a different status value.
        map.put("status",5);
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return res;
    }

    public HttpResponse<String> verifyUserGroup()throws HttpException{
        // Empty-body post. The payload comes back as a String through the TypeReference.
        String urlEncoded= getURL("adsense/verify_user_group");
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return res;
    }



    public PointsRuleBean getPointRule(String module) throws HttpException {
        String urlEncoded= getURL("agent/get_points_rule");
        Map map = new HashMap();
        // The module argument is sent under the key type, not module.
        map.put("type",module);
        String json = JSON.toJSONString(map);

        PointsRuleBean pointsRuleBean = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            pointsRuleBean = jsonToBean(raw, PointsRuleBean.class);
        }
        return pointsRuleBean;
    }


    public AgentIncomesBean getAgentIncomes(int year, int month) throws HttpException {
        String urlEncoded= getURL("agent/get_agent_incomes");
        Map map = new HashMap();
        // Year and month are ints, so they serialize as JSON numbers, not strings.
        map.put("year",year);
        map.put("month", month);
        String json = JSON.toJSONString(map);
        AgentIncomesBean res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, AgentIncomesBean.class);
        }
        return res;
    }


    public SingleAgentBean getSingleAgent(String id) throws HttpException {
        // One-entry body with key id. The reply is parsed straight into SingleAgentBean with
        // fastjson.
        String urlEncoded= getURL("agent/get_agent_detail");
        Map map = new HashMap();
        map.put("id",id);

        String json = JSON.toJSONString(map);
        SingleAgentBean res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, SingleAgentBean.class);
        }
        return res;
    }

    public SingleAgentProfitBean getSingleAgentProfit(String id, String page) throws HttpException {
        String urlEncoded= getURL("agent/get_agent_profit");
        Map map = new HashMap();
        map.put("id",id);
        map.put("page",page);
        // The page size is fixed at the string 20 under the lowercase key pagesize, while page is
        // sent as whatever string the caller passes.
        map.put("pagesize","20");
        String json = JSON.toJSONString(map);
        SingleAgentProfitBean res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, SingleAgentProfitBean.class);
        }
        return res;
    }


    public SingleAgentProfitBean getSingleAgentProfit(String id, String page,int year, int month) throws HttpException {
        String urlEncoded= getURL("agent/get_agent_profit");

        // Same body as the two-argument overload plus integer year and month, sent to the same
        // agent/get_agent_profit path.
        Map map = new HashMap();
        map.put("id",id);
        map.put("page",page);
        map.put("pagesize","20");
        map.put("year", year);
        map.put("month", month);
        String json = JSON.toJSONString(map);


        SingleAgentProfitBean res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, SingleAgentProfitBean.class);
        }
        return res;
    }

    public GoldCoinStatisticsBean getSingleAgentTreelike(String agentId, int year, int month) throws HttpException {
        String urlEncoded= getURL("agent/get_agent_type_incomes");
        Map map = new HashMap();
        // The agent id goes under the key a_id, together with numeric year and month.
        map.put("a_id",agentId);
        map.put("year", year);
        map.put("month", month);
        String json = JSON.toJSONString(map);

        GoldCoinStatisticsBean res = null;
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, GoldCoinStatisticsBean.class);
        }
        return res;
    }

    public HttpResponse<List<PosterPositionModel>> getPosterPositionType()throws HttpException{
        // Uses GET with context rather than POST. The payload parses as a list of
        // PosterPositionModel.
        String urlEncoded= getURL("adsense/get_buy_type");
        HttpResponse<List<PosterPositionModel>> res =null;
        String raw = httpManager.get(mContext, urlEncoded);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<List<PosterPositionModel>>>(){});
        }
        return res;
    }

    public HttpResponse<String> buyPosterPosition(ArrayMap<String,Object> map)throws HttpException{
        String urlEncoded= getURL("adsense/buy_location");
        // The caller's map is serialized as is, so its keys define the purchase request.
        String json = JSON.toJSONString(map);
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse<String> res =null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = JSON.parseObject(raw, new TypeReference<HttpResponse<String>>(){});
        }
        return res;
    }

    public String getVerifyCode()throws HttpException{
        // Appends the current millisecond time as a bare query so each call builds a distinct URL.
        // Example: 12345 gives verify/get_code?12345.
        String urlEncoded = getURL(String.format(Locale.getDefault(),"verify/get_code?%s",String.valueOf(System.currentTimeMillis())));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity("", ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A GET is issued first and its result is not kept. The POST to the same URL then supplies
        // the returned text.
        httpManager.get(urlEncoded);
        return httpManager.post(mContext,urlEncoded,httpEntity,CONTENT_TYPE);
    }

    public AreaCodeBean getAreaCode() throws HttpException {
        // GET against a fixed address with an explicit null branch for an empty reply.
        String url = "https://im.chatserver.example/misc/get_country_code";
        String raw = httpManager.get(url);
        AreaCodeBean res;
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, AreaCodeBean.class);
        } else {
            res = null;
        }
        return res;
    }

    public GetSaveGroupResponse getSaveGroup(String groupId) throws HttpException {
        String urlEncoded = getURL("group/get_save_group");
        // The group id travels in FocusShopGroupRequest. The reply becomes GetSaveGroupResponse.
        String json = JsonMananger.beanToJson(new FocusShopGroupRequest(groupId));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GetSaveGroupResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, GetSaveGroupResponse.class);
        }
        return res;
    }

    public ShieldLinkResponse getShieldLinkStatus(String groupId) throws HttpException {
        String urlEncoded = getURL("group/examine_forbid_link");
        // Same FocusShopGroupRequest body as getSaveGroup, sent to group/examine_forbid_link.
        String json = JsonMananger.beanToJson(new FocusShopGroupRequest(groupId));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ShieldLinkResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            res = jsonToBean(raw, ShieldLinkResponse.class);
        }
        return res;
    }

    public HttpResponse setShieldLinkStatus(String groupId, String isOpen) throws HttpException {
        String urlEncoded = getURL("group/set_forbid_link");
        // isOpen is passed through as a String in SetForbidLinkRequest.
        String json = JsonMananger.beanToJson(new SetForbidLinkRequest(groupId, isOpen));

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse res = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if (!TextUtils.isEmpty(raw)) {
            // Mapped with the raw HttpResponse class and no TypeReference, so its payload is not
            // bound to a specific type.
            res = jsonToBean(raw, HttpResponse.class);
        }
        return res;
    }

    public SaveGroupResponse saveGroup(String id,boolean isSave) throws HttpException {
        String urlEncoded = getURL("Group/save");
        // The boolean becomes a string flag: true sends "1" and false sends "0".
        String json = JsonMananger.beanToJson(new SaveGroupRequest(id, isSave?"1":"0"));
        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(json, ENCODING);
            httpEntity.setContentType(CONTENT_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SaveGroupResponse response = null;
        String raw = httpManager.post(mContext, urlEncoded, httpEntity, CONTENT_TYPE);
        if(!TextUtils.isEmpty(raw)) {
            response = jsonToBean(raw, SaveGroupResponse.class);
        }
        return response;
    }

    public MySaveGroupResponse getSaveGroupList() throws HttpException {
        String urlEncoded = getURL("group/my_save_group");
        // Body-less one-argument post to group/my_save_group. A non-empty reply becomes
        // MySaveGroupResponse.
        String query = httpManager.post(urlEncoded);
        MySaveGroupResponse mySaveGroupResponse = null;
        if (!TextUtils.isEmpty(query)) {
            mySaveGroupResponse = jsonToBean(query, MySaveGroupResponse.class);
        }
        return mySaveGroupResponse;
    }
}
