package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

/**
 * The app's dialog: a title, a message or a custom content view, and up to two buttons
 * (negative on the left, positive on the right). A button's listener decides whether the dialog
 * closes; a button without listener closes it. Built through {@link Builder}.
 */
public class CustomDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	/** The message's scroll, gone while a content view stands in its place, so the content has the height. */
	private View messageScroll;
	private TextView positiveButton;

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setCustomTitle(int titleRes) {
		setCustomTitle(getContext().getString(titleRes));
	}

	public void setCustomTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public void setCustomMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
			messageScroll.setVisibility(View.VISIBLE);
		}
	}

	public void setCustomMessage(int messageRes) {
		setCustomMessage(getContext().getString(messageRes));
	}

	/** Changes the text of the positive button. */
	public void setPositiveButton(String text) {
		if (positiveButton != null) {
			positiveButton.setText(text);
		}
	}

	public static class Builder {
		/** Buttons side by side. */
		public static final int VIEW_STYLE_HORIZONTAL = 1;
		/** Buttons one above the other. */
		public static final int VIEW_STYLE_VERTICAL = 2;

		private final Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private float scaleWidth = 0.8f;
		private int textGravity = Gravity.CENTER;
		private boolean textScroll = true;
		private int viewStyle = VIEW_STYLE_HORIZONTAL;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int titleRes) {
			this.title = context.getString(titleRes);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageRes) {
			this.message = context.getString(messageRes);
			return this;
		}

		/** A view shown in place of the message. */
		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(textRes), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textRes), listener);
		}

		/** Dialog width as a share of the screen width. */
		public Builder setScalWidth(float scale) {
			this.scaleWidth = scale;
			return this;
		}

		/** Gravity of the message text. */
		public Builder setTextGravity(int gravity) {
			this.textGravity = gravity;
			return this;
		}

		/** Whether a long message scrolls inside the dialog. */
		public Builder setTextScroll(boolean scroll) {
			this.textScroll = scroll;
			return this;
		}

		/** Button arrangement: {@link #VIEW_STYLE_HORIZONTAL} or {@link #VIEW_STYLE_VERTICAL}. */
		public Builder setViewStyle(int style) {
			this.viewStyle = style;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);

			TextView titleView = (TextView) layout.findViewById(R.id.tv_title);
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}

			TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
			View messageScroll = layout.findViewById(R.id.sv_message);
			FrameLayout contentLayout = (FrameLayout) layout.findViewById(R.id.fl_content);
			if (contentView != null) {
				messageView.setVisibility(View.GONE);
				messageScroll.setVisibility(View.GONE);
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				contentLayout.addView(contentView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				contentLayout.setVisibility(View.GONE);
				if (message == null) {
					messageView.setVisibility(View.GONE);
				} else {
					messageView.setText(message);
				}
			}
			messageView.setGravity(textGravity);
			if (textScroll) {
				messageView.setMovementMethod(new ScrollingMovementMethod());
			}

			LinearLayout buttonLayout = (LinearLayout) layout.findViewById(R.id.ll_buttons);
			buttonLayout.setOrientation(viewStyle == VIEW_STYLE_VERTICAL ? LinearLayout.VERTICAL
					: LinearLayout.HORIZONTAL);
			TextView positive = (TextView) layout.findViewById(R.id.btn_positive);
			TextView negative = (TextView) layout.findViewById(R.id.btn_negative);
			setupButton(dialog, positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setupButton(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			if (positiveText == null && negativeText == null) {
				buttonLayout.setVisibility(View.GONE);
			}

			dialog.titleView = titleView;
			dialog.messageView = messageView;
			dialog.messageScroll = messageScroll;
			dialog.positiveButton = positive;
			dialog.setContentView(layout);

			Window window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = (int) (dm.widthPixels * scaleWidth);
				window.setAttributes(lp);
			}
			return dialog;
		}

		private void setupButton(final CustomDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
