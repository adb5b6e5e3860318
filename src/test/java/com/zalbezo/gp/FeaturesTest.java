/*
 * Robolectric tests that drive EyouSDK features against a MainActivity started by SdkTestBase.
 * They check results through preferences, started intents, SdkServer requests, Glink fields and
 * logged events. The tests cover service activation and the float switch, gift and customer
 * service pages, level and time tracking, store pages, the more pay and currency switches, the
 * splash, and Glink screenshots.
 */
package com.zalbezo.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.Glink;
import com.zalbezo.burning.MainActivity;
import com.zalbezo.gp.core.AppConfig;
import com.zalbezo.gp.service.EYOUService;
import com.zalbezo.gp.utils.PrefsUtil;
import com.zalbezo.server.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.URI;

public class FeaturesTest extends SdkTestBase {
    @Test
    public void serviceInfoActivatesStartsTheServiceAndShowsTheFloat() {
        MainActivity activity = start();
        Calls calls = new Calls();
        EyouSDK.getInstance().initEyouServiceInfo(activity, "r1", "e", "s2", calls);
        settle();
        assertEquals("ok", calls.last);
        assertEquals("r1", SdkServer.last("activate").get("roleId"));
        // The Glink user id joins a fixed number with the role, extra and server arguments, in
        // that order.
        assertEquals("10001_r1_e_s2", Glink.gameUserId);
        Intent service = shadowOf(app()).getNextStartedService();
        SdkServer.addMessage("r1");
        // The captured start intent runs through a real EYOUService instance, with a queued server
        // message for r1 that leads to isnew being set.
        Robolectric.buildService(EYOUService.class, service).create().startCommand(0, 1);
        settle();
        assertTrue((Boolean) PrefsUtil.get(activity, "isnew", false));
        // isShowFloat is a String switch: 0 keeps the float hidden, while the service still
        // restarts with the new role id.
        PrefsUtil.put(activity, "isShowFloat", "0");
        EyouSDK.getInstance().initEyouServiceInfo(activity, "900", "e", "s2", "u1", calls);
        assertFalse(floatShown(activity));
        assertEquals("900", shadowOf(app()).getNextStartedService().getStringExtra("roleId"));
        PrefsUtil.put(activity, "isShowFloat", "1");
        EyouSDK.getInstance().initEyouServiceInfo(activity, "900", "e", "s2", "u1", calls);
        assertTrue(floatShown(activity));
    }

    @Test
    public void giftsOpenTheirUrls() {
        MainActivity activity = start();
        EyouSDK sdk = EyouSDK.getInstance();
        // morePay, showKRGift and GiftActivity all build the same gift address and differ only in
        // the device argument appended at the end.
        String gift = "http://127.0.0.1:8765/gift?campid=c&itemid=i&userid=u&device=";
        sdk.morePay(activity, "c", "i", "u", "d1");
        assertEquals(gift + "d1", nextUrl());
        later();
        sdk.showKRGift(activity, "c", "i", "u", "d2");
        assertEquals(gift + "d2", nextUrl());
        later();
        sdk.GiftActivity(activity, "c", "i", "u", "d3");
        assertEquals(gift + "d3", nextUrl());
        later();
        sdk.startForGift(activity, "e", "s1", "TWD", "pepper");
        assertEquals("http://127.0.0.1:8765/fbgift?extra=e&serverId=s1&currency=TWD&salt=pepper", giftDialogUrl());
        later();
        // Without the salt argument, the address still carries an empty salt parameter.
        sdk.startForGift(activity, "e", "s1", "TWD");
        assertEquals("http://127.0.0.1:8765/fbgift?extra=e&serverId=s1&currency=TWD&salt=", giftDialogUrl());
    }

    @Test
    public void customerServiceOpensImOnlyWhenShown() {
        MainActivity activity = start();
        EyouSDK.getInstance().openCustomerService("r1", "u1", "s1");
        settle();
        assertEquals("http://127.0.0.1:8765/im?roleId=r1", nextUrl());
        assertEquals("s1", SdkServer.last("im").get("serverId"));
        later();
        // With isShowContact at 0 no activity starts at all, so customer service is shown by
        // default.
        PrefsUtil.put(activity, "isShowContact", "0");
        EyouSDK.getInstance().openCustomerService("r1", "u1", "s1");
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void levelAndTimeReachTheEventLogger() {
        MainActivity activity = start();
        EyouSDK.getInstance().levelTrack(activity, "7", "s1", "Ann", "r1", "u1");
        EyouSDK.getInstance().timeTrack(activity, "30", "s1", "Ann", "r1", "u1");
        // timeTrack's first value lands under the level key, as TrackManager names it for both
        // events.
        assertTrue(logged("level ", "level=7", "roleName=Ann", "sdkuid=u1"));
        assertTrue(logged("time ", "level=30", "serverId=s1", "roleId=r1"));
    }

    @Test
    public void goGooglePlayOpensTheStoresPage() {
        MainActivity activity = start();
        EyouSDK.getInstance().goGooglePlay(activity, "com.other");
        assertEquals("https://play.google.com/store/apps/details?id=com.other", nextUrl());
        // Switching storeType to onestore sends the same call to the OneStore page instead.
        AppConfig.getInstance(activity).storeType = "onestore";
        EyouSDK.getInstance().goGooglePlay(activity, "com.other");
        assertEquals("https://onestore.co.kr/userpoc/apps/view?pid=0000000000", nextUrl());
    }

    @Test
    public void morePayAndCurrencyFollowTheSwitches() {
        MainActivity activity = start();
        // Startup has already stored morepay 1 and currency TWD. Both checks compare strings, so
        // writing 0 and USD turns both off.
        assertTrue(EyouSDK.getInstance().isOpenMorePay(activity));
        assertTrue(EyouSDK.getInstance().isCurrency(activity));
        PrefsUtil.put(activity, "morepay", "0");
        PrefsUtil.put(activity, "currency", "USD");
        assertFalse(EyouSDK.getInstance().isOpenMorePay(activity));
        assertFalse(EyouSDK.getInstance().isCurrency(activity));
    }

    @Test
    public void splashShowsForTwoSeconds() {
        MainActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        EyouSDK.getInstance().showSplash(activity);
        assertEquals(1, content.getChildCount());
        // The empty container after later() depends on it running the 2000 ms removal that
        // SplashView posts.
        later();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void glinkScreenshotClickWritesAPng() {
        MainActivity activity = start();
        // The screenshot callback must leave a non-empty PNG in the app's files directory and
        // publish its URI in Glink.imageUri.
        Glink.onWidgetScreenshotClickListener.onScreenshotClick();
        File file = new File(URI.create(Glink.imageUri));
        assertEquals(activity.getFilesDir(), file.getParentFile());
        assertTrue(file.getName().endsWith(".png") && file.length() > 0);
    }
}
