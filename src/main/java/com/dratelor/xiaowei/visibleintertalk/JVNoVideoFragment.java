/*
 * Shows the ringing screen for a call that has not been answered yet. While the fragment is
 * resumed it vibrates and plays a ring, each only if its preference is enabled, and it stops both
 * on pause. Taps on hang-up or answer are not handled here; they are posted as JVCatEvent on the
 * default EventBus.
 */
package com.dratelor.xiaowei.visibleintertalk;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVCatEvent;
import com.dratelor.xiaowei.utils.MsgSoundUtil;

import org.greenrobot.eventbus.EventBus;

public class JVNoVideoFragment extends BaseFragment implements View.OnClickListener {
    private View mContentView;

    private Vibrator mVibrator;
    private MsgSoundUtil mSoundUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(getActivity());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_visible_intertalk_no_video, container, false);

        initUi();

        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing preference counts as enabled, so the phone both vibrates and rings until the
        // user turns either off.
        if (MySharedPreference.getBoolean("ck_tips_vibrator_key", true)) {
            long[] pattern = {500, 2000, 500};   // 停止 开启 停止
            // Repeat index 1 means the first 500 ms pause runs once and the 2000/500 ms part
            // loops until cancel() in onPause.
            mVibrator.vibrate(pattern, 1);
        }

        if (MySharedPreference.getBoolean("ck_tips_ring_key", true)) {
            // Resumes a ring that onPause paused instead of starting a second playback.
            if (mSoundUtil.isPause()) {
                mSoundUtil.resume();
            } else {
                mSoundUtil.play(2, -1);
            }
        }
    }

    private void initUi() {
        mContentView.findViewById(R.id.tv_hang_up).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_answer).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both alerts stop whenever the fragment leaves the foreground, and onResume starts them
        // again.
        mVibrator.cancel();
        mSoundUtil.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sound helper is created once in onCreate but released here, together with the view.
        mSoundUtil.release();
    }

    @Override
    public void onClick(View v) {
        JVCatEvent event;
        switch (v.getId()) {
            case R.id.tv_hang_up:
                // Event tag 0 with command tag 1 asks the subscriber to hang up as busy; the
                // activity turns this into doHangUp(1).
                event = new JVCatEvent(0);
                event.setCmdTag(1);
                EventBus.getDefault().post(event);
                break;
            case R.id.tv_answer:
                // Event tag 1 carries no command tag and means answer.
                event = new JVCatEvent(1);
                EventBus.getDefault().post(event);
                break;
        }
    }

    @Override
    public void onNotify(int mMainCmd, int mSubCmd, int mParam1, Object mParam2) {
        // Turns the callback into a Message so it runs on fragHandler's thread: main command as
        // what, sub command and first parameter as arg1 and arg2, second parameter as obj.
        Message msg = fragHandler.obtainMessage(mMainCmd, mSubCmd, mParam1, mParam2);
        fragHandler.sendMessage(msg);
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 183:
                break;
        }
    }
}
