/*
 * Drives PayActivity through Robolectric against the TestServer; the static paid flag on the
 * Alipay, UnionPay and Yhxf SDK classes decides whether a payment succeeds. A test may sign in
 * through Probe.coinsAfterLogin, which also returns the coin balance. It then starts a fresh
 * activity, picks a pay type and an amount from the dialogs and taps pay. Results are read from
 * toasts, alert dialogs, view state and the pay type CacheStore remembers.
 */
package com.welnotix.android.pay_platform;

import static com.welnotix.android.framework.Probe.await;
import static com.welnotix.android.framework.modules.RequestType.LOGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solnevio.tv.TestServer;
import com.unionpay.UPPayAssistEx;
import com.vsofo.yhxfpay.YhxfPay;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.PayType;
import com.welnotix.android.framework.Probe;
import com.welnotix.android.framework.storage.cache.CacheStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The recharge screen's jobs, from its start by an intent, against the server stand-in; billing unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private PayActivity a;

    @BeforeClass
    public static void server() {
        // Obtains the shared TestServer before any activity starts making requests.
        TestServer.get();
    }

    @After
    public void unpaid() {
        // Cleared after every test because the flags are static and would otherwise make the next
        // test's payments succeed.
        PayTask.paid = false;
        UPPayAssistEx.paid = false;
        YhxfPay.paid = false;
    }

    private void start() {
        // setup() runs create, start and resume, so each call yields a fresh activity that has
        // already begun loading the balance.
        a = Robolectric.buildActivity(PayActivity.class).setup().get();
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a picker (type or amount) and picks its item at the index. */
    private void pick(int layout, int index) {
        view(layout).performClick();
        // Relies on the click having opened the picker as the latest alert dialog; clickOnItem
        // then selects by position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private void pay(int type, String amount) {
        pick(R.id.pay_type_layout, type);
        ((TextView) view(R.id.pay_price)).setText(amount);
        view(R.id.pay_button).performClick();
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void awaitDialog(String message) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void showsTheBalanceOnResumeOrThatItFailed() {
        start();
        // Right after start, before any balance arrives, the loading image shows and the balance
        // text is hidden.
        assertEquals(View.VISIBLE, view(R.id.id_coin_loding_img).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.id_coin_remaining_sum).getVisibility());

        long coins = Probe.coinsAfterLogin(LOGIN, "lili", "lili888");
        start();
        await(() -> view(R.id.id_coin_remaining_sum).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.pay_coin_remaining_sum, "" + coins), text(R.id.id_coin_remaining_sum));

        // An access token the server rejects makes the same text view report the failure in place
        // of a balance.
        CacheStore.setAccessToken("expired-token");
        start();
        await(() -> view(R.id.id_coin_remaining_sum).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.request_coin_failed), text(R.id.id_coin_remaining_sum));
    }

    @Test
    public void picksATypeThenAnAmountAndPaysOnlyWithBoth() {
        Probe.coinsAfterLogin(LOGIN, "lili", "lili888");
        start();
        view(R.id.pay_price_layout).performClick();
        // Opening the amount picker before a type is chosen only shows a warning.
        assertEquals(a.getString(R.string.select_pay_type), ShadowToast.getTextOfLatestToast());
        pick(R.id.pay_type_layout, 0);
        assertEquals("支付宝", text(R.id.item_txt));
        assertEquals(View.GONE, view(R.id.payment_type).getVisibility());
        assertFalse(view(R.id.pay_button).isEnabled());
        // Amount item 1 is 30. The pay button is enabled only when both a type and an amount are
        // set, and changing the type again clears the amount.
        pick(R.id.pay_price_layout, 1);
        assertEquals("30", text(R.id.pay_price));
        assertTrue(view(R.id.pay_button).isEnabled());
        pick(R.id.pay_type_layout, 1);
        assertEquals("银行卡", text(R.id.item_txt));
        assertEquals("", text(R.id.pay_price));
        assertFalse(view(R.id.pay_button).isEnabled());
    }

    @Test
    public void alipayFailsUnpaidElseCreditsTheCoinsAndIsPreselectedNextTime() {
        long coins = Probe.coinsAfterLogin(LOGIN, "lili", "lili888");
        start();
        pay(0, "10");
        awaitToast("支付失败");
        // A failed payment leaves no pay type remembered.
        assertEquals(null, CacheStore.getPayType());

        PayTask.paid = true;
        // Pressing pay again reuses the type and amount already in the form.
        view(R.id.pay_button).performClick();
        awaitToast("支付成功");
        assertEquals(PayType.ALIPAY, CacheStore.getPayType());

        start();
        assertEquals("支付宝", text(R.id.item_txt));
        // Paying 10 added 1000 coins, 100 coins per unit of the amount.
        await(() -> text(R.id.id_coin_remaining_sum).equals(a.getString(R.string.pay_coin_remaining_sum, "" + (coins + 1000))));
    }

    @Test
    public void bankCardOffersThePluginUnpaidElseShowsThePayResult() {
        Probe.coinsAfterLogin(LOGIN, "lili", "lili888");
        start();
        pay(1, "12.34");
        // Unpaid, a bank card payment asks through a dialog to install the UnionPay plugin.
        awaitDialog("完成购买需要安装银联支付控件，是否安装？");

        UPPayAssistEx.paid = true;
        view(R.id.pay_button).performClick();
        awaitDialog("支付成功！");
        assertEquals(PayType.BANK, CacheStore.getPayType());
    }

    @Test
    public void phoneBillPaysAListedAmountOfTheRememberedType() {
        Probe.coinsAfterLogin(LOGIN, "lili", "lili888");
        CacheStore.savePayType(PayType.SMS);
        start();
        assertEquals("话费支付", text(R.id.item_txt));
        // With the remembered phone-bill type the amount field is disabled, so the amount must
        // come from the picker's item 0.
        assertFalse(view(R.id.pay_price).isEnabled());
        pick(R.id.pay_price_layout, 0);
        view(R.id.pay_button).performClick();
        awaitToast("支付失败");

        YhxfPay.paid = true;
        view(R.id.pay_button).performClick();
        awaitToast("支付成功");
    }

    @Test
    public void otherPayOpensCardPay() {
        start();
        view(R.id.other_pay).performClick();
        assertEquals(CardPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedOutUserIsAskedToSignIn() {
        start();
        // No sign-in happens in this test, so paying stops at the sign-in prompt.
        pay(0, "10");
        assertEquals(a.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAmountKeepsTwoDecimalsTurnsADotIntoZeroDotAndRefusesZero() {
        start();
        pick(R.id.pay_type_layout, 0);
        TextView price = (TextView) view(R.id.pay_price);
        // Each setText passes through the field's input rule: 12.345 is cut to two decimals, a
        // bare dot becomes 0., 0.5 passes, and 05 collapses to 0, which the pay button then
        // refuses as too small.
        price.setText("12.345");
        assertEquals("12.34", price.getText().toString());
        price.setText(".");
        assertEquals("0.", price.getText().toString());
        price.setText("0.5");
        assertEquals("0.5", price.getText().toString());
        price.setText("05");
        assertEquals("0", price.getText().toString());

        view(R.id.pay_button).performClick();
        assertEquals(a.getString(R.string.price_too_less), ShadowToast.getTextOfLatestToast());
    }
}
