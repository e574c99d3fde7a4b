/*
 * Drives the app's account screens under Robolectric against a fake backend, checking toasts,
 * stored preferences and what the backend recorded. AppTests.freshBackend runs once for the whole
 * class, not per test, so users registered by one test stay for the others. For that reason each
 * test registers its own phone numbers and reads the newest backend entries. A screen reached by a
 * click is built by next() from the intent the previous screen started, so each step follows the
 * app's own navigation. Every controller opened is kept in a list that the @After method ends.
 * getCode records that a code countdown was started, so teardown waits for it.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.backend;
import static com.selviro.electricalwiring.AppTests.comeBack;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.passwordLogin;
import static com.selviro.electricalwiring.AppTests.pickPhoto;
import static com.selviro.electricalwiring.AppTests.press;
import static com.selviro.electricalwiring.AppTests.resId;
import static com.selviro.electricalwiring.AppTests.shown;
import static com.selviro.electricalwiring.AppTests.smsCode;
import static com.selviro.electricalwiring.AppTests.started;
import static com.selviro.electricalwiring.AppTests.tab;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.textIn;
import static com.selviro.electricalwiring.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selviro.electricalwiring.activity.AboutUsActivity;
import com.selviro.electricalwiring.activity.FeedBackActivity;
import com.selviro.electricalwiring.activity.GetBackPassWordActivity;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.LoginActivity;
import com.selviro.electricalwiring.activity.PersonAuthenticationActivity;
import com.selviro.electricalwiring.activity.RegisterActivity;
import com.selviro.electricalwiring.activity.ResetPasswordActivity;
import com.selviro.electricalwiring.activity.SettingActivity;
import com.selviro.electricalwiring.activity.UserProtocolActivity;
import com.selviro.electricalwiring.activity.WxRegiserActivity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 9: phone check, logins, registration, passwords, logout, settings, feedback, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit makes a new instance for each test, so this list, the flag and the controller below
     * start empty for every test; closeScreens ends the controllers in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by getCode once a code was requested; tests that never asked for one skip the wait in
     * closeScreens.
     */
    private boolean countdown;
    /**
     * Kept by home() so backToMyTab returns to the same home screen; null until home() runs in the
     * test.
     */
    private ActivityController<HomeActivity> homeScreen;

    /**
     * Runs once before all tests, so the backend state is shared by every test in the class.
     */
    @BeforeClass
    public static void seededBackend() {
        AppTests.freshBackend();
    }

    /** Ends the screens a test opened, so their 60-second code countdowns stop, and takes their last tick. */
    @After
    public void closeScreens() throws InterruptedException {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        // Waited only when a countdown started, so other tests do not pay the 1.1 s pause.
        if (countdown) {
            Thread.sleep(1100);
            idle();
        }
    }

    /**
     * The phone field answers as it is typed. A registered 11-digit number shows the registered
     * note and hides the invitation-code row. An unregistered one shows the other note and the
     * row. The 7-digit "1320000" hides both, and this is asserted at once, without idling.
     */
    @Test
    public void phoneCheckShowsWhetherThePhoneIsRegistered() {
        LoginActivity login = loginFromMyTab(home());
        type(login, R.id.login_phone, "13800000001");
        idleUntil("registered note", () -> "该手机号已注册".equals(text(login, R.id.login_phone_text)));
        assertEquals(View.GONE, login.findViewById(R.id.login_invitation_code_ll).getVisibility());
        type(login, R.id.login_phone, "13200000000");
        idleUntil("new-phone note", () -> "该手机号未注册".equals(text(login, R.id.login_phone_text)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_invitation_code_ll).getVisibility());
        type(login, R.id.login_phone, "1320000");
        assertEquals(View.GONE, login.findViewById(R.id.login_phone_text).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_invitation_code_ll).getVisibility());
    }

    /**
     * After a personal login, the stored user id is the backend's id for that phone and isCompany
     * is "0". The my tab masks the phone to its first three and last four digits, as in
     * 138****0001, and shows the balance, coins, level and verified icons.
     */
    @Test
    public void passwordLoginStoresTheUserAndTheMyTabShowsIt() {
        HomeActivity home = home();
        LoginActivity login = loginFromMyTab(home);
        passwordLogin(login, "13800000001", "abc12345");
        awaitToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(backend().user("13800000001").getString("id"), SpfHelper.getUserId());
        assertEquals("0", SpfHelper.getSpf("isCompany"));
        assertOverHttpsWithoutPassword("login/userLogin");
        View my = backToMyTab();
        assertEquals("138****0001", textIn(my, R.id.my_phone_login));
        assertEquals("5000元", textIn(my, R.id.my_yuan_text));
        assertEquals("50000金币", textIn(my, R.id.my_jinbi_text));
        assertEquals(R.mipmap.img_pre_lv3, resId(my.findViewById(R.id.my_member_grade)));
        assertEquals(R.mipmap.ic_pre_renzheng_succeed, resId(my.findViewById(R.id.my_authentication_img)));

        // A second login from the same home screen: ticking the company box before typing makes it
        // a company login, which stores isCompany "1" and swaps in the company icons.
        LoginActivity company = loginFromMyTab(home);
        company.findViewById(R.id.login_company_check).performClick();
        passwordLogin(company, "13900000001", "abc12345");
        idleUntil("company sign-in", company::isFinishing);
        awaitToast("登录成功");
        assertEquals("1", SpfHelper.getSpf("isCompany"));
        my = backToMyTab();
        assertEquals("139****0001", textIn(my, R.id.my_phone_login));
        assertEquals(R.mipmap.img_bus_lv2, resId(my.findViewById(R.id.my_member_grade)));
        assertEquals(R.mipmap.ic_bus_renzheng_succeed, resId(my.findViewById(R.id.my_authentication_img)));
    }

    /**
     * Walks one login screen through its rejections in order. Prompts read straight from
     * ShadowToast right after a click are expected with no idling. Those that follow a request use
     * awaitToast.
     */
    @Test
    public void loginPromptsAndTheBackendsAnswers() {
        LoginActivity login = loginFromMyTab(home());
        passwordLogin(login, "13800000001", "wrong123");
        awaitToast("密码错误");
        // A personal account tried in company mode is refused by the backend with a prompt to
        // choose personal login.
        login.findViewById(R.id.login_company_check).performClick();
        type(login, R.id.login_password, "abc12345");
        login.findViewById(R.id.login_btn).performClick();
        awaitToast("该手机号是个人账号，请选择个人登录");
        type(login, R.id.login_password, "");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Switching to code mode replaces the empty-password check with an empty-code check.
        login.findViewById(R.id.login_verification_code_login).performClick();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_verification_code, "000000");
        // Unticking the protocol box blocks the next click; ticking it again lets the wrong code
        // "000000" reach the backend.
        login.findViewById(R.id.login_user_protocol_check).performClick();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_user_protocol_check).performClick();
        login.findViewById(R.id.login_btn).performClick();
        awaitToast("请输入正确的验证码");
        // This number has 11 digits but starts with 12, so the phone check refuses more than wrong
        // lengths.
        type(login, R.id.login_phone, "12800000001");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts closes the screen.
        assertFalse(login.isFinishing());
    }

    /**
     * A code login with a number the phone check knows logs in as that user. A new number with an
     * invitation code is created by the backend and then opens authentication with the new phone
     * filled in.
     */
    @Test
    public void smsCodeLogsInAndRegistersANewPhoneFirst() {
        HomeActivity home = home();
        LoginActivity login = loginFromMyTab(home);
        type(login, R.id.login_phone, "13800000002");
        codeLogin(login, "13800000002");
        awaitToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(backend().user("13800000002").getString("id"), SpfHelper.getUserId());

        LoginActivity again = loginFromMyTab(home);
        type(again, R.id.login_phone, "13200000001");
        // The invitation code is a registered user's phone; the backend stores that user's id as
        // userInviter.
        type(again, R.id.login_invitation_code, "13800000001");
        codeLogin(again, "13200000001");
        idleUntil("sign-in of the new phone", again::isFinishing);
        awaitToast("登录成功");
        JSONObject user = backend().user("13200000001");
        assertEquals(user.getString("id"), SpfHelper.getUserId());
        assertEquals(backend().user("13800000001").getString("id"), user.getString("userInviter"));
        assertEquals("13200000001", text(next(again, PersonAuthenticationActivity.class), R.id.person_authentication_phone));
    }

    /**
     * The login screen finishes as it opens registration. The new user gets userCategory "1" and
     * the inviter's id, and becomes the stored user. The addUser request goes over HTTPS and
     * carries no userPassword key.
     */
    @Test
    public void registrationStoresTheUserAndOpensAuthentication() {
        LoginActivity login = loginFromMyTab(home());
        login.findViewById(R.id.login_new_user_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        assertTrue(login.isFinishing());
        fillRegistration(register, "13200000002", "abc12345");
        type(register, R.id.register_invitation_code, "13800000002");
        register.findViewById(R.id.register_btn).performClick();
        awaitToast("注册成功");
        JSONObject user = backend().user("13200000002");
        assertEquals("1", user.getString("userCategory"));
        assertEquals(backend().user("13800000002").getString("id"), user.getString("userInviter"));
        assertEquals(user.getString("id"), SpfHelper.getUserId());
        assertEquals("13200000002", text(next(register, PersonAuthenticationActivity.class), R.id.person_authentication_phone));
        assertOverHttpsWithoutPassword("login/addUser");
    }

    /**
     * In password mode an unknown phone neither logs in nor creates a user; the screen reveals the
     * code field instead. The code login registers it, and the later password login with the same
     * password succeeds, so the password typed first is kept for the new account.
     */
    @Test
    public void aNewPhoneInPasswordModeIsRegisteredOnlyWithItsCode() {
        LoginActivity login = loginFromMyTab(home());
        passwordLogin(login, "13200000006", "abc12345");
        assertTrue(login.findViewById(R.id.login_verification_code).isShown());
        assertNull(backend().user("13200000006"));
        codeLogin(login, "13200000006");
        awaitToast("登录成功");
        // Built directly rather than from a home screen, since only the login screen is needed.
        LoginActivity relogin = open(Robolectric.buildActivity(LoginActivity.class));
        passwordLogin(relogin, "13200000006", "abc12345");
        awaitToast("登录成功");
    }

    /**
     * Each row holds a phone, code, password and expected toast, and each row corrects the fault
     * of the one before. The rows therefore show the order of the checks: phone format, code
     * present, password present, a letter in the password, at least 8 characters, then the code
     * checked by the backend. For example, "12345678" has no letter and "abc1234" has only 7
     * characters.
     */
    @Test
    public void registrationPrompts() {
        RegisterActivity register = open(Robolectric.buildActivity(RegisterActivity.class));
        String[][] cases = {
                {"1320000000", "", "", "请输入正确的手机号"},
                {"13200000003", "", "", "请输入验证码"},
                {"13200000003", "123456", "", "请输入密码"},
                {"13200000003", "123456", "12345678", "密码至少包含一个字母"},
                {"13200000003", "123456", "abc1234", "密码长度不能少于8位"},
                {"13200000003", "000000", "abc12345", "请输入正确的验证码"}};
        for (String[] c : cases) {
            type(register, R.id.register_phone, c[0]);
            type(register, R.id.register_verification_code, c[1]);
            type(register, R.id.register_password, c[2]);
            register.findViewById(R.id.register_btn).performClick();
            awaitToast(c[3]);
        }
        // With the protocol box unticked, the last row's entry is refused for that before its code
        // is checked.
        register.findViewById(R.id.register_user_protocol_check).performClick();
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.register_user_protocol_check).performClick();
        // A seeded phone, even with a valid code, is refused as already registered.
        fillRegistration(register, "13800000003", "abc12345");
        register.findViewById(R.id.register_btn).performClick();
        awaitToast("该手机号已注册");
        fillRegistration(register, "13200000003", "abc12345");
        // An invitation code belonging to no user is refused, and nothing is created for the
        // phone.
        type(register, R.id.register_invitation_code, "13299999999");
        register.findViewById(R.id.register_btn).performClick();
        awaitToast("邀请码无效");
        assertEquals(null, backend().user("13200000003"));
        assertFalse(register.isFinishing());
    }

    /**
     * Registers its own user, then resets the password from the login screen. A confirmation
     * differing in its last character is refused before any request. The accepted reset closes the
     * screen, sends no userPassword key over HTTPS, stores the user id and opens authentication.
     * Afterwards the old password is refused and the new one logs in.
     */
    @Test
    public void forgottenPasswordChangesItAndLogsIn() {
        registerUser("13200000004", "abc12345");
        LoginActivity login = loginFromMyTab(home());
        login.findViewById(R.id.login_get_back_password).performClick();
        GetBackPassWordActivity getBack = next(login, GetBackPassWordActivity.class);
        type(getBack, R.id.get_back_password_phone, "13200000004");
        getCode(getBack, R.id.get_back_password_get_verification_code);
        type(getBack, R.id.get_back_password_verification_code, smsCode("13200000004"));
        type(getBack, R.id.get_back_password_password, "newpass99");
        type(getBack, R.id.get_back_password_sure_password, "newpass98");
        getBack.findViewById(R.id.get_back_password_btn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(getBack, R.id.get_back_password_sure_password, "newpass99");
        getBack.findViewById(R.id.get_back_password_btn).performClick();
        awaitToast("操作成功");
        assertTrue(getBack.isFinishing());
        assertOverHttpsWithoutPassword("login/updatePassword");
        assertEquals(backend().user("13200000004").getString("id"), SpfHelper.getUserId());
        next(getBack, PersonAuthenticationActivity.class);

        LoginActivity relogin = open(Robolectric.buildActivity(LoginActivity.class));
        passwordLogin(relogin, "13200000004", "abc12345");
        awaitToast("密码错误");
        type(relogin, R.id.login_password, "newpass99");
        relogin.findViewById(R.id.login_btn).performClick();
        awaitToast("登录成功");
    }

    /**
     * The code "123456" is typed rather than taken from smsCode, and the success toast is read at
     * once. The backend record equals its copy from before, so this path leaves the backend user
     * unchanged and only stores the phone.
     */
    @Test
    public void changePasswordFromSettingsOnlyKeepsThePhone() {
        SettingActivity setting = settingsFromMyTab(home());
        setting.findViewById(R.id.my_setting_change_password).performClick();
        ResetPasswordActivity reset = next(setting, ResetPasswordActivity.class);
        JSONObject before = backend().user("13800000006");
        type(reset, R.id.reset_password_phone, "13800000006");
        getCode(reset, R.id.reset_password_get_verification_code);
        type(reset, R.id.reset_password_verification_code, "123456");
        type(reset, R.id.reset_password_password, "newpass99");
        type(reset, R.id.reset_password_sure_password, "newpass9");
        reset.findViewById(R.id.reset_password_btn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.reset_password_sure_password, "newpass99");
        reset.findViewById(R.id.reset_password_btn).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        assertEquals("13800000006", SpfHelper.getPhone());
        assertEquals(before, backend().user("13800000006"));
    }

    /**
     * After logout the home screen starts the login screen. The stored phone and user id become
     * empty strings, and the my tab shows its login/register label again.
     */
    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        HomeActivity home = home();
        passwordLogin(loginFromMyTab(home), "13800000003", "abc12345");
        awaitToast("登录成功");
        backToMyTab().findViewById(R.id.my_exit_ll).performClick();
        next(home, LoginActivity.class);
        assertEquals("", SpfHelper.getPhone());
        assertEquals("", SpfHelper.getUserId());
        assertEquals("登录/注册", textIn(backToMyTab(), R.id.my_phone_login));
    }

    /**
     * Authentication is only checked through the intent it is started with, which must carry
     * isSetting true. The phone entry starts a dial intent rather than a screen. The about and
     * protocol pages are checked by the start and end of their shown text.
     */
    @Test
    public void settingsEntriesAboutAndProtocol() {
        SettingActivity setting = settingsFromMyTab(home());
        setting.findViewById(R.id.my_setting_authentication).performClick();
        Intent auth = started(setting, PersonAuthenticationActivity.class);
        assertTrue(auth.getBooleanExtra("isSetting", false));
        setting.findViewById(R.id.my_setting_feedback).performClick();
        next(setting, FeedBackActivity.class);
        setting.findViewById(R.id.right_ll1).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(setting).getNextStartedActivity().getAction());
        setting.findViewById(R.id.my_setting_about_us).performClick();
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        assertTrue(shown(about.findViewById(android.R.id.content)).endsWith("集团简介 | 电力行业一站式服务平台 |"));

        LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class));
        login.findViewById(R.id.login_user_protocol_text).performClick();
        UserProtocolActivity protocol = next(login, UserProtocolActivity.class);
        assertTrue(shown(protocol.findViewById(android.R.id.content)).startsWith("返回 | 用户协议 | 一、"));
    }

    /**
     * An empty submission is refused locally. A photo picked one way is removed by a long click
     * and confirming the dialog; one picked the other way stays. The submitted opinion holds the
     * text, the logged-in user's id and a photo name ending in .jpg.
     */
    @Test
    public void feedbackWithAPhotoIsSentAndAnAlbumPhotoCanBeRemoved() {
        HomeActivity home = home();
        passwordLogin(loginFromMyTab(home), "13800000004", "abc12345");
        awaitToast("登录成功");
        SettingActivity setting = settingsFromMyTab(home);
        setting.findViewById(R.id.my_setting_feedback).performClick();
        FeedBackActivity feedback = next(setting, FeedBackActivity.class);
        feedback.findViewById(R.id.feedback_submit_ll).performClick();
        assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast());

        RecyclerView photos = feedback.findViewById(R.id.feedback_photo_recycler);
        pickPhoto(feedback, feedback.findViewById(R.id.feedback_add_img), false);
        idle();
        assertEquals(1, photos.getAdapter().getItemCount());
        photos.getChildAt(0).findViewById(R.id.item_img_100).performLongClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, photos.getAdapter().getItemCount());
        pickPhoto(feedback, feedback.findViewById(R.id.feedback_add_img), true);
        assertEquals(1, photos.getAdapter().getItemCount());

        type(feedback, R.id.feedback_edit, "课程视频加载慢");
        feedback.findViewById(R.id.feedback_submit_ll).performClick();
        awaitToast("感谢您的宝贵意见~");
        assertTrue(feedback.isFinishing());
        // The backend's newest opinion is taken as this submission, since other tests may have
        // sent earlier ones.
        JSONObject sent = backend().opinions().get(backend().opinions().size() - 1);
        assertEquals("课程视频加载慢", sent.getString("content"));
        assertEquals(backend().user("13800000004").getString("id"), sent.getString("userId"));
        assertTrue(sent.getString("photo").endsWith(".jpg"));
    }

    /**
     * The login button only toasts, because WeChat is absent here. The response is then fed to
     * WXEntryActivity as WeChat would send it. The entry screen and the open login screen both
     * finish, the response code is stored as the openid preference, and the WeChat registration
     * screen opens.
     */
    @Test
    public void weChatWithoutTheAppAndItsLoginResponse() {
        LoginActivity login = loginFromMyTab(home());
        login.findViewById(R.id.wx_login_img).performClick();
        assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code-1";
        WXEntryActivity entry = open(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)));
        assertTrue(entry.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("wx-auth-code-1", SpfHelper.getSpf("openid"));
        WxRegiserActivity wx = next(entry, WxRegiserActivity.class);
        // Asking for a code with no phone typed is refused first.
        wx.findViewById(R.id.wx_register_login_get_verification_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        wx.findViewById(R.id.wx_register_login_person_check).performClick();
        type(wx, R.id.wx_register_login_phone, "13200000005");
        getCode(wx, R.id.wx_register_login_get_verification_code);
        type(wx, R.id.wx_register_login_verification_code, "000000");
        wx.findViewById(R.id.wx_register_login_btn).performClick();
        awaitToast("请输入正确的验证码");
        // Only the code the backend issued for this phone passes; it creates the user with
        // userCategory "1" and stores its id.
        type(wx, R.id.wx_register_login_verification_code, smsCode("13200000005"));
        wx.findViewById(R.id.wx_register_login_btn).performClick();
        awaitToast("验证成功");
        assertEquals("1", backend().user("13200000005").getString("userCategory"));
        assertEquals(backend().user("13200000005").getString("id"), SpfHelper.getUserId());
        next(wx, PersonAuthenticationActivity.class);
    }

    // ---- steps a user takes

    private HomeActivity home() {
        // Every test starts from a new home screen; the controller is kept for backToMyTab.
        homeScreen = Robolectric.buildActivity(HomeActivity.class);
        return open(homeScreen);
    }

    /** Back on the home screen once the screen over it has finished: it restarts, and shows its "my" tab anew. */
    private View backToMyTab() {
        comeBack(homeScreen);
        // Index 3 is the my tab, as in loginFromMyTab and settingsFromMyTab; home() must have run
        // in this test first.
        return tab(homeScreen.get(), 3);
    }

    private LoginActivity loginFromMyTab(HomeActivity home) {
        // The my tab's phone entry makes the home screen start the login screen, which next() then
        // builds.
        tab(home, 3).findViewById(R.id.my_phone_login).performClick();
        return next(home, LoginActivity.class);
    }

    private SettingActivity settingsFromMyTab(HomeActivity home) {
        tab(home, 3).findViewById(R.id.my_setting_ll).performClick();
        return next(home, SettingActivity.class);
    }

    /** After the phone is typed: waits for the phone check, asks for a code and logs in with it. */
    private void codeLogin(LoginActivity login, String phone) {
        // The note turns visible once the phone check has answered, so the code is requested only
        // after the screen knows whether the phone is registered.
        idleUntil("phone check", () -> login.findViewById(R.id.login_phone_text).getVisibility() == View.VISIBLE);
        getCode(login, R.id.login_get_verification_code);
        type(login, R.id.login_verification_code, smsCode(phone));
        login.findViewById(R.id.login_btn).performClick();
    }

    private static void assertOverHttpsWithoutPassword(String path) {
        AppTests.assertOverHttps(path);
        // The request text must not contain the key userPassword at all, whatever its value.
        assertFalse(backend().lastRequest(path).contains("userPassword"));
    }

    private void fillRegistration(RegisterActivity register, String phone, String password) {
        type(register, R.id.register_phone, phone);
        getCode(register, R.id.register_get_verification_code);
        // The code is read back from the backend for this phone, so getCode has to run before it.
        type(register, R.id.register_verification_code, smsCode(phone));
        type(register, R.id.register_password, password);
    }

    /** A new person registered through the registration screen. */
    private void registerUser(String phone, String password) {
        RegisterActivity register = open(Robolectric.buildActivity(RegisterActivity.class));
        fillRegistration(register, phone, password);
        register.findViewById(R.id.register_btn).performClick();
        awaitToast("注册成功");
        // Fails the test at once if the backend holds no user for the phone afterwards.
        assertNotNull(backend().user(phone));
    }

    private void getCode(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // A code request is confirmed by its toast straight after the click, before any idling.
        assertEquals("已发送验证码", ShadowToast.getTextOfLatestToast());
        countdown = true;
    }

    /** The intent WeChat sends back to the app's WXEntryActivity with a response (checksum made by the SDK's own helper). */
    private static Intent fromWeChat(SendAuth.Resp resp) {
        android.os.Bundle b = new android.os.Bundle();
        // Puts the response's fields, including its code, into the extras the entry screen reads.
        resp.toBundle(b);
        String pkg = "com.tencent.mm";
        // The same empty content, version value and package go into both the extras and the
        // checksum call.
        return new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 0x28000000).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_content", "").putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", 0x28000000, pkg));
    }

    /** The screen the given one started last (as AppTests.next), kept to be ended after the test. */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        // The intent from started() is handed to buildActivity, so the new screen gets the extras
        // the app put in it.
        return open(Robolectric.buildActivity(expected, started(from, expected)));
    }

    private <T extends Activity> T open(ActivityController<T> c) {
        // Added before setup, so teardown ends this screen too.
        opened.add(c);
        // Robolectric's setup() runs create, start, post-create, resume and visible, so the
        // returned screen is ready for clicks.
        return c.setup().get();
    }
}
