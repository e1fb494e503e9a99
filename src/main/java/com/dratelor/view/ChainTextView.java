package com.dratelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose setters can be chained: view.setTxt(R.string.x).setTxtColor(color).
 */
public class ChainTextView extends TextView {

	public ChainTextView(Context context) {
		super(context);
	}

	public ChainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the text and makes the view visible. */
	public ChainTextView setTxt(int resId) {
		setText(resId);
		setVisibility(VISIBLE);
		return this;
	}

	public ChainTextView setTxtColor(int color) {
		setTextColor(color);
		return this;
	}

	public void setVisible(int visibility) {
		setVisibility(visibility);
	}
}
