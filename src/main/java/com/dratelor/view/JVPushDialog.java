/*
 * Shows a pop-up message dialog filled from a fastjson object. onCreate picks one of two layouts
 * by the integer "type" field, binds the views, and fills them with setMsg for type 0 or setMsg1
 * for any other type. setMsg splits the content into lines and a coupon amount, while setMsg1
 * enlarges the digits. The close button only dismisses; the next button calls the listener only
 * when "url" is not empty, then dismisses. update swaps in new JSON, refills the views and shows
 * the dialog again.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.xiaowei.R;

public class JVPushDialog extends Dialog implements android.view.View.OnClickListener {


    /**
     * May be null; onClick checks for null before calling it.
     */
    private OnNextClickListener mListener;

    public interface OnNextClickListener {

        void onNextClicked(View v);
    }

    private Context mContext;
    private JSONObject mContent;
    private Button mNext;

    private ImageButton mClose;

    private TextView mTitle;
    private TextView mContent_lt;
    private TextView mContent_lb;

    private TextView mRmb;

    public JVPushDialog(Context context, JSONObject content, OnNextClickListener listener) {
        super(context, R.style.customDialog);
        this.mContext = context;
        this.mContent = content;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);

        // getInteger returns an Integer, so a missing "type" field makes this comparison throw
        // when it is unboxed.
        if (mContent.getInteger("type") == 0) {
            setContentView(R.layout.dialog_push_content_0);
        } else {
            setContentView(R.layout.dialog_push_content_1);
        }
        findViewById(R.id.push_close).setOnClickListener(this);

        mNext = (Button) findViewById(R.id.push_next);
        mTitle = (TextView) findViewById(R.id.push_title);
        mContent_lt = (TextView) findViewById(R.id.push_content_lt);
        mContent_lb = (TextView) findViewById(R.id.push_content_lb);
        mRmb = (TextView) findViewById(R.id.push_coupon);
        mNext.setOnClickListener(this);

        if (mContent.getInteger("type") == 0) {
            setMsg();
        } else {
            setMsg1();
        }
    }

    private void setMsg() {
        if (null == mContent) {
            return;
        }

        try {
            mTitle.setText(mContent.getString("title"));
            mNext.setText(mContent.getString("btn"));
            // Content is split on "-" into a first line, an optional second line and a coupon
            // amount; e.g. "A--10" hides the second line and shows 10. Missing parts are treated
            // as empty.
            String[] a = mContent.getString("content").split("-");
            mContent_lt.setText(a[0]);
            if (a.length < 2 || TextUtils.isEmpty(a[1])) {
                mContent_lb.setVisibility(View.GONE);
            } else {
                mContent_lb.setVisibility(View.VISIBLE);
                mContent_lb.setText(a[1]);
            }
            mRmb.setText(a.length > 2 ? a[2] : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMsg1() {
        if (null == mContent) {
            return;
        }

        try {
            mTitle.setText(mContent.getString("title"));
            mNext.setText(mContent.getString("btn"));
            // Numbers in the content are enlarged and bolded by getSSStr.
            mContent_lt.setText(getSSStr(mContent.getString("content")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SpannableString getSSStr(String str) {
        SpannableString ss = new SpannableString(str);
        // Each digit or dot gets its own 23 dip bold span. For example, in "Save 9.5" the 9, the
        // dot and the 5 are styled.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= '0' && c <= '9') || (c == '.')) {
                // The true flag means the size is in dip, not pixels.
                AbsoluteSizeSpan sshj = new AbsoluteSizeSpan(23, true);
                ss.setSpan(sshj, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan typeReverseSpan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(typeReverseSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_close: {
                dismiss();
                break;
            }

            case R.id.push_next:
                // With a missing or empty "url" the dialog just closes and the listener is not
                // told.
                if (TextUtils.isEmpty(mContent.getString("url"))) {
                    dismiss();
                } else {
                    if (null != mListener) {
                        mListener.onNextClicked(v);
                    }
                    this.dismiss();
                }
                break;

            default:
                break;
        }
    }

    public void update(JSONObject josn) {
        // Replaces the JSON used by later clicks and getContent; if the views are not bound yet,
        // the setText failures are caught in setMsg and setMsg1.
        mContent = josn;
        if (mContent.getInteger("type") == 0) {
            setMsg();

        } else {
            setMsg1();
        }
        this.show();
    }

    public JSONObject getContent() {
        // Never returns null; with no content it returns an empty object.
        if (null == mContent) {
            return new JSONObject();
        }
        return mContent;
    }

}
