// Stand-in for the Naver Cafe (Glink) community SDK: it keeps what it is given.
package com.naver.glink.android.sdk;

import android.content.Context;

public class Glink {
    public static String clientId, clientSecret, gameUserId, imageUri, videoPath;
    public static int cafeId;
    public static boolean started;
    public static OnSdkStartedListener onSdkStartedListener;
    public static OnSdkStoppedListener onSdkStoppedListener;
    public static OnWidgetScreenshotClickListener onWidgetScreenshotClickListener;

    public interface OnSdkStartedListener {
        void onSdkStarted();
    }

    public interface OnSdkStoppedListener {
        void onSdkStopped();
    }

    public interface OnClickAppSchemeBannerListener {
        void onClickAppSchemeBanner(String appScheme);
    }

    public interface OnJoinedListener {
        void onJoined();
    }

    public interface OnPostedArticleListener {
        void onPostedArticle(int menuId, int boardId, int articleId);
    }

    public interface OnPostedCommentListener {
        void onPostedComment(int articleId);
    }

    public interface OnVotedListener {
        void onVoted(int articleId);
    }

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(String videoPath);
    }

    /**
     * Stores the values only; no SDK starts.
     */
    public static void init(Context context, String id, String secret, int cafe) {
        clientId = id;
        clientSecret = secret;
        cafeId = cafe;
    }

    /**
     * This setter, and those for the banner, join, article, comment, vote and record listeners,
     * ignores its argument, so those callbacks never fire here.
     */
    public static void showWidgetWhenUnloadSdk(Context context, boolean show) {
    }

    public static void setUseVideoRecord(Context context, boolean use) {
    }

    public static void setOnSdkStartedListener(OnSdkStartedListener l) {
        onSdkStartedListener = l;
    }

    public static void setOnSdkStoppedListener(OnSdkStoppedListener l) {
        onSdkStoppedListener = l;
    }

    public static void setOnClickAppSchemeBannerListener(OnClickAppSchemeBannerListener l) {
    }

    public static void setOnJoinedListener(OnJoinedListener l) {
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener l) {
    }

    public static void setOnPostedCommentListener(OnPostedCommentListener l) {
    }

    public static void setOnVotedListener(OnVotedListener l) {
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener l) {
        onWidgetScreenshotClickListener = l;
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener l) {
    }

    public static void startImageWrite(Context context, String uri) {
        imageUri = uri;
    }

    public static void startVideoWrite(Context context, String path) {
        videoPath = path;
    }

    public static void syncGameUserId(Context context, String id) {
        gameUserId = id;
    }

    /**
     * Opens no screen: it only sets started and calls the started listener at once.
     */
    public static void startHome(Context context) {
        started = true;
        onSdkStartedListener.onSdkStarted();
    }

    public static void stop(Context context) {
        started = false;
        onSdkStoppedListener.onSdkStopped();
    }
}
