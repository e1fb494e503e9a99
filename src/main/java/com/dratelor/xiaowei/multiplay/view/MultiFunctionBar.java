package com.dratelor.xiaowei.multiplay.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratelor.encode.FunctionUtil;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.multiplay.utils.SimpleThreadPool;
import com.dratelor.xiaowei.mydevice.Channel;

/**
 * 玻璃上的多功能栏：覆盖在画面上，显示连接状态（加载中、结果与重连）、录像计时、对讲状态、
 * 云台方向、报警声、码流选择与提示、调试信息。
 * The stream list (switchStreamWindow) sends the chosen stream to the glass's device; the glass
 * shows the result through showStreamTips once the device confirms.
 * Connection states given to setCaption: 16/32/33/34 loading, 35 playing (the bar clears),
 * 36 failed, 37 disconnected, 38 paused, 39 blocked in this area. An Integer caption other than
 * 0 is a string resource, a String caption is shown as it is; otherwise the state's own text is
 * shown. Clicks on the result area (R.id.lyt_result) go to the listener.
 */
public class MultiFunctionBar extends FrameLayout {

    private LinearLayout mLoadingLayout;
    private TextView mLoadingText;
    private LinearLayout mResultLayout;
    /** 连接状态文字 */
    public TextView mLinkState;
    private TextView mRecordText;
    private TextView mCallText;
    private TextView mStreamText;
    private LinearLayout mStreamLayout;
    private TextView mTipsText;
    private ImageView mYtImage;
    private ImageView mAlarmSoundImage;

    private Glass mGlass;
    private boolean isStreamStartToChange;
    private long mRecordStartTime;
    private boolean isSingleCalling;
    private boolean isDoubleCalling;

    private final Runnable mRecordTimer = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - mRecordStartTime) / 1000;
            mRecordText.setText(String.format("REC %02d:%02d", seconds / 60, seconds % 60));
            postDelayed(this, 1000);
        }
    };

    private final Runnable mHideStreamTips = new Runnable() {
        @Override
        public void run() {
            mStreamText.setVisibility(View.GONE);
        }
    };

    public MultiFunctionBar(Context context) {
        this(context, null);
    }

    public MultiFunctionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        mLoadingLayout = new LinearLayout(context);
        mLoadingLayout.setOrientation(LinearLayout.VERTICAL);
        mLoadingLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        mLoadingLayout.addView(progressBar);
        mLoadingText = newText(context);
        mLoadingLayout.addView(mLoadingText);
        addView(mLoadingLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mResultLayout = new LinearLayout(context);
        mResultLayout.setId(R.id.lyt_result);
        mResultLayout.setOrientation(LinearLayout.VERTICAL);
        mResultLayout.setGravity(Gravity.CENTER);
        mLinkState = newText(context);
        mLinkState.setGravity(Gravity.CENTER);
        mResultLayout.addView(mLinkState);
        addView(mResultLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mResultLayout.setVisibility(View.GONE);

        mRecordText = newText(context);
        mRecordText.setTextColor(Color.RED);
        addView(mRecordText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        mRecordText.setVisibility(View.GONE);

        mCallText = newText(context);
        addView(mCallText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        mCallText.setVisibility(View.GONE);

        mStreamText = newText(context);
        addView(mStreamText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mStreamText.setVisibility(View.GONE);

        mStreamLayout = new LinearLayout(context);
        mStreamLayout.setOrientation(LinearLayout.VERTICAL);
        mStreamLayout.setGravity(Gravity.CENTER);
        mStreamLayout.setBackgroundColor(0x99000000);
        addView(mStreamLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mStreamLayout.setVisibility(View.GONE);

        mTipsText = newText(context);
        addView(mTipsText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        mTipsText.setVisibility(View.GONE);

        mYtImage = new ImageView(context);
        addView(mYtImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mYtImage.setVisibility(View.GONE);

        mAlarmSoundImage = new ImageView(context);
        mAlarmSoundImage.setImageResource(R.drawable.icon_multi_alarm_sound);
        addView(mAlarmSoundImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        mAlarmSoundImage.setVisibility(View.GONE);
    }

    private TextView newText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    public void setListener(View.OnClickListener listener) {
        mResultLayout.setOnClickListener(listener);
    }

    public void setGlass(Glass glass) {
        mGlass = glass;
    }

    /**
     * 按玻璃个数调整文字大小
     */
    public void changeTextSize(int glassCount) {
        float size;
        if (glassCount <= 1) {
            size = 14;
        } else if (glassCount <= 4) {
            size = 12;
        } else {
            size = 10;
        }
        TextView[] texts = {mLoadingText, mLinkState, mRecordText, mCallText, mStreamText, mTipsText};
        for (TextView text : texts) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void changeViewSize(int width, int height, boolean isLandscape) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (null == lp) {
            return;
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    public void setCaption(int state, int resId) {
        setCaption(state, 0 == resId ? null : getContext().getString(resId));
    }

    public void setCaption(int state, String caption) {
        switch (state) {
            case 16:
            case 32:
            case 33:
            case 34:
                mResultLayout.setVisibility(View.GONE);
                mLoadingText.setText(null == caption ? getContext().getString(R.string.connectting) : caption);
                mLoadingLayout.setVisibility(View.VISIBLE);
                break;
            case 35:
                mLoadingLayout.setVisibility(View.GONE);
                mResultLayout.setVisibility(View.GONE);
                break;
            case 36:
                showResult(null == caption ? getContext().getString(R.string.connect_failed) : caption);
                break;
            case 37:
            case 38:
                showResult(null == caption ? getContext().getString(R.string.click_to_connect) : caption);
                break;
            case 39:
                showResult(null == caption ? getContext().getString(R.string.connect_failed_error_area) : caption);
                break;
            default:
                break;
        }
    }

    private void showResult(String text) {
        mLoadingLayout.setVisibility(View.GONE);
        mLinkState.setText(text);
        mResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 调试信息
     */
    public void showTips(String tips) {
        mTipsText.setText(tips);
        mTipsText.setVisibility(View.VISIBLE);
    }

    // ---- 录像 ----

    public void startRecord(String fileName) {
        mRecordStartTime = SystemClock.elapsedRealtime();
        mRecordText.setTag(fileName);
        mRecordText.setVisibility(View.VISIBLE);
        removeCallbacks(mRecordTimer);
        post(mRecordTimer);
    }

    /**
     * @param isRecording 通道在停止前是否在录像
     */
    public void stopRecord(boolean isRecording) {
        removeCallbacks(mRecordTimer);
        mRecordText.setVisibility(View.GONE);
        if (isRecording) {
            mRecordText.setTag(null);
        }
    }

    // ---- 对讲 ----

    public void startSingleCall() {
        isSingleCalling = true;
        showCall();
    }

    public void resetSingleState() {
        isSingleCalling = false;
        showCall();
    }

    public void startDoubleCall() {
        isDoubleCalling = true;
        showCall();
    }

    public void resetDoubleState() {
        isDoubleCalling = false;
        showCall();
    }

    private void showCall() {
        if (isDoubleCalling) {
            mCallText.setText(R.string.multi_bar_double_calling);
            mCallText.setVisibility(View.VISIBLE);
        } else if (isSingleCalling) {
            mCallText.setText(R.string.multi_bar_single_calling);
            mCallText.setVisibility(View.VISIBLE);
        } else {
            mCallText.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏录像与对讲状态
     */
    public void dismissRecordingCalling() {
        removeCallbacks(mRecordTimer);
        mRecordText.setVisibility(View.GONE);
        isSingleCalling = false;
        isDoubleCalling = false;
        showCall();
    }

    // ---- 云台与报警声 ----

    /**
     * @param direction 1 上，2 下，3 左，4 右
     */
    public void showYTImg(int direction) {
        int res;
        switch (direction) {
            case 1:
                res = R.drawable.icon_multi_yt_up;
                break;
            case 2:
                res = R.drawable.icon_multi_yt_down;
                break;
            case 3:
                res = R.drawable.icon_multi_yt_left;
                break;
            case 4:
                res = R.drawable.icon_multi_yt_right;
                break;
            default:
                return;
        }
        mYtImage.setImageResource(res);
        mYtImage.setVisibility(View.VISIBLE);
    }

    public void disMissYTImg() {
        mYtImage.setVisibility(View.GONE);
    }

    public void showAlarmSound(boolean show) {
        mAlarmSoundImage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // ---- 码流 ----

    public boolean isStreamStartToChange() {
        return isStreamStartToChange;
    }

    public void setStreamStartToChange(boolean streamStartToChange) {
        isStreamStartToChange = streamStartToChange;
    }

    /**
     * 显示码流选择列表（两路码流的设备显示两项，其他三项）
     */
    public void switchStreamWindow() {
        if (null == mGlass || null == mGlass.getChannel()) {
            return;
        }
        Channel channel = mGlass.getChannel();
        int arrayId = (null != channel.getParent() && 2 == channel.getParent().getSubStreamNum())
                ? R.array.array_stream_ver_2 : R.array.array_stream_ver_3;
        String[] streams = getResources().getStringArray(arrayId);
        mStreamLayout.removeAllViews();
        for (int i = 0; i < streams.length; i++) {
            final int stream = i + 1;
            TextView item = newText(getContext());
            item.setText(streams[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLinkState.getTextSize());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getResources().getDisplayMetrics());
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeStream(stream);
                }
            });
            mStreamLayout.addView(item);
        }
        removeCallbacks(mHideStreamTips);
        mStreamText.setVisibility(View.GONE);
        mStreamLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 向设备发送码流切换：C1 为 MobileQuality，S1 为 nMobileQuality，OCT 关闭并重开实时流
     */
    private void changeStream(final int stream) {
        mStreamLayout.setVisibility(View.GONE);
        final Channel channel = mGlass.getChannel();
        final int glassNo = mGlass.getNo();
        final int connectType;
        switch (mGlass.getProtocol()) {
            case 16:
                connectType = 3;
                channel.setOctStreamTag(stream);
                break;
            case 32:
                connectType = 1;
                channel.setStreamTag(stream);
                break;
            default:
                connectType = 0;
                break;
        }
        isStreamStartToChange = true;
        mGlass.setStreamStartToChange(true);
        mStreamText.setText(R.string.multi_bar_stream_changing);
        mStreamText.setVisibility(View.VISIBLE);
        SimpleThreadPool.execute(new SimpleTask() {
            @Override
            public void doInBackground() {
                FunctionUtil.changeStream(glassNo, channel.getChannel(), stream, connectType);
            }

            @Override
            public void onFinish(boolean isCancelled) {
            }
        });
    }

    /**
     * 切换完成：显示码流名称（下标为码流号减一），几秒后隐藏
     */
    public void showStreamTips(int index) {
        String[] streams = getResources().getStringArray(R.array.array_stream_ver_3);
        if (index < 0 || index >= streams.length) {
            return;
        }
        mStreamText.setText(streams[index]);
        mStreamText.setVisibility(View.VISIBLE);
        removeCallbacks(mHideStreamTips);
        postDelayed(mHideStreamTips, 3000);
    }

    public void hiddenStream() {
        removeCallbacks(mHideStreamTips);
        mStreamLayout.setVisibility(View.GONE);
        mStreamText.setVisibility(View.GONE);
    }

    /**
     * 按玻璃通道当前码流更新码流提示
     */
    public void updateChannelStream() {
        if (null == mGlass || null == mGlass.getChannel()) {
            return;
        }
        showStreamTips(mGlass.getChannel().getStreamTag() - 1);
    }
}
