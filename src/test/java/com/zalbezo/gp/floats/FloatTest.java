/*
 * Exercises the floating button. A drag on FloatLayout must snap the button to the nearer screen
 * edge and store the side and x in FloatPositionStore. A tap opens a popup menu whose animation
 * follows that side, and each menu item is expected to open its page, dialog or community screen.
 * touch() sends synthetic events straight to onTouchEvent and then lets a second of looper time
 * pass. tap() clicks a menu item, then runs settle() and later() so that server calls finish and
 * the repeat guards expire.
 */
package com.zalbezo.gp.floats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.naver.glink.android.sdk.Glink;
import com.zalbezo.burning.MainActivity;
import com.zalbezo.gp.SdkTestBase;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;
import com.zalbezo.server.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class FloatTest extends SdkTestBase {
    private static void touch(FloatLayout button, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair becomes DOWN, the last UP and any middle pairs MOVE; a two-point call
            // such as (5,5,5,5) is a tap with no movement.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            button.onTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        // One second of looper time lets posted work, such as the snap, finish before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static void tap(String item) {
        popup().getContentView().findViewById(MResource.getIdByName(app(), "id", item)).performClick();
        settle();
        later();
    }

    @Test
    public void dragSnapsToTheNearerEdgeAndClickOpensThePopupThere() {
        MainActivity activity = start();
        FloatManager manager = FloatManager.getInstance(activity);
        manager.show("10001", "key", "google");
        FloatLayout button = manager.floatLayout;
        FloatPositionStore store = new FloatPositionStore(activity);
        settle();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // A right-side snap is expected to put x at width + 10 + button width; for a 480-pixel
        // screen and a 100-pixel button that is 590.
        int target = width + 10 + button.getWidth();
        // The drag ends at width - 20, in the right half; the end point is repeated so a MOVE
        // reaches it before the UP.
        touch(button, 10, 10, width - 20, 200, width - 20, 200);
        assertTrue(store.isRightSide());
        assertEquals(target, store.getX(), 0);
        assertEquals(target, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
        touch(button, 5, 5, 5, 5);
        PopupWindow first = popup();
        assertTrue(first.isShowing());
        // A popup opened at the right edge uses the right-side animation style.
        assertEquals(MResource.getIdByName(activity, "style", "popupWindowRightAnimation"), popup().getAnimationStyle());
        later();
        // This drag ends at x 40, in the left half, so the button is expected to snap to x 0.
        touch(button, 10, 10, 40, 100, 40, 100);
        assertFalse(store.isRightSide());
        assertEquals(0, store.getX(), 0);
        // With rewardflag at 0 the reward item must be hidden; the new click closes the first
        // popup and opens one with the left-side animation.
        PrefsUtil.put(activity, "rewardflag", "0");
        touch(button, 5, 5, 5, 5);
        assertFalse(first.isShowing());
        assertEquals(View.GONE, popup().getContentView().findViewById(MResource.getIdByName(activity, "id", "ll_float_reward")).getVisibility());
        assertEquals(MResource.getIdByName(activity, "style", "popupWindowAnimation"), popup().getAnimationStyle());
        manager.hide();
        assertFalse(floatShown(activity));
    }

    @Test
    public void aRecreatedActivityGetsTheButton() {
        // An activity is built and destroyed first; the button must then take the new activity's
        // context, not the destroyed one's.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        MainActivity activity = start();
        FloatManager manager = FloatManager.getInstance(activity);
        manager.show("10001", "key", "google");
        assertSame(activity, manager.floatLayout.getContext());
    }

    @Test
    public void menuItemsDoTheirJobs() {
        MainActivity activity = start();
        FloatManager manager = FloatManager.getInstance(activity);
        manager.show("10001", "key", "google");
        touch(manager.floatLayout, 5, 5, 5, 5);
        PopupWindow menu = popup();
        // Tapping the main item only closes the menu.
        tap("ll_float_main_btn");
        assertFalse(menu.isShowing());
        tap("ll_float_reward");
        // The gift page is built from show()'s three arguments as campid, itemid and userid, and
        // the dailygift preference is expected to read 0 afterwards.
        assertEquals("http://127.0.0.1:8765/gift?campid=10001&itemid=key&userid=google&device=", nextUrl());
        assertEquals("0", pref("dailygift"));
        tap("ll_float_share");
        assertEquals("Burning", shadowOf(latestAlert()).getTitle());
        tap("ll_float_account");
        // The account item is expected to open the Glink stub's home screen, which sets started.
        assertTrue(Glink.started);
        tap("ll_float_contect");
        // The first contact tap registers with the server and stores the returned limsdkuid.
        assertEquals("http://127.0.0.1:8765/im?roleId=0", nextUrl());
        assertEquals("100001", pref("limsdkuid"));
        // After the server records are cleared, a second tap must reuse the stored id: no register
        // request is sent, and the im request carries it in fightvalue.
        SdkServer.reset();
        tap("ll_float_contect");
        assertNull(SdkServer.last("register"));
        assertEquals("100001", SdkServer.last("im").get("fightvalue"));
        tap("ll_float_app");
        assertEquals("https://play.google.com/store/apps/details?id=com.zalbezo.app", nextUrl());
        tap("ll_float_facebook");
        // The facebook item loads fbgift in a dialog's WebView, with show()'s arguments sent as
        // extra, serverId and currency.
        assertEquals("http://127.0.0.1:8765/fbgift?extra=10001&serverId=key&currency=google&salt=Ctext",
                giftDialogUrl());
        tap("ll_float_setting");
        // Confirming the settings dialog is expected to remove the button from the window.
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(floatShown(activity));
    }
}
