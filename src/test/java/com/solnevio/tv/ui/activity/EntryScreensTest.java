/*
 * Runs LoginActivity, TestActivity and WeiboShareActivity under Robolectric and checks what each
 * hands back. For the login screen that is the result code and extras; for the test screen's
 * buttons, the intents and dialogs they start; for sharing, the toasts and the stored access
 * token. The weibo.uid system property is set only inside try blocks and cleared in finally, so
 * the authorisation it feeds does not carry into other tests.
 */
package com.solnevio.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.solnevio.tv.R;
import com.solnevio.tv.ui.dialog.LoginDialog;
import com.solnevio.tv.utils.AccessTokenKeeper;
import com.solnevio.tv.utils.UserInfoUtils;
import com.welnotix.android.activity.LiveActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SDK's login screen, the developer test screen and the Weibo share screen. */
public class EntryScreensTest extends ScreenTestBase {

    @Test
    public void loginScreenSignsInThroughTheDialogAndReturnsTheUser() {
        LoginActivity login = start(LoginActivity.class, null);
        idle(100);
        // LoginActivity adds its LoginDialog under an empty tag.
        LoginDialog dialog = (LoginDialog) login.getSupportFragmentManager().findFragmentByTag("");
        View root = dialog.getDialog().getWindow().getDecorView();
        ((TextView) root.findViewById(R.id.dialog_tv_username)).setText("13800000001");
        ((TextView) root.findViewById(R.id.dialog_tv_password)).setText("pass1234");
        root.findViewById(R.id.dialog_btn_login).performClick();
        // A successful sign-in finishes the screen with result code 201 and the user's id,
        // nickname, avatar, gold and sign as extras.
        waitFor(login::isFinishing);
        assertEquals(201, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("10001", result.getStringExtra("third_entry_user_id"));
        assertEquals("星星", result.getStringExtra("third_entry_nickname"));
        assertEquals("https://img.live.example/user/10001.jpg", result.getStringExtra("third_entry_avatar"));
        assertEquals("120", result.getStringExtra("third_entry_gold"));
        assertEquals(UserInfoUtils.getUserInfo(login).getSign_2021(), result.getStringExtra("third_entry_sign"));
    }

    @Test
    public void loginScreenWithAStoredUserFinishesAtOnceWithIt() {
        // With a user already stored, the screen finishes during setup with that user's extras and
        // never adds the dialog.
        saveUser("10000", "tok10000", 5);
        LoginActivity login = start(LoginActivity.class, null);
        assertTrue(login.isFinishing());
        assertTrue(login.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(201, shadowOf(login).getResultCode());
        assertEquals("10000", shadowOf(login).getResultIntent().getStringExtra("third_entry_user_id"));
        assertEquals("5", shadowOf(login).getResultIntent().getStringExtra("third_entry_gold"));
    }

    @Test
    public void testScreenButtonsOpenTheMemeRoomSignInAndSignOut() {
        TestActivity test = start(TestActivity.class, null);
        // The buttons are found by position among the toolbar's siblings. Child 1 opens
        // LiveActivity for room 18312778, child 2 shows LoginDialog, and child 3 signs out the
        // stored user.
        ViewGroup buttons = (ViewGroup) test.findViewById(R.id.toolbar).getParent();
        buttons.getChildAt(1).performClick();
        Intent live = shadowOf(test).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(18312778L, live.getLongExtra("room_id", 0));
        buttons.getChildAt(2).performClick();
        idle(100);
        assertTrue(test.getSupportFragmentManager().getFragments().get(0) instanceof LoginDialog);
        saveUser("10000", "tok10000", 0);
        buttons.getChildAt(3).performClick();
        assertFalse(UserInfoUtils.isLogin(test));
    }

    private static Intent share() {
        // The content_id of 18312778 matches the id at the end of the link.
        return new Intent().putExtra("title", "糖糖").putExtra("content", "来看直播").putExtra("link", "https://live.example/18312778")
                .putExtra("imageUrl", "").putExtra("content_id", 18312778).putExtra("stype", 1);
    }

    @Test
    public void weiboShareAuthorisesSharesAndReportsTheShare() {
        // With weibo.uid set, the test expects the success toast, a finished screen and a valid
        // stored token that carries that uid.
        System.setProperty("weibo.uid", "weibo-10001");
        try {
            WeiboShareActivity activity = start(WeiboShareActivity.class, share());
            waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(activity.isFinishing());
            Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(RuntimeEnvironment.getApplication());
            assertTrue(token.isSessionValid());
            assertEquals("weibo-10001", token.getUid());
        } finally {
            System.clearProperty("weibo.uid");
        }
    }

    @Test
    public void weiboShareCancelledByTheClientToastsAndFinishes() {
        // A token valid for one more minute is stored, and no weibo.uid property is set. The share
        // is then expected to end with the cancel toast and a finished screen.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("kept");
        token.setExpiresTime(System.currentTimeMillis() + 60000);
        AccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), token);
        WeiboShareActivity activity = start(WeiboShareActivity.class, share());
        waitFor(activity::isFinishing);
        assertEquals("取消分享新浪微博", ShadowToast.getTextOfLatestToast());
    }
}
