/*
 * Builds a confirm dialog with a title, a text field and two buttons. The positive tap hands the
 * trimmed field text to a DialogInterface callback, and the negative tap calls it with no
 * argument. createAlertDialog must run before setInputText and the button setters, which use the
 * views it looks up, and the callback must be set before any tap.
 */
package com.eltezo.demo_door.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltezo.demo_door.R;

/**
 *带输入框可取消的确认弹窗
 */
public class InputDialog {
    private Button mSure;
    private Button mCancel;
    private EditText mInput;
    private DialogInterface mDialogInterface;

    public InputDialog(){
    }

    public AlertDialog createAlertDialog(Context context, String title){
        View view =  LayoutInflater.from(context).inflate(R.layout.gate_dialog_input, null);
        // A null title leaves this view shown with the layout's own text, unlike the content
        // dialog, which hides it.
        TextView mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mInput = (EditText) view.findViewById(R.id.dialog_input);
        mSure = (Button)view.findViewById(R.id.bt_sure);
        mCancel = (Button)view.findViewById(R.id.bt_cancle);
        AlertDialog mAlert;

        //处理Dialog显示的标题，内容，按钮的初始显示情况
        if (title != null)
        mTitle.setText(title);
        mAlert = new AlertDialog.Builder(context).create();
        mAlert.setView(view, 0, 0, 0, 0);

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, so an input of "  door " arrives as
                // "door" and blank input arrives as an empty string.
                String editName = mInput.getText().toString().trim();
                mDialogInterface.setOnPositiveButtonListener(editName);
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

    public void setInputText(String text){
        // A null text leaves the field as it is; otherwise the cursor is moved to the end, e.g.
        // after "Gate" at index 4.
        if (text != null) {
            mInput.setText(text);
            mInput.setSelection(text.length());
        }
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
        void setOnPositiveButtonListener(String editName);
        void setOnNegativeButtonListener();
    }
}
