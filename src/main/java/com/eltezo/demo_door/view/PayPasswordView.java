/*
 * Provides a password entry view with its own on-screen digit keypad instead of the soft keyboard.
 * Every key tap is mapped to a KeyboardEnum and handled in parseActionType, which keeps the
 * entered digits in mList, capped at eight, and rewrites the input box from that list after each
 * change. The confirm key hands the joined digits to an OnPayListener once at least four are
 * entered, the back key asks the listener to cancel, and a long press on delete clears everything.
 * getView returns the inflated view for display.
 */
package com.eltezo.demo_door.view;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltezo.demo_door.R;

import java.util.ArrayList;

public class PayPasswordView implements View.OnClickListener, View.OnLongClickListener {
    private Context mContext;
    private View mView;
    private EditText mInputBox;
    /**
     * Entered keys in order, one entry per add key; this list, not the input box, is the source of
     * the password.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    private OnPayListener listener;

    /**
     * Creates a new view on every call; nothing is cached.
     */
    public static PayPasswordView getInstance(Context context, OnPayListener onPayListener){
        return new PayPasswordView(context, onPayListener);
    }

    public PayPasswordView(Context context, OnPayListener onPayListener){
        getDecorView(context, onPayListener);
    }

    public void getDecorView(Context context, OnPayListener onPayListener){
        this.listener = onPayListener;
        this.mContext = context;
        mView =  LayoutInflater.from(context).inflate(R.layout.gate_dialog_paypassword, null);
        initView();
    }

    private void initView(){
        //保持输入焦点，但禁止使用软键盘
        mInputBox = (EditText) mView.findViewById(R.id.pay_input_password);
        // TYPE_NULL keeps the field focusable while stopping the soft keyboard from opening, so
        // input only comes from the keypad buttons.
        mInputBox.setInputType(InputType.TYPE_NULL);

        //添加键盘事件
        mView.findViewById(R.id.pay_back).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_zero).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_one).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_two).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_three).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_four).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_five).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_sex).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_seven).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_eight).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_nine).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_del).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_sure).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_del).setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_back) {
            this.parseActionType(KeyboardEnum.cancel);

        } else if (id == R.id.pay_keyboard_zero) {
            this.parseActionType(KeyboardEnum.zero);

        } else if (id == R.id.pay_keyboard_one) {
            this.parseActionType(KeyboardEnum.one);

        } else if (id == R.id.pay_keyboard_two) {
            this.parseActionType(KeyboardEnum.two);

        } else if (id == R.id.pay_keyboard_three) {
            this.parseActionType(KeyboardEnum.three);

        } else if (id == R.id.pay_keyboard_four) {
            this.parseActionType(KeyboardEnum.four);

        } else if (id == R.id.pay_keyboard_five) {
            this.parseActionType(KeyboardEnum.five);

        } else if (id == R.id.pay_keyboard_sex) {
            this.parseActionType(KeyboardEnum.sex);

        } else if (id == R.id.pay_keyboard_seven) {
            this.parseActionType(KeyboardEnum.seven);

        } else if (id == R.id.pay_keyboard_eight) {
            this.parseActionType(KeyboardEnum.eight);

        } else if (id == R.id.pay_keyboard_nine) {
            this.parseActionType(KeyboardEnum.nine);

        } else if (id == R.id.pay_keyboard_del) {
            this.parseActionType(KeyboardEnum.del);

        } else if (id == R.id.pay_keyboard_sure) {
            this.parseActionType(KeyboardEnum.sure);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        this.parseActionType(KeyboardEnum.longdel);
        // Returning false leaves the long press unconsumed, so the click may still fire on
        // release; that del then finds the list empty and changes nothing.
        return false;
    }

    private void parseActionType(KeyboardEnum keyboardEnum){
        if (keyboardEnum.getType() == KeyboardEnum.ActionEnum.add) {
            // Input is capped at eight entries; a ninth digit tap is ignored without feedback.
            if (mList.size() < 8) {
                mList.add(keyboardEnum.getValue());
                updateUi();
            }
        } else if (keyboardEnum.getType() == KeyboardEnum.ActionEnum.delete) {
            if (mList.size() > 0){
                mList.remove(mList.size() - 1);
                updateUi();
            }
        } else if (keyboardEnum.getType() == KeyboardEnum.ActionEnum.cancel) {
            listener.onCancelPay();
        } else if (keyboardEnum.getType() == KeyboardEnum.ActionEnum.sure) {
            // Fewer than four entries only shows a hint, e.g. "123" never reaches the listener
            // while "1234" does.
            if (mList.size() < 4){
                Toast.makeText(mContext, mContext.getString(R.string.str_device_door_lock_hint_password), Toast.LENGTH_SHORT).show();
            }else {
                String password = "";
                // Joins the entries in order, so the list ["1","2","3","4"] becomes "1234".
                for (int i = 0; i < mList.size(); i++){
                    password += mList.get(i);
                }
                listener.onSurePay(password);
            }
        } else if (keyboardEnum.getType() == KeyboardEnum.ActionEnum.longClick) {
            // A long press on delete wipes all entries at once.
            mList.clear();
            updateUi();
        }
    }

    private void updateUi(){
        // The box is rebuilt from the list on every change rather than edited in place, keeping it
        // in step with mList.
        mInputBox.setText("");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mList.size(); i++){
            sb.append(mList.get(i));
        }
        mInputBox.setText(sb.toString());
        // The cursor index is the entry count, which places it after the last entry when each
        // entry is a single character.
        int position = mList.size();
        mInputBox.setSelection(position);
    }

    public View getView(){
        return mView;
    }

    public interface OnPayListener{
        void onCancelPay();

        void onSurePay(String payPassword);
    }
}
