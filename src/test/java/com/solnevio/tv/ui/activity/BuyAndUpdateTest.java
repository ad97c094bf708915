/*
 * Drives the update dialog and the coin purchase screens end to end under Robolectric.
 * TvApi.latestVersionCode sets the version the server reports, and PayTask.paid decides the
 * payment outcome. The update tests check the dialog's button text, the toasts, the install intent
 * that ends a download and the progress bar. The purchase tests check the tier grid, the extras
 * handed to PayActivity, the balance shown after payment and the result returned once a
 * BackLiveEvent is posted. Both static switches are restored in finally blocks, so a failing
 * assertion does not carry into later tests.
 */
package com.solnevio.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.solnevio.stub.server.TvApi;
import com.solnevio.tv.R;
import com.solnevio.tv.TestServer;
import com.solnevio.tv.event.BackLiveEvent;
import com.solnevio.tv.http.model.PjUpdataResponse;
import com.solnevio.tv.ui.dialog.LoginDialog;
import com.solnevio.tv.ui.dialog.UpdataDialog;
import com.solnevio.tv.utils.BusProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.finalteam.toolsfinal.StorageUtils;

/** The menu's update download and the coin purchase (BuyActivity, PayActivity), with their branches. */
public class BuyAndUpdateTest extends ScreenTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Finds the DialogFragment by tag and returns the root view of its window. It fails with an
     * exception if no fragment has that tag.
     */
    private static View dialogView(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /**
     * Pops the next activity start recorded by the shadow application, or returns null if there is
     * none. Each call consumes one entry.
     */
    private static Intent nextInstall() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** An update dialog for a reply with the given download URL and size, shown in a plain screen. */
    private View showUpdate(String url, long size) {
        TestActivity host = start(TestActivity.class, null);
        // The JSON is parsed into the reply bean the dialog is built from. For example, size 42
        // gives a dialog that expects a 42-byte file.
        new UpdataDialog(new Gson().fromJson("{\"updateDesc\":\"x\",\"downloadUrl\":\"" + url + "\",\"fileSize\":" + size + "}",
                PjUpdataResponse.UpdataBean.class)).show(host.getSupportFragmentManager(), "updata");
        idle(100);
        return dialogView(host, "updata");
    }

    @Test
    public void menuChecksForUpdateAndDownloadsTheNewApkIntoTheCacheThenInstallsIt() {
        // With the version code at 1, the first tap is expected to give the up-to-date toast. The
        // code is restored to 2 even if the wait fails, and the second tap then expects the update
        // dialog.
        TvApi.latestVersionCode = 1;
        MainActivity main;
        try {
            main = start(MainActivity.class, null);
            main.findViewById(R.id.menu_updata).performClick();
            waitFor(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TvApi.latestVersionCode = 2;
        }
        main.findViewById(R.id.menu_updata).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("updata") != null);
        View dialog = dialogView(main, "updata");
        dialog.findViewById(R.id.tv_updata).performClick();
        assertEquals("下载中", text(dialog, R.id.tv_updata));
        // peek is used instead of pop, so nextInstall below still receives this same intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextInstall();
        File apk = new File(install.getData().getPath());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The download must land in the app's cache directory as tv-1.1.apk and be non-empty. The
        // progress bar must reach 100 and the dialog must be removed.
        assertEquals(new File(StorageUtils.getCacheDirectory(main), "tv-1.1.apk"), apk);
        assertTrue(apk.length() > 0);
        assertEquals(100, ((NumberProgressBar) dialog.findViewById(R.id.number_progress_bar)).getProgress());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("updata"));
    }

    @Test
    public void aFailedDownloadOffersRetryAndCancelCloses() {
        // The server has no file at this path, so the download fails. The button is expected to
        // offer a retry, a failure toast to appear and no install to start.
        View dialog = showUpdate(TestServer.get().baseUrl() + "/download/missing.apk", 100);
        dialog.findViewById(R.id.tv_updata).performClick();
        waitFor(() -> "重试".equals(text(dialog, R.id.tv_updata)));
        assertEquals("下载失败，请检查你的网络是否正常，确保能成功下载请到WIFI环境下进行", ShadowToast.getTextOfLatestToast());
        assertNull(nextInstall());
        dialog.findViewById(R.id.tv_cancel).performClick();
        idle(100);
        assertFalse(dialog.isAttachedToWindow());
    }

    @Test
    public void aCachedApkOfTheRepliedSizeInstallsWithoutDownload() throws Exception {
        // A 42-byte file already in the cache matches the replied fileSize of 42, so the tap is
        // expected to install that file directly. The progress bar staying at 0 shows that no
        // download ran.
        File apk = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "kept.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[42]);
        }
        View dialog = showUpdate("http://127.0.0.1:1/kept.apk", 42);
        dialog.findViewById(R.id.tv_updata).performClick();
        assertEquals(apk.getPath(), nextInstall().getData().getPath());
        assertEquals(0, ((NumberProgressBar) dialog.findViewById(R.id.number_progress_bar)).getProgress());
    }

    @Test
    public void menuBuyRowOpensTiersAndAPaidTierShowsTheNewBalanceReturnedOnLeavingLive() {
        saveUser("10000", "tok10000", 0);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.menu_paojiaobi).performClick();
        BuyActivity buy = start(BuyActivity.class, shadowOf(main).getNextStartedActivity());
        View root = buy.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_pjsilver).equals("余额：0"));
        assertEquals("user10000", text(root, R.id.tv_username));
        GridView gv = buy.findViewById(R.id.pay_gv);
        // The grid is expected to hold 8 tiers, with tier 0 shown as 1 coin at 0.1. Tapping it
        // must start PayActivity with subject 1 and price 0.1f as extras.
        assertEquals(8, gv.getAdapter().getCount());
        View tier = gv.getAdapter().getView(0, null, gv);
        assertEquals("1星辰币", text(tier, R.id.tv_subject));
        assertEquals("0.1元", text(tier, R.id.tv_price));
        gv.performItemClick(tier, 0, 0);
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("subject", 0));
        assertEquals(0.1f, pay.getFloatExtra("price", 0), 0);
        // With paid set to true, the payment succeeds: the buy screen's balance changes to 1 and
        // PayActivity finishes.
        PayTask.paid = true;
        try {
            PayActivity payActivity = start(PayActivity.class, pay);
            waitFor(() -> text(root, R.id.tv_pjsilver).equals("1"));
            assertTrue(payActivity.isFinishing());
        } finally {
            PayTask.paid = false;
        }
        // The buy screen stays open until a BackLiveEvent is posted on the bus. It then finishes
        // with result code 200 and the new balance in third_entry_gold.
        assertFalse(buy.isFinishing());
        BusProvider.getInstance().post(new BackLiveEvent());
        assertTrue(buy.isFinishing());
        assertEquals(200, shadowOf(buy).getResultCode());
        assertEquals("1", shadowOf(buy).getResultIntent().getStringExtra("third_entry_gold"));
    }

    @Test
    public void anUnpaidOrderEndsWithAFailureToast() {
        saveUser("10000", "tok10000", 0);
        // PayTask.paid is left false, so the order fails: PayActivity finishes and shows the
        // failure toast.
        Intent intent = new Intent().putExtra("subject", 50).putExtra("price", 5f);
        PayActivity pay = start(PayActivity.class, intent);
        waitFor(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyScreenWithoutUserShowsAnonymousAndATierAsksToSignIn() {
        // With no stored user, the screen shows the anonymous name and a zero balance. A tier tap
        // then opens LoginDialog instead of starting PayActivity.
        BuyActivity buy = start(BuyActivity.class, null);
        View root = buy.getWindow().getDecorView();
        assertEquals("匿名用户", text(root, R.id.tv_username));
        assertEquals("余额：0", text(root, R.id.tv_pjsilver));
        GridView gv = buy.findViewById(R.id.pay_gv);
        gv.performItemClick(gv.getAdapter().getView(2, null, gv), 2, 0);
        idle(100);
        assertNull(shadowOf(buy).getNextStartedActivity());
        Fragment dialog = buy.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof LoginDialog);
    }
}
