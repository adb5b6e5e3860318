/*
 * Singleton facade that a game activity drives for startup, login, payment, gifts, community
 * widget, chat and teardown. Construction initializes Firebase, the account service, store
 * billing, tracking, Facebook, the Google sign-in client, Glink and an advertising-id lookup, and
 * handles a push-click intent. Static fields and shared preferences tie the calls together: logout
 * writes flags that login reads, and payment reads a per-user lock flag. The host must forward
 * activity and permission results and call onDestroy, which clears the singleton so the next
 * access rebuilds it.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.core.AppConfig;
import com.zalbezo.gp.onestore.OnestorePay;
import com.zalbezo.gp.floats.FloatManager;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnAliPayListener;
import com.zalbezo.gp.listener.OnGooglePayInitListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnImListener;
import com.zalbezo.gp.listener.OnLoginInitListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.OnSdkInitListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.push.FcmPush;
import com.zalbezo.gp.service.EYOUService;
import com.zalbezo.gp.service.ServiceLauncher;
import com.zalbezo.gp.ui.EyouLoginDialog;
import com.zalbezo.gp.ui.GiftDialog;
import com.zalbezo.gp.ui.GiftLauncher;
import com.zalbezo.gp.ui.LoginDialog;
import com.zalbezo.gp.ui.LoginSelectDialog;
import com.zalbezo.gp.ui.PayDialog;
import com.zalbezo.gp.ui.PermissionDialog;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;
import com.zalbezo.gp.utils.TimeUtil;
import com.zalbezo.gp.utils.TrackManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseApp;
import com.naver.glink.android.sdk.Glink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * 欧游sdk
 */

public class EyouSDK implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Created lazily under a lock on EyouSDK.class and reset to null by onDestroy.
     */
    private static EyouSDK instance = null;
    /**
     * Activity from the latest sdkInitialize call; the constructor, the Glink listeners, several
     * toasts and onDestroy use this static rather than their own arguments.
     */
    private static Activity mActivity;
    private OnAliPayListener onAliPayListener;
    /**
     * Static so that it outlives instances; initFacebook replaces it on every construction, and
     * onActivityResult uses it without a null check, so an instance must exist before results are
     * forwarded.
     */
    public static CallbackManager callbackManager; // 页面回调监听。
    /**
     * Billing object delivered by AppConfig's init callback; until it arrives, every pay call,
     * price query and listener setter that needs it does nothing.
     */
    private GooglePay googlePay;
    /**
     * Built by initGoogleLogin, connected only in login, and used for Google sign-in and sign-out.
     */
    private GoogleApiClient mGoogleApiClient;
    private static OnPermissionListener onPermissionListener;
    /**
     * Guard for showIM; it is false while a chat request is in flight.
     */
    private boolean isimshow = true;
    private static String mPermissions[] = new String[]{
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO,
    };
    private int type = 0;
    PermissionDialog permissionDialog;

    //静态单例方法一定要在使用的时候调用
    public static EyouSDK sdkInitialize(Activity mContext) {
        // The Activity is stored before construction because the constructor reads the static
        // mActivity for its intent extras; later calls only swap the Activity and return the
        // existing instance.
        mActivity = mContext;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(mContext);
                }
            }
        }
        return instance;
    }

    public static EyouSDK sdkInitialize(Activity mContext,
                                        OnPermissionListener onListener) {
        mActivity = mContext;
        onPermissionListener = onListener;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(mContext);
                }
            }
        }
        // Runs on every call, but EyouPermission evaluates its dialog only when it first builds
        // its instance; later calls only refresh its Activity and listener.
        EyouPermission.init(mContext, onListener);
        return instance;
    }

    public static EyouSDK sdkInitialize(Activity mActivity, String... permissions) {
        EyouSDK.mActivity = mActivity;
        // Replaces the static permission list even when the instance already exists.
        EyouSDK.mPermissions = permissions;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(mActivity);
                }
            }
        }
        return instance;
    }

    //第一次进入调用该方法初始化 activity
    public EyouSDK(Context mContext) {
        // FcmPush.context is set right after Firebase because eyouPay, login and
        // initEyouServiceInfo read preferences and config through it.
        FirebaseApp.initializeApp(mContext);
        FcmPush.context = mContext.getApplicationContext();
        // initSDK casts its argument to Activity for TrackManager, so passing a non-Activity
        // Context to this public constructor throws ClassCastException.
        initSDK(mContext);
        // A launching intent with a non-empty "eTag" and an "ePackage" opens that package's store
        // page and finishes the activity. An "eTag" without "ePackage" only records a push click,
        // and an intent without "eTag" does nothing here.
        if (mActivity.getIntent().getExtras() != null) {
            LogUtil.d("eyouPushClick" + mActivity.getIntent().getExtras().getString("ePackage"));
            if (!ZalbeZoUtil.isNullOrEmpty(mActivity.getIntent().getExtras().getString("eTag"))) {
                if (!ZalbeZoUtil.isNullOrEmpty(mActivity.getIntent().getExtras().getString("ePackage"))) {
                    ZalbeZoUtil.getInstance().goGooglePlay(mContext, mActivity.getIntent().getExtras().getString("ePackage"));
                    mActivity.finish();
                } else {
                    TrackManager.getInstance().trackPushClick(mActivity);
                }
            }

        }

        //glink
        initGlink();
        //获取广告id
        getAdvertId(mActivity);
        // onestorePay stays null for every other store type, which eyouPay and onActivityResult
        // check before using it.
        if (AppConfig.getInstance(mContext).storeType.equals("onestore")) {
            onestorePay = new OnestorePay(mActivity);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Host activities must forward permission results here so PermissionGen can dispatch them.
        PermissionGen.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static EyouSDK getInstance() {
        // If onDestroy cleared the instance, this rebuilds it with the last stored Activity and
        // reruns all constructor initialization.
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    sdkInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    OnestorePay onestorePay;

    public void levelTrack(Context mActivity, String level, String serverId, String roleName, String roleId, String sdkuid) {
        TrackManager.getInstance().trackLevel(mActivity, level, serverId, roleName, roleId, sdkuid);
    }

    public void timeTrack(Context mActivity, String testlevel, String serverId, String roleName, String roleId, String sdkuid) {
        TrackManager.getInstance().trackTime(mActivity, testlevel, serverId, roleName, roleId, sdkuid);
    }

    /**
     * Glink初始化方法
     */
    public void initGlink() {
        // Client id, secret and cafe id come from AppConfig; the cafe id is converted with
        // Integer.valueOf before it is passed.
        Glink.init(mActivity, AppConfig.getInstance(mActivity).glinkClientId, AppConfig.getInstance(mActivity).glinkClientSecret,
                Integer.valueOf(AppConfig.getInstance(mActivity).glinkCafeId));
        Glink.showWidgetWhenUnloadSdk(mActivity, true);
        Glink.setUseVideoRecord(mActivity, true);
        // The started, stopped and app-scheme banner callbacks have empty bodies, so those events
        // trigger no action.
        Glink.setOnSdkStartedListener(new Glink.OnSdkStartedListener() {
            @Override
            public void onSdkStarted() {
            }
        });
        Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener() {
            @Override
            public void onSdkStopped() {
            }
        });
        Glink.setOnClickAppSchemeBannerListener(new Glink.OnClickAppSchemeBannerListener() {
            @Override
            public void onClickAppSchemeBanner(String appScheme) {
            }
        });
        // The join, article, comment and vote listeners only show a short toast, with the reported
        // menu or article id where one is given.
        Glink.setOnJoinedListener(new Glink.OnJoinedListener() {
            @Override
            public void onJoined() {
                Toast.makeText(mActivity, "카페에 가입하였습니다. (from listener)", Toast.LENGTH_SHORT).show();
            }
        });
        Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {
            @Override
            public void onPostedArticle(int menuId, int boardId, int articleId) {
                String format = String.format("게시글이 작성되었습니다. (from listener, 메뉴: %d)", menuId);
                Toast.makeText(mActivity, format, Toast.LENGTH_SHORT).show();
            }
        });
        Glink.setOnPostedCommentListener(new Glink.OnPostedCommentListener() {
            @Override
            public void onPostedComment(int articleId) {
                String format = String.format("댓글이 작성되었습니다. (from listener, 게시글: %d)", articleId);
                Toast.makeText(mActivity, format, Toast.LENGTH_SHORT).show();
            }
        });
        Glink.setOnVotedListener(new Glink.OnVotedListener() {
            @Override
            public void onVoted(int articleId) {
                String format = String.format("투표가 완료 되었습니다. (from listener, 게시글: %d)", articleId);
                Toast.makeText(mActivity, format, Toast.LENGTH_SHORT).show();
            }
        });
        // A screenshot click captures the screen to a PNG via screenshot and hands its file URI to
        // Glink's image writer.
        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
            @Override
            public void onScreenshotClick() {
                String previewUrl = screenshot(mActivity);
                Glink.startImageWrite(mActivity, previewUrl);
            }
        });
        // A finished recording is passed by path straight to Glink's video writer.
        Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(String videoPath) {
                Glink.startVideoWrite(mActivity, videoPath);
            }
        });
    }

    public void initGoogleLogin() {
        // Requests the default sign-in with email; the client is only built here, and login is
        // what connects it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    /**
     * 欧游sdk， 冲值初始化
     *
     * @param mActivity
     */
    public void initSDK(final Context mActivity) {
        // Account setup is chained: initLogin runs only from init's success callback, and both
        // initLogin callbacks are empty, so no result reaches the caller.
        AccountService.getInstance().init(mActivity, new OnSdkInitListener() {
            @Override
            public void onSuccess(String result) {
                AccountService.getInstance().initLogin(mActivity, new OnLoginInitListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });
        //google=cn 初始化支付
        AppConfig.getInstance(mActivity).initGooglePay(new OnGooglePayInitListener() {
            @Override
            public void onInit(GooglePay googlePay) {
                // Stores the billing object that every later pay call and setter depends on.
                EyouSDK.this.googlePay = googlePay;
                LogUtil.d("googlePay" + googlePay);
            }
        });

        // Requires the argument to be an Activity; a plain Context throws ClassCastException here.
        TrackManager.init((Activity) mActivity);
        //初始化facebook
        initFacebook(mActivity);
        // Runs after initFacebook, so the callback manager and the Google client both exist before
        // login can be called.
        initGoogleLogin();

    }

    /**
     * 显示启动页
     *
     * @param activity
     */
    public void showSplash(Activity activity) {
        // Constructing the SplashView is the whole action; no reference is kept.
        new SplashView(activity);
    }
    public void googlePay(Activity activity, String moneyType,String role_id,String sdk_uid,String productId, String money,String cpOrderId,String productName,String params) {
        // Does nothing when billing is not yet initialized or when ClickUtil reports a fast repeat
        // click.
        if (googlePay != null && !ClickUtil.isFastClick()) {
            googlePay.pay(activity,  moneyType,role_id, sdk_uid, productId, money, cpOrderId, productName,params);
        }
    }

    /**
     * za支付
     *
     * @param activity
     * @param param
     */
    public void eyouCNPay(Activity activity, PayParam param) {
        // Builds the pay dialog with the current billing object, which may still be null; the
        // Alipay listener is attached only if it was set before this call.
        PayDialog payDialog = new PayDialog(activity, param.serverId, param.roleid, param.sdkuid, param.product,
                param.amount, param.cpOrderId, param.googleSku, param.ctext, googlePay);
        if (onAliPayListener != null) {
            payDialog.setOnAliPayListener(onAliPayListener);
        }

    }

    public void eyouPay(Activity activity, PayParam param) {
        // A null param is ignored silently; an incomplete one, where checkParam returns false,
        // only shows a toast.
        if (param != null) {
            if (!param.checkParam()) {
                Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
            } else {
                LogUtil.d("time" + TimeUtil.getInstance().getCurrentTime());
                String locktime = "" + PrefsUtil.get(activity, "locktime", "2017-04-9 17:54");
                // mTime is the difference that TimeUtil computes between the stored "locktime"
                // value, or its fixed default when that is absent, and the current time.
                int mTime = Integer.valueOf(TimeUtil.getInstance().getTimeDifference(locktime, TimeUtil.getInstance().getCurrentTime()));
                Object isLock = PrefsUtil.get(activity, param.sdkuid, "0");
                // Payment is blocked when this user's sdkuid preference is "1" and mTime is below
                // 6. For example, a difference of 3 shows the error toast and stops. A difference
                // of 6 or more, or a flag other than "1", continues to payment.
                if (isLock.equals("1") && mTime < 6) {
                    Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "paydb_error"), Toast.LENGTH_SHORT).show();
                } else {
                    // The account service is prepared and the amount is tracked before the store
                    // call, so both happen even when no billing object is available.
                    AccountService.getInstance().preparePay(activity, param.roleid, param.sdkuid);
                    TrackManager.getInstance().trackPurchase(activity, param.amount);

                    // The store type is read through FcmPush.context; "onestore" routes to
                    // OnestorePay and every other type to googlePay, and each is skipped when
                    // null.
                    if (AppConfig.getInstance(FcmPush.context).storeType.equals("onestore")) {
                        if (onestorePay != null) {
                            onestorePay.pay(activity, param.serverId, param.roleid, param.sdkuid, param.product,
                                    param.amount, param.cpOrderId, param.googleSku, param.ctext);
                        }
                    } else {
                        if (googlePay != null)
                            googlePay.pay(activity, param.serverId, param.roleid, param.sdkuid, param.product,
                                    param.amount, param.cpOrderId, param.googleSku, param.ctext);
                    }

                }
            }
        }
    }


    /**
     * Stored here and applied only to dialogs that eyouCNPay creates later.
     */
    public void setOnAliPayListener(OnAliPayListener onAliPayListener) {
        this.onAliPayListener = onAliPayListener;
    }

    /**
     * google支付监听
     *
     * @param onGooglePayListener
     */
    public void setOnGooglePayListener(OnGooglePayListener onGooglePayListener) {
        // The listener is forwarded, not kept, so calling this before billing is initialized has
        // no effect.
        if (googlePay != null)
            googlePay.setOnGooglePayListener(onGooglePayListener);
    }

    /**
     * pay dialog callback
     *
     * @param payDialogListener
     */
    public void setOnPayDialogListener(PayDialog.PayDialogListener payDialogListener) {
        // Also forwarded only; the listener is dropped if billing is not ready.
        if (googlePay != null)
            googlePay.setOnPayDialogListener(payDialogListener);
    }

    /**
     * 跳转礼物中心
     *
     * @param mActivity
     */
    public void morePay(Activity mActivity, String campid, String itemid, String userid,String device) {
        // morePay, showKRGift and GiftActivity all open the same gift screen with the same
        // arguments, each debounced by ClickUtil.
        if (ClickUtil.isFastClick()) return;
        GiftLauncher.launch(mActivity, campid, itemid, userid,device);
    }

    public void showKRGift(Activity mActivity, String campid, String itemid, String userid, String device) {
        if (ClickUtil.isFastClick()) return;
        GiftLauncher.launch(mActivity, campid, itemid, userid, device);
    }

    public void GiftActivity(Activity mActivity, String campid, String itemid, String userid, String device) {
        if (ClickUtil.isFastClick()) return;
        GiftLauncher.launch(mActivity, campid, itemid, userid, device);
    }

    /**
     * 跳转google play商店
     *
     * @param mContext
     */
    public void goGooglePlay(Context mContext, String packname) {
        // The "onestore" store type opens that store and ignores packname; any other type opens
        // the Google Play page for packname.
        String mType = AppConfig.getInstance(mContext).storeType;
        if (mType.equals("onestore")) {
            ZalbeZoUtil.getInstance().goOnestore(mContext);
        } else {
            ZalbeZoUtil.getInstance().goGooglePlay(mContext, packname);
        }
    }


    public void initEyouServiceInfo(Activity mContext, String roleId, String extra, String serverId, OnActiveListener onActiveListener) {
        // Activates the role with the app id and key from AppConfig and starts the background
        // service with an empty last argument. It then resets the "onGetSuccess" flag and links
        // the game user to Glink before opening Glink's home.
        AccountService.getInstance().activate(mContext, AppConfig.getInstance(mContext).appId, AppConfig.getInstance(mContext).appKey, roleId, extra, serverId, onActiveListener);
        ServiceLauncher mService = new ServiceLauncher(mContext);
        mService.start(extra, serverId, roleId, "");
        PrefsUtil.put(FcmPush.context, "onGetSuccess", false);
        // The Glink user id joins four values with underscores; for example, appId "10", roleId
        // "r1", extra "e" and serverId "s2" give "10_r1_e_s2".
        Glink.syncGameUserId(mContext, AppConfig.getInstance(mContext).appId + "_" + roleId + "_" + extra + "_" + serverId);
        Glink.startHome(mContext);
    }

    public void initEyouServiceInfo(Activity mContext, String fightvalue, String extra, String serverId, String sdkUid, OnActiveListener onActiveListener) {
        // This overload passes fightvalue in activate's role-id position and starts the service
        // through the static ServiceLauncher.launch with sdkUid.
        AccountService.getInstance().activate(mContext, AppConfig.getInstance(mContext).appId, AppConfig.getInstance(mContext).appKey, fightvalue, extra, serverId, onActiveListener);
        ServiceLauncher.launch(mContext, fightvalue, extra, serverId, sdkUid);
        // The floating button is shown only when the "isShowFloat" preference is "1".
        if (PrefsUtil.get(FcmPush.context, "isShowFloat", "0").equals("1")) {
            FloatManager mFloatManager=FloatManager.getInstance(mContext);
            mFloatManager.show(fightvalue,extra,serverId);
        }
    }

    public void startForGift(Activity mContext, String extra, String serverId, String currency, String salt) {
        // Debounced; this overload passes salt on to GiftDialog, and the other omits it.
        if (ClickUtil.isFastClick()) return;
        new GiftDialog(mContext, extra, serverId, currency, salt);
    }

    public void startForGift(Activity mContext, String extra, String serverId, String currency) {
        if (ClickUtil.isFastClick()) return;
        new GiftDialog(mContext, extra, serverId, currency);
    }

    //im登录/
    public void showIM(String roleId, String serverId, String fightvalue) {
        if (ClickUtil.isFastClick()) return;
        // Only one chat request runs at a time: the flag is cleared here and set back by either
        // callback, so calls in between are ignored.
        if (isimshow) {
            isimshow = false;
            AccountService.getInstance().showIm(mActivity, roleId, serverId, fightvalue, new OnImListener() {
                @Override
                public void onSuccess() {
                    isimshow = true;
                }

                @Override
                public void onFailure() {
                    isimshow = true;
                }
            });
        }

    }

    //调用Im登录
    public void imlogin(String extra, String serverId, String currency) {
    }


    //logout退出登录
    public void setAutoLoginStauts(Context cnx ,boolean status) {
        // Forwards the status, ends the Facebook session and hides the floating button; cnx is
        // cast to Activity for FloatManager, so it must be an Activity.
        ZalbeZoUtil.getInstance().setAutoLoginStauts(cnx,status);
        LoginManager.getInstance().logOut();
        //悬浮按钮
        FloatManager mFloatManager = FloatManager.getInstance((Activity) cnx);
        if (mFloatManager != null ) {
            mFloatManager.hide();
        }
        // Google signs out only when its client is connected; the rest happens regardless.
        if (mGoogleApiClient!= null && mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            LogUtil.d("status" + status);
                        }
                    });
        }
        // After these writes only "isLoginMainDialog" is "1", so the next login opens LoginDialog
        // instead of an automatic provider login.
        PrefsUtil.put(cnx, "isLoginMainDialog", "1");//常规登录开关状态
        PrefsUtil.put(cnx, "isFacebookLogin", "0");
        PrefsUtil.put(cnx, "isGoogleLogin", "0");
        PrefsUtil.put(cnx, "isEyouLogin","0");

    }

    /* 获取价格eyouGooglePrice */
    public void getGooglePrice(ArrayList<String> skuList, OnQueryPricesListener onQueryPricesListener) {
        if (googlePay != null) {
            // With no billing object the listener is never called.
            googlePay.queryPrices(skuList, onQueryPricesListener);
        }
    }

    /*
     * 查询多厄开关状态-false关闭，true打开
     *
     * */
    public Boolean isOpenMorePay(Context mContext) {
        return ZalbeZoUtil.getInstance().isOpenMorePay(mContext);
    }

    /**
     * 查询台币状态-true台币，false不是台币
     *
     * @param mContext
     * @return
     */
    public Boolean isCurrency(Context mContext) {
        return ZalbeZoUtil.getInstance().isTWDCurrency(mContext);
    }

    public void initFacebook(Context context) {
        // Initializes the Facebook SDK, logs app activation and creates a fresh callback manager
        // that replaces the static one.
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
        callbackManager = CallbackManager.Factory.create();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to each handler: OnestorePay and googlePay only when present,
        // the Facebook callback manager always.
        if (onestorePay != null) {
            onestorePay.onActivityResult(requestCode, resultCode, data);
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (googlePay != null) {
            googlePay.onActivityResult(requestCode, resultCode, data);
        }

        // Google sign-in result
        if (requestCode == 9001) {
            // The result goes to a new LoginDialog built with its no-argument constructor, not to
            // the dialog that started the sign-in.
            new LoginDialog().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 登录
     *
     * @param activity
     * @param mLogin
     */
    public void login(final Activity activity, final OnLoginListener mLogin) {
        if (mGoogleApiClient != null) {
            // Connecting here lets a Google login proceed and lets a later logout sign out, since
            // setAutoLoginStauts signs out only a connected client.
            mGoogleApiClient.connect();
        }
        // Saved flags pick the route in a fixed order: Facebook, Google, EyouLoginDialog, the main
        // LoginDialog, and otherwise LoginSelectDialog. With no flags set, as on first use, the
        // selection dialog opens.
        if (PrefsUtil.get(FcmPush.context, "isFacebookLogin", "0").equals("1")) {
            LoginDialog mDialog = new LoginDialog(activity, mLogin, mGoogleApiClient);
            mDialog.setAutoLogin(true);
            mDialog.facebookLogin();
        } else if (PrefsUtil.get(FcmPush.context, "isGoogleLogin", "0").equals("1")) {
            LoginDialog mDialog = new LoginDialog(activity, mLogin, mGoogleApiClient);
            mDialog.setAutoLogin(true);
            mDialog.googleLogin();
        } else if (PrefsUtil.get(FcmPush.context, "isEyouLogin", "0").equals("1")) {
            // This dialog's switch callback falls back to the main LoginDialog.
            new EyouLoginDialog(mActivity, mLogin, mGoogleApiClient, new EyouLoginDialog.EyouLoginCallback() {
                @Override
                public void onSwitchLogin() {
                    new LoginDialog(mActivity, mLogin, mGoogleApiClient);
                }
            });
        } else if (PrefsUtil.get(FcmPush.context, "isLoginMainDialog", "0").equals("1")) {
            new LoginDialog(mActivity, mLogin, mGoogleApiClient);
        } else {
            new LoginSelectDialog(activity, mLogin, mGoogleApiClient);
        }


    }


    public void openCustomerService(String roleId, String sdkuid, String serverId) {
        // "isShowContact"：是否开启客服功能
        Object isShow = PrefsUtil.get(mActivity, "isShowContact", "0");
        // Chat opens only when the "isShowContact" preference is "1"; the call goes through
        // getInstance, which rebuilds the singleton if it was cleared.
        if (isShow.equals("1")) {
            EyouSDK.getInstance().showIM(roleId, serverId, sdkuid);
        }
    }

    /**
     * activity ondestroy
     **/
    public void onDestroy() {
        // Ends billing and clears the singleton so the next getInstance or sdkInitialize builds a
        // new one. It then cleans the utility state, stops EYOUService, hides the floating button
        // and stops Glink, all through the static mActivity.
        LogUtil.d("onDestroy");
        if (googlePay != null) {
            googlePay.onDestroy();
        }
        instance = null;
        ZalbeZoUtil.getInstance().clean();
        mActivity.stopService(new Intent(mActivity, EYOUService.class));
        //悬浮按钮
        FloatManager mFloatManager = FloatManager.getInstance(mActivity);
        if (mFloatManager != null ) {
            mFloatManager.hide();
        }
        Glink.stop(mActivity);
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public String  screenshot(Activity activity) {
        // Captures the window's root view through its drawing cache.
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        contentView.setDrawingCacheEnabled(true);
        contentView.buildDrawingCache(true);
        Bitmap bitmap = contentView.getDrawingCache(true);
        OutputStream stream;
        // Names are unique per millisecond; a clock value of 123 gives "screenshot123.png" in the
        // app's private files directory.
        String filename = "screenshot" + System.currentTimeMillis() + ".png";
        File previewFile = null;
        String previewUrl = null;
        try {
            previewFile = new File(activity.getFilesDir(), filename);
            previewFile.createNewFile();
            // This file URI string is what the Glink image writer receives; an IOException thrown
            // before this line leaves the return value null.
            previewUrl = previewFile.toURI().toString();
            stream = new FileOutputStream(previewFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The drawing cache is switched off again after saving.
        contentView.setDrawingCacheEnabled(false);
        return previewUrl;
    }

    /**
     * 广告id
     *
     * @param context
     */
    public void getAdvertId(final Context context) {
        // Runs on a new thread because the Play services advertising-id call blocks and must not
        // run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient
                            .getAdvertisingIdInfo(context.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure leaves adInfo null, and then nothing is stored; otherwise the id is
                // saved under "advertId", where a null id becomes the text "null" through string
                // concatenation.
                if (adInfo != null) {
                    try {
                        String gpsAdId = adInfo.getId();
                        PrefsUtil.put(context.getApplicationContext(), "advertId", "" + gpsAdId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
}
