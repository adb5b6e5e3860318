/*
 * Covers the activity's content with a full-screen splash image and removes it 2000 ms later on
 * the main thread; constructing the object is all it takes.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalbezo.gp.utils.MResource;

public class SplashView {
    public SplashView(Activity activity) {
        final ImageView view = new ImageView(activity);
        view.setImageResource(MResource.getIdByName(activity, "drawable", "eyou_splash"));
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The parent is looked up when the task runs, so removal works in whatever container
        // addContentView placed the image.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }, 2000);
    }
}
