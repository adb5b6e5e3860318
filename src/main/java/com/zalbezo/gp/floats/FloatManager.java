/*
 * Owns the overlay button for one activity and the menu it opens. show() builds a FloatLayout over
 * a shared LayoutParams object, adds it to the activity's WindowManager, and stores the app id,
 * key and channel that menu items pass on; hide() stops its timer and removes it. A click on the
 * button reaches popupClickListener, which inflates a left or right menu layout based on the
 * stored side, wires it through setupPopupButtons and shows it in a PopupWindow. Each menu item
 * first calls handleItemClick to close the menu, and closing the menu restarts the button's
 * auto-hide timer.
 */
package com.zalbezo.gp.floats;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.listener.ActionCallback;
import com.zalbezo.gp.listener.RegisterCallback;
import com.zalbezo.gp.listener.SdkInfoListener;
import com.zalbezo.gp.ui.ConfirmDialog;
import com.zalbezo.gp.ui.CustomerServiceDialog;
import com.zalbezo.gp.ui.GiftLauncher;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;
import com.naver.glink.android.sdk.Glink;

import java.security.SecureRandom;

public class FloatManager {

	private Activity activity;
	
	/**
	 * Single shared manager, replaced only under the conditions checked in getInstance.
	 */
	private static FloatManager instance = null;
	
	/**
	 * Handed to FloatLayout, which fills and changes it; the same object is then used for addView.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	
	/**
	 * Guards show and hide so the view is added once and removed once per pair of calls.
	 */
	private boolean overlayAdded = false;
	
	private boolean autoSnap = true;
	
	private int edgeOffset = 20;
	
	private PopupWindow popupWindow;
	
	private View popupView;
	
	private WindowManager windowManager;
	
	/**是否设置在屏幕右侧显示*/
	private boolean rightSide;
	
	/**存储位置信息*/
	private FloatPositionStore positionStore;
	
	/**
	 * Set by show and passed on to the gift and reward screens.
	 */
	private String appId;
	
	private String appKey;
	
	private String channel;
	
	/**是否需要Reward*/
	private String rewardEnabled;
	
	/**
	 * Overlay instance, replaced on each show that follows a hide and never cleared.
	 */
	FloatLayout floatLayout;
	
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message message) {
		}
	};
	
	/**
	 * Creates the position store and looks up the window service from the given activity.
	 */
	public FloatManager(Activity activity) {
		this.activity = activity;
		this.positionStore = new FloatPositionStore(this.activity);
		windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * The activity passed first is kept until it is destroyed; another activity passed after that
	 * gets a new instance.
	 */
	public static FloatManager getInstance(Activity activity) {
		// && binds tighter than ||, so a new instance is made only when none exists or the stored
		// activity differs and is destroyed; a different but live activity still gets the old
		// instance. The check is repeated inside the lock so two threads cannot both create one.
		if (instance == null || instance.activity != activity && instance.activity.isDestroyed()) {
			synchronized (FloatManager.class) {
				if (instance == null || instance.activity != activity && instance.activity.isDestroyed()) {
					instance = new FloatManager(activity);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Does nothing while the button is already added; otherwise the layout is constructed first,
	 * since its constructor configures layoutParams, and only then added, so the window gets the
	 * stored position and flags.
	 */
	public void show(String appId, String appKey, String channel) {
		if (!overlayAdded) {
			floatLayout = new FloatLayout(activity, layoutParams, windowManager);
			floatLayout.setNoDuplicateClickListener(popupClickListener);
			windowManager.addView(floatLayout, layoutParams);
			overlayAdded = true;
			this.appId = appId;
			this.appKey = appKey;
			this.channel = channel;
			rewardEnabled = "1";
		}
	}
	
	/**
	 * Always clears the "isnew" pref, even when nothing is shown; the timer is cancelled before
	 * removal so it stops posting hide messages.
	 */
	public void hide() {
		PrefsUtil.put(activity, "isnew", false);
		if (overlayAdded) {
			if (floatLayout != null) {
				floatLayout.cancelAutoHideTimer();
				windowManager.removeView(floatLayout);
			}
			overlayAdded = false;
		}
	}
	
	/**
	 * Closing the menu is where the button's auto-hide countdown restarts, because a tap on the
	 * button itself does not restart it.
	 */
	private void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (floatLayout != null) {
			floatLayout.startAutoHideTimer();
		}
	}
	
	/**
	 * 点击浮标图标后的弹出列表
	 */
	private void setupPopupButtons() {
		// Must run after popupView is inflated, since every lookup reads from it. Each row's
		// visibility follows a string pref equal to "1" ("fbflag", "dailygift", "isShowContact",
		// "rewardflag"), and the new point follows the boolean "isnew".
		RelativeLayout account = (RelativeLayout) popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"ll_float_account"));
		RelativeLayout contect = (RelativeLayout) popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"ll_float_contect"));
		LinearLayout facebook = (LinearLayout) popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"ll_float_facebook"));
		LinearLayout share = (LinearLayout) popupView.findViewById(MResource
				.getIdByName(activity, "id", "ll_float_share"));
		LinearLayout setting = (LinearLayout) popupView.findViewById(MResource
				.getIdByName(activity, "id", "ll_float_setting"));
		LinearLayout mainButton = (LinearLayout) popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"ll_float_main_btn"));
		LinearLayout app = (LinearLayout) popupView.findViewById(MResource
				.getIdByName(activity, "id", "ll_float_app"));

		RelativeLayout reward = (RelativeLayout) popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"ll_float_reward"));

		final ImageView newPoint = (ImageView) popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"iv_new_point"));
		final ImageView contectPoint = (ImageView) popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"iv_contect_point"));
		final ImageView rewardPoint = (ImageView) popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"iv_reward_point"));
		if (PrefsUtil.get(activity, "fbflag", "0").equals(
				"1")) {
			facebook.setVisibility(View.VISIBLE);
		} else {
			facebook.setVisibility(View.GONE);
		}
		if (PrefsUtil.get(activity, "dailygift", "0").equals("1")) {
			rewardPoint.setVisibility(View.VISIBLE);
		} else {
			rewardPoint.setVisibility(View.GONE);
		}

		if (PrefsUtil.get(activity, "isShowContact", "0").equals("1")) {
			contect.setVisibility(View.VISIBLE);
		} else {
			contect.setVisibility(View.GONE);
		}

		if (PrefsUtil.get(activity, "rewardflag", "0").equals("1")) {
			reward.setVisibility(View.VISIBLE);
		} else {
			reward.setVisibility(View.GONE);
		}

		// A value of "0" overrides the reward pref; show sets this field to "1".
		if (rewardEnabled.equals("0")) {
			reward.setVisibility(View.GONE);
		}
		if ((Boolean) PrefsUtil.get(activity, "isnew", false)) {
			newPoint.setVisibility(View.VISIBLE);
		} else {
			newPoint.setVisibility(View.GONE);
		}

		// Clears the "dailygift" pref and its point before opening the gift screen, so the point
		// stays gone the next time the menu is built.
		reward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatManager.this.handleItemClick(v);
				PrefsUtil.put(activity, "dailygift", "0");
				rewardPoint.setVisibility(View.GONE);
				GiftLauncher.launch(activity, appId, appKey, channel, "");
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatManager.this.handleItemClick(v);
				// The dialog is built only when the SDK info request succeeds, using its forum URL
				// and app name; on failure nothing happens.
				AccountService.getInstance().getSdkInfo(activity, new SdkInfoListener() {

					@Override
					public void onSuccess(String forumUrl, String orientation,
							String appName, String appUrl) {
						new CustomerServiceDialog(
								activity, forumUrl, appName,
								new ActionCallback() {

									@Override
									public void onAction() {

									}
								});
					}

					@Override
					public void onFailure(String errorInfo) {

					}
				});
			}
		});

		// The copy of the button inside the menu only closes the menu.
		mainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatManager.this.dismissPopup();
			}
		});
		
		// Hides the new point in this menu only; the "isnew" pref is not changed here.
		account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatManager.this.handleItemClick(v);
				newPoint.setVisibility(View.GONE);
				Glink.startHome(activity);
			}
		});

		contect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatManager.this.handleItemClick(v);
				final RelativeLayout contectLayout = (RelativeLayout) v;
				contectPoint.setVisibility(View.GONE);
				//点击后去除新消息watermark
				FloatManager.this.floatLayout.clearNewBadge();
				// The "isContest" pref defaults to true, so the first tap registers an account
				// with a random 5-digit user (10000 to 99999) and 6-digit password (100000 to
				// 999999).
				if ((Boolean) PrefsUtil.get(activity, "isContest",
						true)) {
					// The row stays unclickable until the register call reports back, so repeated
					// taps cannot start a second registration.
					contectLayout.setClickable(false);
					SecureRandom random = new SecureRandom();
					int user = random.nextInt(90000) + 10000;
					int pwd = random.nextInt(900000) + 100000;

					LogUtil.d("注册客服");
					AccountService.getInstance().register(activity, user + "", pwd + "", "", new RegisterCallback() {

						@Override
						public void onSuccess(String sdkuid) {
							contectLayout.setClickable(true);
							// Once this is stored as false and the returned uid is saved, later
							// taps skip registration and reuse "limsdkuid".
							PrefsUtil.put(activity, "isContest",
									false);
							PrefsUtil.put(activity, "limsdkuid",
									sdkuid);
							if (PrefsUtil.get(activity,
									"isShowContact", "0").equals("1")) {
								EyouSDK.getInstance().showIM("0", "0", sdkuid);
							}
						}

						@Override
						public void onFailure(String errorInfo) {
							contectLayout.setClickable(true);
							Toast.makeText(
									FloatManager.this.activity,
									"net error",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					LogUtil.d("调用客服"
							+ PrefsUtil.get(
									FloatManager.this.activity,
									"limacciud", ""));
					// Later taps open IM with the saved uid, again only when "isShowContact" is
					// "1".
					if (PrefsUtil.get(activity, "isShowContact", "0")
							.equals("1")) {
						EyouSDK.getInstance()
								.showIM(
										"0",
										"0",
										(String) PrefsUtil
												.get(FloatManager.this.activity,
														"limsdkuid", ""));
					}
				}
			}
		});

		app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatManager.this.handleItemClick(v);
				AccountService.getInstance().getSdkInfo(activity, new SdkInfoListener() {

					@Override
					public void onSuccess(String forumUrl, String orientation,
							String appName, String appUrl) {
						// An empty appUrl from the response falls back to the same package-name
						// literal used in onFailure.
						if(ZalbeZoUtil.isNullOrEmpty(appUrl)){
							appUrl = "com.zalbezo.app";
						}
						ZalbeZoUtil.getInstance().isAppInstalled(FloatManager.this.activity, appUrl);
					}

					// On failure the "appurl" pref is used, with the same literal as its default.
					@Override
					public void onFailure(String errorInfo) {
						ZalbeZoUtil.getInstance()
						.isAppInstalled(
								FloatManager.this.activity,
								(String) PrefsUtil
										.get(FloatManager.this.activity,
												"appurl", "com.zalbezo.app"));
					}
				});
			}
		});

		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatManager.this.handleItemClick(v);
				EyouSDK.getInstance().startForGift(
						FloatManager.this.activity,
						FloatManager.this.appId,
						FloatManager.this.appKey,
						FloatManager.this.channel,
						"Ctext");
			}
		});

		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatManager.this.handleItemClick(v);
				// Only confirming removes the overlay through hide; cancelling just closes the
				// dialog.
				final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(FloatManager.this.activity);
				builder.setOnConfirmListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						FloatManager.this.hide();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}
	
	/**
	 * Every menu listener calls this first; the menu closes only when ClickUtil.isFastClick
	 * returns false for the view's id, but the calling listener still runs its action either way.
	 */
	public void handleItemClick(View view) {
		boolean isFastClick = ClickUtil.isFastClick(view.getId());
		if (!isFastClick) {
			dismissPopup();
		}
	}
	
	
	/**
	 * Receives the overlay's clicks through setNoDuplicateClickListener in show, and rebuilds the
	 * menu on each click.
	 */
	private NoDuplicateClickListener popupClickListener = new NoDuplicateClickListener() {

		@Override
		public void onNoDuplicateClick(View v) {
			FloatManager.this.floatLayout.resetBackground();
			// The side is read from the store, which FloatLayout writes at the end of each drag,
			// so the menu opens on the button's edge.
			rightSide = FloatManager.this.positionStore.isRightSide();
			//点击浮标的时候跟据浮标所在位置选择不同布局
			if (rightSide) {
				popupView = View
						.inflate(FloatManager.this.activity, MResource
								.getIdByName(FloatManager.this.activity,
										"layout", "float_popup_window_right"),
								null);
			} else {
				popupView = View
						.inflate(FloatManager.this.activity, MResource
								.getIdByName(FloatManager.this.activity,
										"layout", "float_popup_window_left"),
								null);
			}
			//根据选择的布局初始化，事件处理
			FloatManager.this.setupPopupButtons();
			// Any open menu is dismissed before the field is replaced, so only one PopupWindow is
			// shown at a time.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			// Turning clipping off lets the menu extend past the screen bounds.
			popupWindow.setClippingEnabled(false);
			if (rightSide) {
				popupWindow
						.setAnimationStyle(MResource.getIdByName(
								FloatManager.this.activity, "style",
								"popupWindowRightAnimation"));
				// The button view only supplies the window token; the menu is placed at the right
				// or left edge with no offset.
				popupWindow.showAtLocation(FloatManager.this.floatLayout,
						Gravity.RIGHT, 0, 0);
			} else {
				popupWindow.setAnimationStyle(MResource.getIdByName(
						FloatManager.this.activity, "style",
						"popupWindowAnimation"));
				popupWindow.showAtLocation(FloatManager.this.floatLayout,
						Gravity.LEFT, 0, 0);
			}
		}
	};
}
