/*
 * A call counts as a fast click when it repeats the previous call's id within 1000 ms.
 */
package com.zalbezo.gp.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static long lastTime;
    private static int lastId;

    public static boolean isFastClick() {
        return isFastClick(-1);
    }

    public static synchronized boolean isFastClick(int id) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = id == lastId && lastTime != 0 && now - lastTime < 1000;
        // This updates even on a fast call, so taps at 5000, 5600 and 6200 ms with one id all come
        // back fast after the first.
        lastTime = now;
        lastId = id;
        return fast;
    }
}
