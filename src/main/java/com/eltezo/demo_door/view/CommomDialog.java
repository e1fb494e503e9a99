package com.eltezo.demo_door.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltezo.demo_door.R;

/**
 * Confirmation dialog with a title, a message, and confirm/cancel buttons; the listener decides
 * whether to dismiss it.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private final String content;
    private final OnCloseListener listener;
    private String title;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gate_dialog_commom);
        setCanceledOnTouchOutside(false);
        TextView titleTxt = (TextView) findViewById(R.id.commom_title);
        TextView contentTxt = (TextView) findViewById(R.id.commom_content);
        TextView submitTxt = (TextView) findViewById(R.id.commom_submit);
        TextView cancelTxt = (TextView) findViewById(R.id.commom_cancel);
        contentTxt.setText(content);
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        listener.onClick(this, v.getId() == R.id.commom_submit);
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
