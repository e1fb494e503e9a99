package com.eltezo.demo_door.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eltezo.demo_door.R;

/**
 * Shows a given view (e.g. the password keypad) in a dialog along the bottom of the screen.
 */
public class DialogWidget {
    private final Dialog mDialog;

    public DialogWidget(Activity context, View contentView) {
        mDialog = new Dialog(context, R.style.DialogWidget);
        mDialog.setContentView(contentView);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
