/*
 * Builds a dialog with an optional title, a list and a button bar, and forwards row taps and
 * button taps to a DialogInterface callback. The button bar starts hidden and appears only once
 * setPositiveButton or setNegativeButton is called with true, so a plain list dialog needs no
 * button calls. createAlertDialog must run before setAdapter and the button setters, and the
 * callback must be set before any tap.
 */
package com.eltezo.demo_door.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltezo.demo_door.R;

/**
 *带列表可取消的确认弹窗
 */
public class ListDialog {
    private Button mSure;
    private Button mCancel;
    private ListView mListView;
    private RelativeLayout mConfirmBody;
    private DialogInterface mDialogInterface;

    public AlertDialog createAlertDialog(Context context, String title){
        View view =  LayoutInflater.from(context).inflate(R.layout.gate_dialog_list, null);
        TextView mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mListView = (ListView) view.findViewById(R.id.lv_list);
        mConfirmBody = (RelativeLayout) view.findViewById(R.id.dialog_confirm_body);
        mSure = (Button)view.findViewById(R.id.bt_sure);
        mCancel = (Button)view.findViewById(R.id.bt_cancle);
        AlertDialog mAlert;

        //处理Dialog显示的标题，内容，按钮的初始显示情况
        if (title != null){
            mTitle.setText(title);
        }else {
            mTitle.setVisibility(View.GONE);
        }
        // Hidden by default so a pure selection list shows no buttons.
        mConfirmBody.setVisibility(View.GONE);
        mAlert = new AlertDialog.Builder(context).create();
        mAlert.setView(view, 0, 0, 0, 0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row view and its position in the adapter; the row id is
                // dropped.
                mDialogInterface.setOnItemClickListener(view, position);
            }
        });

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

    public void setAdapter(ListAdapter adapter){
        // A null adapter is ignored, leaving any adapter already set in place.
        if (adapter !=null)
        mListView.setAdapter(adapter);
    }

    public void setPositiveButton(boolean showPosBtn, String text){
        if (showPosBtn) {
            // Showing either button makes the whole bar visible.
            mConfirmBody.setVisibility(View.VISIBLE);
            mSure.setVisibility(View.VISIBLE);
            // A null text keeps the label from the layout.
            if (text != null) {
                mSure.setText(text);
            }
        }else {
            // Hiding a button leaves the bar itself visible, so after showing the negative button
            // and hiding the positive one, only the cancel button shows.
            mSure.setVisibility(View.GONE);
        }
    }

    public void setNegativeButton(boolean showNegBtn, String text){
        if (showNegBtn) {
            mConfirmBody.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
            if (text != null)
            mCancel.setText(text);
        }else {
            mCancel.setVisibility(View.GONE);
        }
    }

    public void setDialogInterface(DialogInterface dialogInterface){
        mDialogInterface = dialogInterface;
    }

    public interface DialogInterface{
        void setOnItemClickListener(View v, int postion);
        void setOnPositiveButtonListener();
        void setOnNegativeButtonListener();
    }
}
