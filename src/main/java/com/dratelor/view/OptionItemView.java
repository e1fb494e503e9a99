package com.dratelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

/**
 * One row of a settings list: a title (with an optional "new" dot), a subtitle under it, a
 * content text on the right, a right image (none, arrow, tick or switch) and a bottom line.
 * The row holds a checked state that the tick/switch shows; the screen flips it on click.
 * Layout attributes: oiv_title, oiv_subtitle, oiv_content, oiv_right_image_style,
 * oiv_bottom_line_style, oiv_checked.
 */
public class OptionItemView extends RelativeLayout {
	public static final int RIGHT_IMAGE_NONE = 0;
	public static final int RIGHT_IMAGE_ARROW = 1;
	public static final int RIGHT_IMAGE_CHECK = 2;
	public static final int RIGHT_IMAGE_SWITCH = 3;

	/** Line indented to the text (rows that belong together). */
	public static final int BOTTOM_LINE_INDENT = 0;
	public static final int BOTTOM_LINE_NONE = 1;
	/** Full-width line (last row of a group). */
	public static final int BOTTOM_LINE_FULL = 2;

	private TextView titleView;
	private View titlePoint;
	private TextView subtitleView;
	private TextView contentView;
	private ImageView rightImage;
	private View bottomLine;

	private int rightImageStyle = RIGHT_IMAGE_ARROW;
	private boolean checked;

	public OptionItemView(Context context) {
		this(context, null);
	}

	public OptionItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.view_option_item, this, true);
		titleView = (TextView) findViewById(R.id.oiv_title);
		titlePoint = findViewById(R.id.oiv_title_point);
		subtitleView = (TextView) findViewById(R.id.oiv_subtitle);
		contentView = (TextView) findViewById(R.id.oiv_content);
		rightImage = (ImageView) findViewById(R.id.oiv_right_image);
		bottomLine = findViewById(R.id.oiv_bottom_line);

		int lineStyle = BOTTOM_LINE_INDENT;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionItemView);
			setTitle(a.getString(R.styleable.OptionItemView_oiv_title));
			setSubtitle(a.getString(R.styleable.OptionItemView_oiv_subtitle));
			setContent(a.getString(R.styleable.OptionItemView_oiv_content));
			rightImageStyle = a.getInt(R.styleable.OptionItemView_oiv_right_image_style, RIGHT_IMAGE_ARROW);
			lineStyle = a.getInt(R.styleable.OptionItemView_oiv_bottom_line_style, BOTTOM_LINE_INDENT);
			checked = a.getBoolean(R.styleable.OptionItemView_oiv_checked, false);
			a.recycle();
		} else {
			setSubtitle((String) null);
		}
		showTitlePoint(false);
		setRightImageStyle(rightImageStyle);
		setBottomLineStyle(lineStyle);
	}

	public void setTitle(String title) {
		titleView.setText(title == null ? "" : title);
	}

	public void setTitle(int resId) {
		setTitle(getContext().getString(resId));
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	/** Shows or hides the dot after the title (something new behind this row). */
	public void showTitlePoint(boolean show) {
		titlePoint.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle == null ? "" : subtitle);
		subtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setSubtitle(int resId) {
		setSubtitle(getContext().getString(resId));
	}

	public void setContent(String content) {
		contentView.setText(content == null ? "" : content);
	}

	public void setContent(int resId) {
		setContent(getContext().getString(resId));
	}

	public String getContent() {
		return contentView.getText().toString();
	}

	public ImageView getRightImage() {
		return rightImage;
	}

	/** {@link #RIGHT_IMAGE_NONE}, {@link #RIGHT_IMAGE_ARROW}, {@link #RIGHT_IMAGE_CHECK} or {@link #RIGHT_IMAGE_SWITCH}. */
	public void setRightImageStyle(int style) {
		rightImageStyle = style;
		updateRightImage();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		updateRightImage();
	}

	/** {@link #BOTTOM_LINE_INDENT}, {@link #BOTTOM_LINE_NONE} or {@link #BOTTOM_LINE_FULL}. */
	public void setBottomLineStyle(int style) {
		if (style == BOTTOM_LINE_NONE) {
			bottomLine.setVisibility(View.GONE);
			return;
		}
		bottomLine.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = bottomLine.getLayoutParams();
		if (lp instanceof MarginLayoutParams) {
			int indent = style == BOTTOM_LINE_FULL ? 0 : titleView.getPaddingLeft()
					+ getResources().getDimensionPixelSize(R.dimen.option_item_line_indent);
			((MarginLayoutParams) lp).leftMargin = indent;
			bottomLine.setLayoutParams(lp);
		}
	}

	private void updateRightImage() {
		switch (rightImageStyle) {
		case RIGHT_IMAGE_ARROW:
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(R.drawable.icon_arrow_right);
			break;
		case RIGHT_IMAGE_CHECK:
			rightImage.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
			rightImage.setImageResource(R.drawable.icon_option_checked);
			break;
		case RIGHT_IMAGE_SWITCH:
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(checked ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
			break;
		default:
			rightImage.setVisibility(View.GONE);
			break;
		}
	}
}
