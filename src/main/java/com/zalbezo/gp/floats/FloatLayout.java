/*
 * Draggable overlay button that lives in its own WindowManager window and is driven by touch
 * events. A press stops the auto-hide timer, and moves past 5 px drag the window. A release after
 * a drag snaps the button to the nearer screen edge by posting message 2 to the main-thread
 * handler every 16 ms. When the slide ends it starts the auto-hide timer, whose message 1 plays
 * the half-hide animation. A release without a drag goes to the click listener. The layout params
 * are passed in and changed here, so the caller must add this view with that same params object
 * after construction.
 */
package com.zalbezo.gp.floats;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class FloatLayout extends FrameLayout {

	/**
	 * 主体按钮
	 */
	private LinearLayout mainButton;
	
	/**
	 * 窗口管理器
	 */
	private WindowManager windowManager;
	
	/**
	 * 滑动距离
	 */
	private float slideDistance;
	
	/**
	 * Touch point inside the view at ACTION_DOWN; subtracting it from raw coordinates keeps the
	 * grab offset while dragging, and it is reset to 0 after each release.
	 */
	private float downX;
	
	private float downY;
	
	/**
	 * Screen coordinates of the latest event; on a release after a drag, rawX is overwritten with
	 * the slide's target x.
	 */
	private float rawX;
	
	private float rawY;
	
	private float savedDownX;
	
	/**
	 * Window x where the edge slide starts; message 2 steps from here toward rawX.
	 */
	private float offsetX;
	
	private View inflatedView;
	
	private View floatView;
	
	private boolean moved;
	
	/**
	 * Edge the button last snapped to; it picks the hide and show animations and the badge
	 * drawable, and starts from the stored side.
	 */
	private boolean onRightSide;
	
	private int statusBarHeight;
	
	/**
	 * True from any touch event until ACTION_UP or ACTION_CANCEL; the timer task checks it so a
	 * hide never starts mid-gesture.
	 */
	private boolean touching;
	
	private Animation hideLeftAnim;
	
	private Animation showLeftAnim;
	
	private Animation hideRightAnim;
	
	private Animation showRightAnim;
	
	/**
	 * 滑出屏幕时的帧速控制
	 */
	private int totalSteps;
	
	/**
	 * Chooses the branch in updatePosition: the animated slide when true, a direct move when
	 * false.
	 */
	private boolean slidingToEdge;
	
	/**
	 * 按屏幕方向设定的步数系数
	 */
	private int speedFactor;
	
	private int screenWidth;
	
	/**
	 * Current frame index of the slide, reset to 0 by updatePosition; the slide finishes when it
	 * reaches totalSteps + 1.
	 */
	private int animationStep;
	
	/**
	 * Set by cancelAutoHideTimer so that a task already running on the timer thread does not post
	 * the hide message.
	 */
	private boolean timerCancelled;
	
	private Timer timer;
	
	private TimerTask timerTask;
	
	private Context context;
	
	/**
	 * Set when the hide message runs; showNewBadge uses it to choose the half-visible edge
	 * drawable.
	 */
	private boolean hidden;
	
	/**
	 * Cleared while an edge slide runs and set again on its last frame, so a tap during the slide
	 * does not reach the listener.
	 */
	private boolean clickEnabled = true;
	/**
	 * 新消息提醒
	 */
	private boolean newBadgeShown;
	
	/**
	 * Params object shared with the caller; both drags and slides write x and y here before
	 * calling updateViewLayout.
	 */
	private WindowManager.LayoutParams layoutParams;
	
	private NoDuplicateClickListener clickListener;
	
	/**存储位置信息*/
	private FloatPositionStore positionStore = null;
	
	/**
	 * True after the hide animation starts; the next touch event plays the matching show animation
	 * and clears it.
	 */
	private boolean animating = false;
	
	/**
	 * Bound to the main looper because both the timer thread and the slide loop end in view
	 * updates; message 1 hides, message 2 advances the slide one frame, and message 3 refreshes
	 * the badge.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 一定时间后隐藏悬浮在边界
			case 1:
				hidden = true;
				if (onRightSide) {
					animating = true;
					mainButton.startAnimation(hideRightAnim);
				} else {
					animating = true;
					mainButton.startAnimation(hideLeftAnim);
				}
				break;
			// 缓动滑动
			case 2:
				// The frame after the last one finds animationStep at totalSteps + 1, which marks
				// the slide finished and re-enables clicks.
				if (animationStep == totalSteps + 1) {
					clickEnabled = true;
				}
				//滑动距离换算到总移动步数
				totalSteps = (int) (2 * speedFactor * Math.abs(slideDistance)
						/ screenWidth);
				// Example: portrait speedFactor 12, width 1080 and slideDistance 260 give
				// totalSteps (int)(24*260/1080) = 5, so frames 0 to 5 set x to 260, 208, 156, 104,
				// 52 and 0; a longer slide or landscape's factor of 20 gives more frames.
				if (animationStep <= totalSteps) {
					//移动X偏移量
					layoutParams.x = (int) (offsetX - animationStep
							* slideDistance / totalSteps);
					windowManager.updateViewLayout(floatView, layoutParams);
					animationStep++;
					// Each frame posts message 2 again after 16 ms, about one display frame, until
					// the last step.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							handler.sendEmptyMessage(2);
						}
					}, 16);
				} else {
					// Once the slide has passed its last frame, the auto-hide countdown starts.
					startAutoHideTimer();
				}
				break;
			case 3:
				showNewBadge();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Must run before the window is added: it fills params with type, flags, top-left gravity,
	 * wrap-content size and the stored x and y, loads the four edge animations, picks the
	 * background from the "dailygift" pref and starts the auto-hide timer.
	 */
	public FloatLayout(Context context, WindowManager.LayoutParams params, WindowManager wm) {
		//调用到FrameLayout中，此构造方法
		super(context);
		this.context = context;
		this.floatView = this;
		this.windowManager = wm;
		//传this作为ViewGroup可以继续add到FrameLayout上层
		inflatedView = LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout", "float_window"), this);
		// Inflating with a root attaches the layout to this view and returns it, so the lookup
		// searches this view's own children.
		mainButton = (LinearLayout) inflatedView.findViewById(MResource
				.getIdByName(context, "id", "ll_float_main_btn"));
		this.layoutParams = params;
		moved = false;
		// Any other orientation leaves speedFactor at 0.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			speedFactor = 20;
		} else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			speedFactor = 12;
		}
		statusBarHeight = getStatusBarHeight(context);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		positionStore = new FloatPositionStore(context);
		params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		params.format = PixelFormat.RGBA_8888;
		//不获取焦点，窗口外的触摸交给后面的窗口，全屏显示
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		//指定位置
		params.x = (int) positionStore.getX();
		params.y = (int) positionStore.getY();
		//宽高-WRAP_CONTENT父大小为wrap_content的宽度，使父大小为wrap_content时
		//须视图可以或重设自己的大小，以适应其内容。
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		//左出左入
		hideLeftAnim = AnimationUtils.loadAnimation(context, MResource
				.getIdByName(context, "anim", "widget_half_left"));
		showLeftAnim = AnimationUtils.loadAnimation(context, MResource
				.getIdByName(context, "anim", "widget_re_half_left"));
		//右出右入
		hideRightAnim = AnimationUtils.loadAnimation(context, MResource
				.getIdByName(context, "anim", "widget_half_right"));
		showRightAnim = AnimationUtils.loadAnimation(context, MResource
				.getIdByName(context, "anim", "widget_re_half_right"));

		// The side comes from the store, so animations and drawables match the edge the button
		// last snapped to.
		onRightSide = positionStore.isRightSide();
		if (PrefsUtil.get(context, "dailygift", "0").equals("1")) {
			showPointBackground();
		} else {
			resetBackground();
		}
		// With the 20 ms delay, the button half-hides almost at once after creation.
		startAutoHideTimer();
	}
	
	/**
	 * Records the badge both in the "isnew" pref and in newBadgeShown; the edge drawable with a
	 * point is used only while the button is hidden, and the plain drawable otherwise.
	 */
	public void showNewBadge() {
		PrefsUtil.put(context, "isnew", true);
		newBadgeShown = true;
		if (hidden) {
			if (onRightSide) {
				mainButton.setBackgroundResource(MResource.getIdByName(context,
						"drawable", "float_mainbtn_right_point"));
			} else {
				mainButton.setBackgroundResource(MResource.getIdByName(context,
						"drawable", "float_mainbtn_left_point"));
			}
		} else {
			mainButton.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "float_mainbtn"));
		}
	}
	
	public void showPointBackground() {
		if (onRightSide) {
			mainButton.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "float_mainbtn_right_point"));
		} else {
			mainButton.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "float_mainbtn_left_point"));
		}
	}

	/**
	 * Same drawable choice as showPointBackground; onTouchEvent calls it on taps and drags while a
	 * badge is pending.
	 */
	public void refreshPointBackground() {
		if (onRightSide) {
			mainButton.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "float_mainbtn_right_point"));
		} else {
			mainButton.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "float_mainbtn_left_point"));
		}
	}

	/**
	 * Plain button drawable; the manager calls this when the menu opens.
	 */
	public void resetBackground() {
		mainButton.setBackgroundResource(MResource.getIdByName(context,
				"drawable", "float_mainbtn"));
	}

	/**
	 * Clears the badge flag and the "isnew" pref without changing the drawable.
	 */
	public void clearNewBadge() {
		newBadgeShown = false;
		PrefsUtil.put(context, "isnew", false);
	}
	
	/**
	 * 手动触摸的时候滑动超过一定距离，判断为拖动position改变，否则为点击
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touching suppresses a timer that fires mid-gesture. Only a release that ends a drag sets
		// a slide start.
		touching = true;
		// Cleared first so that ACTION_MOVE calls to updatePosition always take the direct-move
		// branch.
		slidingToEdge = false;
		//getRawX()是触摸点在windows中的绝对坐标
		//getX()是触摸点在控件上的相对坐标，以控件左上角为原点
		rawX = event.getRawX();
		rawY = event.getRawY();
		if (animating) {//已隐藏到边界时恢复显示
			animating = false;
			mainButton.startAnimation(onRightSide ? showRightAnim : showLeftAnim);
		}
		switch (event.getAction()) {
		//按下
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts out as a tap; downX and downY are in view coordinates.
			moved = false;
			downX = event.getX();
			downY = event.getY();
			// The button stays visible while pressed; the timer restarts only after a slide, a
			// cancel, or the manager's menu closing.
			cancelAutoHideTimer();
			break;
		//弹起
		case MotionEvent.ACTION_UP:
			touching = false;
			// The division is done in integers before the float assignment, so an odd width loses
			// its half pixel.
			float half = screenWidth / 2;
			if (moved) {
				slidingToEdge = true;
				savedDownX = downX;
				moved = false;
				// Example with a 1080 px width, finger at rawX 300 and grab point downX 40: the
				// slide starts at 260 and ends at x 0. On the right half the start is the same and the
				// target is screenWidth + downX + width.
				if (rawX <= half) {
					offsetX = rawX - downX;
					rawX = 0;
					onRightSide = false;
				} else {
					offsetX = rawX - downX;
					rawX = screenWidth + downX + floatView.getWidth();
					onRightSide = true;
				}
				// The stored x is the slide target rather than the lift point, so a later
				// construction starts from the snapped position.
				positionStore.setX(rawX);
				positionStore.setY(rawY - downY);
				positionStore.setRightSide(onRightSide);
				// slidingToEdge is true here, so this call starts the animated slide.
				updatePosition();
			} else {
				//没有拖动、点击事件
				if (newBadgeShown) {
					refreshPointBackground();
				}
				// Taps during a slide are dropped, because clickEnabled stays false until the
				// slide's last frame.
				if (clickListener != null && clickEnabled) {
					clickListener.onClick(this);
				}
			}
			downY = 0;
			downX = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// A cancelled gesture never reaches ACTION_UP, so the hide countdown is restarted
			// here.
			startAutoHideTimer();
			break;
		//拖动
		case MotionEvent.ACTION_MOVE:
			// Offsets are measured in view coordinates from the press point; more than 5 px on
			// either axis counts as a drag, and once set, moved stays true until the release.
			int xD = Math.abs((int) (event.getX() - downX));
			int yD = Math.abs((int) (event.getY() - downY));
			if (xD > 5 || yD > 5) {
				moved = true;
				if (newBadgeShown) {
					refreshPointBackground();
				}
				updatePosition();
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the stream coming to this view through ACTION_UP.
		return true;
	}

	public void setNoDuplicateClickListener(NoDuplicateClickListener l) {
		this.clickListener = l;
	}
	
	/**
	 * 更新位置
	 */
	private void updatePosition() {
		// On the slide branch, y is set once here and x is left to the frames of message 2.
		if (slidingToEdge) {
			clickEnabled = false;
			// Positive when sliding left and negative when sliding right, so the subtraction in
			// message 2 moves x toward the target.
			slideDistance = offsetX - rawX;
			animationStep = 0;
			layoutParams.y = (int) (rawY - downY);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(2);
				}
			}, 16);
		} else {//moved == true
			// Keeps the finger at the same spot inside the button while dragging.
			layoutParams.x = (int) (rawX - downX);
			layoutParams.y = (int) (rawY - downY);
			//更新已经存在的视图的布局，用新的LayoutParams调整自己
			windowManager.updateViewLayout(this, layoutParams);
		}
	}
	
	/**
	 * 设置延迟隐藏
	 */
	public void startAutoHideTimer() {
		// Each call builds a new Timer whose background thread runs the task once after 20 ms; the
		// task only posts message 1 and leaves the view work to the main thread.
		timerCancelled = false;
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (!touching && !timerCancelled) {
					handler.sendEmptyMessage(1);
				}
			}
		};
		timer.schedule(timerTask, 20L);
	}

	/**
	 * 取消隐藏
	 */
	public void cancelAutoHideTimer() {
		// The flag is set first so that a task already started still sees the cancel when it
		// checks.
		timerCancelled = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

	}
	
	/**
	 * 获取通知栏高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		// Reads the status_bar_height dimension id from the platform's internal R$dimen class by
		// reflection; any failure is printed and leaves the result at -1.
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int dimenId = 0, statusBarHeight = -1;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			dimenId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources()
					.getDimensionPixelSize(dimenId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}
}
