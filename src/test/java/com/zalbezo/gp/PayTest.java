/*
 * Drives the SDK's pay entry points in Robolectric against the local SdkServer and the billing
 * stubs, and checks the outcome through toasts, the Calls record, preferences, server requests and
 * Facebook log lines. Each test starts MainActivity through SdkTestBase, makes a pay call, then
 * plays the billing screen's reply with answer(). Whether Google billing pays is set through
 * IabHelper.paid, and onestore through PurchaseClient.paid; SdkTestBase resets both before each
 * test. The preference keyed by the sdkuid "u1" acts as a pay lock: it reads 1 while a purchase is
 * open and 0 once it ends.
 */
package com.zalbezo.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.android.vending.billing.IabHelper;
import com.onestore.iap.api.PurchaseClient;
import com.zalbezo.burning.MainActivity;
import com.zalbezo.gp.core.AppConfig;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.PrefsUtil;
import com.zalbezo.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class PayTest extends SdkTestBase {
    @Test
    public void eyouPayRefusesIncompleteOrLockedThenPaysThroughTheServer() {
        MainActivity activity = start();
        EyouSDK sdk = EyouSDK.getInstance();
        Calls calls = new Calls();
        sdk.setOnGooglePayListener(calls);
        // An empty cpOrderId must be refused with a toast before any billing screen starts.
        PayParam incomplete = param();
        incomplete.cpOrderId = "";
        sdk.eyouPay(activity, incomplete);
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        // IabHelper.paid is still false here, so the stub answers with User canceled and the lock
        // is expected to drop back to 0.
        sdk.eyouPay(activity, param());
        answer(activity);
        assertEquals("fail User canceled", calls.last);
        assertEquals("0", pref("u1"));
        // With the lock at 1 and no stale lock time, a new pay is expected to stop at the
        // paydb_error toast.
        PrefsUtil.put(activity, "u1", "1");
        sdk.eyouPay(activity, param());
        assertEquals(text("paydb_error"), ShadowToast.getTextOfLatestToast());
        PrefsUtil.put(activity, "u1", "0");
        // With paid set, the stub completes the purchase; the lock should read 1 while the billing
        // screen is still open.
        IabHelper.paid = true;
        sdk.eyouPay(activity, param());
        assertEquals("1", pref("u1"));
        // After the reply the listener gets the cpOrderId o1, the lock is cleared, preparePay
        // carried the role id, and the Facebook stub logged the amount in TWD.
        answer(activity);
        assertEquals("ok o1", calls.last);
        assertEquals("0", pref("u1"));
        assertEquals("r1", SdkServer.last("preparePay").get("roleid"));
        assertTrue(logged("purchase 0.99 TWD"));
    }

    @Test
    public void lockOlderThanSixMinutesLetsThePayGoOn() {
        MainActivity activity = start();
        // The stored lock time lies far in the past, so the lock counts as stale and the billing
        // screen is expected to open anyway.
        PrefsUtil.put(activity, "u1", "1");
        PrefsUtil.put(activity, "locktime", "2024-01-01 10:00");
        EyouSDK.getInstance().eyouPay(activity, param());
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void onestorePaysThroughOnestorePay() {
        // resetState nulls AppConfig's static fields, so this store choice lasts only for this
        // test.
        AppConfig.getInstance(app()).storeType = "onestore";
        MainActivity activity = start();
        PurchaseClient.paid = true;
        EyouSDK.getInstance().eyouPay(activity, param());
        answer(activity);
        assertEquals(text("eyou_pay_success"), ShadowToast.getTextOfLatestToast());
        // The verifyPay request sent to the server is expected to name the store.
        assertEquals("onestore", SdkServer.last("verifyPay").get("store"));
    }

    @Test
    public void googlePayDropsASecondCallWithinOneSecond() {
        MainActivity activity = start();
        // Two calls in the same instant: only the first should start a billing screen; the second,
        // with order o2, falls within one second and is dropped.
        EyouSDK.getInstance().googlePay(activity, "s1", "r1", "u1", "Gems", "0.99", "o1", "gems", "");
        EyouSDK.getInstance().googlePay(activity, "s1", "r1", "u1", "Gems", "0.99", "o2", "gems", "");
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cnPayDialogPaysByGoogleOrAlipayOrCloses() {
        MainActivity activity = start();
        EyouSDK sdk = EyouSDK.getInstance();
        Calls calls = new Calls();
        sdk.setOnAliPayListener(calls);
        sdk.setOnPayDialogListener(calls);
        sdk.eyouCNPay(activity, param());
        // The positive button takes the Google billing path and starts a screen for a result.
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        sdk.eyouCNPay(activity, param());
        // The neutral button is expected to call onSuccess() and open the alipay page for the
        // cpOrderId in a browser.
        click(latestAlert(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("ok", calls.last);
        assertEquals("http://127.0.0.1:8765/alipay?cpOrderId=o1", nextUrl());
        sdk.eyouCNPay(activity, param());
        // The negative button only closes, which reaches the dialog listener's onClose.
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("closed", calls.last);
    }

    @Test
    public void pricesComeBackForTheAskedSkus() {
        start();
        // Only gems is both priced and asked for: gold is not asked and coins has no price, so the
        // map holds gems alone.
        IabHelper.prices.put("gems", "$0.99");
        IabHelper.prices.put("gold", "$4.99");
        Calls calls = new Calls();
        EyouSDK.getInstance().getGooglePrice(new ArrayList<String>(Arrays.asList("gems", "coins")), calls);
        assertEquals("prices {gems=$0.99}", calls.last);
    }
}
