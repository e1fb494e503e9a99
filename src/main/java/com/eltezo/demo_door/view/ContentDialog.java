/*
 * Builds a confirm dialog from a custom layout with a title, a content text and two buttons, and
 * forwards each button tap to a DialogInterface callback. createAlertDialog must run first, since
 * it looks up the buttons that setPositiveButton and setNegativeButton change. setDialogInterface
 * must be called before a button is tapped, because the click handlers call the stored callback
 * directly. The taps only forward to the callback; nothing here dismisses the dialog.
 */
package com.eltezo.demo_door.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.demo_door.R;

/**
 * 带内容，可取消的确认弹窗
 */
public class ContentDialog {
    private Button mSure;
    private Button mCancel;
    private DialogInterface mDialogInterface;

    public ContentDialog(){
    }

    public AlertDialog createAlertDialog(Context context, String title, String content){
        View view =  LayoutInflater.from(context).inflate(R.layout.gate_dialog_content, null);
        TextView mTitle = (TextView) view.findViewById(R.id.dialog_title);
        TextView mContent = (TextView) view.findViewById(R.id.dialog_content);
        mSure = (Button)view.findViewById(R.id.bt_sure);
        mCancel = (Button)view.findViewById(R.id.bt_cancle);
        AlertDialog mAlert;

        //处理Dialog显示的标题，内容，按钮的初始显示情况
        if (title != null){
            mTitle.setText(title);
        }else {
            // With no title, the title view is removed and the content gets a 48-pixel top margin
            // instead; the cast assumes the content sits in a LinearLayout.
            mTitle.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContent.getLayoutParams();
            params.topMargin = 48;
            mContent.setLayoutParams(params);
        }
        // A null content keeps whatever text the layout defines.
        if (content != null) {
            mContent.setText(content);
        }
        mAlert = new AlertDialog.Builder(context).create();
        // Zero spacing on all sides lets the custom layout fill the dialog without the default
        // view padding.
        mAlert.setView(view, 0, 0, 0, 0);

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogInterface.setOnPositiveButtonListener();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogInterface.setOnNegativeButtonListener();
            }
        });
        return mAlert;
    }

    public void setPositiveButton(boolean showPosBtn, String text){
        if (showPosBtn) {
            mSure.setVisibility(View.VISIBLE);
            mSure.setText(text);
        }else {
            mSure.setVisibility(View.GONE);
        }
    }

    public void setNegativeButton(boolean showNegBtn, String text){
        if (showNegBtn) {
            mCancel.setVisibility(View.VISIBLE);
            mCancel.setText(text);
        }else {
            mCancel.setVisibility(View.GONE);
        }
    }

    public void setDialogInterface(DialogInterface dialogInterface){
        mDialogInterface = dialogInterface;
    }

    public interface DialogInterface{
        void setOnPositiveButtonListener();
        void setOnNegativeButtonListener();
    }
}
