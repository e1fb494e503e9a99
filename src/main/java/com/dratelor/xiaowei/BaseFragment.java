package com.dratelor.xiaowei;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratelor.view.TopBarLayout;

/**
 * Base of the app's fragments, the fragment twin of BaseActivity: the content made by
 * {@link #createView} sits under an optional title bar ({@link #getTitleLayout}, -1 for none), and
 * notifications (onNotify, handleEventMainThread) reach {@link #onHandler} on the main thread
 * through fragHandler.
 */
public abstract class BaseFragment extends Fragment implements IHandlerNotify, IHandlerLikeNotify {

	protected String TAG = getClass().getSimpleName();

	/** The host activity, set in onAttach. */
	protected BaseActivity mActivity;

	/** Main-thread handler; every message goes to onHandler(what, arg1, arg2, obj). */
	protected Handler fragHandler = new FragHandler(this);

	private View mTopBarView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof BaseActivity) {
			mActivity = (BaseActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.activity_fragment_base_view, container, false);
		LinearLayout contentLayout = (LinearLayout) baseView.findViewById(R.id.xiaowei_root_view);
		if (getTitleLayout() != -1) {
			mTopBarView = inflater.inflate(getTitleLayout(), contentLayout, false);
			contentLayout.addView(mTopBarView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		View content = createView(inflater, contentLayout, savedInstanceState);
		if (content != null) {
			content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			contentLayout.addView(content);
		}
		return baseView;
	}

	/**
	 * The fragment's own content view (none here; a fragment that builds its whole view in
	 * onCreateView need not give one).
	 */
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Layout of the title bar (a TopBarLayout); -1 for none.
	 */
	protected int getTitleLayout() {
		return R.layout.common_titlebar_view;
	}

	protected TopBarLayout getTopBarView() {
		if (mTopBarView instanceof TopBarLayout) {
			return (TopBarLayout) mTopBarView;
		}
		return null;
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		fragHandler.sendMessage(fragHandler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	/**
	 * Event from the account service (e.g. 0x9002 server state), handled on the main thread.
	 */
	public void handleEventMainThread(int what, Bundle bundle) {
		Message msg = fragHandler.obtainMessage(what);
		msg.obj = bundle;
		fragHandler.sendMessage(msg);
	}

	/**
	 * Called when a login made from this screen succeeded.
	 */
	public void onLoginSuccess() {
	}

	private static class FragHandler extends Handler {
		private final BaseFragment fragment;

		FragHandler(BaseFragment fragment) {
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			fragment.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	}
}
