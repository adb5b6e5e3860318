/*
 * Checks a plain start: the float switch is stored as 1 and the permission notice shows. OK on the
 * notice clears PermissionFail and opens the three-row login list.
 */
package com.zalbezo.gp;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalbezo.gp.utils.PrefsUtil;

import org.junit.Test;

public class MainActivityTest extends SdkTestBase {
    @Test
    public void startStoresSwitchesAndAsksPermissionThenLogin() {
        start();
        assertEquals("1", pref("isShowFloat"));
        AlertDialog notice = latestAlert();
        assertTrue(notice.isShowing());
        click(notice, DialogInterface.BUTTON_POSITIVE);
        assertFalse((Boolean) PrefsUtil.get(app(), "PermissionFail", true));
        assertEquals(3, latestAlert().getListView().getCount());
    }
}
