/*
 * A non-cancelable update prompt that shows a version title, detail text, a close button and an
 * update button. Chained setters store the text and the force flag, and onCreate inflates the
 * layout, binds the views and sends both button clicks to one caller-supplied listener. The stored
 * values reach the views only in show, so setters called after show take effect on the next show.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class UpdateDialog extends Dialog {

	@Bind(R.id.update_close)
	protected ImageButton mClose;
	@Bind(R.id.update_version)
	protected TextView mVersion;
	@Bind(R.id.update_detail)
	protected TextView mDetail;
	@Bind(R.id.update_go)
	protected Button mGoUpdate;

	private boolean forceUpdate = false;
	private Context mContext;
	private onClickListener mListener;
	private String mTitle = "";
	private String mDetailStr = "";
	/**
	 * Both buttons share this forwarder, so the listener tells them apart by the clicked view's
	 * id; clicks are ignored while no listener is set.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mListener != null) {
				mListener.onClick(view);
			}
		}
	};

	public UpdateDialog(@NonNull Context context) {
		super(context, R.style.updateDialog);
		this.mContext = context;
	}

	public UpdateDialog(@NonNull Context context, @StyleRes int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected UpdateDialog(@NonNull Context context, boolean cancelable, @Nullable
	DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_dialog_update);
		ButterKnife.bind(this);

		mClose.setOnClickListener(onClick);
		mGoUpdate.setOnClickListener(onClick);

		// Neither back nor an outside touch closes the dialog, so closing is left to the listener
		// or the caller.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		Window mWindow = getWindow();
		if (mWindow != null) {
			// The window is stretched to full width and centered, then passed back through
			// onWindowAttributesChanged so the new size and gravity take effect.
			WindowManager.LayoutParams mParams = mWindow.getAttributes();
			mParams.x = 0;
			mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			mParams.gravity = Gravity.CENTER;
			onWindowAttributesChanged(mParams);
		}
	}

	public UpdateDialog setName(String name) {
		mTitle = name;
		return this;
	}

	public UpdateDialog setName(int resId) {
		// The id is resolved against the context given at construction, so it must name a string
		// resource.
		mTitle = mContext.getString(resId);
		return this;
	}

	public UpdateDialog setDetail(String detail) {
		mDetailStr = detail;
		return this;
	}

	public UpdateDialog setDetail(int resId) {
		mDetailStr = mContext.getString(resId);
		return this;
	}

	public UpdateDialog setForce(boolean isForce) {
		forceUpdate = isForce;
		return this;
	}

	public UpdateDialog setOnClickListener(onClickListener listener) {
		this.mListener = listener;
		return this;
	}

	@Override
	public void show() {
		// On the first call super.show() runs onCreate, so the bound views below are already set
		// before their text is written.
		super.show();

		mVersion.setText(mTitle);
		mDetail.setText(mDetailStr);
		// INVISIBLE rather than GONE keeps the close button's space, so a forced update cannot be
		// dismissed this way and the layout does not shift.
		mClose.setVisibility(forceUpdate ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public interface onClickListener {
		void onClick(View v);
	}
}
