/*
 * A status overlay for a video connection that inflates one layout into itself and is driven
 * through setConnectState(int, int). That method records the state code in connectState and shows
 * or hides the status text, loading logo, play or retry icon, privacy panel and clickable touch
 * area to match it. The query methods at the end only read connectState back, so their answers
 * reflect the last code passed in. Privacy cover states start a Timer whose task posts to the UI
 * thread to cycle dots in the privacy loading text, and cover_finish stops it. Light badges and
 * direction arrows are toggled separately and do not depend on the state.
 */
package com.dratelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectView extends RelativeLayout
{
	/**
	 * Used for resources, inflation and posting timer ticks to the UI thread; ticks cast it to
	 * BaseActivity, so it must be one whenever a cover state is set.
	 */
	private Context mContext = null;
	/**
	 * State codes accepted by setConnectState(int, int): 32 to 41, then 48 and 49. connectState
	 * starts at 0, which matches none of them, so every query method returns false until the first
	 * code arrives.
	 */
	public static final int connecting = 32;
	public static final int buffering1 = 33;
	public static final int buffering2 = 34;
	public static final int connected = 35;
	public static final int connectFailed = 36;
	public static final int disconnected = 37;
	public static final int paused = 38;
	public static final int area_error = 39;
	public static final int cover_start_tip = 40;
	public static final int cover_end_tip = 41;
	public static final int cover_finish = 48;
	public static final int cover_ing = 49;

	/**
	 * Drives the privacy dots: count%3 of 0, 1 and 2 gives ".", ".." and "...". It starts at 1, so
	 * the first tick after construction shows "..". Both cover timers share it, and starting a new
	 * timer does not reset it.
	 */
	private int count = 1;

	// view id
	public static final int linkStateID = R.id.linkStateID;
	public static final int linkParamID = R.id.linkParamID;
	public static final int loadingID = R.id.loadingID;
	public static final int logoImgID = R.id.logoImgID;
	public static final int playImgID = R.id.playImgID;
	/**
	 * The four direction IDs hold the same value as playImgID, so they cannot be told apart by ID.
	 */
	public static final int leftImgID = playImgID;
	public static final int upImgID = playImgID;
	public static final int rightImgID = playImgID;
	public static final int downImgID = playImgID;

	public int height = -1;

	/**
	 * Written by setConnectState(int, int) before the view updates, so it changes even if a later
	 * step throws.
	 */
	public int connectState = 0;

	private LayoutInflater inflater;
	// 显示链接状态
	public TextView linkState;
	public TextView linkParam;

	public ImageView logoImg;
	public ImageView playImg;

	public LinearLayout mTouchArea;

	// 云台方向指示
	public ImageView leftImg;
	public ImageView upImg;
	public ImageView rightImg;
	public ImageView downImg;
	public RelativeLayout mLightOffVer;
	public RelativeLayout mLightOffHor;

	private RelativeLayout privacyLayout;
	private TextView privacyTextView;
	private TextView privacyLoadingTextView;

	public Animation hyperspaceJumpAnimation = null;

	/**
	 * @param context
	 *            应用程序上下文
	 * @param attrs
	 *            属性集
	 * @param defStyle
	 *            样式
	 */
	public ConnectView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * @param context
	 *            应用程序上下文
	 * @param attrs
	 *            属性集
	 */
	public ConnectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	/**
	 * @param context
	 *            应用程序上下文
	 */
	public ConnectView(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}

	/**
	 * Only shows linkParam with the given text; connectState and the other views are left
	 * unchanged, and nothing in this class hides linkParam again.
	 */
	public void setConnectState(String params)
	{
		linkParam.setVisibility(View.VISIBLE);
		linkParam.setText(params);
	}

	/**
	 * Each cover start cancels the previous Timer before replacing it, so at most one ticker runs;
	 * cover_finish cancels and nulls both fields.
	 */
	private TimerTask loadingTimeTask;
	private Timer loadingTimer;

	/**
	 * stringId is read as a string resource only for connectFailed, and for disconnected when it
	 * is above 0. Codes matching neither switch only update connectState, the background and the
	 * play icon. Exceptions are caught and logged, so steps done before a failure stay applied.
	 */
	public void setConnectState(int conState, int stringId)
	{
		MyLog.e("connectView", "setConnectState: conState = " + conState);

		try
		{
			connectState = conState;
			// Resetting the icon on every call stops the retry icon set by connectFailed from
			// carrying over into later states.
			this.setBackgroundColor(getResources().getColor(com.eltezo.demo_door.R.color.transparent));
			playImg.setImageResource(R.drawable.app_icon_play);
			switch (conState)
			{
			// 正在连接中
			case (connecting): {
				linkState.setVisibility(View.VISIBLE);
				linkState.setText(getResources().getString(
						R.string.connectting));
				logoImg.setVisibility(View.VISIBLE);
				playImg.setVisibility(View.GONE);
				mTouchArea.setClickable(false);
				break;
			}
			// 首次缓冲
			case (buffering1): {
				linkState.setVisibility(View.VISIBLE);
				linkState.setText(getResources()
						.getString(R.string.buffering1));
				logoImg.setVisibility(View.VISIBLE);
				playImg.setVisibility(View.GONE);
				mTouchArea.setClickable(false);
				break;
			}
			// 播放过程的缓冲
			case (buffering2): {
				linkState.setVisibility(View.VISIBLE);
				linkState.setText(getResources()
						.getString(R.string.buffering2));
				logoImg.setVisibility(View.VISIBLE);
				playImg.setVisibility(View.GONE);
				mTouchArea.setClickable(false);
				break;
			}
			// 已连接
			case (connected): {
				linkState.setVisibility(View.GONE);
				logoImg.setVisibility(View.GONE);
				playImg.setVisibility(View.GONE);
				mTouchArea.setClickable(false);
				break;
			}
			// 连接失败，重试
			case (connectFailed): {
				linkState.setVisibility(View.VISIBLE);
				linkState.setText(getResources().getString(stringId));
				logoImg.setVisibility(View.GONE);
				playImg.setImageResource(R.drawable.icon_multi_retry);
				playImg.setVisibility(View.VISIBLE);
				mTouchArea.setClickable(true);
				// findViewById returns null if the layout has no privacy panel, and then these
				// steps are skipped. The panel is hidden but its text views are left visible, so
				// the next cover start shows them at once.
				if (privacyLayout != null) {
					privacyLayout.setVisibility(View.GONE);
					privacyTextView.setVisibility(View.VISIBLE);
					privacyLoadingTextView.setVisibility(View.VISIBLE);
				}
				break;
			}
			// 已断开
			case (disconnected): {
				linkState.setVisibility(View.VISIBLE);

				// stringId 0 or below falls back to the default disconnected text; for example, 0
				// gives R.string.disconnected.
				if (stringId <= 0)
				{
					linkState.setText(getResources().getString(
							R.string.disconnected));
				}
				else {
					linkState.setText(getResources().getString(stringId));
				}
				logoImg.setVisibility(View.GONE);
				playImg.setVisibility(View.VISIBLE);
				mTouchArea.setClickable(true);
				if (privacyLayout != null) {
					privacyLayout.setVisibility(View.GONE);
					privacyTextView.setVisibility(View.VISIBLE);
					privacyLoadingTextView.setVisibility(View.VISIBLE);
				}
				break;
			}
			// 暂停，需重新连接
			case (paused): {
				linkState.setVisibility(View.VISIBLE);
				linkState.setText(getResources().getString(
						R.string.click_to_connect));
				logoImg.setVisibility(View.GONE);
				playImg.setVisibility(View.VISIBLE);
				mTouchArea.setClickable(true);
				break;
			}
			case (area_error): {
				linkState.setVisibility(View.VISIBLE);
				linkState.setText(getResources().getString(
						R.string.connect_failed_error_area));
				// Only this case and the cover cases set gravity, so centring persists into later
				// states.
				linkState.setGravity(Gravity.CENTER_HORIZONTAL);
				logoImg.setVisibility(View.GONE);
				playImg.setVisibility(View.GONE);
				mTouchArea.setClickable(false);
				break;
			}
			case (cover_start_tip): {
				linkState.setVisibility(View.GONE);
				// Text is set while linkState stays hidden; only the privacy panel is shown during
				// cover.
				linkState.setText(getResources().getString(
						R.string.privacy_on_ing));
				linkState.setGravity(Gravity.CENTER_HORIZONTAL);
				logoImg.setVisibility(View.GONE);
				playImg.setVisibility(View.GONE);
				mTouchArea.setClickable(false);
				if (privacyLayout != null) {
					privacyLayout.setVisibility(View.VISIBLE);
					privacyTextView.setVisibility(View.VISIBLE);
					privacyLoadingTextView.setVisibility(View.VISIBLE);
					privacyTextView.setText(getResources().getString(
							R.string.privacy_on_ing));
				}

				// 每300ms刷新一次加载中的省略号
				loadingTimeTask = new TimerTask() {
					@Override
					public void run() {
						((BaseActivity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Example: count 4 gives 4%3 = 1, so ".." is shown and count
								// becomes 5.
								if(count%3==0){
									privacyLoadingTextView.setText(".");
								}else if (count%3==1) {
									privacyLoadingTextView.setText("..");
								}else if (count%3==2) {
									privacyLoadingTextView.setText("...");
								}
								count++;
							}
						});
					}
				};
				// Timer.cancel discards the old timer's scheduled task, so two tickers never
				// update the dots together.
				if (loadingTimer != null) {
					loadingTimer.cancel();
				}
				loadingTimer = new Timer();
				// The first tick comes after 300 ms, then every 300 ms, on the Timer's own thread;
				// hence the post to the UI thread before touching views.
				loadingTimer.schedule(loadingTimeTask, 300, 300);
				break;
			}
			case (cover_end_tip): {
				linkState.setVisibility(View.GONE);
				linkState.setText(getResources().getString(
						R.string.privacy_cancel_ing));
				linkState.setGravity(Gravity.CENTER_HORIZONTAL);
				logoImg.setVisibility(View.GONE);
				playImg.setVisibility(View.GONE);
				mTouchArea.setClickable(false);
				if (privacyLayout != null) {
					privacyLayout.setVisibility(View.VISIBLE);
					privacyTextView.setVisibility(View.VISIBLE);
					privacyLoadingTextView.setVisibility(View.VISIBLE);
					privacyTextView.setText(getResources().getString(
							R.string.privacy_cancel_ing));
				}
				// Same ticker as the cover start case; only the panel text differs.
				loadingTimeTask = new TimerTask() {
					@Override
					public void run() {
						((BaseActivity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(count%3==0){
									privacyLoadingTextView.setText(".");
								}else if (count%3==1) {
									privacyLoadingTextView.setText("..");
								}else if (count%3==2) {
									privacyLoadingTextView.setText("...");
								}
								count++;
							}
						});
					}
				};
				if (loadingTimer != null) {
					loadingTimer.cancel();
				}
				loadingTimer = new Timer();
				loadingTimer.schedule(loadingTimeTask, 300, 300);
				break;
			}
			}
			// Cover states 48 and 49 are matched by this second switch, not the first. Only
			// cover_finish stops the loading dots timer without starting another; count returns to 0, so the next cycle
			// starts at ".".
			switch (conState) {
				case (cover_finish): {
					linkState.setVisibility(View.GONE);
					logoImg.setVisibility(View.GONE);
					playImg.setVisibility(View.GONE);
					mTouchArea.setClickable(false);
					if (privacyLayout != null) {
						privacyLayout.setVisibility(View.GONE);
						privacyTextView.setVisibility(View.VISIBLE);
						privacyLoadingTextView.setVisibility(View.VISIBLE);
					}
					// Cancelling both task and timer stops further ticks; a tick already posted to
					// the UI thread may still run once.
					if (loadingTimeTask != null) {
						loadingTimeTask.cancel();
						loadingTimeTask = null;
					}
					if (loadingTimer != null) {
						loadingTimer.cancel();
						loadingTimer = null;
					}
					count = 0;
					break;
				}
				// Shows the panel with its text and dots hidden. The timer is left alone, so a
				// running ticker keeps updating the hidden dots view.
				case (cover_ing): {
					linkState.setVisibility(View.GONE);
					linkState.setText(getResources().getString(
							R.string.privacy_on_ing));
					linkState.setGravity(Gravity.CENTER_HORIZONTAL);
					logoImg.setVisibility(View.GONE);
					playImg.setVisibility(View.GONE);
					mTouchArea.setClickable(false);
					if (privacyLayout != null) {
						privacyLayout.setVisibility(View.VISIBLE);
						privacyTextView.setVisibility(View.GONE);
						privacyLoadingTextView.setVisibility(View.GONE);
					}
					break;
				}
			}
		} catch (Exception e) {
			// Catches any exception from the steps above and logs its message instead of passing
			// it to the caller.
			e.printStackTrace();
			MyLog.e("connectView", "setConnectState: error = " + e.getMessage());
		}
	}

	// 初始化页面加载
	private void init()
	{
		// The cast requires the context to be a BaseActivity, and this line sits outside any try
		// block.
		if (mContext != null)
		{
			int mScreenWidth = ((BaseActivity) this.getContext()).mScreenWidth;
		}

		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.loading_animation);

		inflater = LayoutInflater.from(mContext);
		// Inflating with a null root means the layout's own root layout attributes are not
		// applied; addView below attaches it with RelativeLayout's default parameters.
		View view = inflater.inflate(R.layout.app_view_connect, null);

		linkState = (TextView) view.findViewById(R.id.link_state);
		linkParam = (TextView) view.findViewById(R.id.link_params);

		logoImg = (ImageView) view.findViewById(R.id.link_loading);
		playImg = (ImageView) view.findViewById(R.id.link_play);

		leftImg = (ImageView) view.findViewById(R.id.yt_left);
		upImg = (ImageView) view.findViewById(R.id.yt_up);
		rightImg = (ImageView) view.findViewById(R.id.yt_right);
		downImg = (ImageView) view.findViewById(R.id.yt_down);

		mTouchArea = (LinearLayout) view.findViewById(R.id.link_play_area);
		mLightOffVer = (RelativeLayout) view
				.findViewById(R.id.alarm_light_status_ver);
		mLightOffHor = (RelativeLayout) view
				.findViewById(R.id.alarm_light_status_hor);

		privacyLayout = (RelativeLayout) view.findViewById(R.id.privacy_layout);
		privacyTextView = (TextView) view.findViewById(R.id.privacy_mask_state);
		privacyLoadingTextView = (TextView) view.findViewById(R.id.privacy_loading);

		// The loading logo draws a ProgressBar built with the same image view.
		logoImg.setImageDrawable(new ProgressBar(this.mContext, logoImg));

		// Removing any children first leaves the inflated layout as the only child.
		if (getChildCount() > 0)
		{
			removeAllViews();
		}
		this.addView(view);
	}

	/**
	 * Orientation 1 shows only the vertical badge and 2 only the horizontal one; isOn false or any
	 * other orientation hides both.
	 */
	public void setLightStatus(boolean isOn, int mOrientation) {
		if (isOn && mOrientation == 1) {
			mLightOffVer.setVisibility(View.VISIBLE);
		} else {
			mLightOffVer.setVisibility(View.GONE);
		}

		if (isOn && mOrientation == 2) {
			mLightOffHor.setVisibility(View.VISIBLE);
		} else {
			mLightOffHor.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides all four arrows first, so at most one is visible. Flags 1 to 4 select up, down, left
	 * and right; any other value leaves all hidden.
	 */
	public void showYTImg(int flag)
	{
		disMissYTImg();
		switch (flag)
		{
		case 1:// 上
		{
			upImg.setVisibility(View.VISIBLE);
			break;
		}
		case 2:// 下
		{
			downImg.setVisibility(View.VISIBLE);
			break;
		}
		case 3:// 左
		{
			leftImg.setVisibility(View.VISIBLE);
			break;
		}
		case 4:// 右
		{
			rightImg.setVisibility(View.VISIBLE);
			break;
		}
		default:
		{
			break;
		}
		}
	}

	public void disMissYTImg()
	{
		leftImg.setVisibility(View.GONE);
		upImg.setVisibility(View.GONE);
		rightImg.setVisibility(View.GONE);
		downImg.setVisibility(View.GONE);
	}

	/**
	 * True for connecting, both buffering codes, connected and paused. False for connectFailed,
	 * disconnected, area_error, the cover codes and the initial 0.
	 */
	public boolean needDisconnect(){
		if(connecting == connectState
				|| buffering1 == connectState
				|| buffering2 == connectState
				|| connected == connectState
				|| paused == connectState){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Unlike needDisconnect, this excludes connecting but still counts paused and both buffering
	 * codes.
	 */
	public boolean isConnected(){
		if(connected == connectState
				|| buffering2 == connectState
				|| buffering1 == connectState
				|| paused == connectState){
			return true;
		}else{
			return false;
		}
	}

	public boolean isPaused()
	{
		return paused == connectState;
	}

	/**
	 * Stricter than isConnected: only the connected code qualifies.
	 */
	public boolean isRealConnected()
	{
		return connected == connectState;
	}

	/**
	 * The buffering codes also make isConnected true, so both methods can return true for the same
	 * state.
	 */
	public boolean isConnecting()
	{
		return connecting == connectState
				|| buffering1 == connectState
				|| buffering2 == connectState;
	}

	public int getConnectState()
	{
		return connectState;
	}

}
