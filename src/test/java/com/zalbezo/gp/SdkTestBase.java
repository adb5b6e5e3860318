/*
 * Gives every SDK test a shared Robolectric setup. A local SdkServer on port 8765 is started once
 * per class, and before each test the server's records are reset along with the static state of
 * the SDK singletons and library stubs. Helpers start MainActivity, drain the main looper, click
 * dialogs, answer screens started for a result, and read back preferences, strings, opened URLs,
 * Facebook log lines and window views. Tests record callbacks through Calls. settle() must follow
 * any step that sends a server request, because replies are read back only once the looper runs
 * and no eyou-http thread remains.
 */
package com.zalbezo.gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.IabHelper;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.naver.glink.android.sdk.Glink;
import com.onestore.iap.api.PurchaseClient;
import com.zalbezo.burning.MainActivity;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.core.AppConfig;
import com.zalbezo.gp.floats.FloatLayout;
import com.zalbezo.gp.floats.FloatManager;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnAliPayListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.RegisterCallback;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.push.FcmPush;
import com.zalbezo.gp.ui.LoginDialog;
import com.zalbezo.gp.ui.PayDialog;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;
import com.zalbezo.gp.utils.TrackManager;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.server.SdkServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Implements every listener the tests pass in, and all overloads write the same field, so only
     * the latest event survives; a failure followed by a success reads "ok ...".
     */
    public static class Calls implements OnLoginListener, OnGooglePayListener, OnAliPayListener, OnActiveListener,
            OnQueryPricesListener, RegisterCallback, PayDialog.PayDialogListener {
        /**
         * Null until some callback has fired.
         */
        public String last;

        public void onSuccess(String sdkuid, String token) {
            last = "login " + sdkuid;
        }

        public void onSuccess(String value) {
            last = "ok " + value;
        }

        public void onSuccess() {
            last = "ok";
        }

        public void onSuccess(Map<String, String> prices) {
            last = "prices " + prices;
        }

        public void onFailure(String errorInfo) {
            last = "fail " + errorInfo;
        }

        public void onClose() {
            last = "closed";
        }
    }

    @BeforeClass
    public static void startServer() {
        SdkServer.start(8765);
    }

    @Before
    public void resetState() throws Exception {
        SdkServer.reset();
        // Nulls or zeroes every static field that is neither final nor an array, so singletons and
        // stub flags start fresh; final fields such as IabHelper.prices are skipped and are
        // cleared by hand below.
        for (Class<?> c : new Class<?>[]{EyouSDK.class, EyouPermission.class, FloatManager.class, AccountService.class,
                AppConfig.class, ZalbeZoUtil.class, TrackManager.class, ClickUtil.class, LoginDialog.class, FcmPush.class,
                Glink.class, AccessToken.class, GoogleSignInApi.class, IabHelper.class, PurchaseClient.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isArray()) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    // Only long, int and boolean fields get a zero; every other type gets null.
                    f.set(null, t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : null);
                }
            }
        }
        IabHelper.prices.clear();
        IabHelper.owned.clear();
    }

    /** Runs the main looper until no request to the server is in flight. */
    protected static void settle() {
        // Polls up to 500 rounds 10 ms apart, about five seconds in all. It always idles at least
        // seven times, and it stops only when no eyou-http thread exists both before and after an
        // idle, so it also waits for a request that the idle itself starts. Once the rounds run
        // out it returns silently.
        for (int i = 0; i < 500; i++) {
            boolean busy = busy();
            shadowOf(Looper.getMainLooper()).idle();
            if (i > 5 && !busy && !busy()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean busy() {
        // Any live thread with this name counts as a request still in flight.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("eyou-http")) return true;
        }
        return false;
    }

    protected static void later() {
        // Moves the paused looper's clock two seconds and runs whatever falls due, which is longer
        // than the one-second repeat guards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static MainActivity start() {
        return start(null);
    }

    protected static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume; settle() then drains any
        // requests the activity sent while starting.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    protected static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(AlertDialog dialog, int which) {
        // getButton returns null for a button the dialog lacks, so callers must pass a button that
        // exists.
        dialog.getButton(which).performClick();
        settle();
    }

    /** Plays the answer of the screen last started for a result. */
    protected static void answer(Activity activity) {
        // Takes the next unread started-for-result intent and replies RESULT_OK with no data. This
        // needs a screen to have been started, because started is null otherwise.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle();
    }

    protected static String pref(String key) {
        // The stored value must be a String, because the result is cast to String.
        return (String) PrefsUtil.get(app(), key, "");
    }

    protected static String text(String name) {
        // Resolves the string resource by name through MResource, so tests compare against the
        // app's own text.
        return app().getString(MResource.getIdByName(app(), "string", name));
    }

    protected static String nextUrl() {
        // Takes the next activity started on the application, not on the activity, and returns its
        // data URI; pages such as alipay, gift and im open this way.
        return shadowOf(app()).getNextStartedActivity().getDataString();
    }

    protected static boolean logged(String... parts) {
        // An entry matches only if it contains every part, so with no parts any logged entry
        // matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) return true;
        }
        return false;
    }

    protected static String giftDialogUrl() {
        // Expects the content frame of the latest dialog to hold the WebView as its first child.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    protected static boolean floatShown(Activity activity) {
        // The button counts as shown while a FloatLayout is attached to the activity's window
        // manager.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (view instanceof FloatLayout) return true;
        }
        return false;
    }

    /**
     * These values are the ones the tests assert on, for example cpOrderId o1 in "ok o1" and in
     * the alipay URL, and roleid r1 in the preparePay request.
     */
    protected static PayParam param() {
        PayParam p = new PayParam();
        p.serverId = "s1";
        p.roleid = "r1";
        p.sdkuid = "u1";
        p.product = "Gems";
        p.amount = "0.99";
        p.cpOrderId = "o1";
        p.googleSku = "gems";
        p.ctext = "";
        return p;
    }
}
