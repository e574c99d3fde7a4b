/*
 * Drives person and company authentication end to end through the real screens. Each test
 * registers or signs in, fills the form, attaches photos with AppTests.pickPhoto and submits. It
 * then reads what the backend stored and reopens the screen from the home screen's "my" tab. The
 * checking tests submit again after each field, so the sequence of toasts fixes the order in which
 * the screen runs its checks. The helpers at the end share the registration steps, the toast reset
 * before each rejected submit, and reading a company back by user id.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.call;
import static com.selviro.electricalwiring.AppTests.fromMyTab;
import static com.selviro.electricalwiring.AppTests.home;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.item;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.pickPhoto;
import static com.selviro.electricalwiring.AppTests.press;
import static com.selviro.electricalwiring.AppTests.resId;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.smsCode;
import static com.selviro.electricalwiring.AppTests.tab;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selviro.electricalwiring.activity.CompanyAuthenticationActivity;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.ImageViewViewPagerActivity;
import com.selviro.electricalwiring.activity.LoginActivity;
import com.selviro.electricalwiring.activity.PersonAuthenticationActivity;
import com.selviro.electricalwiring.activity.RegisterActivity;
import com.selviro.electricalwiring.helper.SpfHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 16: person and company authentication. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationJobsTest {

    /**
     * The backend lives for the whole JVM. Restarting it here gives this class only the seeded
     * state, so the phones registered below start unregistered.
     */
    @BeforeClass
    public static void seeded() {
        AppTests.freshBackend();
    }

    /**
     * Album, camera and album again are used for the three photos, so both picker paths of the
     * person screen are exercised in one submit.
     */
    @Test
    public void personAuthenticationIsSavedShownOnTheMyTabAndReopenedAsSaved() {
        PersonAuthenticationActivity auth = register("15000000001", false, PersonAuthenticationActivity.class);
        assertEquals("15000000001", text(auth, R.id.person_authentication_phone));
        type(auth, R.id.person_authentication_name, "孙丽");
        type(auth, R.id.person_authentication_email, "sunli@mail.example");
        type(auth, R.id.person_authentication_id_number, "11010119950505123x");
        type(auth, R.id.person_authentication_address, "上海市徐汇区");
        type(auth, R.id.person_authentication_registered_residence, "江苏");
        type(auth, R.id.person_authentication_hobby, "电气设计");
        auth.findViewById(R.id.person_authentication_woman_img).performClick();
        auth.findViewById(R.id.person_authentication_undergraduate).performClick();
        pickPhoto(auth, auth.findViewById(R.id.person_front_img), false);
        pickPhoto(auth, auth.findViewById(R.id.person_back_img), true);
        pickPhoto(auth, auth.findViewById(R.id.person_xlzp_add), false);
        auth.findViewById(R.id.person_authentication_authentication).performClick();
        idleUntil("submitted", auth::isFinishing);
        assertEquals(auth.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // The value is checked both locally in SpfHelper and on the backend; the "my" tab further
        // down reads this stored state.
        assertEquals("3", SpfHelper.getSpf("isCertification"));
        assertEquals("孙丽", SpfHelper.getSpf("userName"));
        JSONObject user = AppTests.backend().user("15000000001");
        assertEquals("3", user.getString("isCertification"));
        // The ID number was typed with a lowercase x and comes back uppercase.
        assertEquals("11010119950505123X", user.getString("userIDCard"));
        assertEquals("sunli@mail.example|上海市徐汇区|江苏|电气设计", user.getString("userEmail") + "|" + user.getString("userAddress")
                + "|" + user.getString("userCensus") + "|" + user.getString("userInterest"));
        for (String photo : new String[]{"icCardFace", "icCardReverse", "educatPhoto"}) {
            // Each picked photo ends up stored as an https address, not as the Base64 picture the
            // app sends.
            assertTrue(photo, user.getString(photo).startsWith("https://"));
        }
        // 本科 is sent as the hidden string "" and the sex under the hidden key "", which the request drops
        assertEquals("", user.getString("userEducation"));
        assertEquals("", user.getString("userSex"));

        HomeActivity home = home();
        View my = tab(home, 3);
        // After a submit, the "my" tab's authentication image shows
        // R.mipmap.ic_pre_renzheng_loading.
        assertEquals(R.mipmap.ic_pre_renzheng_loading, resId(my.findViewById(R.id.my_authentication_img)));
        my.findViewById(R.id.my_authentication_img).performClick();
        PersonAuthenticationActivity again = next(home, PersonAuthenticationActivity.class);
        // The reopened screen fills its fields from a backend answer that arrives later, so the
        // test waits for the saved name before reading any field.
        idleUntil("saved data", () -> "孙丽".equals(text(again, R.id.person_authentication_name)));
        assertEquals("11010119950505123X", text(again, R.id.person_authentication_id_number));
        assertEquals("电气设计", text(again, R.id.person_authentication_hobby));
        // The saved state is read-only. Fields are disabled and the bottom submit bar is gone,
        // while the back-photo row still shows.
        assertFalse(again.findViewById(R.id.person_authentication_name).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.person_authentication_bottom_rl).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.person_back_ll).getVisibility());
        // the saved "" reads back as 专科
        assertEquals(R.mipmap.ic_choice_selected, resId(again.findViewById(R.id.person_authentication_specialty)));
        assertEquals(R.mipmap.ic_choice_default, resId(again.findViewById(R.id.person_authentication_undergraduate)));
    }

    /**
     * The phone arrives prefilled from registration and is cleared first. The first toast then
     * asks for the name, which shows the name is checked before the phone.
     */
    @Test
    public void personAuthenticationChecksEachFieldInTurnAndPrimaryNeedsNoEducationPhoto() {
        PersonAuthenticationActivity auth = register("15000000003", false, PersonAuthenticationActivity.class);
        type(auth, R.id.person_authentication_phone, "");
        submitExpecting(auth, R.string.please_input_name);
        type(auth, R.id.person_authentication_name, "刘洋");
        submitExpecting(auth, R.string.please_input_phone);
        // Ten digits pass the empty check but not the format check. Every presence check (name,
        // phone, email, ID, other education) runs before any format check.
        type(auth, R.id.person_authentication_phone, "1380000000");
        submitExpecting(auth, R.string.please_input_email);
        type(auth, R.id.person_authentication_email, "liuyang");
        submitExpecting(auth, R.string.please_input_idnum);
        type(auth, R.id.person_authentication_id_number, "110101199202021234");
        // Choosing "other" education with its text empty gives please_input_stu, so that text is
        // required.
        auth.findViewById(R.id.person_authentication_other_img).performClick();
        submitExpecting(auth, R.string.please_input_stu);
        type(auth, R.id.person_authentication_other, "中专");
        submitExpecting(auth, R.string.please_input_right_phone);
        type(auth, R.id.person_authentication_phone, "15000000003");
        submitExpecting(auth, R.string.please_input_right_email);
        type(auth, R.id.person_authentication_email, "liuyang@mail.example");
        // After the formats pass, the photos are checked in turn: front, back, then education.
        submitExpecting(auth, R.string.please_authentication_photo_front);
        pickPhoto(auth, auth.findViewById(R.id.person_front_img), true);
        submitExpecting(auth, R.string.please_authentication_photo_back);
        pickPhoto(auth, auth.findViewById(R.id.person_back_img), false);
        submitExpecting(auth, R.string.please_authentication_education);
        // Primary education hides the education-photo row. The submit then succeeds without one,
        // and educatPhoto is stored as "".
        auth.findViewById(R.id.person_authentication_primary).performClick();
        assertEquals(View.GONE, auth.findViewById(R.id.person_xlzp_add_ll).getVisibility());
        auth.findViewById(R.id.person_authentication_authentication).performClick();
        idleUntil("submitted", auth::isFinishing);
        JSONObject user = AppTests.backend().user("15000000003");
        assertEquals("3", user.getString("isCertification"));
        assertEquals("", user.getString("educatPhoto"));
    }

    @Test
    public void companyAuthenticationIsSavedAndTheReopenedScreenAsksTheBackendWithoutAnId() {
        CompanyAuthenticationActivity auth = register("15000000002", true, CompanyAuthenticationActivity.class);
        // login/getEnterprise goes out without the user id (its key is a hidden string), so it finds no company
        awaitToast("请先完成企业认证");
        assertEquals("15000000002", text(auth, R.id.company_authentication_corporate_contacts_phone));
        type(auth, R.id.company_authentication_name, "申城电气工程有限公司");
        type(auth, R.id.company_authentication_business_license_number, "91310000ma1k00000x");
        type(auth, R.id.company_authentication_enterprise_legal_person, "钱涛");
        type(auth, R.id.company_authentication_enterprise_legal_person_id_number, "31010119800101123x");
        type(auth, R.id.company_authentication_corporate_contacts, "周敏");
        type(auth, R.id.company_authentication_email, "office@shencheng.example");
        type(auth, R.id.company_authentication_enterprise_operator, "021-60000002");
        type(auth, R.id.company_authentication_enterprise_address, "上海市闵行区");
        auth.findViewById(R.id.company_authentication_rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        assertEquals("有限责任公司", text(auth, R.id.company_authentication_company_type_text));
        pickPhoto(auth, auth.findViewById(R.id.company_authentication_add_img), false);
        auth.findViewById(R.id.company_authentication_authentication).performClick();
        idleUntil("submitted", auth::isFinishing);
        assertEquals(auth.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals("3", AppTests.backend().user("15000000002").getString("isCertification"));
        JSONObject company = enterprise(AppTests.backend().user("15000000002").getString("id"));
        // The licence number and the legal person's ID, typed in lowercase, are stored uppercase.
        assertEquals("申城电气工程有限公司|91310000MA1K00000X|31010119800101123X|有限责任公司|021-60000002",
                company.getString("enterpriseName") + "|" + company.getString("enterpriseNumber") + "|"
                        + company.getString("legalPersonId") + "|" + company.getString("enterpriseCatogory") + "|"
                        + company.getString("enterprisePhone"));
        assertTrue(company.getString("enterpriseLicense").startsWith("https://"));

        HomeActivity home = home();
        View my = tab(home, 3);
        // Opening the "my" tab makes the app fetch the certification state. The wait keeps the tap
        // from running before SpfHelper holds "3".
        idleUntil("state fetched", () -> "3".equals(SpfHelper.getSpf("isCertification")));
        // awaitToast only compares the latest toast's text. The same toast was shown during
        // registration, so without this reset the wait below would pass at once.
        ShadowToast.reset();
        my.findViewById(R.id.my_authentication_img).performClick();
        CompanyAuthenticationActivity again = next(home, CompanyAuthenticationActivity.class);
        awaitToast("请先完成企业认证");
        // The reopened screen finds no company, so its fields stay empty but are disabled, and the
        // licence label reads the business_license string.
        assertEquals("", text(again, R.id.company_authentication_name));
        assertFalse(again.findViewById(R.id.company_authentication_name).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.company_authentication_bottom_rl).getVisibility());
        assertEquals(again.getString(R.string.business_license), text(again, R.id.company_authentication_license));
    }

    @Test
    public void companyAuthenticationChecksEachFieldInTurnAndSendsOtherAsTheType() {
        // A phone starting with 139 makes signIn tick the company box on the login screen.
        signIn("13900000002");
        CompanyAuthenticationActivity auth = fromMyTab(R.id.my_authentication_img, CompanyAuthenticationActivity.class).get();
        awaitToast("请先完成企业认证");
        type(auth, R.id.company_authentication_corporate_contacts_phone, "");
        submitExpecting(auth, "");
        // Filling the name moves the failure on to the licence photo.
        type(auth, R.id.company_authentication_name, "浦江机电安装公司");
        submitExpecting(auth, auth.getString(R.string.please_up_license));
        pickPhoto(auth, auth.findViewById(R.id.company_authentication_add_img), true);
        RecyclerView licence = auth.findViewById(R.id.company_authentication_recycler);
        // Tapping the picked licence opens the image viewer.
        item(licence, 0).performClick();
        next(auth, ImageViewViewPagerActivity.class);
        // A long press then a positive answer in the dialog removes the picture; the next submit
        // is rejected again for the missing licence.
        item(licence, 0).performLongClick();
        press(AlertDialog.BUTTON_POSITIVE);
        submitExpecting(auth, auth.getString(R.string.please_up_license));
        pickPhoto(auth, auth.findViewById(R.id.company_authentication_add_img), false);
        submitExpecting(auth, "请填写法人姓名");
        type(auth, R.id.company_authentication_enterprise_legal_person, "吴刚");
        submitExpecting(auth, auth.getString(R.string.please_input_corporate_contacts));
        type(auth, R.id.company_authentication_corporate_contacts, "吴刚");
        submitExpecting(auth, auth.getString(R.string.please_input_corporate_contacts_phone));
        type(auth, R.id.company_authentication_corporate_contacts_phone, "2100000");
        submitExpecting(auth, auth.getString(R.string.please_input_company_type));
        // "other": the type text becomes 其他, and the typed type is neither checked nor sent
        auth.findViewById(R.id.company_authentication_other_img).performClick();
        assertEquals(auth.getString(R.string.other), text(auth, R.id.company_authentication_company_type_text));
        type(auth, R.id.company_authentication_types_of_other, "新能源企业");
        // The seven-digit contact phone is the only thing left failing, and it fails the format
        // check.
        submitExpecting(auth, auth.getString(R.string.please_input_right_phone));
        type(auth, R.id.company_authentication_corporate_contacts_phone, "13900000002");
        auth.findViewById(R.id.company_authentication_authentication).performClick();
        idleUntil("submitted", auth::isFinishing);
        // With "other" picked, the stored type is the plain "other" text, not what was typed in
        // the other-type field.
        assertEquals("其他", enterprise(AppTests.backend().user("13900000002").getString("id")).getString("enterpriseCatogory"));
    }

    /** Registers the phone from the login screen with the SMS code the service logged; returns the authentication screen it opens. */
    private static <T extends Activity> T register(String phone, boolean company, Class<T> screen) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Registration starts from the login screen's new-user link, as a user reaches it.
        login.findViewById(R.id.login_new_user_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        if (company) {
            reg.findViewById(R.id.register_company_check).performClick();
        }
        type(reg, R.id.register_phone, phone);
        // Asking for a code makes the SMS service log it under the SMSSDK tag, where smsCode reads
        // it back.
        reg.findViewById(R.id.register_get_verification_code).performClick();
        type(reg, R.id.register_verification_code, smsCode(phone));
        type(reg, R.id.register_password, "abc12345");
        reg.findViewById(R.id.register_btn).performClick();
        idleUntil("registered", reg::isFinishing);
        // the person screen's login/getUser answer writes the balance back: a mark shows when it came
        SpfHelper.setSpf("yuan", "-");
        // The registration screen itself starts the authentication screen of the chosen kind; next
        // fails if it started another.
        T auth = next(reg, screen);
        if (!company) {
            // Only the person screen is waited on here. The company tests wait for that screen's
            // toast instead.
            idleUntil("user data", () -> !"-".equals(SpfHelper.getSpf("yuan")));
        }
        return auth;
    }

    private static void submitExpecting(PersonAuthenticationActivity auth, int message) {
        // The reset keeps an older toast from being read as this submit's answer.
        ShadowToast.reset();
        auth.findViewById(R.id.person_authentication_authentication).performClick();
        assertEquals(auth.getString(message), ShadowToast.getTextOfLatestToast());
        // A rejected submit must leave the screen open. The company overload takes text rather
        // than a resource id because some of its messages are literal strings.
        assertFalse(auth.isFinishing());
    }

    private static void submitExpecting(CompanyAuthenticationActivity auth, String message) {
        ShadowToast.reset();
        auth.findViewById(R.id.company_authentication_authentication).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
    }

    /** The company the stand-in keeps for the user, read through login/getEnterprise with the id. */
    private static JSONObject enterprise(String userId) {
        // Unlike the request the company screen sends, this one carries the user id, so it finds
        // the stored company and returns the object under "data".
        return call("login/getEnterprise", "id", userId).getJSONObject("data");
    }
}
