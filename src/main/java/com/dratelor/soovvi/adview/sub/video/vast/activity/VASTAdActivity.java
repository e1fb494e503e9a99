/*
 * Plays a list of VAST video ads one after another in a full-screen activity, with a skip button,
 * an optional companion web view and an optional icon web view over the video, and reports
 * tracking URLs as playback moves on. onCreate reads the serialized model list from the intent,
 * stores each model's trackings, builds the layout and starts preparing the first video. From then
 * on the MediaPlayer callbacks drive the flow: onPrepared starts playback and loads the overlays,
 * onCompletion calls playNext to advance currentIndex, and onError reports and closes.
 * currentIndex picks the model that every method reads, and currentPosition carries the playback
 * position across pauses and clicks. Touches on the video, companion or icon reach
 * handleClickThrough, which fires click trackers with macro values and opens the click-through URL
 * in AdviewWebView.
 */
package com.dratelor.soovvi.adview.sub.video.vast.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dratelor.soovvi.adview.AdviewWebView;
import com.dratelor.soovvi.adview.sub.util.AdUtils;
import com.dratelor.soovvi.adview.sub.video.web.AdWebView;
import com.dratelor.soovvi.adview.sub.video.web.UrlTracker;
import com.dratelor.soovvi.adview.sub.video.vast.VastAdController;
import com.dratelor.soovvi.adview.sub.video.vast.model.TRACKING_EVENTS_TYPE;
import com.dratelor.soovvi.adview.sub.video.vast.model.VASTCompanionAd;
import com.dratelor.soovvi.adview.sub.video.vast.model.VASTIcon;
import com.dratelor.soovvi.adview.sub.video.vast.model.VASTModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * One instance acts as the completion, error and prepared listener of the VideoView and as the
 * touch listener of the video, companion and icon views, so all playback callbacks and taps come
 * back to this class and share its fields.
 */
public class VASTAdActivity extends Activity implements
        OnCompletionListener, OnErrorListener, OnPreparedListener, OnTouchListener {

    /**
     * Media player
     */
    VideoView videoView;

    /**
     * Built by showCompanionView and replaced on each onPrepared; its id C_ID is how onTouch
     * recognises a tap on it.
     */
    AdWebView companionView;

    /**
     * Built by showIconView and replaced on each onPrepared; its id ICON_ID is how onTouch
     * recognises a tap on it.
     */
    AdWebView iconView;

    /**
     * Black full-screen container for the video, progress bar, skip button and overlays; it stays
     * null when onCreate gets no models.
     */
    RelativeLayout rootLayout;

    /**
     * A url / event mapping of tracking urls
     */
    @SuppressWarnings("rawtypes")
    private ArrayList trackings = new ArrayList();

    /**
     * Filled in onCreate with one entry per model, in the same order as vastModels.
     */
    @SuppressWarnings("rawtypes")
    private ArrayList companionAds = new ArrayList();

    /**
     * Filled in onCreate with each model's video-click data, in the same order as vastModels.
     */
    @SuppressWarnings("rawtypes")
    private ArrayList videoClicks = new ArrayList();

    /**
     * A container class that holds the data associated with all of the VAST
     * Ads. This may have one to many entries in a Daisy chain scenario
     * depending on the VAST Response.
     */
    @SuppressWarnings("rawtypes")
    private ArrayList vastModels = null;

    /**
     * The current position of the playback, used for life cycle events
     */
    private int currentPosition;

    /**
     * Fill-parent params shared by the root layout and the video view, including a video view
     * rebuilt in onResume; onCreate adds CENTER_IN_PARENT to them.
     */
    private android.widget.RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.FILL_PARENT,
            android.view.ViewGroup.LayoutParams.FILL_PARENT);

    /**
     * Index of the video currently being played.
     * Here to support the Daisy chain use case.
     */
    private int currentIndex = 0;

    int startPosition = 0;

    /**
     * Set when onPrepared fires the impression URLs, so a second prepare of the same model (for
     * example after resume) does not fire them again; playNext clears it when moving to the next
     * model.
     */
    private boolean impressionsFired = false;

    /**
     * Set by onError; while set, playNext does not fire the complete event for the current model
     * when advancing.
     */
    private boolean hadError = false;

    /**
     * Set when playNext fires complete before advancing and cleared for the new model; while it is
     * set, startQuartileTimer does not start a timer.
     */
    private boolean completeFired = false;

    /**
     * Gates taps on the video area in onTouch's default branch; showProgress and playNext clear
     * it, and the end-of-list pause in playNext sets it.
     */
    boolean clickEnabled = false;

    /**
     * When set, onPrepared pauses the player instead of starting it.
     */
    private boolean pauseOnPrepare = false;

    /**
     * Set by showSkipButton from the skip offset and position, and forced true once the last video
     * reaches its final pause in playNext.
     */
    boolean skippable = false;

    /**
     * Display density from onCreate; the skip button's 90 by 30 size is multiplied by it.
     */
    private float density;

    /**
     * Screen width in pixels from onCreate; used for overlay scaling, the skip button's margins
     * and its rounded corners.
     */
    private int screenWidth;

    /**
     * Screen height in pixels from onCreate; used only in the overlay scale ratio.
     */
    private int screenHeight;

    /**
     * At most one timer at a time: startQuartileTimer cancels the old one before making a new one.
     */
    private Timer quartileTimer;

    boolean firstPlay = true;

    // 最后一部视频是否已播放完毕
    boolean lastVideoDone = false;

    // 已播放的秒数和视频时长
    int elapsedSeconds = 0;
    /**
     * Duration in milliseconds, recorded in onPrepared; stays -1 until the first prepare.
     */
    int videoDuration = -1;

    /**
     * Companion size after scaling to the screen by showCompanionView.
     */
    private int companionWidth, companionHeight;

    /**
     * Fixed view ids: onTouch switches on them and findViewById uses them to find the skip views
     * again.
     */
    private static final int C_ID = 10003; // webview

    private static final int ICON_ID = 10004; // webview

    /**
     * Id of the skip button container; showSkipButton removes any child with this id before adding
     * a new one, and playNext looks it up to show it.
     */
    private static final int S_ID = 10001; // RelativeLayout

    private static final int S_ID_TEXTVIEW = 10002; // TextView

    /**
     * Icon size after scaling to the screen by showIconView.
     */
    private int iconWidth, iconHeight;

    /**
     * A loading progress bar shown before the video is ready.
     */
    private ProgressBar progressBar;

    /**
     * Clears clickEnabled and shows the spinner until onPrepared hides it, so taps on a video that
     * is still loading open nothing.
     */
    private void showProgress() {
        clickEnabled = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats coordinates as a JSON string.
     */
    private String getCoordinatesJson(int x, int y, boolean displayPixels) {
        JSONObject jsonObject = new JSONObject();
        int[] Size = null;
        // Coordinates are compared with the screen size in pixels that AdUtils returns.
        Size = AdUtils.getScreenSize(VASTAdActivity.this, true);
        int mDeviceWidth = Size[0];
        int mDeviceHeight = Size[1];
        try {
            // A value beyond the screen gives -1. With displayPixels the value becomes thousandths
            // of the screen dimension using integer division: x = 540 on a 1080-pixel width gives
            // 540 * 1000 / 1080 = 500. Without it the raw pixel value is kept. Each value is
            // stored as a string.
            jsonObject.put("down_x", (x > mDeviceWidth ? -1
                    : (displayPixels ? (x * 1000 / mDeviceWidth) : x)) + "");
            jsonObject.put("down_y", (y > mDeviceHeight ? -1
                    : (displayPixels ? (y * 1000 / mDeviceHeight) : y)) + "");
            jsonObject.put("", (x > mDeviceWidth ? -1
                    : (displayPixels ? (x * 1000 / mDeviceWidth) : x)) + "");
            jsonObject.put("", (y > mDeviceHeight ? -1
                    : (displayPixels ? (y * 1000 / mDeviceHeight) : y)) + "");
        } catch (Exception e) {
            // A JSON failure makes the method return an empty string instead of throwing.
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Replaces the macros {CLICKAREA} {RELATIVE_COORD} {ABSOLUTE_COORD}
     * {LATITUDE} {LONGITUDE} {UUID} in the url. A value of "-999" leaves its
     * macro untouched.
     */
    private static String replaceMacros(final String url,
                                        final String... requiredParams) {
        // Needs exactly six values in the fixed order CLICKAREA, RELATIVE_COORD, ABSOLUTE_COORD,
        // LATITUDE, LONGITUDE, UUID; any other count returns the URL unchanged. Each value must be
        // non-null because equals is called on it; the callers in this class fill all six.
        if (requiredParams.length == 6) {
            return url
                    .replace(
                            "{CLICKAREA}",
                            requiredParams[0].equals("-999") ? "{CLICKAREA}"
                                    : requiredParams[0])
                    .replace(
                            "{RELATIVE_COORD}",
                            requiredParams[1].equals("-999") ? "{RELATIVE_COORD}"
                                    : requiredParams[1])
                    .replace(
                            "{ABSOLUTE_COORD}",
                            requiredParams[2].equals("-999") ? "{ABSOLUTE_COORD}"
                                    : requiredParams[2])
                    .replace(
                            "{LATITUDE}",
                            requiredParams[3].equals("-999") ? "{LATITUDE}"
                                    : requiredParams[3])
                    .replace(
                            "{LONGITUDE}",
                            requiredParams[4].equals("-999") ? "{LONGITUDE}"
                                    : requiredParams[4])
                    .replace("{UUID}",
                            requiredParams[5].equals("-999") ? "{UUID}"
                                    : requiredParams[5]);
        } else {
            return url;
        }
    }

    /**
     * Reads the event-to-URL-list map stored for currentIndex in trackings and fires that event's
     * list through fireTrackingUrls with no click values. A missing event type gives a null list,
     * which fireUrls only logs. Any exception, such as an index out of range, is printed and
     * swallowed.
     */
    private void fireTrackingEvent(
            final TRACKING_EVENTS_TYPE trackingEventType) {

        AdUtils.logInfo("entered Processing Event: " + trackingEventType);
        try {

            if (trackings != null) {
                if (trackings.get(currentIndex) != null) {
                    @SuppressWarnings("unchecked")
                    final List<String> trackingList = ((HashMap<TRACKING_EVENTS_TYPE, List<String>>) trackings.get(currentIndex))
                            .get(trackingEventType);
                    fireTrackingUrls(trackingList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clicks happen, handle them: pause the video, fire the click tracking
     * urls and open the click through url.
     */
    @SuppressWarnings("rawtypes")
    private void handleClickThrough(final String clickThrough,
                                    List clickTracking, int x, int y) {
        AdUtils.logInfo("entered infoClicked:");
        try {
            // Pauses and saves the position here because AdviewWebView will cover this activity,
            // and onPause saves the position only while the video is still playing.
            if (videoView.isPlaying()) {
                videoView.pause();
                currentPosition = videoView.getCurrentPosition();
            }
            AdUtils.logInfo("entered processClickThroughEvent:");
            try {

                if (VastAdController.instance != null) {
                    VastAdController.instance.pausePlayback();
                }

                {
                    // Location is read once per click for the latitude and longitude macros.
                    String locationInfo[] = AdUtils.getLocation(VASTAdActivity.this);
                    // {CLICKAREA} {RELATIVE_COORD} {ABSOLUTE_COORD} {LATITUDE} {LONGITUDE} {UUID}
                    String[] requiredParams = new String[6];
                    // CLICKAREA is always "0" for these taps; x and y are raw screen coordinates
                    // from onTouch.
                    requiredParams[0] = "0";
                    // Index 1 gets the coordinates in raw pixels and index 2 gets them scaled to
                    // thousandths of the screen.
                    requiredParams[1] = getCoordinatesJson(x, y, false);
                    requiredParams[2] = getCoordinatesJson(x, y, true);
                    requiredParams[5] = AdUtils.getImei(this);
                    // Without a location, "-999" leaves the latitude and longitude macros
                    // unreplaced in the URLs.
                    if (locationInfo != null) {
                        requiredParams[3] = locationInfo[0];
                        requiredParams[4] = locationInfo[1];
                    } else {
                        requiredParams[3] = "-999";
                        requiredParams[4] = "-999";
                    }
                    fireUrls(clickTracking, requiredParams);
                }

                // The click-through URL goes to AdviewWebView as the "adview_url" extra.
                final Intent intent = new Intent();
                intent.putExtra("adview_url", clickThrough);
                intent.setClass(this, AdviewWebView.class);
                startActivity(intent);

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A convenience method for firing a list of tracking events.
     *
     * @param trackingEvents
     */
    @SuppressWarnings("rawtypes")
    private void fireTrackingUrls(final List trackingEvents) {
        // A null parameter array makes fireUrls build default macro values with no click data.
        fireUrls(trackingEvents, null);
    }

    /*
     * 如果不需要传参数到url中的事件，则requiredParams传null。
     *
     * @param requiredParams {CLICKAREA} {RELATIVE_COORD} {ABSOLUTE_COORD}
     * {LATITUDE} {LONGITUDE} {UUID}
     */
    @SuppressWarnings({"rawtypes", "unused"})
    private void fireUrls(List trackingEvents, String[] requiredParams) {
        // Each URL has its macros replaced and is then passed to UrlTracker.trackUrl, in list
        // order.
        AdUtils.logInfo("entered fireUrls");
        if (trackingEvents != null) {
            for (Iterator it = trackingEvents.iterator(); it.hasNext(); ) {
                final String itUrl = (String) it.next();

                Log.i("fireUrls", "url:" + itUrl);
                {
                    // The defaults are built only for the first URL. The reassigned array is
                    // reused on later iterations, so location and IMEI are read once per call. The
                    // three click macros stay literal because of "-999".
                    if (requiredParams == null) {
                        String locationInfo[] = AdUtils
                                .getLocation(VASTAdActivity.this);
                        // {CLICKAREA} {RELATIVE_COORD} {ABSOLUTE_COORD} {LATITUDE} {LONGITUDE} {UUID}
                        requiredParams = new String[6];
                        requiredParams[0] = "-999";
                        requiredParams[1] = "-999";
                        requiredParams[2] = "-999";
                        requiredParams[5] = AdUtils.getImei(this);
                        if (locationInfo != null) {
                            requiredParams[3] = locationInfo[0];
                            requiredParams[4] = locationInfo[1];
                        } else {
                            requiredParams[3] = "-999";
                            requiredParams[4] = "-999";
                        }
                    }
                    final String replaceStr = replaceMacros(itUrl,
                            requiredParams);
                    UrlTracker.trackUrl(replaceStr);
                }
            }
        } else {
            // A null list fires nothing and only logs.
            AdUtils.logInfo("\turl list is null");
        }

    }

    /**
     * Advances through the list or ends it. With three models and currentIndex 0, 1 < 3, so index
     * 1 is loaded. At the last index, the first call fires complete and then either closes, if the
     * controller reports the ad complete, or parks the video at 90% with the skip button shown.
     * Because that sets lastVideoDone, the next call closes the activity.
     */
    @SuppressWarnings("unchecked")
    final void playNext(final boolean isFirstOnPrepareEvent) {
        // If there are more videos to play, then play the next one.
        clickEnabled = false;
        if ((currentIndex + 1) < vastModels.size()) {
            // Complete for the outgoing model fires at most once and never after a media error.
            if (!hadError && !completeFired) {
                completeFired = true;
                fireTrackingEvent(TRACKING_EVENTS_TYPE.complete);
            }
            // The pre-increment moves currentIndex before the model is read. The new path starts a
            // fresh prepare, and onPrepared then fires impressions for it because of the reset
            // below.
            videoView.setVideoPath(((VASTModel) vastModels.get(++currentIndex))
                    .getPickedMediaFileURL());
            impressionsFired = false;
            completeFired = false;
            currentPosition = 0;
            videoView.requestFocus();
            videoView.start();
        } else {
            AdUtils.logInfo("switchPlay all is done");
            if (lastVideoDone) {
                finishAd();
            } else {
                // Setting pauseOnPrepare makes a later onPrepared pause instead of starting
                // playback.
                if (isFirstOnPrepareEvent) {
                    pauseOnPrepare = true;
                }
                fireTrackingEvent(TRACKING_EVENTS_TYPE.complete);
                if (VastAdController.instance != null && VastAdController.instance.isAdComplete()) {
                    finishAd();
                    VastAdController.instance.onActivityDone();
                } else {
                    // Seeks to 90% of the duration in milliseconds, so a 30000 ms video stops at
                    // 27000 ms and shows a frame instead of a black screen.
                    currentPosition = (int) (videoView.getDuration() * 0.9);
                    videoView.seekTo(currentPosition);// 跳到时长的九成处，单位毫秒
                    videoView.pause();
                    // The skip button built by showSkipButton is reused with its text cleared and
                    // made visible, so the user can leave the last video.
                    TextView tv = (TextView) rootLayout
                            .findViewById(S_ID_TEXTVIEW);
                    tv.setText("");
                    View rl = rootLayout
                            .findViewById(S_ID);
                    rl.setVisibility(View.VISIBLE);
                    skippable = true;
                    // Makes the next playNext call finish, keeps onPrepared paused, and makes
                    // showSkipButton show the button.
                    lastVideoDone = true;
                    clickEnabled = true;
                    if (VastAdController.instance != null) {
                        VastAdController.instance.onActivityDone();
                    }
                }
            }
        }
    }

    /**
     * 动态创建 icon 视图
     *
     * @return 是否创建成功
     */
    private boolean showIconView() {
        boolean result = false;

        try {
            // The previous icon view is removed and destroyed first, so only one icon view ever
            // sits in the layout.
            if (iconView != null) {
                rootLayout.removeView(iconView);
                iconView.destroy();
                iconView = null;
            }

            // Only the first icon is used; an empty list throws here, which is caught, and the
            // method returns false.
            final ArrayList icons = ((VASTModel) vastModels.get(currentIndex))
                    .getAppropriateCreative().getVastIcons();
            if (icons != null) {
                final VASTIcon icon = (VASTIcon) icons.get(0);
                if (icon != null) {

                    // 创建新的
                    iconView = new AdWebView(this);
                    iconView.setId(ICON_ID);
                    iconView.getSettings().setJavaScriptEnabled(
                            true);

                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                    // Uses the smaller of the screen-to-video ratios, which is how much the video
                    // is scaled to fit. A 640x480 video on a 1920x1080 screen gives 3.0 and 2.25,
                    // so a 100x50 icon becomes 225x112.
                    final float widthRatio = screenWidth / (float) ((VASTModel) vastModels
                            .get(currentIndex)).getVideoWidth();
                    final float heightRatio = screenHeight / (float) ((VASTModel) vastModels
                            .get(currentIndex)).getVideoHeight();
                    if (widthRatio <= heightRatio) {
                        iconWidth = (int) (iconWidth * widthRatio);
                        iconHeight = (int) (iconHeight * widthRatio);
                    } else {
                        iconWidth = (int) (iconWidth * heightRatio);
                        iconHeight = (int) (iconHeight * heightRatio);
                    }

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            iconWidth, iconHeight);

                    String xPosition = icon.getXPosition();
                    String yPosition = icon.getYPosition();
                    // With no position given, the icon is centred vertically and sits at the left
                    // edge. An unknown value such as "center" adds no rule, so that axis keeps the
                    // top-left default.
                    if (TextUtils.isEmpty(xPosition) && TextUtils.isEmpty(yPosition)) {
                        // 默认
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    } else {
                        if (!TextUtils.isEmpty(xPosition) && xPosition.equalsIgnoreCase("left")) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        } else if (!TextUtils.isEmpty(xPosition) && xPosition.equalsIgnoreCase("right")) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        if (!TextUtils.isEmpty(yPosition) && yPosition.equalsIgnoreCase("top")) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else if (!TextUtils.isEmpty(yPosition) && yPosition.equalsIgnoreCase("bottom")) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                    }

                    // The touch listener routes taps on this view to onTouch's ICON_ID branch.
                    iconView.setOnTouchListener(this);
                    iconView.setWebViewClient(new IconWebViewClient(this, icon));

                    // Fades the view in over 500 ms.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(
                            0.0f, 1.0f);
                    alphaAnimation.setDuration(500);
                    iconView.setAnimation(alphaAnimation);
                    alphaAnimation.start();

                    rootLayout.addView(iconView, layoutParams);
                    // True only once the view is in the layout; onPrepared loads the icon content
                    // only then.
                    result = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 动态创建 companionAd 视图
     *
     * @return 是否创建成功
     */
    private boolean showCompanionView() {
        boolean result = false;

        try {
            // Any previous companion view is removed and destroyed, as for the icon.
            if (companionView != null) {
                rootLayout.removeView(companionView);
                companionView.destroy();
                companionView = null;
            }

            final VASTCompanionAd companionAd = ((VASTModel) vastModels
                    .get(currentIndex)).getAppropriateCompanionAd();

            if (companionAd != null) {

                // 创建新的
                companionView = new AdWebView(this);
                companionView.setId(C_ID);
                companionView.getSettings().setJavaScriptEnabled(
                        true);

                // Scaled with the same smaller-ratio rule as the icon; a 300x250 companion at
                // ratio 1.5 becomes 450x375.
                companionWidth = companionAd.getWidth();
                companionHeight = companionAd.getHeight();
                final float widthRatio = screenWidth / (float) ((VASTModel) vastModels
                        .get(currentIndex)).getVideoWidth();
                final float heightRatio = screenHeight / (float) ((VASTModel) vastModels
                        .get(currentIndex)).getVideoHeight();
                if (widthRatio <= heightRatio) {
                    companionWidth = (int) (companionWidth * widthRatio);
                    companionHeight = (int) (companionHeight * widthRatio);
                } else {
                    companionWidth = (int) (companionWidth * heightRatio);
                    companionHeight = (int) (companionHeight * heightRatio);
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        companionWidth, companionHeight);
                // Only horizontal centring is set, so the companion sits at the top of the screen.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // Taps on the companion reach onTouch's C_ID branch.
                companionView.setOnTouchListener(this);
                companionView
                        .setWebViewClient(new CompanionWebViewClient(this,
                                companionAd));

                AlphaAnimation alphaAnimation = new AlphaAnimation(
                        0.0f, 1.0f);
                alphaAnimation.setDuration(500);
                companionView.setAnimation(alphaAnimation);
                alphaAnimation.start();

                rootLayout.addView(companionView, layoutParams);
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rebuilds the skip button from scratch on each call, from onCreate and onResume. The skip
     * offset is in seconds and is compared with currentPosition / 1000.
     */
    private void showSkipButton() {

        // 如果不设置此选项，则无提前跳过选项。
        final int skipoffset = ((VASTModel) vastModels.get(currentIndex))
                .getAppropriateCreative().getSkipoffset();

        boolean showButton = false;

        String buttonText = "";

        // 一定时间之后，才显示跳过选项。
        skippable = true;
        if (skipoffset > 0) {

            // With offset 5, a position of 3200 ms gives 3 < 5, so the skip is locked with a
            // visible button, while 6100 ms gives 6 >= 5 and the skip is allowed.
            final int currentSeconds = currentPosition / 1000;
            if (lastVideoDone) {
                skippable = true;
                buttonText = "";
                showButton = true;
            } else if (currentSeconds >= skipoffset) {
                skippable = true;
                buttonText = "";
                showButton = true;
            } else {
                skippable = false;
                final int remainSeconds = skipoffset;
                buttonText = "".replace("", "" + remainSeconds);
                showButton = false;
            }

        }

        // rootLayout is null when onCreate got no models, so nothing is built then.
        if (rootLayout != null) {

            // 先删除以前创建的
            rootLayout.removeView(rootLayout.findViewById(S_ID));

            // 创建新的
            RelativeLayout rl = new RelativeLayout(this);
            rl.setId(S_ID);
            final TextView tv = new TextView(this);
            tv.setId(S_ID_TEXTVIEW);

            rl.setBackgroundDrawable(AdUtils
                    .getRoundedBackground("", screenWidth / 32));

            // The button is 90 by 30 density-independent units, so density 2.0 gives 180 by 60
            // pixels.
            final android.widget.RelativeLayout.LayoutParams skipLayoutParams = new RelativeLayout.LayoutParams(
                    (int) (90 * density), (int) (30 * density));
            final RelativeLayout.LayoutParams tvLayout = new RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Margins are 1/48 of the screen width, 22 pixels on a 1080-pixel screen.
            skipLayoutParams.topMargin = screenWidth / 48;
            skipLayoutParams.rightMargin = screenWidth / 48;

            rl.addView(tv, tvLayout);
            tv.setTextColor(Color.WHITE);
            tv.setTextScaleX(1.1f);
            tv.setText(buttonText);

            // Taps on the container go to SkipClickListener with this activity.
            rl.setOnClickListener(new SkipClickListener(this));

            // Hidden only when skipping is allowed without a button (offset zero or less); both
            // the locked countdown and the unlocked state are visible.
            if (skippable && !showButton) {
                rl.setVisibility(View.INVISIBLE);
            } else {
                rl.setVisibility(View.VISIBLE);
            }

            rootLayout.addView(rl, skipLayoutParams);
        }

    }

    private void startQuartileTimer() {

        AdUtils.logInfo("entered startQuartileTimer");
        // Cancelling first keeps two timers from running after repeated resumes.
        stopQuartileTimer();
        // After complete has fired for the current model, no quartile timer is started.
        if (completeFired) {
            AdUtils
                    .logInfo("ending quartileTimer becuase the video has been replayed");
        } else {
            final int skipoffset = ((VASTModel) vastModels.get(currentIndex))
                    .getAppropriateCreative().getSkipoffset();
            quartileTimer = new Timer();

            // Runs the task at once and then every 250 ms on the Timer's own background thread,
            // not on the UI thread.
            quartileTimer.scheduleAtFixedRate(
                    new QuartileTimerTask(this, skipoffset), 0, 250); // 每间隔250ms进行检测

        }
    }

    /**
     * Calling this when no timer exists does nothing, so onPause, onCompletion and onDestroy can
     * all call it.
     */
    private void stopQuartileTimer() {

        try {
            if (quartileTimer != null) {
                quartileTimer.cancel();
                quartileTimer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 结束广告播放。
     */
    final void finishAd() {
        // Tells the controller the activity is closing before finishing it.
        VastAdController.instance.onActivityClosed();
        finish();
    }

    /**
     * Bulk of the work happens at initialization so that we don't end up
     * with a blank screen.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle el) {
        super.onCreate(el);

        AdUtils.logInfo("onCreate");

        // 通过传递过来的方向或者设备的方向来确定屏幕方向
        int orientationConstant = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        int mVastOrientation = -1;
        if (VastAdController.instance != null) {
            mVastOrientation = VastAdController.instance.getOrientation();
        }

        // A controller value of -1, or no controller, falls back to the device configuration. The
        // values 0, 1 and 7 match ActivityInfo's landscape, portrait and sensor-portrait
        // constants. A configuration landscape value of 2, like any other value, keeps sensor
        // landscape.
        switch (-1 == mVastOrientation ? getResources().getConfiguration().orientation : mVastOrientation) {
            case 0:
                orientationConstant = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 1:
                orientationConstant = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 7:
                orientationConstant = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            default:
                break;
        }
        setRequestedOrientation(orientationConstant);

        // Get the VAST models
        vastModels = (ArrayList) getIntent().getSerializableExtra("vastModels");

        if (vastModels != null && !vastModels.isEmpty()) {

            // The per-model lists are built in the same order as vastModels, so
            // trackings.get(currentIndex) in fireTrackingEvent belongs to the model being played.
            for (int i = 0; i < vastModels.size(); i++) {
                // Add the various pieces for future processing and logging
                trackings.add(((VASTModel) vastModels.get(i))
                        .getAppropriateCreative().getTrackings());
                companionAds.add(((VASTModel) vastModels.get(i))
                        .getAppropriateCreative().getVastCompanionAds());

                videoClicks.add(((VASTModel) vastModels.get(i))
                        .getAppropriateCreative().getVideoClicks());
            }

            /**
             * 获得分辨率
             */
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            density = dm.density;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            // Android needs window features to be requested before setContentView below, or it
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Create the layout param to center the object and start the video
            // pushing up.
            videoLayoutParams
                    .addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
            rootLayout = new RelativeLayout(this);
            rootLayout.setLayoutParams(videoLayoutParams);
            rootLayout.setPadding(0, 0, 0, 0);
            rootLayout.setBackgroundColor(Color.BLACK);

            setContentView(rootLayout, videoLayoutParams);

            // The video view is added first so the progress bar, skip button and overlays added
            // later draw on top of it.
            videoView = new VideoView(this);
            rootLayout.addView(videoView, videoLayoutParams);
            final RelativeLayout.LayoutParams pbRLP = new RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                    android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            pbRLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar = new ProgressBar(this);
            progressBar.setLayoutParams(pbRLP);
            rootLayout.addView(progressBar);

            // The bar starts gone and is then made visible by showProgress, which also turns off
            // clicks until onPrepared.
            progressBar.setVisibility(View.GONE);
            showProgress();
            AdUtils.logInfo("setFirstVideoView");
            // Setting the path starts an asynchronous prepare; playback begins in onPrepared, not
            // here.
            videoView.setVideoPath(((VASTModel) vastModels.get(currentIndex))
                    .getPickedMediaFileURL());
            videoView.requestFocus();

            // 设置监听
            videoView.setOnErrorListener(this);
            videoView.setOnTouchListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            // The skip button and quartile timer start before the video is prepared, using a
            // position of 0.
            showSkipButton();
            startQuartileTimer();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the timer and playback and detaches the player listeners, so no callback reaches
        // the destroyed activity.
        super.onDestroy();
        try {
            // Get rid of this at the end to avoid memory leaks.
            stopQuartileTimer();

            AdUtils.logInfo("entered cleanUpMediaPlayer ");
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.setOnCompletionListener(null);
                videoView.setOnErrorListener(null);
                videoView.setOnPreparedListener(null);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        AdUtils.logInfo("entered on onPause --(life cycle event)");
        super.onPause();
        try {
            if (videoView != null) {
                // Pause only if it's playing, seems like a bit of a hack
                if (videoView.isPlaying()) {
                    videoView.pause();
                    currentPosition = videoView.getCurrentPosition();
                    AdUtils.logInfo("mCurrentVideoPosition="
                            + currentPosition);
                }
            }

            // The pause event fires on every onPause, even when the video was not playing.
            fireTrackingEvent(TRACKING_EVENTS_TYPE.pause);

            AdUtils.logInfo("cleanActivityUp stopQuartileTimer ");
            // The timer is stopped here and restarted in onResume.
            stopQuartileTimer();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdUtils.logInfo("entered on onResume --(life cycle event)");

        // Shows the spinner and turns off clicks until the next onPrepared.
        showProgress();
        if (currentPosition > 0) {
            AdUtils.logInfo("seeking to location:" + currentPosition);
        }

        // VideoView 已被释放时重新创建
        if (videoView == null) {
            videoView = new VideoView(this);
            videoView.setVideoPath(((VASTModel) vastModels.get(currentIndex))
                    .getPickedMediaFileURL());
            videoView.requestFocus();

            // 设置监听
            videoView.setOnErrorListener(this);
            videoView.setOnTouchListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            rootLayout.addView(videoView, videoLayoutParams);
        } else {
            videoView.resume();
        }
        // Rebuilds the skip button from the saved position and restarts the timer, unless complete
        // has fired.
        showSkipButton();
        startQuartileTimer();

        // onResume also runs right after onCreate, so resume fires once at the first start as
        // well.
        fireTrackingEvent(TRACKING_EVENTS_TYPE.resume);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AdUtils.logInfo("onPrepared " + clickEnabled);
        clickEnabled = true;

        if (progressBar != null) {
            // progressBar 的作用是用于在还未准备好画面时，显示处理的动画。
            progressBar.setVisibility(View.GONE);
        }

        clickEnabled = false;
        Handler handler = new Handler();
        // The Handler binds to this UI thread's looper, so PlaybackStartTask runs on the UI thread
        // 500 ms after preparation.
        handler.postDelayed(new PlaybackStartTask(this), 500);

        // 从上次的位置继续播放
        if (currentPosition > 0) {
            AdUtils.logInfo("seeking to location:" + currentPosition);
            videoView.seekTo(currentPosition);
        }

        // Impressions fire once per model; the flag is set before the URLs go out, so a failure
        // does not make them fire again.
        if (!impressionsFired) {

            AdUtils.logInfo("entered processImpressions");
            try {
                impressionsFired = true;
                final List<String> impressionList = ((VASTModel) vastModels.get(currentIndex)).getImpressions();
                fireTrackingUrls(impressionList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Normally starts playback; pauseOnPrepare holds it, and lastVideoDone pauses it again so
        // the 90% frame stays on screen.
        if (!pauseOnPrepare) {
            videoView.start();
        } else {
            videoView.pause();
        }

        if (lastVideoDone) {
            videoView.pause();
        }

        videoDuration = videoView.getDuration();

        // 按照比例显示广告窗口
        if (showCompanionView()) {
            final VASTCompanionAd companionAd = ((VASTModel) vastModels
                    .get(currentIndex)).getAppropriateCompanionAd();
            if (companionAd != null) {

                try {
                    String content = companionAd.getHtmlValue();
                    boolean isHtmlSource = true;
                    if (TextUtils.isEmpty(content)) {
                        content = companionAd.getiFrameValue();
                    }
                    if (TextUtils.isEmpty(content)) {
                        isHtmlSource = false;
                        content = companionAd.getStaticValue();
                    }

                    if (isHtmlSource) {
                        if (content.startsWith("http://") || content.startsWith("https://")) {
                            companionView.loadUrl(content);
                        } else {
                            companionView.loadData(content,
                                    "text/html; charset=UTF-8", null);
                        }
                    } else {
                        content = "<meta charset='utf-8'><style type='text/css'>* { "
                                + "padding: 0px; margin: 0px;"
                                + "}a:link { text-decoration: none;}</style><div  style='width: 100%; height: 100%;'><img src=\""
                                + content
                                + "\" "
                                + "width=\"100%\" height=\"100%\" ></div>";
                        companionView.loadData(content,
                                "text/html; charset=UTF-8", null);
                    }

                    // The companion's click-tracking events fire when the companion is shown, not
                    // on a tap.
                    if (companionAd.getCompanionClicks() != null) {
                        fireTrackingUrls(companionAd.getCompanionClicks()
                                .getTrackingEvent());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The icon content is chosen and loaded by the same rules as the companion, using only the
        // first icon.
        if (showIconView()) {
            final ArrayList icons = ((VASTModel) vastModels.get(currentIndex))
                    .getAppropriateCreative().getVastIcons();
            if (icons != null) {
                try {
                    final VASTIcon icon = (VASTIcon) icons.get(0);
                    if (icon != null) {
                        String content = icon.getHtmlValue();
                        boolean isHtmlSource = true;
                        if (TextUtils.isEmpty(content)) {
                            content = icon.getiFrameValue();
                        }
                        if (TextUtils.isEmpty(content)) {
                            isHtmlSource = false;
                            content = icon.getStaticValue();
                        }
                        if (isHtmlSource) {
                            if (content.startsWith("http://") || content.startsWith("https://")) {
                                iconView.loadUrl(content);
                            } else {
                                iconView.loadData(content,
                                        "text/html; charset=UTF-8", null);
                            }
                        } else {
                            content = "<meta charset='utf-8'><style type='text/css'>* { "
                                    + "padding: 0px; margin: 0px;"
                                    + "}a:link { text-decoration: none;}</style><div  style='width: 100%; height: 100%;'><img src=\""
                                    + content
                                    + "\" "
                                    + "width=\"100%\" height=\"100%\" ></div>";
                            iconView.loadData(content,
                                    "text/html; charset=UTF-8", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AdUtils.logInfo("onCompletion");
        AdUtils.logInfo("onCompletion stopQuartileTimer ");
        // The timer is stopped before playNext so it cannot tick while the next video loads or the
        // last one is parked.
        stopQuartileTimer();

        this.playNext(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, final int extra) {

        // Handle error conditions, shutdown, and report back
        AdUtils.logInfo("entered onError -- (MediaPlayer callback)");
        // Marks the error so playNext will not fire complete, fires the model's error URLs,
        // reports the what code to the controller and closes the activity.
        hadError = true;
        AdUtils.logInfo("Shutting down Activity due to Media Player errors: WHAT:" + what + ": EXTRA:" + extra + ":");
        AdUtils.logInfo("entered processErrorEvent");
        try {
            final List<String> errorUrlList = ((VASTModel) vastModels.get(currentIndex)).getErrorUrl();
            fireTrackingUrls(errorUrlList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        VastAdController.instance.reportError(what);
        finishAd();

        // Returning true tells MediaPlayer the error is handled, so onCompletion is not called as
        // well.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        final boolean result;

        // Attempt to prevent user from exiting video.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onTouch(final View arg0, final MotionEvent ev) {

        // a tap is one click: the move and up events that follow its down event open nothing
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Taps are sorted by the id of the touched view: companion, icon, or anything else, which
        // is the video.
        switch (arg0.getId()) {
            case C_ID:
                // Raw screen coordinates of the tap are passed on for the coordinate macros.
                final String clickThrough = ((VASTModel) vastModels.get(currentIndex))
                        .getAppropriateCompanionAd().getCompanionClicks()
                        .getClickThrough();
                AdUtils.logInfo("clickThrough url: " + clickThrough);
                handleClickThrough(
                        clickThrough,
                        ((VASTModel) vastModels.get(currentIndex))
                                .getAppropriateCompanionAd()
                                .getCompanionClicks().getClickTracking(),
                        (int) ev.getRawX(), (int) ev.getRawY());
                break;
            case ICON_ID:
                // Uses the first icon's click data, the same icon that showIconView placed.
                final String iconUrl = (((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative().getVastIcons()).get(0).getIconClicks().getClickThrough();
                AdUtils.logInfo("clickThrough url: " + iconUrl);
                handleClickThrough(
                        iconUrl,
                        (((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative().getVastIcons()).get(0).getIconClicks().getClickTracking(),
                        (int) ev.getRawX(), (int) ev.getRawY());
                break;
            default:
                // Video taps open only while clickEnabled is set and the current model has
                // creative and video-click data. getAction() == 0 is ACTION_DOWN, which the check
                // above already ensures.
                if (clickEnabled && ev.getAction() == 0
                        && vastModels.get(currentIndex) != null
                        && ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative() != null
                        && ((VASTModel) vastModels.get(currentIndex)).getAppropriateCreative().getVideoClicks() != null) {
                    final String clickUrl = ((VASTModel) vastModels.get(currentIndex))
                            .getAppropriateCreative().getVideoClicks()
                            .getClickThrough();
                    AdUtils.logInfo("clickThrough url: " + clickUrl);
                    if (clickUrl != null) {
                        handleClickThrough(
                                clickUrl,
                                ((VASTModel) vastModels.get(currentIndex))
                                        .getAppropriateCreative()
                                        .getVideoClicks().getClickTracking(), (int) ev.getRawX(), (int) ev.getRawY());
                    }

                }
                break;

        }

        // The event is never consumed, so the touched views still handle it as usual.
        return false;
    }

}
