/*
 * Exercises sign-in, sign-up, forgotten password, QQ and Weibo sign-in, sign-out and recreation
 * through the dialogs that the menu's user row opens. It then tests FormVerifyUtils,
 * TokenLoginUtils and the dialog dismiss listener directly. The helpers type into and read
 * TextViews by id, and they idle after each click so posted work runs before the next step;
 * waitFor covers results that come back from the server. The SMS codes come from
 * TvApi.lastSmsCode. The qq.openid and weibo.uid properties steer third-party sign-in and are
 * cleared in finally.
 */
package com.solnevio.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevio.stub.server.TvApi;
import com.solnevio.tv.R;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.dialog.FinishThirdLoginDialog;
import com.solnevio.tv.ui.dialog.ForgetPasswordDialog;
import com.solnevio.tv.ui.dialog.LoginDialog;
import com.solnevio.tv.ui.dialog.SupplementDialog;
import com.solnevio.tv.utils.FormVerifyUtils;
import com.solnevio.tv.utils.TokenLoginUtils;
import com.solnevio.tv.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, through the dialogs as the menu's user row opens them, then the rules they rest on. */
public class AccountTest extends HomeTestBase {

    MenuFragment menu() {
        // The menu is the fragment at R.id.main_menu in the main activity.
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_menu);
    }

    LoginDialog loginDialog() {
        // The sign-in dialog lives in the menu's child fragment manager under an empty tag, so
        // this is null whenever it is not shown.
        return (LoginDialog) menu().getChildFragmentManager().findFragmentByTag("");
    }

    /** Taps the menu's user row; the sign-in dialog's view. */
    View openLogin() {
        menu().user.performClick();
        idle(100);
        // If the tap did not show the dialog, loginDialog is null and this line throws.
        return loginDialog().getView();
    }

    <T extends Fragment> T shown(Class<T> type) {
        // This looks only in the activity's fragment manager, not the menu's child manager. It
        // returns the first fragment of the given type, or null if none matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks, then runs posted work (ButterKnife takes clicks again only after a posted reset). */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(100);
    }

    static void login(View dialog, String mobile, String password) {
        type(dialog, R.id.dialog_tv_username, mobile);
        type(dialog, R.id.dialog_tv_password, password);
        click(dialog, R.id.dialog_btn_login);
    }

    /** Asks for a code on a sign-up or forgotten-password form and types it in. */
    static void smsCode(View form, String mobile) {
        type(form, R.id.dialog_et_phonenum, mobile);
        click(form, R.id.dialog_btn_sms);
        // The test waits for the sent toast, so the request has reached the server before
        // TvApi.lastSmsCode is read.
        waitFor(() -> ShadowToast.showedToast("短信已发送！"));
        type(form, R.id.dialog_auth, TvApi.lastSmsCode());
    }

    PjLoginResponse.UserData user() {
        return UserInfoUtils.getUserInfo(activity);
    }

    @Test
    public void signInChecksLengthsShowsTheServersRefusalThenShowsTheUserAndRemembersTheAccount() throws Exception {
        start();
        View d = openLogin();
        // The test runs three refusals, then a success. A 5-character account and a 4-character
        // password are stopped with length hints, a wrong password gets the server's hint, and the
        // right one closes the dialog. The menu then shows the name, a balance of 120 and the
        // avatar for 10001.
        login(d, "13800", "pass1234");
        assertEquals("帐号长度在6-16个字之间", text(d, R.id.dialog_hint));
        login(d, "13800000001", "pass");
        assertEquals("密码长度在6-16个字之间", text(d, R.id.dialog_hint));
        login(d, "13800000001", "wrong1234");
        waitFor(() -> text(d, R.id.dialog_hint).equals("手机号或密码错误"));
        login(d, "13800000001", "pass1234");
        waitFor(() -> loginDialog() == null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("星星", menu().userName.getText().toString());
        assertEquals("120", menu().pjsilver.getText().toString());
        assertEquals(View.GONE, menu().islogin.getVisibility());
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw(); // the next frame
        assertEquals("https://img.live.example/user/10001.jpg", uriOf(home.avatar).toString());
        // After the user is cleared, the reopened dialog is expected to pre-fill the last
        // account's mobile number.
        UserInfoUtils.clearUserInfo(activity);
        assertEquals("13800000001", text(openLogin(), R.id.dialog_tv_username));
    }

    @Test
    public void signUpSendsACodeCountsDownChecksItAndRegistersThroughTheProfileDialog() {
        start();
        View d = openLogin();
        click(d, R.id.ll_signup);
        // A 7-digit number fails the format check with a hint. A valid number starts the button's
        // countdown at 60.
        type(d, R.id.dialog_et_phonenum, "1390000");
        click(d, R.id.dialog_btn_sms);
        assertEquals("手机号码格式不正确", text(d, R.id.dialog_hint));
        type(d, R.id.dialog_et_phonenum, "13900000011");
        // The click is made without idling, so the countdown's first value is read before any
        // posted update runs.
        d.findViewById(R.id.dialog_btn_sms).performClick();
        assertEquals("60", text(d, R.id.dialog_btn_sms));
        waitFor(() -> ShadowToast.showedToast("短信已发送！"));
        type(d, R.id.dialog_auth, TvApi.lastSmsCode());
        waitFor(() -> text(d, R.id.dialog_btn_sms).equals("获取验证码")); // the countdown's sleeps move Robolectric's clock
        // Submitting the code replaces the login dialog with the profile dialog. There, picking
        // the lady icon swaps the drawables of both icons, and the chosen sex is stored as 1.
        click(d, R.id.dialog_btn_submit);
        waitFor(() -> shown(SupplementDialog.class) != null);
        assertNull(loginDialog());
        View s = shown(SupplementDialog.class).getView();
        assertEquals("设置资料", text(s, R.id.dialog_title));
        click(s, R.id.iv_lady);
        assertEquals(R.mipmap.lady_pressed, shadowOf(((ImageView) s.findViewById(R.id.iv_lady)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.gentleman_nor, shadowOf(((ImageView) s.findViewById(R.id.iv_gentleman)).getDrawable()).getCreatedFromResId());
        type(s, R.id.et_password, "abc12345");
        type(s, R.id.et_niceName, "新人");
        click(s, R.id.dialog_btn_submit);
        waitFor(() -> ShadowToast.showedToast("注册成功"));
        assertNull(shown(SupplementDialog.class));
        assertEquals("新人", menu().userName.getText().toString());
        assertEquals(1, user().getSex());
        assertEquals("13900000011", user().getMobile());
    }

    @Test
    public void forgottenPasswordGoesBackAStepThenSetsAPasswordThatReplacesTheOldOne() {
        start();
        click(openLogin(), R.id.forget_password);
        ForgetPasswordDialog f = (ForgetPasswordDialog) activity.getSupportFragmentManager().findFragmentByTag("2");
        assertNull(loginDialog());
        View v = f.getView();
        assertEquals("忘记密码", text(v, R.id.dialog_title));
        smsCode(v, "13800000002");
        click(v, R.id.dialog_btn_submit);
        // The code step moves the same dialog on to a new-password field. The back button returns
        // to the code step, which must be filled in again.
        waitFor(() -> v.findViewById(R.id.dialog_et_newpassword) != null);
        click(v, R.id.dialog_back);
        assertNull(v.findViewById(R.id.dialog_et_newpassword));
        type(v, R.id.dialog_et_phonenum, "13800000002");
        type(v, R.id.dialog_auth, TvApi.lastSmsCode());
        click(v, R.id.dialog_btn_submit);
        waitFor(() -> v.findViewById(R.id.dialog_et_newpassword) != null);
        type(v, R.id.dialog_et_newpassword, "newpass99");
        click(v, R.id.dialog_btn_submit);
        waitFor(() -> ShadowToast.showedToast("密码修改成功") && shown(ForgetPasswordDialog.class) == null);
        View d = openLogin();
        // The old password is expected to fail with the wrong-password hint, and the new one to
        // sign in as 10002.
        login(d, "13800000002", "pass5678");
        waitFor(() -> text(d, R.id.dialog_hint).equals("手机号或密码错误"));
        login(d, "13800000002", "newpass99");
        waitFor(() -> UserInfoUtils.isLogin(activity));
        assertEquals("10002", user().getUserId());
    }

    @Test
    public void qqAndWeiboSignInLogInABoundUserOrFinishANewOneAndDoNothingWhenCancelled() {
        start();
        View d = openLogin();
        // With neither property set, both third-party taps sign no one in and leave the dialog
        // open.
        click(d, R.id.qq_login);
        click(d, R.id.sina_login);
        assertFalse(UserInfoUtils.isLogin(activity));
        assertTrue(loginDialog().isAdded());
        try {
            // qq.openid is expected to sign a user in at once. A weibo.uid instead opens
            // FinishThirdLoginDialog with its password row hidden, where a name and sex complete
            // the sign-in.
            System.setProperty("qq.openid", "qq-10003");
            click(d, R.id.qq_login);
            waitFor(() -> UserInfoUtils.isLogin(activity));
            assertEquals("QQ用户", menu().userName.getText().toString());
            UserInfoUtils.clearUserInfo(activity);
            System.setProperty("weibo.uid", "weibo-20001");
            click(openLogin(), R.id.sina_login);
            waitFor(() -> shown(FinishThirdLoginDialog.class) != null);
            View f = shown(FinishThirdLoginDialog.class).getView();
            assertEquals(View.GONE, f.findViewById(R.id.rl_password).getVisibility());
            type(f, R.id.et_niceName, "微博新人");
            click(f, R.id.iv_lady);
            click(f, R.id.dialog_btn_submit);
            waitFor(() -> UserInfoUtils.isLogin(activity));
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertEquals("微博新人", menu().userName.getText().toString());
            assertEquals(1, user().getSex());
        } finally {
            System.clearProperty("qq.openid");
            System.clearProperty("weibo.uid");
        }
    }

    @Test
    public void theDialogShownAgainAndTheScreenRecreatedUnderItOpenOnASignInPage() {
        start();
        openLogin();
        LoginDialog dialog = loginDialog();
        dialog.dismiss();
        idle(100);
        // Showing the same dismissed instance again must open on the sign-in page. So must the
        // dialog after the activity is recreated while the sign-up page is open.
        dialog.show(menu().getChildFragmentManager(), "");
        idle(100);
        assertNotNull(dialog.getView().findViewById(R.id.dialog_btn_login));
        activity = controller.recreate().get();
        idle(100);
        click(openLogin(), R.id.ll_signup);
        activity = controller.recreate().get();
        idle(100);
        assertNotNull(openLogin().findViewById(R.id.dialog_btn_login));
    }

    @Test
    public void signOutClearsTheUserAndShowsTheAnonymousMenuAndAvatar() throws Exception {
        saveUser("10001", "tok10001", 5);
        start();
        click(activity.findViewById(R.id.main_menu), R.id.menu_signout);
        assertFalse(UserInfoUtils.isLogin(activity));
        assertEquals("匿名用户", menu().userName.getText().toString());
        assertEquals("0", menu().pjsilver.getText().toString());
        assertEquals(View.VISIBLE, menu().islogin.getVisibility());
        assertEquals(View.INVISIBLE, menu().signout.getVisibility());
        // After sign-out, the avatar's URI is expected to carry the not-logged-in mipmap's
        // resource id as its path.
        assertEquals("/" + R.mipmap.ic_notlogin, uriOf(home.avatar).getPath());
    }

    // The rules the jobs rest on.

    @Test
    public void formChecksAcceptWellFormedAndRejectMalformedInput() {
        assertTrue(FormVerifyUtils.checkMobile("13800000001"));
        // The one accepted mobile has 11 digits starting with 1. The rejected ones have a wrong
        // leading digit, 10 digits, 12 digits or a letter, or are null.
        for (String m : new String[] {"23800000001", "1380000000", "138000000012", "1380000000a", null}) {
            assertFalse(m, FormVerifyUtils.checkMobile(m));
        }
        assertTrue(FormVerifyUtils.checkPassword("abc123"));
        assertTrue(FormVerifyUtils.checkPassword("abcdefghij12345!"));
        // Passwords pass at 6 and 16 characters. They fail at 5 or 17 characters, with a space, or
        // when null.
        for (String p : new String[] {"abc12", "abcdefghij1234567", "abc 1234", null}) {
            assertFalse(p, FormVerifyUtils.checkPassword(p));
        }
        assertTrue(FormVerifyUtils.checkUserName("星星"));
        assertTrue(FormVerifyUtils.checkUserName("ab_9"));
        // Names pass at two or more characters, Chinese or letters, digits and an underscore. They
        // fail at one character, with a space or punctuation, at 17 characters, or when null.
        for (String n : new String[] {"星", "a b", "名字!", "abcdefghij1234567", null}) {
            assertFalse(n, FormVerifyUtils.checkUserName(n));
        }
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheProfileDialogStaysClosed() {
        start();
        View d = openLogin();
        click(d, R.id.ll_signup);
        smsCode(d, "13900000012");
        // This picks a code that is sure to differ from the one the server sent.
        type(d, R.id.dialog_auth, TvApi.lastSmsCode().equals("000000") ? "111111" : "000000");
        click(d, R.id.dialog_btn_submit);
        waitFor(() -> text(d, R.id.dialog_hint).equals("验证码错误"));
        assertNull(shown(SupplementDialog.class));
        assertTrue(loginDialog().isAdded());
    }

    @Test
    public void aRefusedTokenWarnsOnlyWhileItIsStillTheStoredOne() {
        Context app = RuntimeEnvironment.getApplication();
        saveUser("10002", "tok10002", 7);
        // The stored token for 10002 is expected to be refused with a re-login toast, while the
        // stored balance of 7 stays unchanged.
        TokenLoginUtils.tokenlogin(app, () -> "k");
        waitFor(() -> ShadowToast.showedToast("登录失效，请重新登录"));
        assertEquals(7, UserInfoUtils.getPJSliver(app));
        ShadowToast.reset();
        // This call starts with the token for 10002, but 10001 is saved before its reply arrives,
        // so its refusal must not warn. The call after it uses the token for 10001 and sets the
        // balance to 120.
        TokenLoginUtils.tokenlogin(app, () -> "k");
        saveUser("10001", "tok10001", 7);
        TokenLoginUtils.tokenlogin(app, () -> "k");
        waitFor(() -> UserInfoUtils.getPJSliver(app) == 120);
        idle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDismissListenerSkipsADialogThatHandsOverAndFiresWhenTheLastOneCloses() {
        start();
        View d = openLogin();
        int[] dismissed = {0};
        // Opening the forgotten-password dialog dismisses LoginDialog without firing this
        // listener. Going back from that dialog fires it once.
        loginDialog().setOnDisisslistener(() -> dismissed[0]++);
        click(d, R.id.forget_password);
        assertNull(loginDialog());
        assertEquals(0, dismissed[0]);
        click(shown(ForgetPasswordDialog.class).getView(), R.id.dialog_back);
        assertNull(shown(ForgetPasswordDialog.class));
        assertEquals(1, dismissed[0]);
    }
}
