package com.zalbezo.gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.android.vending.billing.IabHelper;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.naver.glink.android.sdk.Glink;
import com.onestore.iap.api.PurchaseClient;
import com.zalbezo.burning.MainActivity;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.core.AppConfig;
import com.zalbezo.gp.floats.FloatManager;
import com.zalbezo.gp.push.FcmPush;
import com.zalbezo.gp.ui.LoginDialog;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.TrackManager;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.server.SdkServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    @BeforeClass
    public static void startServer() {
        SdkServer.start(8765);
    }

    @Before
    public void resetState() throws Exception {
        SdkServer.reset();
        for (Class<?> c : new Class<?>[]{EyouSDK.class, EyouPermission.class, FloatManager.class, AccountService.class,
                AppConfig.class, ZalbeZoUtil.class, TrackManager.class, ClickUtil.class, LoginDialog.class, FcmPush.class,
                Glink.class, AccessToken.class, GoogleSignInApi.class, IabHelper.class, PurchaseClient.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isArray()) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    f.set(null, t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : null);
                }
            }
        }
        IabHelper.prices.clear();
        IabHelper.owned.clear();
    }

    /** Runs the main looper while the stand-in server answers. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
