/*
 * Holds a static Context field that other code sets and reads.
 */
package com.zalbezo.gp.push;

import android.content.Context;

public class FcmPush {
    public static Context context;
}
