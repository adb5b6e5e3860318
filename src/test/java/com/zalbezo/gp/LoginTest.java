/*
 * Robolectric tests of the login flows: account registration and password login, Facebook and
 * Google third-party login, and auto login with a saved account and switching away from it. They
 * also cover the logout reached through setAutoLoginStauts. The helpers fill in the account dialog
 * on top and walk past the permission notice into the login list.
 */
package com.zalbezo.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.zalbezo.burning.MainActivity;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.floats.FloatManager;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;
import com.zalbezo.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {
    private static int id(String name) {
        // Resolves view ids by name through MResource, so an unknown name gives 0 and findViewById
        // returns null.
        return MResource.getIdByName(app(), "id", name);
    }

    /** Types into the login dialog on top and presses one of its buttons. */
    private static Dialog press(String button, String user, String pwd) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("et_account"))).setText(user);
        ((EditText) dialog.findViewById(id("et_password"))).setText(pwd);
        dialog.findViewById(id(button)).performClick();
        settle();
        return dialog;
    }

    private static void chooseLogin(int way) {
        // The permission notice comes first; OK on it opens the login list, whose row index picks
        // the login way.
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(latestAlert()).clickOnItem(way);
    }

    @Test
    public void registerThenWrongPasswordThenAccountLogin() {
        MainActivity activity = start();
        // Row 2 is account login, which LoginSelectDialog leaves to the LoginDialog with no
        // third-party call.
        chooseLogin(2);
        press("btn_register", "ann", "pw");
        assertEquals("100001", ShadowToast.getTextOfLatestToast());
        assertEquals("1", pref("isEyouLogin"));
        assertEquals("ann", pref("account"));
        // Turning auto login off makes the next login show the account dialog instead of logging
        // in with the saved account.
        EyouSDK.getInstance().setAutoLoginStauts(activity, false);
        Calls calls = new Calls();
        EyouSDK.getInstance().login(activity, calls);
        Dialog dialog = press("btn_login", "ann", "bad");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the dialog open; only a correct one closes it and reports to the
        // callback.
        assertTrue(dialog.isShowing());
        press("btn_login", "ann", "pw");
        assertEquals("login 100001", calls.last);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void facebookAndGoogleLogInThroughThirdLogin() {
        AccessToken.setCurrentAccessToken(new AccessToken("fb1"));
        GoogleSignInApi.setAccount(new GoogleSignInAccount("g1"));
        MainActivity activity = start();
        chooseLogin(0);
        answer(activity);
        assertEquals("100001", ShadowToast.getTextOfLatestToast());
        assertEquals("fb1", SdkServer.last("thirdLogin").get("openId"));
        // Third-party login records which provider succeeded in String flags, and the next login
        // follows those flags.
        assertEquals("1", pref("isFacebookLogin"));
        PrefsUtil.put(activity, "isFacebookLogin", "0");
        PrefsUtil.put(activity, "isGoogleLogin", "1");
        Calls calls = new Calls();
        EyouSDK.getInstance().login(activity, calls);
        answer(activity);
        assertEquals("login 100002", calls.last);
        assertEquals("google", SdkServer.last("thirdLogin").get("type"));
        // A Google login clears the Facebook flag.
        assertEquals("0", pref("isFacebookLogin"));
        GoogleSignInApi.setAccount(null);
        EyouSDK.getInstance().login(activity, calls);
        answer(activity);
        // With no Google account, the login fails with a toast and leaves a dialog up.
        assertEquals(text("eyou_login_failed"), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedAccountLogsInAfterTwoSecondsUnlessSwitched() {
        MainActivity activity = start();
        Calls calls = new Calls();
        AccountService.getInstance().register(activity, "bob", "pw", "", calls);
        settle();
        PrefsUtil.put(activity, "account", "bob");
        PrefsUtil.put(activity, "password", "pw");
        PrefsUtil.put(activity, "isEyouLogin", "1");
        PrefsUtil.put(activity, "isAutoLogin", true);
        EyouSDK.getInstance().login(activity, calls);
        // With a saved account and auto login on, login first shows a notice that names the
        // account.
        assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("bob"));
        settle();
        // Before the delay runs out, the saved account has not logged in yet.
        assertEquals("ok 100001", calls.last);
        later();
        settle();
        assertEquals("login 100001", calls.last);
        EyouSDK.getInstance().login(activity, calls);
        // The negative button switches accounts, so after the delay the account dialog appears
        // instead of a login.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        later();
        Dialog switched = ShadowDialog.getLatestDialog();
        assertTrue(switched.findViewById(id("btn_login")).isShown());
        PrefsUtil.put(activity, "isAutoLogin", false);
        // With auto login off, login opens a new account dialog at once.
        EyouSDK.getInstance().login(activity, calls);
        assertNotSame(switched, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id("btn_login")).isShown());
    }

    @Test
    public void logoutClearsFacebookFloatAndFlags() {
        MainActivity activity = start();
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        AccessToken.setCurrentAccessToken(new AccessToken("fb1"));
        PrefsUtil.put(activity, "isGoogleLogin", "1");
        FloatManager.getInstance(activity).show("1", "2", "3");
        // Called through EyouSDK, this also logs out: it clears the Facebook token, hides the
        // float and resets the login flags.
        EyouSDK.getInstance().setAutoLoginStauts(activity, false);
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(floatShown(activity));
        assertEquals("1", pref("isLoginMainDialog"));
        assertEquals("0", pref("isGoogleLogin"));
        // isAutoLogin is a Boolean preference, so it is read with a Boolean default.
        assertFalse((Boolean) PrefsUtil.get(activity, "isAutoLogin", true));
    }
}
