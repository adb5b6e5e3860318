/*
 * Client for the SDK server. Every public method calls post with an action name and key/value
 * pairs. post sends a form-encoded request on a new thread and delivers the outcome on the main
 * thread through an Answer. A response counts as success only when its "code" is 0. Then its
 * "data" object, or an empty one, goes to onSuccess; otherwise the "msg" text or a network error
 * goes to onFailure. Several answers write server values into PrefsUtil, and the singleton keeps
 * no per-request state beyond the handler.
 */
package com.zalbezo.gp.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnAliPayListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnImListener;
import com.zalbezo.gp.listener.OnLoginInitListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnSdkInitListener;
import com.zalbezo.gp.listener.RegisterCallback;
import com.zalbezo.gp.listener.SdkInfoListener;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;

public class AccountService {
    private static AccountService instance;
    /**
     * Bound to the main looper, so Answer callbacks, which touch UI and listeners, run on the main
     * thread and not on the network thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    /**
     * Per-request callback; requests whose Answer does not override onFailure only log the
     * message.
     */
    private abstract static class Answer {
        abstract void onSuccess(JSONObject data);

        void onFailure(String msg) {
            LogUtil.d(msg);
        }
    }

    /**
     * The URL is serverUrl with the action appended, e.g. action "init" posts to serverUrl +
     * "init". params are read as alternating names and values.
     */
    private void post(Context context, String action, final Answer answer, String... params) {
        AppConfig config = AppConfig.getInstance(context);
        final String url = config.serverUrl + action;
        // appId is always the first field. For example, params ("user", "bob") produce
        // "appId=<appId>&user=bob". Names are appended unencoded; values are URL-encoded, and a
        // null value becomes empty.
        final StringBuilder body = new StringBuilder("appId=").append(config.appId);
        try {
            // Steps by two over name/value pairs, so params must have an even count or the last
            // params[i + 1] throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < params.length; i += 2) {
                body.append('&').append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            // Java always supports UTF-8, so this wrapped UnsupportedEncodingException is not
            // expected in practice.
            throw new IllegalStateException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                String msg;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    // The "\\A" delimiter makes Scanner return the whole response body as a single
                    // token.
                    JSONObject json = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    msg = json.optString("msg");
                    // A missing code reads as -1, so only an explicit 0 is success. A success
                    // without a data object still yields an empty JSONObject, so result is
                    // non-null.
                    if (json.optInt("code", -1) == 0) {
                        data = json.optJSONObject("data") == null ? new JSONObject() : json.optJSONObject("data");
                    }
                } catch (IOException | JSONException e) {
                    // Network and parse failures become failures with a "net error: " prefix, and
                    // data stays null.
                    msg = "net error: " + e.getMessage();
                }
                // Copied into finals so the main-thread runnable can capture them.
                final JSONObject result = data;
                final String error = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            answer.onSuccess(result);
                        } else {
                            answer.onFailure(error);
                        }
                    }
                });
            }
        }, "eyou-http").start();
    }

    private static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Stores every key of the returned data as a string preference under the same name, then
     * passes the whole object back as JSON text. Failures only reach the default log.
     */
    public void init(final Context context, final OnSdkInitListener listener) {
        post(context, "init", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    PrefsUtil.put(context, key, data.optString(key));
                }
                listener.onSuccess(data.toString());
            }
        }, "appKey", AppConfig.getInstance(context).appKey);
    }

    /**
     * Sends the stored advertId, or an empty string if none is stored; the listener receives no
     * message on failure.
     */
    public void initLogin(Context context, final OnLoginInitListener listener) {
        post(context, "initLogin", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                listener.onSuccess();
            }

            @Override
            void onFailure(String msg) {
                listener.onFailure();
            }
        }, "advertId", (String) PrefsUtil.get(context, "advertId", ""));
    }

    /**
     * On success only the sdkuid from data is passed back.
     */
    public void register(Context context, String user, String pwd, String email, final RegisterCallback callback) {
        post(context, "register", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                callback.onSuccess(data.optString("sdkuid"));
            }

            @Override
            void onFailure(String msg) {
                callback.onFailure(msg);
            }
        }, "user", user, "pwd", pwd, "email", email);
    }

    /**
     * Shared by login and thirdLogin; a missing sdkuid or token arrives as an empty string because
     * optString defaults to "".
     */
    private Answer loginAnswer(final OnLoginListener listener) {
        return new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                listener.onSuccess(data.optString("sdkuid"), data.optString("token"));
            }

            @Override
            void onFailure(String msg) {
                listener.onFailure(msg);
            }
        };
    }

    public void login(Context context, String user, String pwd, OnLoginListener listener) {
        post(context, "login", loginAnswer(listener), "user", user, "pwd", pwd);
    }

    /**
     * LoginDialog passes "facebook" or "google" as type and that provider's user id as openId.
     */
    public void thirdLogin(Context context, String type, String openId, OnLoginListener listener) {
        post(context, "thirdLogin", loginAnswer(listener), "type", type, "openId", openId);
    }

    /**
     * appUrl is saved under "appurl" before the listener receives the four fields.
     */
    public void getSdkInfo(final Context context, final SdkInfoListener listener) {
        post(context, "sdkInfo", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                PrefsUtil.put(context, "appurl", data.optString("appUrl"));
                listener.onSuccess(data.optString("forumUrl"), data.optString("orientation"),
                        data.optString("appName"), data.optString("appUrl"));
            }

            @Override
            void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * The listener may be null; both callbacks check for it.
     */
    public void activate(Context context, String appId, String appKey, String roleId, String extra, String serverId,
                         final OnActiveListener listener) {
        post(context, "activate", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                if (listener != null) listener.onSuccess();
            }

            @Override
            void onFailure(String msg) {
                if (listener != null) listener.onFailure(msg);
            }
        }, "appKey", appKey, "roleId", roleId, "extra", extra, "serverId", serverId);
    }

    /**
     * On success the returned url is opened in a viewer activity before listener.onSuccess; the
     * failure text is not passed on.
     */
    public void showIm(final Activity activity, String roleId, String serverId, String fightvalue, final OnImListener listener) {
        post(activity, "im", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                open(activity, data.optString("url"));
                listener.onSuccess();
            }

            @Override
            void onFailure(String msg) {
                listener.onFailure();
            }
        }, "roleId", roleId, "serverId", serverId, "fightvalue", fightvalue);
    }

    /**
     * The response is ignored, and failures are only logged.
     */
    public void preparePay(Context context, String roleid, String sdkuid) {
        post(context, "preparePay", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
            }
        }, "roleid", roleid, "sdkuid", sdkuid);
    }

    /**
     * The listener receives the caller's cpOrderId and nothing from the response, so the success
     * value is always the id that was sent.
     */
    public void verifyPay(Context context, String store, String purchaseJson, String signature, String serverId,
                          String roleid, String sdkuid, String product, String amount, final String cpOrderId,
                          String ctext, final OnGooglePayListener listener) {
        post(context, "verifyPay", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                listener.onSuccess(cpOrderId);
            }

            @Override
            void onFailure(String msg) {
                listener.onFailure(msg);
            }
        }, "store", store, "purchase", purchaseJson, "signature", signature, "serverId", serverId, "roleid", roleid,
                "sdkuid", sdkuid, "product", product, "amount", amount, "cpOrderId", cpOrderId, "ctext", ctext);
    }

    /**
     * Success opens the returned url with ACTION_VIEW before notifying; the listener may be null.
     */
    public void aliPay(final Activity activity, String serverId, String roleid, String sdkuid, String product,
                       String amount, String cpOrderId, String ctext, final OnAliPayListener listener) {
        post(activity, "aliPay", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                open(activity, data.optString("url"));
                if (listener != null) listener.onSuccess();
            }

            @Override
            void onFailure(String msg) {
                if (listener != null) listener.onFailure(msg);
            }
        }, "serverId", serverId, "roleid", roleid, "sdkuid", sdkuid, "product", product, "amount", amount,
                "cpOrderId", cpOrderId, "ctext", ctext);
    }

    /**
     * Sets onGetSuccess to true after any successful response, and sets isnew to true only when
     * unread is above zero; this method never sets isnew back to false.
     */
    public void checkMessage(final Context context, String roleId, String serverId, String sdkuid) {
        post(context, "message", new Answer() {
            @Override
            void onSuccess(JSONObject data) {
                PrefsUtil.put(context, "onGetSuccess", true);
                if (data.optInt("unread") > 0) {
                    PrefsUtil.put(context, "isnew", true);
                }
            }
        }, "roleId", roleId, "serverId", serverId, "sdkuid", sdkuid);
    }
}
