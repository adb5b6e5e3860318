/*
 * Dialog holding a WebView that loads serverUrl + "fbgift" with the extra, serverId, currency and
 * salt query parameters; the constructor shows it.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import com.zalbezo.gp.core.AppConfig;

public class GiftDialog extends Dialog {
    public GiftDialog(Activity activity, String extra, String serverId, String currency) {
        // The four-argument form sends an empty salt.
        this(activity, extra, serverId, currency, "");
    }

    public GiftDialog(Activity activity, String extra, String serverId, String currency, String salt) {
        super(activity);
        WebView webView = new WebView(activity);
        setContentView(webView);
        // appendQueryParameter encodes each value, e.g. serverId "s 1" is sent as "s%201".
        webView.loadUrl(Uri.parse(AppConfig.getInstance(activity).serverUrl + "fbgift").buildUpon()
                .appendQueryParameter("extra", extra).appendQueryParameter("serverId", serverId)
                .appendQueryParameter("currency", currency).appendQueryParameter("salt", salt).build().toString());
        show();
    }
}
