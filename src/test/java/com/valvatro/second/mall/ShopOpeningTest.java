/*
 * Drives the shop-opening flow from end to end under Robolectric. Each test registers a new
 * account, signs it in and reaches the Me tab through meTab, then taps the open-shop entry and
 * works through the screens the app starts. The wizard test finds each step's fragment inside
 * OpenShopFragment's child container with step. It fills that fragment through its views, and
 * through onActivityResult with intents from photo, then reads back what the backend stored with
 * application. Operator calls placed between the taps set or review the application, so the order
 * of taps and operator calls decides which screen each tap opens. One test skips the screens and
 * sends a request through SealAction on its own thread.
 */
package com.valvatro.second.mall;

import static com.valvatro.second.mall.MallSteps.open;
import static com.valvatro.second.mall.MallSteps.row;
import static com.valvatro.second.mall.MallSteps.started;
import static com.valvatro.second.mall.MallSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.CreateShopRequest;
import com.valvatro.second.secondui.shop.OpenShopFragment;
import com.valvatro.second.secondui.shop.ShopApplyFragment;
import com.valvatro.second.secondui.shop.ShopGroupInfoFragment;
import com.valvatro.second.secondui.shop.ShopPaySuccessFragment;
import com.valvatro.second.secondui.shop.ShopPersonInfoFragment;
import com.valvatro.second.secondui.shop.ShopTypeFragment;
import com.valvatro.second.secondui.shop.ShopVerifyFailureFragment;
import com.valvatro.second.secondui.shop.ShopVerifySuccessFragment;
import com.valvatro.second.secondui.shop.ShopVerifyingFragment;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** 我要开店: the four steps, the review (under review, refused with its reason, approved), the deposit, the shop group. */
@RunWith(RobolectricTestRunner.class)
public class ShopOpeningTest {

    /**
     * A fixed ID number that the owner step types in and that is later compared with the idCard
     * field the backend stored, so both places must use this constant.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    /**
     * Walks all four wizard steps and checks the request the backend stored. The operator then
     * refuses it, and the test checks that the refusal screen shows the operator's reason.
     */
    @Test
    public void theFourStepsApplyThenTheApplicationIsReviewedAndRefusedWithItsReason() throws Exception {
        AppTests.Account a = AppTests.register("开店人");
        // Seeds the new user's shop status with code 2023 before the app is opened; the test then
        // expects the open-shop entry to lead to the wizard.
        MallSteps.result(AppTests.operator("shop_status", "{\"userId\":\"" + a.id + "\",\"code\":2023}"));
        MainActivity main = meTab(a);
        tap(main, R.id.ll_open_shop);
        // page waits until the started ToolbarContentActivity shows an OpenShopFragment, so the
        // cast only runs on that class.
        OpenShopFragment wizard = (OpenShopFragment) page(ToolbarContentActivity.class, OpenShopFragment.class);

        // 1 the shop's category (a missing step is refused)
        ShopTypeFragment type = step(wizard, ShopTypeFragment.class);
        // Tapping next with no category chosen must show a toast and leave the type step in place,
        // which is checked by identity against the fragment found before.
        tap(type.getView().findViewById(R.id.btn_next));
        assertEquals("请选择类型", MallSteps.toast());
        assertTrue(step(wizard, Fragment.class) == type);
        RecyclerView types = type.getView().findViewById(R.id.rv_shop_type_list);
        // The category list fills later, so the wait needs both a non-null adapter and at least
        // one item before row 0 can be tapped.
        AppTests.waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0);
        tap(row(types, 0));
        tap(type.getView().findViewById(R.id.btn_next));

        // 2 the shop group: name (checked by the backend as it is typed) and avatar
        ShopGroupInfoFragment group = step(wizard, ShopGroupInfoFragment.class);
        // Appends the phone's characters from index 7 on, so each registered account gives its own
        // group name.
        String name = "清风茶舍" + a.phone.substring(7);
        type(group, R.id.et_group_title, name);
        // The typed name reaches the fragment's private request only after the text handling runs,
        // so the test reads it by reflection and waits until it matches.
        AppTests.waitFor(() -> name.equals(((CreateShopRequest) field(group, "request")).getName()));
        // Hands the fragment a picker result as if one picture had been picked; request code 0 is
        // the avatar's here.
        group.onActivityResult(0, Activity.RESULT_OK, photo("avatar"));
        tap(group.getView().findViewById(R.id.btn_next));

        // 3 the owner: real name, ID number and its photos, the group agreement
        ShopPersonInfoFragment person = step(wizard, ShopPersonInfoFragment.class);
        type(person, R.id.et_real_name, "张清风");
        type(person, R.id.et_id_card, ID_NUMBER);
        // Request codes 0 and 1 deliver the front and the back ID photos, in that order.
        person.onActivityResult(0, Activity.RESULT_OK, photo("id-front"));
        person.onActivityResult(1, Activity.RESULT_OK, photo("id-back"));
        ((CheckBox) person.getView().findViewById(R.id.cb_person_info_accept)).setChecked(true);
        tap(person.getView().findViewById(R.id.btn_next));

        // 4 the company
        companyStep(step(wizard, ShopApplyFragment.class), "清风茶业", "张清风", "13712345678");

        // Sending the last step must start ToolbarContentActivity with the verifying fragment's
        // class name in its clazz extra.
        assertEquals(ShopVerifyingFragment.class.getName(), started(ToolbarContentActivity.class).getStringExtra("clazz"));
        JsonObject held = application(a);
        // Right after the wizard sends the application, the backend must hold it with status 2017.
        assertEquals(2017, held.get("status").getAsInt());
        JsonObject sent = held.getAsJsonObject("request");
        assertEquals(name, sent.get("name").getAsString());
        assertEquals(ID_NUMBER, sent.get("idCard").getAsString());
        // Each photo field the wizard sent must be an http URL rather than a local path, showing
        // that the picked files were uploaded before the request went out.
        for (String photo : new String[]{"portraitUri", "idFrontPhoto", "businessLicense", "cardIdReverse"}) {
            assertTrue(photo, sent.get(photo).getAsString().startsWith("http://"));
        }
        // Tapping the entry again while the application is pending opens the verifying screen once
        // more, not the wizard.
        tap(main, R.id.ll_open_shop);
        assertEquals(ShopVerifyingFragment.class.getName(), started(ToolbarContentActivity.class).getStringExtra("clazz"));

        // The operator refuses with a reason; the next tap must route to the failure fragment,
        // which shows a fixed message and that reason.
        MallSteps.result(AppTests.operator("mall/review", "{\"user_id\":\"" + a.id + "\",\"approve\":false,"
                + "\"reason\":\"营业执照不清晰\"}"));
        tap(main, R.id.ll_open_shop);
        Fragment refused = page(ToolbarContentActivity.class, ShopVerifyFailureFragment.class);
        assertEquals("您的店铺群和店铺申请未通过审核", text(refused, R.id.tv_message));
        assertEquals("营业执照不清晰", text(refused, R.id.tv_error));
    }

    /**
     * A request built as ShopApplyFragment would send it, but with an empty business licence, must
     * get code 2011 and leave no stored application, which the operator lookup reports with code
     * 404.
     */
    @Test
    public void anApplicationMissingAStepIsRefusedByTheBackend() throws Exception {
        AppTests.Account a = AppTests.register("缺资料");
        // Signs in only so that apply, which sends through the signed-in app's client, goes out as
        // this user.
        meTab(a);
        CreateShopRequest r = shopOnly();
        r.setBusinessLicense("");
        assertEquals(2011, apply(r).getCode());
        assertTrue(AppTests.operator("mall/application?user_id=" + a.id, null).contains("\"code\":404"));
    }

    /**
     * An account with a balance and a pay password sends a company-only application, which is
     * approved. Paying the deposit from the balance moves the status to 2019, and the success
     * screen opens the shop group's chat.
     */
    @Test
    public void anApprovedShopPaysItsDepositFromTheChangeAndEntersItsShopGroup() throws Exception {
        AppTests.Account a = AppTests.register("交保证金");
        MainActivity main = meTab(a);
        // Balance 1200 and pay password 112233; after the deposit the balance must read 200.00, so
        // this flow takes 1200 − 200 = 1000.
        MallSteps.moneyAndPayPassword(a, "1200", "112233");
        // nothing filled in yet: 我要开店 opens the shop application form, which sends it itself
        tap(main, R.id.ll_open_shop);
        companyStep(page(ToolbarContentActivity.class, ShopApplyFragment.class), "松间书店", "林松", "13612345678");
        assertEquals(ShopVerifyingFragment.class.getName(), started(ToolbarContentActivity.class).getStringExtra("clazz"));
        // The request carries the user's nickname and miaoyin number, which the test never typed:
        // they are compared with the account and with the backend's user record.
        JsonObject sent = application(a).getAsJsonObject("request");
        assertEquals(a.nickname, sent.get("nickname").getAsString());
        assertEquals(MallSteps.result(AppTests.operator("user?id=" + a.id, null)).get("miaoyin_num").getAsString(),
                sent.get("miaoyinNum").getAsString());
        MallSteps.result(AppTests.operator("mall/review", "{\"user_id\":\"" + a.id + "\",\"approve\":true}"));

        tap(main, R.id.ll_open_shop);
        Fragment approved = page(ToolbarContentActivity.class, ShopVerifySuccessFragment.class);
        // Paying before the policy checkbox is ticked is refused with a toast; only the second
        // tap, after ticking it, goes on to payment.
        tap(approved.getView().findViewById(R.id.btn_pay));
        assertEquals("请阅读秒音店铺质量认证政策", MallSteps.toast());
        ((CheckBox) approved.getView().findViewById(R.id.cb_person_info_accept)).setChecked(true);
        tap(approved.getView().findViewById(R.id.btn_pay));
        // Pays through the dialog in the fragment's child manager, with the same pay password set
        // earlier.
        MallSteps.payFromChange(approved.getChildFragmentManager(), "112233");

        Fragment paid = page(ToolbarContentActivity.class, ShopPaySuccessFragment.class);
        assertEquals(2019, application(a).get("status").getAsInt());
        assertEquals("200.00", MallSteps.balance(a));
        // The group id is read from the application after payment; tapping the group button must
        // start an intent whose data URI contains it.
        String groupId = application(a).get("group_id").getAsString();
        tap(paid.getView().findViewById(R.id.btn_shop_group));
        Intent chat = MallSteps.started(i -> i.getData() != null && i.getData().toString().contains(groupId));
        assertTrue(chat.getData().toString().contains("group"));
    }

    // ---- helpers ----

    private static MainActivity meTab(AppTests.Account a) {
        MallSteps.newProcess();
        MainActivity main = AppTests.signIn(a).get();
        // Child 3 of the first child of main_tabs is the tab tapped to reach the Me page, so a
        // change to the tab layout changes this index.
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(3));
        return main;
    }

    /** Opens the screen the app started and returns the fragment it shows, checked to be of that class. */
    private static Fragment page(Class<ToolbarContentActivity> screen, Class<? extends Fragment> type) {
        ToolbarContentActivity a = open(screen);
        // Polls until the container's fragment is of the wanted type, since it may be added after
        // the activity opens; the lookup below repeats because the lambda's result is not kept.
        AppTests.waitFor(() -> type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)));
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * Waits for both the type and a created view, because callers go straight on to find views
     * inside it; the unchecked cast follows the isInstance check made in that wait.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T step(OpenShopFragment wizard, Class<T> type) {
        AppTests.waitFor(() -> type.isInstance(wizard.getChildFragmentManager().findFragmentById(R.id.fl_shop_fragment))
                && wizard.getChildFragmentManager().findFragmentById(R.id.fl_shop_fragment).getView() != null);
        return (T) wizard.getChildFragmentManager().findFragmentById(R.id.fl_shop_fragment);
    }

    /** The company form: name, licence, legal person, ID photos, contact, the shop agreement, then 下一步. */
    private static void companyStep(Fragment shop, String company, String person, String phone) throws Exception {
        // Request codes 0, 1 and 2 deliver the licence and the two ID card photos, and the legal
        // person's name is reused as the contact name.
        type(shop, R.id.et_company_name, company);
        shop.onActivityResult(0, Activity.RESULT_OK, photo("licence"));
        type(shop, R.id.et_fa_name, person);
        shop.onActivityResult(1, Activity.RESULT_OK, photo("card-a"));
        shop.onActivityResult(2, Activity.RESULT_OK, photo("card-b"));
        type(shop, R.id.et_contact_name, person);
        type(shop, R.id.et_contact_phone, phone);
        ((CheckBox) shop.getView().findViewById(R.id.cb_person_info_accept)).setChecked(true);
        tap(shop.getView().findViewById(R.id.btn_next));
    }

    /**
     * After setting the text, passes once through AppTests.waitFor with a condition that is
     * already true, before the caller's next step.
     */
    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
        AppTests.waitFor(() -> true);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Reads a private field declared on the object's own class, not on a superclass; a wrong name
     * fails the test with an AssertionError.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the photo picker hands back: one picture taken now. */
    private static Intent photo(String name) throws Exception {
        // Writes a solid-colored 40 by 40 PNG into the cache directory under the given name;
        // calling again with the same name overwrites the earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2395FF);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        // The picker result is a one-item path list under the select_result key.
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    private static JsonObject application(AppTests.Account a) {
        // Looks up the user's application through the operator endpoint and passes the reply
        // through MallSteps.result.
        return MallSteps.result(AppTests.operator("mall/application?user_id=" + a.id, null));
    }

    /** A shop-only application with its photos uploaded, as ShopApplyFragment sends it. */
    private static CreateShopRequest shopOnly() {
        CreateShopRequest r = new CreateShopRequest();
        // The fields are set the way the company-only form sends them, with the photos already
        // given as uploaded URLs, so the backend check is reached without any upload.
        r.setIsShop("1");
        r.setCompanyName("松间书店");
        r.setBusinessLicense("http://cdn.example/shop/apply/licence.jpg");
        r.setLegalPerson("林松");
        r.setType("1");
        r.setCardIdFront("http://cdn.example/shop/apply/a.jpg");
        r.setCardIdReverse("http://cdn.example/shop/apply/b.jpg");
        r.setUserName("林松");
        r.setPhone("13612345678");
        return r;
    }

    /** The signed-in app sends the application (group/apply_shop_group) through its own client. */
    private static BaseResponse apply(CreateShopRequest r) throws Exception {
        // The one-element array carries the answer out of the lambda. An exception is thrown on
        // the worker thread, not to the test, so it shows up only as a null answer, as does a call
        // still unanswered ten seconds after join starts.
        BaseResponse[] answer = new BaseResponse[1];
        Thread t = new Thread(() -> {
            try {
                answer[0] = new SealAction(RuntimeEnvironment.getApplication()).applyShopGroup(r);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        t.start();
        t.join(10000);
        assertFalse(answer[0] == null);
        return answer[0];
    }
}
