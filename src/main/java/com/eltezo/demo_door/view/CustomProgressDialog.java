package com.eltezo.demo_door.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltezo.demo_door.R;

/**
 * Waiting dialog: a spinner with a message.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        super(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.gate_dialog_progress, null);
        TextView text = (TextView) view.findViewById(R.id.progress_message);
        text.setText(message);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }
}
