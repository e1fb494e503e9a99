/*
 * A non-cancelable dialog showing an advertisement image and a close button, set up through
 * chained setters before show(). onCreate inflates the layout, binds the two views, loads a
 * placeholder drawable and makes the window full width; show() then loads the image from the
 * stored URL and hides the close button when forced. Clicks on the image or the close button are
 * only forwarded to the listener from setOnClickListener; nothing in this class dismisses the
 * dialog.
 */
package com.dratelor.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.GlideImageLoader;

public class StartAdDialog extends Dialog {

    @Bind(R.id.update_close)
    protected ImageButton mClose;
    @Bind(R.id.ad_container_bg)
    protected ImageView adBg;

    private GlideImageLoader imageLoader;

    private Context mContext;

    /**
     * Empty until setBgImgUrl; read each time show() runs.
     */
    private String imageUrl = "";

    /**
     * When true, show() makes the close button invisible; INVISIBLE rather than GONE keeps its
     * space in the layout.
     */
    private boolean forceUpdate = false;

    private String mTitle = "";

    private String mDetailStr = "";

    /**
     * Typed as UpdateDialog's listener interface, not this class's own onClickListener.
     */
    private UpdateDialog.onClickListener mListener;

    public StartAdDialog(@NonNull Context context) {
        super(context, R.style.updateDialog);
        this.mContext = context;
    }

    public StartAdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected StartAdDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_start_ad);
        imageLoader = new GlideImageLoader();
        // Configured before both displayImage calls so the placeholder and the URL image use the
        // same settings.
        imageLoader.cornerRound = 24;
        imageLoader.defaultFailedImageId = R.drawable.bg_dev_list_start_ad;
        // Must follow setContentView, since binding looks the views up in the content just set.
        ButterKnife.bind(this);

        adBg.setOnClickListener(onClick);
        // Shows the local placeholder at once; show() replaces it with the image from imageUrl.
        imageLoader.displayImage(mContext, R.drawable.bg_dev_list_start_ad, adBg);

        mClose.setOnClickListener(onClick);
        // Neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // lp is the window's own attribute object; it is edited in place and then pushed to
            // the window through onWindowAttributesChanged.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            this.onWindowAttributesChanged(lp);
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClick(view);
            }
        }
    };

    public interface onClickListener {
        void onClick(View view);
    }

    /**
     * Each setter stores its value and returns this for chaining; title and detail are only
     * stored.
     */
    public StartAdDialog setName(String title) {
        this.mTitle = title;
        return this;
    }

    public StartAdDialog setName(int resId) {
        this.mTitle = mContext.getString(resId);
        return this;
    }

    public StartAdDialog setDetail(String detail) {
        this.mDetailStr = detail;
        return this;
    }

    public StartAdDialog setDetail(int resId) {
        this.mDetailStr = mContext.getString(resId);
        return this;
    }

    public StartAdDialog setBgImgUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public StartAdDialog setForce(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public StartAdDialog setOnClickListener(UpdateDialog.onClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void show() {
        // super.show() comes first because on the first show it runs onCreate, which creates
        // imageLoader and binds adBg; calling displayImage earlier would find them null.
        super.show();
        imageLoader.displayImage(mContext, imageUrl, adBg);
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

}
