/*
 * Exercises the Me tab's jobs under Robolectric with native graphics. Each test registers new
 * accounts, seeds state through MeTests calls or the operator endpoint, and signs in with
 * MeTests.meTab. It then taps through the screens the app starts, opening each with open or
 * openForResult and passing results back with result. Checks are made on the screens and on what
 * the backend holds afterwards, read through the operator or the user endpoints. Native graphics
 * lets the tests draw avatars to read a pixel color and decode the drawn QR code with ZXing. Many
 * later taps on a screen are preceded by pause calls.
 */
package com.valvatro.second.me;

import static com.valvatro.second.me.MeTests.click;
import static com.valvatro.second.AppTests.json;
import static com.valvatro.second.me.MeTests.open;
import static com.valvatro.second.me.MeTests.openForResult;
import static com.valvatro.second.me.MeTests.pause;
import static com.valvatro.second.me.MeTests.result;
import static com.valvatro.second.me.MeTests.text;
import static com.valvatro.second.me.MeTests.type;
import static com.valvatro.second.me.MeTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.view.popupwindow.AgentAddrPopupWindow;
import com.valvatro.second.secondui.activity.my.InSecondActivity;
import com.valvatro.second.secondui.activity.my.MyShopLIstActivity;
import com.valvatro.second.secondui.activity.my.SettingActivity;
import com.valvatro.second.secondui.activity.my.mo.MyQrCodeActivity;
import com.valvatro.second.secondui.activity.my.mo.MySelfdomSignActivity;
import com.valvatro.second.secondui.activity.my.mo.MySettingPassActivity;
import com.valvatro.second.secondui.activity.my.mo.MyUpdateSexActivity;
import com.valvatro.second.secondui.activity.my.mo.MyUpdateUserNameActivity;
import com.valvatro.second.secondui.activity.my.mo.MyUpdateUserPhotoActivity;
import com.valvatro.second.secondui.activity.my.mo.MyUserMoreActivity;
import com.valvatro.second.secondui.activity.my.person.RecommendPersonActivity;
import com.valvatro.second.secondui.activity.my.person.shareRank.RankingActivity;
import com.valvatro.second.secondui.activity.my.setting.Asactivity;
import com.valvatro.second.secondui.activity.my.setting.CurrencyAcivity;
import com.valvatro.second.secondui.activity.my.setting.HelpAndFeedBackAcivity;
import com.valvatro.second.secondui.activity.my.setting.InformationAcivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.agent.AgentApplyActivity;
import com.valvatro.second.secondui.agent.MyAgentActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.shop.ShopVerifyFailureFragment;
import com.valvatro.second.ui.activity.AboutRongCloudActivity;
import com.valvatro.second.ui.activity.ForgetPasswordActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.MyAccountActivity;
import com.valvatro.second.ui.activity.ShopDetaileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** The jobs of the Me tab, each from the launcher on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeJobsTest {

    /**
     * The seeded avatar color: the gallery pick writes a PNG of it, and avatar checks draw the
     * shown drawable and compare its center pixel with this value.
     */
    private static final int AVATAR_COLOR = 0xFF3366CC;

    /**
     * Runs before every test, so that the last tap MeTests recorded in one test does not carry
     * over into the next.
     */
    @Before
    public void forgetLastTap() {
        MeTests.forgetLastTap();
    }

    /**
     * Gives the account one friend, one group, one followed shop and one collected item. It then
     * waits until all four counters on the Me tab read 1 and the avatar's center pixel matches the
     * seeded color.
     */
    @Test
    public void meTabShowsMyNameAvatarAndCounts() {
        AppTests.Account a = AppTests.register("我是甲");
        AppTests.Account b = AppTests.register("甲的好友");
        AppTests.check(MeTests.call(b, "friendship/invite", json("friendId", a.id, "message", "加个好友")));
        AppTests.check(MeTests.call(a, "friendship/agree", json("friendId", b.id)));
        JsonObject group = json("name", "甲的群");
        JsonArray members = new JsonArray();
        members.add(b.id);
        group.add("memberIds", members);
        AppTests.check(MeTests.call(a, "group/create", group));
        // The operator creates a shop, and its id is taken from the result object for the follow
        // call below.
        String shop = AppTests.parse(AppTests.operator("mall/shop", "{\"name\":\"甲关注的店\"}"))
                .getAsJsonObject("result").get("id").getAsString();
        AppTests.check(AppTests.parse(AppTests.operator("mall/follow",
                "{\"user_id\":\"" + a.id + "\",\"shop_id\":\"" + shop + "\"}")));
        AppTests.check(AppTests.parse(AppTests.operator("collect",
                "{\"user_id\":\"" + a.id + "\",\"type\":1,\"content\":{\"content\":\"收藏一句话\"}}")));
        MeTests.setAvatar(a);

        MainActivity main = MeTests.meTab(a);

        // The counters load after the tab opens, so all four are polled together rather than
        // asserted once.
        AppTests.waitFor(() -> "1".equals(text(main, R.id.tv_friends_num)) && "1".equals(text(main, R.id.tv_group_num))
                && "1".equals(text(main, R.id.tv_attention_num)) && "1".equals(text(main, R.id.tv_collect_num)));
        assertEquals("我是甲", text(main, R.id.mine_name));
        ImageView avatar = main.findViewById(R.id.mine_header);
        AppTests.waitFor(() -> centerColor(avatar.getDrawable()) == AVATAR_COLOR);
    }

    /**
     * Changes the avatar, nickname, sex, signature and region through their screens and checks the
     * backend's user record. It then clears the local config and signs in again, so the screens
     * must read the values back from the backend.
     */
    @Test
    public void profileChangesAreKeptAndShownAfterReopening() throws IOException {
        AppTests.Account a = AppTests.register("旧名字");
        MainActivity main = MeTests.meTab(a);
        click(main, R.id.start_user_profile);
        MyAccountActivity account = open(MyAccountActivity.class);

        // avatar: a picture from the gallery, uploaded to Qiniu, then user/mod
        click(account, R.id.ll_account_portrait);
        MyUpdateUserPhotoActivity photo = open(MyUpdateUserPhotoActivity.class);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The right button opens the source dialog, and the gallery entry is then chosen by its
        // text.
        photo.getHeadRightButton().performClick();
        dialogText("从手机相册选择").performClick();
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(MeTests.png(AVATAR_COLOR));
        }
        // Answers the photo screen's latest startActivityForResult with a file URI pointing to a
        // PNG of AVATAR_COLOR, as a gallery would.
        shadowOf(photo).receiveResult(MeTests.latestForResult(photo), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        waitForToast(photo.getString(R.string.portrait_update_success));
        // After the upload, the loginPortrait preference holds an http URL, which is later
        // compared with the backend's portraitUri.
        String portrait = config().getString("loginPortrait", "");
        assertTrue(portrait.startsWith("http://"));
        photo.finish();

        // nickname
        pause();
        click(account, R.id.ll_account_name);
        // openForResult returns a controller for the name screen; result later hands its result
        // back to the account screen, which then shows the new name.
        MyUpdateUserNameActivity name = openForResult(account, MyUpdateUserNameActivity.class).get();
        type(name, R.id.et_address_user_name, "新名字");
        click(name, R.id.btn_ok);
        // Saving asks for confirmation in a dialog, answered with its save button.
        dialogText("保存").performClick();
        result(account, name);
        waitForToast("修改名字成功");
        assertEquals("新名字", text(account, R.id.tv_account_name));

        // sex, signature and region on 更多信息
        pause();
        click(account, R.id.ll_account_more);
        MyUserMoreActivity more = open(MyUserMoreActivity.class);
        click(more, R.id.ll_sex);
        MyUpdateSexActivity sex = openForResult(more, MyUpdateSexActivity.class).get();
        click(sex, R.id.ll_sex_girl);
        // The sex choice is saved from the title bar's right button, and its result is passed back
        // to the more-info screen only after the success toast.
        click(sex, R.id.base_tv_right);
        waitForToast("设置性别成功");
        result(more, sex);
        assertEquals("女", text(more, R.id.tv_sex));

        pause();
        click(more, R.id.ll_msg);
        MySelfdomSignActivity sign = open(MySelfdomSignActivity.class);
        type(sign, R.id.et_sign, "今天也要开心");
        click(sign, R.id.btn_ok);
        waitForToast("个性签名更改成功！");
        assertEquals("今天也要开心", text(more, R.id.tv_msg));

        pause();
        click(more, R.id.ll_address);
        // the first opening fetches the region data, then the screen rebuilds its picker
        AppTests.waitFor(() -> latestPopup() != null);
        AppTests.waitFor(() -> !regionPicker(more).getData().isEmpty());
        pause();
        latestPopup().dismiss();
        click(more, R.id.ll_address);
        // Picks province, city, county and street in that order; once the region is saved, the row
        // must be disabled.
        MeTests.pickArea(latestPopup().getContentView(), "广东省", "广州市", "天河区", "石牌街道");
        waitForToast("地址更改成功！");
        assertFalse(more.findViewById(R.id.ll_address).isEnabled());

        // the backend keeps them all
        JsonObject user = MeTests.backendUser(a);
        assertEquals("新名字", user.get("nickname").getAsString());
        assertEquals(portrait, user.get("portraitUri").getAsString());
        // The girl option is stored in the backend as sex 2.
        assertEquals(2, user.get("sex").getAsInt());
        assertEquals("今天也要开心", user.get("signature").getAsString());
        assertEquals("天河区", user.getAsJsonObject("area").get("county").getAsString());

        // reopened after signing in again on a fresh install, the screens show them
        config().edit().clear().commit();
        MainActivity again = MeTests.meTab(a);
        AppTests.waitFor(() -> "今天也要开心".equals(text(again, R.id.tv_details)));
        pause();
        click(again, R.id.start_user_profile);
        MyAccountActivity reopened = open(MyAccountActivity.class);
        assertEquals("新名字", text(reopened, R.id.tv_account_name));
        ImageView avatar = reopened.findViewById(R.id.iv_account_portrait);
        // The reopened profile's avatar must again draw in the seeded color, now fetched from the
        // backend.
        AppTests.waitFor(() -> centerColor(avatar.getDrawable()) == AVATAR_COLOR);
        click(reopened, R.id.ll_account_more);
        MyUserMoreActivity moreAgain = open(MyUserMoreActivity.class);
        assertEquals("女", text(moreAgain, R.id.tv_sex));
        assertEquals("今天也要开心", text(moreAgain, R.id.tv_msg));
        assertEquals("广东省 广州市 天河区 石牌街道", text(moreAgain, R.id.tv_address));
    }

    /**
     * The text decoded from the shown bitmap must be the fixed prefix followed by this account's
     * id.
     */
    @Test
    public void myQrCodeCarriesMyId() throws Exception {
        AppTests.Account a = AppTests.register("二维码");
        MeTests.setAvatar(a);
        MainActivity main = MeTests.meTab(a);
        // Waits until the avatar URL is stored locally, so the code is made with the avatar in
        // place; the next test makes it without one.
        AppTests.waitFor(() -> !config().getString("loginPortrait", "").isEmpty());
        MyQrCodeActivity qr = openMyQrCode(main);
        assertEquals("二维码", text(qr, R.id.tv_user_name));
        assertEquals("http://im.app.example/userId::" + a.id, qrText(qr));
    }

    @Test
    public void myQrCodeIsMadeWithoutAnAvatar() throws Exception {
        AppTests.Account a = AppTests.register("无头像");
        assertEquals("http://im.app.example/userId::" + a.id, qrText(openMyQrCode(MeTests.meTab(a))));
    }

    /**
     * Opens the QR screen from the profile and waits until the image view holds a BitmapDrawable,
     * the form qrText casts to.
     */
    private static MyQrCodeActivity openMyQrCode(MainActivity main) {
        click(main, R.id.start_user_profile);
        MyAccountActivity account = open(MyAccountActivity.class);
        click(account, R.id.ll_account_qr);
        MyQrCodeActivity qr = open(MyQrCodeActivity.class);
        ImageView code = qr.findViewById(R.id.iv_qr);
        AppTests.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        return qr;
    }

    private static String qrText(MyQrCodeActivity qr) throws Exception {
        return decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap());
    }

    /**
     * Resets the password with an SMS code from account security, then checks by logging in that
     * only the new password is accepted.
     */
    @Test
    public void passwordIsResetBySmsCodeFromAccountSecurity() {
        AppTests.Account a = AppTests.register("忘了密码");
        MainActivity main = MeTests.meTab(a);
        click(main, R.id.ll_system);
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.ids_st1);
        Asactivity security = open(Asactivity.class);
        click(security, R.id.ll_forget_password);
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        // The phone field arrives already filled with the signed-in account's phone.
        assertEquals(a.phone, text(forget, R.id.et_phone));

        click(forget, R.id.btn_get_code);
        waitForToast("验证码已发送");
        // The code typed in is the last SMS code the backend issued for this phone.
        type(forget, R.id.et_code, AppTests.lastSmsCode(a.phone));
        pause();
        click(forget, R.id.btn_next);
        // The set-password screen is opened for result from the forgot-password screen, and its
        // result is handed back once it finishes, which must finish the forgot-password screen
        // too.
        ActivityController<MySettingPassActivity> set = openForResult(forget, MySettingPassActivity.class);
        type(set.get(), R.id.et_password, "NewPass_2024");
        type(set.get(), R.id.et_password_ok, "NewPass_2024");
        click(set.get(), R.id.btn_ok);
        AppTests.waitFor(() -> set.get().isFinishing());
        result(forget, set.get());
        assertTrue(forget.isFinishing());

        assertEquals(200, login(a.phone, "NewPass_2024"));
        // The old password must now give a code other than 200.
        assertFalse(200 == login(a.phone, a.password));
    }

    /**
     * Clicks toggles 4 and 5 once each, then checks the vibrator after an incoming message. A
     * second click on toggle 5 must stop the next message from vibrating.
     */
    @Test
    public void soundAndVibrationSwitchesTakeEffectOnANewMessage() {
        AppTests.Account a = AppTests.register("静音");
        AppTests.Account b = AppTests.register("发消息的");
        MainActivity main = MeTests.meTab(a);
        click(main, R.id.ll_system);
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.ids_st2);
        InformationAcivity notify = open(InformationAcivity.class);
        click(notify, R.id.togglebutton4);
        click(notify, R.id.togglebutton5);
        MeTests.imGlueOnThisApp();
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);

        MeTests.sendText(b, a.id, "第一条");
        // The unread total reaching 1 shows that the first message arrived before the vibrator is
        // checked; the pattern's first entry must be 500.
        AppTests.waitFor(() -> RongIMClient.getInstance().getTotalUnreadCountNow() == 1);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getPattern()[0]);

        // vibration off: the next message does not vibrate
        vibrator.cancel();
        click(notify, R.id.togglebutton5);
        MeTests.sendText(b, a.id, "第二条");
        AppTests.waitFor(() -> RongIMClient.getInstance().getTotalUnreadCountNow() == 2);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void clearingChatsRemovesEveryConversation() {
        AppTests.Account a = AppTests.register("清空");
        AppTests.Account b = AppTests.register("聊过的");
        MainActivity main = MeTests.meTab(a);
        MeTests.sendText(b, a.id, "你好");
        // Waits until the private conversation exists, so that the clearing has something to
        // remove.
        AppTests.waitFor(() -> !RongIMClient.getInstance().getConversationListNow(Conversation.ConversationType.PRIVATE).isEmpty());

        click(main, R.id.ll_system);
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.ids_st4);
        CurrencyAcivity general = open(CurrencyAcivity.class);
        click(general, R.id.tv_clear_chat_records);
        // Confirms through the ids_st10 item in the popup that the clear button opens.
        latestPopup().getContentView().findViewById(R.id.ids_st10).performClick();

        waitForToast("清除聊天记录成功");
        assertTrue(RongIMClient.getInstance().getConversationListNow(Conversation.ConversationType.PRIVATE).isEmpty());
    }

    @Test
    public void feedbackReachesTheBackend() {
        AppTests.Account a = AppTests.register("提意见");
        MainActivity main = MeTests.meTab(a);
        click(main, R.id.ll_system);
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.ids_st5);
        HelpAndFeedBackAcivity feedback = open(HelpAndFeedBackAcivity.class);

        // an empty text is refused: the screen stays
        click(feedback, R.id.btn_commit);
        // An empty commit must leave the backend with no feedback for this user, polled through
        // the operator, and the screen must stay open.
        AppTests.waitFor(() -> AppTests.check(AppTests.parse(AppTests.operator("feedback?userId=" + a.id, null)))
                .getAsJsonArray("result").size() == 0);
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.et_idea, "希望能加夜间模式");
        click(feedback, R.id.btn_commit);
        waitForToast("意见与反馈，提交成功！");
        assertTrue(feedback.isFinishing());
        JsonArray sent = AppTests.check(AppTests.parse(AppTests.operator("feedback?userId=" + a.id, null)))
                .getAsJsonArray("result");
        assertEquals("希望能加夜间模式", sent.get(0).getAsJsonObject().get("content").getAsString());
    }

    /**
     * b names a as recommender first. The page must then refuse, each with its own toast, an
     * unregistered phone, a's own phone and b's phone, before c's phone is accepted.
     */
    @Test
    public void recommenderIsSetByPhoneAndReferralsAreListed() {
        AppTests.Account a = AppTests.register("推荐人甲");
        AppTests.Account b = AppTests.register("被甲推荐");
        AppTests.Account c = AppTests.register("甲的推荐人");
        AppTests.check(MeTests.call(b, "user/set_recommend", json("phone", a.phone)));
        MainActivity main = MeTests.meTab(a);
        click(main, R.id.ll_recommend_person);
        RecommendPersonActivity page = open(RecommendPersonActivity.class);

        // A phone number that no account in the test has registered.
        type(page, R.id.et_code, "12000000000");
        click(page, R.id.btn_sure);
        waitForToast(page.getString(R.string.my_recommend_not_register));
        type(page, R.id.et_code, a.phone);
        click(page, R.id.btn_sure);
        waitForToast(page.getString(R.string.my_recommend_not_oneself));
        type(page, R.id.et_code, b.phone);
        click(page, R.id.btn_sure);
        waitForToast(page.getString(R.string.my_recommend_not_mutual));

        type(page, R.id.et_code, c.phone);
        click(page, R.id.btn_sure);
        waitForToast(page.getString(R.string.my_set_recommend_success));
        // After success the recommender section becomes visible and shows c's nickname.
        AppTests.waitFor(() -> page.findViewById(R.id.has_recomm_person).getVisibility() == View.VISIBLE);
        assertEquals("甲的推荐人", text(page, R.id.tv_name));

        RecyclerView referrals = page.findViewById(R.id.rl);
        // Only b named a, so a's referral list holds one row.
        AppTests.waitFor(() -> referrals.getAdapter().getItemCount() == 1);
        // The list has had no layout pass here, so it is measured and laid out by hand before any
        // view holders can be found.
        layout(referrals);
        View row = referrals.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("被甲推荐", ((TextView) row.findViewById(R.id.tv_group_detail_name)).getText().toString());
    }

    /**
     * top gets three referrals and second gets two. The ranking must list top above second, and
     * the header must give top's row position as its rank.
     */
    @Test
    public void shareRankingListsUsersByTheirReferrals() {
        AppTests.Account top = AppTests.register("分享达人");
        AppTests.Account second = AppTests.register("分享新手");
        for (int i = 0; i < 3; i++) {
            AppTests.check(MeTests.call(AppTests.register("达人的朋友" + i), "user/set_recommend", json("phone", top.phone)));
        }
        for (int i = 0; i < 2; i++) {
            AppTests.check(MeTests.call(AppTests.register("新手的朋友" + i), "user/set_recommend", json("phone", second.phone)));
        }
        MainActivity main = AppTests.signIn(top).get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(2).performClick();
        click(main, R.id.tv_rank);
        RankingActivity rank = open(RankingActivity.class);

        RecyclerView list = rank.findViewById(R.id.recyclerview);
        // The scan needs at least three items loaded.
        AppTests.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        layout(list);
        int topRow = -1;
        int secondRow = -1;
        // Starts at position 1 and skips rows that have no name view; a row counts only when both
        // its name and its referral count match.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.tv_user_name) == null) {
                continue;
            }
            String name = ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString();
            String amount = ((TextView) row.findViewById(R.id.tv_user_total)).getText().toString();
            if (name.equals("分享达人") && amount.equals("3")) {
                topRow = i;
            }
            if (name.equals("分享新手") && amount.equals("2")) {
                secondRow = i;
            }
        }
        assertTrue(topRow > 0 && secondRow > topRow);
        // The header's rank equals top's adapter position; for example, with top's row at position
        // 1 the header shows rank 1.
        assertEquals("第" + topRow + "名", ((TextView) rank.findViewById(R.id.tv_user_num)).getText().toString());
    }

    @Test
    public void shopEntriesAreAddedEditedAndDeleted() throws IOException {
        AppTests.Account a = AppTests.register("想入驻");
        MainActivity main = MeTests.meTab(a);
        click(main, R.id.ll_in_miaoyin);
        MyShopLIstActivity shops = open(MyShopLIstActivity.class);
        ListView list = shops.findViewById(R.id.myshop_listview);

        // the first visit finds no region data on the phone: tapping the region fetches it, then back
        click(shops, R.id.btn_right);
        InSecondActivity first = openForResult(shops, InSecondActivity.class).get();
        click(first, R.id.et_select_adress);
        AppTests.waitFor(() -> app().getFileStreamPath("docs_cache.json").exists());
        latestPopup().dismiss();
        first.finish();
        result(shops, first);

        click(shops, R.id.btn_right);
        InSecondActivity add = openForResult(shops, InSecondActivity.class).get();
        type(add, R.id.et_input_phone, "13812345678");
        click(add, R.id.btn_right);
        // Saving with only the phone filled is refused because the shop name is missing.
        waitForToast("店铺名不可为空！");

        type(add, R.id.et_input_shopname, "甲的小店");
        type(add, R.id.et_input_shopdetaile, "卖些旧书");
        click(add, R.id.et_select_adress);
        MeTests.pickArea(latestPopup().getContentView(), "广东省", "广州市", "天河区");
        type(add, R.id.et_input_detaile_address, "天河路1号");
        // Opening hours of 9:00 to 21:30 must come back on the detail page as 09:00:00 - 21:30:00.
        setTime(add, R.id.et_select_begintime, 9, 0);
        setTime(add, R.id.et_select_endtime, 21, 30);
        // without a logo the entry goes on to the shop server, which refuses it
        click(add, R.id.btn_right);
        // Without a logo the request reaches the shop server, and its refusal text is what the
        // toast shows.
        waitForToast("logo is required");
        pickLogo(add);
        click(add, R.id.btn_right);
        waitForToast("入驻成功！");
        result(shops, add);
        // Once the add screen's result is back, the list must hold one entry with the new shop's
        // name.
        AppTests.waitFor(() -> list.getAdapter().getCount() == 1);
        assertNotNull(MeTests.withText(list.getAdapter().getView(0, null, list), "甲的小店"));

        // edit it from its detail page
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShopDetaileActivity detail = openForResult(shops, ShopDetaileActivity.class).get();
        assertEquals("09:00:00 - 21:30:00", text(detail, R.id.tv_shop_time));
        click(detail, R.id.base_tv_right);
        InSecondActivity edit = openForResult(detail, InSecondActivity.class).get();
        // the shop has no pictures: the grid holds the one add tile
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.rv_shop_imgs)).getAdapter().getItemCount());
        type(edit, R.id.et_input_shopname, "甲的旧书店");
        click(edit, R.id.btn_right);
        // The edit screen finishes by itself after saving. Its result then goes back through the
        // detail page to the list, which must show the new name.
        AppTests.waitFor(edit::isFinishing);
        result(detail, edit);
        result(shops, detail);
        AppTests.waitFor(() -> list.getAdapter().getCount() == 1
                && MeTests.withText(list.getAdapter().getView(0, null, list), "甲的旧书店") != null);

        // and delete it
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShopDetaileActivity again = openForResult(shops, ShopDetaileActivity.class).get();
        click(again, R.id.base_tv_right);
        InSecondActivity delete = openForResult(again, InSecondActivity.class).get();
        click(delete, R.id.delete_shop);
        // Deleting shows a toast and finishes the edit screen; the results then go back up, and
        // the list must become empty.
        waitForToast("删除！");
        assertTrue(delete.isFinishing());
        result(again, delete);
        result(shops, again);
        AppTests.waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aboutPageAndUpdateCheck() {
        // Publishes a release with version code 9999, so the app sees a newer version; the finally
        // block removes it even if an assertion fails, keeping it from later tests.
        AppTests.check(AppTests.parse(AppTests.operator("release",
                "{\"version\":\"9.9\",\"version_code\":\"9999\",\"notes\":[\"新的首页\"]}")));
        try {
            AppTests.Account a = AppTests.register("看版本");
            MainActivity main = MeTests.meTab(a);
            click(main, R.id.ll_system);
            SettingActivity settings = open(SettingActivity.class);
            click(settings, R.id.ids_st7);
            Intent about = MeTests.started(ShoppingWebActivity.class);
            // The settings about entry starts the web screen with an about URL that carries a
            // version parameter.
            assertTrue(about.getStringExtra("weburl").startsWith("http://shop.example/#/about?v="));

            pause();
            click(main, R.id.mine_about);
            AboutRongCloudActivity aboutApp = open(AboutRongCloudActivity.class);
            View dot = aboutApp.findViewById(R.id.iv_about_new_version);
            assertEquals(View.VISIBLE, dot.getVisibility());
            click(aboutApp, R.id.ll_about_update);
            // The update check shows a dialog fragment tagged dialog, whose title and notes come
            // from the published release.
            AppTests.waitFor(() -> aboutApp.getSupportFragmentManager().findFragmentByTag("dialog") != null);
            View dialog = aboutApp.getSupportFragmentManager().findFragmentByTag("dialog").getView();
            assertEquals("发现新版本 9.9", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
            assertEquals("新的首页", ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());

            // withdrawn: the installed version is the newest again
            AppTests.operator("release/remove", "{\"version_code\":\"9999\"}");
            pause();
            click(aboutApp, R.id.ll_about_update);
            AppTests.waitForToast("当前已经是最新版本");
            AppTests.waitFor(() -> dot.getVisibility() == View.GONE);
        } finally {
            AppTests.operator("release/remove", "{\"version_code\":\"9999\"}");
        }
    }

    /**
     * Seeds a recommender and a refused shop status with a reason, then checks where the open-shop
     * and agent entries lead.
     */
    @Test
    public void openShopAndAgentEntriesFollowWhatTheBackendHolds() {
        AppTests.Account a = AppTests.register("想开店");
        AppTests.Account rec = AppTests.register("代理推荐人");
        AppTests.check(MeTests.call(a, "user/set_recommend", json("phone", rec.phone)));
        AppTests.check(AppTests.parse(AppTests.operator("shop_status",
                "{\"userId\":\"" + a.id + "\",\"code\":2018,\"reason\":\"资料不全\"}")));
        MainActivity main = MeTests.meTab(a);

        // a refused shop application opens the refusal with its reason
        click(main, R.id.ll_open_shop);
        Intent shop = MeTests.started(ToolbarContentActivity.class);
        assertEquals(ShopVerifyFailureFragment.class.getName(), shop.getStringExtra("clazz"));
        // The refusal reason reaches the failure screen under the result key of the args bundle.
        assertEquals("资料不全", shop.getBundleExtra("args").getString("result"));

        // not an agent yet: the application opens, with the recommender's phone masked
        click(main, R.id.ll_open_agent);
        MeTests.started(AgentApplyActivity.class);
        // The recommender info is read from a static field on MyAgentActivity: the nickname, a
        // space, then the phone with characters 3 to 6 masked, so 13612345678 gives 136****5678.
        assertEquals("代理推荐人 " + rec.phone.substring(0, 3) + "****" + rec.phone.substring(7),
                MyAgentActivity.recommandUserInfo);
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The latest popup window shown in the application, as Robolectric records it.
     */
    private static android.widget.PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static SharedPreferences config() {
        // The app's config preferences, where loginPortrait is stored.
        return app().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** The view showing that text in the dialog on top. */
    private static View dialogText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = MeTests.withText(d.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        return v;
    }

    /**
     * Draws the drawable into a bitmap of its intrinsic size and returns the center pixel. A
     * missing drawable, or one with no intrinsic size, gives 0, which never equals the opaque
     * AVATAR_COLOR, so the waits keep polling.
     */
    private static int centerColor(Drawable d) {
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 0;
        }
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(c);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Copies every pixel into an ARGB array for ZXing. PURE_BARCODE treats the image as nothing
     * but the code, and TRY_HARDER searches more thoroughly; a failed read throws and fails the
     * test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        java.util.Map<com.google.zxing.DecodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.DecodeHintType.class);
        hints.put(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        hints.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
    }

    /**
     * Measures and lays out at a fixed 1080 by 1920, so the list creates view holders for the rows
     * that fit.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Signs in on another device with the phone and password: the backend's code. */
    private static int login(String phone, String password) {
        // Posts region 86, the phone and the password straight to the login endpoint and returns
        // the reply's code; the tests take 200 as success.
        return AppTests.parse(MeTests.http(AppTests.BACKEND + "user/login",
                json("region", "86", "phone", phone, "password", password).toString(), new String[1], null))
                .get("code").getAsInt();
    }

    /** Taps a time field and sets the time in the picker that opens. */
    private static void setTime(Activity a, int field, int hour, int minute) {
        click(a, field);
        // The time picker is in the latest AlertDialog; hour and minute are set before the
        // positive button confirms them.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTests.waitFor(() -> true);
    }

    /** Takes the shop logo with the camera and crops it, as the camera and crop screens would answer. */
    private static void pickLogo(InSecondActivity add) throws IOException {
        // Grants the permissions first, then picks the first item of the photo dialog's list,
        // found as the parent of the take-photo entry.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        click(add, R.id.iv_set_shopimg);
        ListView options = (ListView) MeTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照")
                .getParent();
        options.performItemClick(options.getChildAt(0), 0, 0);
        File shot = new File(app().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(MeTests.png(0xFF22AA44));
        }
        // Answers the camera request with the shot's path under key_path. The screen then makes a
        // crop request, and the test writes a PNG to its output URI before answering that request
        // too.
        shadowOf(add).receiveResult(MeTests.latestForResult(add), Activity.RESULT_OK,
                new Intent().putExtra("key_path", shot.getAbsolutePath()));
        AppTests.waitFor(() -> true);
        Intent crop = MeTests.latestForResult(add);
        Uri output = crop.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(MeTests.png(0xFF22AA44));
        }
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppTests.waitFor(() -> true);
    }

    /** The region picker the profile screen holds (rebuilt once the region data has been downloaded). */
    private static AgentAddrPopupWindow regionPicker(Activity screen) {
        try {
            // Reads the popupWindow field declared on the screen's own class; the first region tap
            // replaces it after the download, so each call reads it again.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField("popupWindow");
            f.setAccessible(true);
            return (AgentAddrPopupWindow) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
