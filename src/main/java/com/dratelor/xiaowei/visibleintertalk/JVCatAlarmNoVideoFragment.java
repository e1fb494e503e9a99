/*
 * Fragment for the intercom call-alarm screen shown without video: it alerts the user and reports
 * their choice. onCreate obtains the vibrator and sound helper, onResume starts vibration and
 * ringing when the matching preferences allow it, and onPause stops both. Tapping answer or hang
 * up posts a JVCatEvent on the default EventBus, with code 1 for answer and 0 for hang up, for
 * other components to act on. Notifications passed to onNotify are re-posted as messages on the
 * inherited fragHandler.
 */
package com.dratelor.xiaowei.visibleintertalk;

import android.content.Context;
import android.os.Bundle;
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

/**
 * 可视对讲-呼叫机报警无视频
 */
public class JVCatAlarmNoVideoFragment extends BaseFragment implements View.OnClickListener {

    private View mContentView;

    private Vibrator mVibrator;//震动器
    /**
     * Created in onCreate and released in onDestroy; between those it is paused and resumed on
     * every pause and resume cycle.
     */
    private MsgSoundUtil mSoundUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before createView and onResume, so both helpers are set before onResume and onPause
        // use them.
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(getActivity());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_cat_alarm_no_video, container, false);
        initUi();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing preference counts as enabled, so vibration is on by default; the ring check
        // below works the same way.
        if (MySharedPreference.getBoolean("ck_tips_vibrator_key", true)) {//震动
            // Pattern is delay 500 ms, vibrate 2000, pause 500; repeat index 1 loops
            // from the first 2000 ms buzz and never stops on its own, so onPause must cancel it.
            mVibrator.vibrate(new long[]{500, 2000, 500}, 1);
        }

        if (MySharedPreference.getBoolean("ck_tips_ring_key", true)) {//铃声
            // After an onPause the ringtone is continued where it stopped instead of being started
            // again.
            if (mSoundUtil.isPause()) {
                mSoundUtil.resume();
            } else {
                mSoundUtil.play(2, -1);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initUi() {
        mContentView.findViewById(R.id.tv_hang_up).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_answer).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mVibrator.cancel();
        // Pause rather than release keeps the sound helper usable, so the next onResume can
        // continue the ring.
        mSoundUtil.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSoundUtil.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_answer) {
            // 1: 接听
            JVCatEvent jvCatEvent = new JVCatEvent(1);
            EventBus.getDefault().post(jvCatEvent);
        } else if (id == R.id.tv_hang_up) {
            // 0: 挂断
            JVCatEvent jvCatEvent = new JVCatEvent(0);
            EventBus.getDefault().post(jvCatEvent);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // The what, arg1, arg2 and obj values are copied unchanged into a Message from
        // fragHandler.
        fragHandler.sendMessage(fragHandler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (183 == what) {
            return;
        }
    }
}
