/*
 * Shows a full-width, centered dialog with buy, try and close controls that the back key and
 * outside touches cannot cancel; its view fields are injected by the generated binder. onCreate
 * inflates the layout and binds the views, then gives all three controls one shared click handler.
 * That handler passes the clicked view to the listener set through setOnClickListener, if one is
 * set. setForce is read in show to decide whether the close button is visible. Both setters return
 * the dialog, so they can be chained before show.
 */
package com.dratelor.view.zoomimagelayout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.view.UpdateDialog;
import com.dratelor.xiaowei.R;

public class PlayCloudAdDialog extends Dialog{
    @Bind(R.id.update_close)
    protected ImageButton mClose;
    @Bind(R.id.cloud_buy_layout)
    protected RelativeLayout buyLayout;
    @Bind(R.id.cloud_try_layout)
    protected RelativeLayout tryLayout;
    private Context mContext;

    /**
     * Without an explicit theme, R.style.updateDialog is used.
     */
    public PlayCloudAdDialog(@NonNull Context context) {
        super(context,R.style.updateDialog);
        this.mContext = context;
    }

    public PlayCloudAdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected PlayCloudAdDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_play_cloud);
        // Binding has to follow setContentView because the ids are looked up in the dialog's
        // content; the listener calls below would otherwise dereference null fields.
        ButterKnife.bind(this);
        buyLayout.setOnClickListener(onClick);
        tryLayout.setOnClickListener(onClick);
        mClose.setOnClickListener(onClick);

        // With both disabled, the back key and outside touches do not dismiss the dialog, so
        // closing is left to code reacting to the forwarded clicks.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        if( null != dialogWindow ){
            // The window's own attributes object is edited in place to full width with zero x
            // offset and centered gravity, then reported through onWindowAttributesChanged.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            this.onWindowAttributesChanged(lp);
        }
    }

    /**
     * Read only in show, so a change takes effect the next time show is called.
     */
    private boolean forceUpdate = false;

    public PlayCloudAdDialog setForce(boolean force){
        forceUpdate = force;
        return this;
    }

    private UpdateDialog.onClickListener mListener;

    public PlayCloudAdDialog setOnClickListener(UpdateDialog.onClickListener listener){
        mListener = listener;
        return this;
    }

    /**
     * One handler serves all three controls, so the listener tells them apart by the clicked
     * view's id; clicks made before a listener is set are dropped.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null){
                mListener.onClick(v);
            }
        }
    };

    @Override
    @SuppressLint("ResourceAsColor")
    public void show() {
        // super.show runs onCreate on the first show, so it must come first for mClose to be
        // bound; INVISIBLE hides the button but keeps its layout space.
        super.show();
        mClose.setVisibility(forceUpdate ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public interface onClickListener{
        void onClick(View v);
    }
}
