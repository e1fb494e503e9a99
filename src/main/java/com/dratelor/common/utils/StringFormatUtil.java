package com.dratelor.common.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text in which one part is shown in another colour:
 * new StringFormatUtil(context, whole, part, colorResId).fillColor().getResult().
 */
public class StringFormatUtil {
	private final Context context;
	private final String wholeStr;
	private final String highlightStr;
	private final int colorRes;
	private SpannableStringBuilder result;

	public StringFormatUtil(Context context, String wholeStr, String highlightStr, int colorRes) {
		this.context = context;
		this.wholeStr = wholeStr == null ? "" : wholeStr;
		this.highlightStr = highlightStr;
		this.colorRes = colorRes;
	}

	/** Colours every place where the part appears in the whole text. */
	public StringFormatUtil fillColor() {
		result = new SpannableStringBuilder(wholeStr);
		if (highlightStr != null && highlightStr.length() > 0) {
			int color = context.getResources().getColor(colorRes);
			int start = wholeStr.indexOf(highlightStr);
			while (start >= 0) {
				int end = start + highlightStr.length();
				result.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = wholeStr.indexOf(highlightStr, end);
			}
		}
		return this;
	}

	public SpannableStringBuilder getResult() {
		if (result == null) {
			result = new SpannableStringBuilder(wholeStr);
		}
		return result;
	}
}
