/*
 * Checks small SDK rules that need no billing: ClickUtil's one-second repeat guard per id,
 * TimeUtil's difference in whole minutes, and that a failed connection reaches the login listener
 * as a failure.
 */
package com.zalbezo.gp;

import static org.junit.Assert.*;

import com.zalbezo.burning.MainActivity;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.core.AppConfig;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.TimeUtil;

import org.junit.Test;

public class RulesTest extends SdkTestBase {
    @Test
    public void fastClickIsTheSameIdWithinOneSecond() {
        // The guard works per id: a second click on id 1 is a repeat, id 2 is new, and once
        // later() has moved the clock two seconds, id 2 passes again.
        assertFalse(ClickUtil.isFastClick(1));
        assertTrue(ClickUtil.isFastClick(1));
        assertFalse(ClickUtil.isFastClick(2));
        later();
        assertFalse(ClickUtil.isFastClick(2));
    }

    @Test
    public void timeDifferenceIsWholeMinutesOrZero() {
        // 10:00 to 11:30 gives 90 minutes; a start time that does not parse gives 0 instead of an
        // error.
        assertEquals("90", TimeUtil.getInstance().getTimeDifference("2024-01-01 10:00", "2024-01-01 11:30"));
        assertEquals("0", TimeUtil.getInstance().getTimeDifference("soon", "2024-01-01 11:30"));
    }

    @Test
    public void unreachableServerIsAFailure() {
        MainActivity activity = start();
        // No server is expected at this address, so the request must fail.
        AppConfig.getInstance(activity).serverUrl = "http://127.0.0.1:1/";
        Calls calls = new Calls();
        AccountService.getInstance().login(activity, "ann", "pw", calls);
        // Waits for the eyou-http thread so that the failure has reached the listener before the
        // assertion.
        settle();
        assertTrue(calls.last.startsWith("fail net error"));
    }
}
