/*
 * Ringing screen shown before a door call is answered. While resumed, it vibrates and plays a
 * ringtone, each enabled by a preference that defaults to on. Pausing stops the vibration and
 * pauses the sound, which resumes when the screen returns. The hang-up and answer buttons post
 * JVCatEvent tags 0 and 1, which the hosting activity acts on.
 */
package com.dratelor.xiaowei.cat;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVCatEvent;
import com.dratelor.xiaowei.utils.MsgSoundUtil;
import com.dratelor.common.utils.MySharedPreference;

import de.greenrobot.event.EventBus;

/**
 * 接收门铃视频呼叫界面
 */
public class JVCatAlarmNoVideoFragment extends BaseFragment implements View.OnClickListener {

    private View mContentView;
    private Vibrator mVibrator;
    private MsgSoundUtil mSoundUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Acquired once per fragment and used in onResume, onPause and onDestroyView.
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(getActivity());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_cat_alarm_no_video,
                container, false);
        // initUi looks up the buttons in mContentView, so the inflate must happen first.
        initUi();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MySharedPreference.getBoolean("ck_tips_vibrator_key", true)) {
            // The pattern waits 500 ms, vibrates 2000 ms and pauses 500 ms. Repeat index 1 loops
            // from the 2000 entry, giving 2 s on and 0.5 s off until cancel.
            long[] pattern = {500, 2000, 500};
            mVibrator.vibrate(pattern, 1);
        }
        if (MySharedPreference.getBoolean("ck_tips_ring_key", true)) {
            // After a pause the sound is resumed rather than restarted; on the first resume it
            // starts with arguments 2 and -1.
            if (mSoundUtil.isPause()) {
                mSoundUtil.resume();
            } else {
                mSoundUtil.play(2, -1);
            }
        }
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    private void initUi() {
        mContentView.findViewById(R.id.tv_hang_up).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_answer).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mVibrator.cancel();
        mSoundUtil.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sound helper is released together with the view, after onPause has already paused
        // it.
        mSoundUtil.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hang_up:
                // Tag 0 makes the activity cancel its timeout and finish.
                JVCatEvent hangUpEvent = new JVCatEvent(0);
                EventBus.getDefault().post(hangUpEvent);
                break;
            case R.id.tv_answer:
                JVCatEvent answerEvent = new JVCatEvent(1);
                EventBus.getDefault().post(answerEvent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            default:
                break;
        }
    }
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Notifications are queued on fragHandler; onHandler currently ignores every message.
        fragHandler.sendMessage(fragHandler.obtainMessage(what, arg1, arg2, obj));
    }
}
