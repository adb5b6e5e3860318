package com.zalbezo.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalbezo.burning.MainActivity;
import com.zalbezo.gp.utils.PrefsUtil;

import org.junit.Test;

public class MainActivityTest extends SdkTestBase {
    @Test
    public void startStoresSwitchesAndAsksPermissionThenLogin() {
        MainActivity activity = start();
        assertEquals("1", PrefsUtil.get(activity, "isShowFloat", "0"));
        AlertDialog notice = latestAlert();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog select = latestAlert();
        assertNotSame(notice, select);
        assertEquals(3, select.getListView().getCount());
    }
}
