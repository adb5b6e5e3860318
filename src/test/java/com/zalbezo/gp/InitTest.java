/*
 * Robolectric tests of SDK startup. They cover launch extras, the stored currency and Glink setup,
 * the permission notice and which channel shows it, the PermissionGen path without a listener, the
 * advert id, and teardown on destroy.
 */
package com.zalbezo.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.naver.glink.android.sdk.Glink;
import com.zalbezo.burning.MainActivity;
import com.zalbezo.gp.floats.FloatManager;
import com.zalbezo.gp.service.EYOUService;
import com.zalbezo.gp.utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionSuccess;

public class InitTest extends SdkTestBase {
    /** A game activity that asks through PermissionGen, with no listener. */
    public static class GameActivity extends Activity {
        /**
         * Set only by granted(), which PermissionGen calls for a grant under request code 100.
         */
        boolean granted;

        @PermissionSuccess(requestCode = 100)
        public void granted() {
            granted = true;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Forwarding the result to EyouSDK is what lets the grant reach the annotated method.
            EyouSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Test
    public void initReadiesPayAndGlinkAndOpensPushedStorePage() {
        // eTag together with ePackage makes startup open that package's Play page and finish the
        // activity.
        MainActivity activity = start(new Intent().putExtra("eTag", "t1").putExtra("ePackage", "com.other"));
        assertEquals("TWD", pref("currency"));
        assertEquals("burning-glink", Glink.clientId);
        assertEquals(28263, Glink.cafeId);
        Calls calls = new Calls();
        // An empty sku list fails at once with no prices.
        EyouSDK.getInstance().getGooglePrice(new ArrayList<String>(), calls);
        assertEquals("fail no prices", calls.last);
        assertEquals("https://play.google.com/store/apps/details?id=com.other", nextUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushTagAloneTracksTheClick() {
        MainActivity activity = start(new Intent().putExtra("eTag", "t1"));
        assertTrue(logged("push_click"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void grantedPermissionSkipsTheNotice() {
        // With PermissionFail already false, startup skips the notice and goes straight to the
        // three-row login list.
        PrefsUtil.put(app(), "PermissionFail", false);
        start();
        assertEquals(3, latestAlert().getListView().getCount());
    }

    @Test
    public void otherChannelShowsNoNotice() {
        // Setting the eyouchannel meta-data to other leaves startup with no alert at all.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("eyouchannel", "other");
        start();
        assertNull(latestAlert());
    }

    @Test
    public void withoutListenerAndroidsAnswerReachesTheGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        EyouSDK.sdkInitialize(game);
        EyouPermission.init(game, null);
        // With a null listener, OK on the notice asks Android for four permissions through
        // PermissionGen.
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        // A zero-filled result array means every permission is granted, since PERMISSION_GRANTED
        // is 0.
        game.onRequestPermissionsResult(100, asked, new int[4]);
        assertTrue(game.granted);
    }

    @Test
    public void advertIdIsStored() {
        start();
        assertFalse(pref("advertId").isEmpty());
    }

    @Test
    public void destroyStopsServiceFloatAndGlink() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity activity = controller.get();
        EyouSDK first = EyouSDK.getInstance();
        first.initEyouServiceInfo(activity, "r1", "e", "s2", null);
        // The float is shown first so the destroy below has something to hide.
        FloatManager.getInstance(activity).show("1", "2", "3");
        controller.destroy();
        assertEquals(EYOUService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(floatShown(activity));
        assertFalse(Glink.started);
        // Destroy also drops the EyouSDK singleton, so getInstance afterwards builds a new one.
        assertNotSame(first, EyouSDK.getInstance());
    }
}
