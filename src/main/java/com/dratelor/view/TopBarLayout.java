package com.dratelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

/**
 * The screens' title bar: a left button (icon or text), the title (with an optional icon on its
 * right), a right button (icon or text) with an optional extra icon left of it, and a network
 * notice strip under the bar. A resource id of 0 or less hides the part it is given for.
 */
public class TopBarLayout extends LinearLayout {

	private View contentLayout;
	private View leftBtn;
	private ImageView leftImage;
	private TextView leftText;
	private TextView titleText;
	private ImageView centerRightImage;
	private View rightBtn;
	private ImageView rightImage;
	private TextView rightText;
	private ImageView rightLeftImage;
	private View alarmNet;

	public TopBarLayout(Context context) {
		super(context);
		init(context);
	}

	public TopBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true);
		contentLayout = findViewById(R.id.topbar_content_layout);
		leftBtn = findViewById(R.id.left_btn);
		leftImage = (ImageView) findViewById(R.id.iv_left);
		leftText = (TextView) findViewById(R.id.tv_left);
		titleText = (TextView) findViewById(R.id.center_title);
		centerRightImage = (ImageView) findViewById(R.id.iv_center_right);
		rightBtn = findViewById(R.id.right_btn);
		rightImage = (ImageView) findViewById(R.id.iv_right);
		rightText = (TextView) findViewById(R.id.tv_right);
		rightLeftImage = (ImageView) findViewById(R.id.iv_right_left);
		alarmNet = findViewById(R.id.alarmnet);
		alarmNet.setVisibility(View.GONE);
	}

	/**
	 * Sets the left icon, right icon and title, and the one click listener of the bar's buttons
	 * (left_btn, right_btn, center_title, iv_right_left, alarmnet).
	 */
	public void setTopBar(int leftRes, int rightRes, String title, View.OnClickListener listener) {
		setLeftButtonRes(leftRes);
		setRightButtonRes(rightRes);
		setTitle(title);
		leftBtn.setOnClickListener(listener);
		rightBtn.setOnClickListener(listener);
		titleText.setOnClickListener(listener);
		rightLeftImage.setOnClickListener(listener);
		alarmNet.setOnClickListener(listener);
	}

	public void setTopBar(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
		setTopBar(leftRes, rightRes, titleRes > 0 ? getContext().getString(titleRes) : "", listener);
	}

	public void setTitle(String title) {
		titleText.setText(title == null ? "" : title);
	}

	public void setTitle(int titleRes) {
		setTitle(titleRes > 0 ? getContext().getString(titleRes) : "");
	}

	public String getTitle() {
		return titleText.getText().toString();
	}

	public void setTitleSingleLine(boolean singleLine) {
		titleText.setSingleLine(singleLine);
	}

	/** The bar's words: the title and the left and right texts. */
	public void setTitleTxtColor(int color) {
		titleText.setTextColor(color);
		leftText.setTextColor(color);
		rightText.setTextColor(color);
	}

	public void setTopBarBackgroundResource(int resId) {
		contentLayout.setBackgroundResource(resId);
	}

	/** Left icon; shown instead of the left text. */
	public void setLeftButtonRes(int resId) {
		if (resId > 0) {
			leftImage.setImageResource(resId);
			leftImage.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.GONE);
		} else {
			leftImage.setVisibility(View.GONE);
		}
		updateButton(leftBtn, leftImage, leftText);
	}

	/** Left text; shown instead of the left icon. */
	public void setLeftTextRes(int resId) {
		if (resId > 0) {
			leftText.setText(resId);
			leftText.setVisibility(View.VISIBLE);
			leftImage.setVisibility(View.GONE);
		} else {
			leftText.setVisibility(View.GONE);
		}
		updateButton(leftBtn, leftImage, leftText);
	}

	/** Right icon; shown instead of the right text. A string resource is shown as the right text. */
	public void setRightButtonRes(int resId) {
		if (resId > 0 && "string".equals(getResources().getResourceTypeName(resId))) {
			setRightTextRes(resId);
			return;
		}
		if (resId > 0) {
			rightImage.setImageResource(resId);
			rightImage.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
		} else {
			rightImage.setVisibility(View.GONE);
		}
		updateButton(rightBtn, rightImage, rightText);
	}

	/** Right text; shown instead of the right icon. */
	public void setRightTextRes(int resId) {
		if (resId > 0) {
			rightText.setText(resId);
			rightText.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		} else {
			rightText.setVisibility(View.GONE);
		}
		updateButton(rightBtn, rightImage, rightText);
	}

	/** The extra icon left of the right button. */
	public void setRightLeftButtonRes(int resId) {
		if (resId > 0) {
			rightLeftImage.setImageResource(resId);
			rightLeftImage.setVisibility(View.VISIBLE);
		} else {
			rightLeftImage.setVisibility(View.GONE);
		}
	}

	/** The icon right of the title (e.g. a drop-down arrow). */
	public void setCenterRightButtonRes(int resId) {
		if (resId > 0) {
			centerRightImage.setImageResource(resId);
			centerRightImage.setVisibility(View.VISIBLE);
		} else {
			centerRightImage.setVisibility(View.GONE);
		}
	}

	/** Hides the network notice strip. */
	public void dismissAlarmNet() {
		alarmNet.setVisibility(View.GONE);
	}

	private void updateButton(View button, View image, View text) {
		boolean shown = image.getVisibility() == View.VISIBLE || text.getVisibility() == View.VISIBLE;
		button.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
	}
}
