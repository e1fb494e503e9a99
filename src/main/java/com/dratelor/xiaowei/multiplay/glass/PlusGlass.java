/*
 * A grid cell that, when tapped, opens a bottom dialog listing devices in an expandable list so
 * the user can pick devices to add. The dialog, its views and the adapter are built on the first
 * tap and reused afterwards, and each later opening refreshes the adapter before showing. One
 * onClick serves the cell and the dialog's left, right and confirm buttons, dispatching by view id
 * and keeping the right button's label in step with the adapter's select-all state. The
 * constructor measures the real screen size so that in portrait the dialog height can leave a
 * margin above it.
 */
package com.dratelor.xiaowei.multiplay.glass;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.dratelor.view.MarqueeTextView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.adapter.DialogAddDeviceAdapter;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;

import java.lang.reflect.Method;

public class PlusGlass extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected JVMultiPlayActivity mActivity;
    private WindowFragment mWindow;
    private ViewGroup mPaperContainer;

    private Dialog mBottomDialog;

    private DialogAddDeviceAdapter mDialogAdapter;


    private WrapperExpandableListAdapter mWrapperAdapter;
    private View mSureView;
    private TextView mRightText;
    private TextView mSelectedCount;
    private MarqueeTextView title;


    private FrameLayout mLeftFlyt;
    private FrameLayout mRightFlyt;

    private FloatingGroupExpandableListView mListView;

    /**
     * Portrait dialog height, equal to the real screen height minus the margin_50 dimension. For
     * example, 1920 - 150 = 1770 px if that dimension resolves to 150 px.
     */
    private int mVWindowHeight;
    /**
     * Both screen fields are filled by getRealMetrics in the constructor and are not updated
     * afterwards.
     */
    public int mScreenWidth;
    public int mScreenHeight;

    public PlusGlass(WindowFragment windowFragment, View itemView, Glass.Size glassSize) {
        super(itemView);
        mWindow = windowFragment;
        mActivity = windowFragment.getPlayActivity();
        mPaperContainer = (ViewGroup) itemView.findViewById(R.id.lyt_pager);
        mPaperContainer.getLayoutParams().width = glassSize.width;
        mPaperContainer.getLayoutParams().height = glassSize.height;
        mPaperContainer.setOnClickListener(this);
        // This call must come before the next line, because mVWindowHeight is derived from
        // mScreenHeight.
        getRealMetrics();
        mVWindowHeight = mScreenHeight - mActivity.getResources().getDimensionPixelSize(R.dimen.margin_50);
    }

    public void changeGlassSize(Glass.Size size) {
        mPaperContainer.getLayoutParams().width = size.width;
        mPaperContainer.getLayoutParams().height = size.height;
    }

    /**
     * The dialog buttons only exist after showPlusDialog has run once, so their ids can only reach
     * this handler once the cell has been tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Closing the dialog also resets the label, so the next opening starts from
                // "deselect all".
                if (mBottomDialog.isShowing()) {
                    mBottomDialog.dismiss();
                    mRightText.setText(R.string.deselect_all);
                }
                break;

            case R.id.lyt_pager:
                // showPlusDialog runs first because on the first tap it creates mRightText, which
                // the next line uses.
                showPlusDialog();
                mRightText.setText(R.string.deselect_all);
                break;

            case R.id.right_btn:
                // The label is picked from isCheckAll as it stands before switchSelected is
                // called. When all items are checked, the label becomes check_all.
                if (mDialogAdapter.isCheckAll()) {
                    mRightText.setText(R.string.check_all);
                } else {
                    mRightText.setText(R.string.deselect_all);
                }
                mDialogAdapter.switchSelected();
                break;

            case R.id.lyt_sure:
                // The adapter applies the selection through doSure before the dialog closes, and
                // the label is reset for the next opening.
                mRightText.setText(R.string.deselect_all);
                mDialogAdapter.doSure();
                mBottomDialog.dismiss();
                break;
        }
    }

    /**
     * Builds the dialog on the first call only. Then, on any call where the dialog is not already
     * showing, it refreshes the data, shows the dialog and applies the size and system-UI
     * settings.
     */
    private void showPlusDialog() {
        if(mBottomDialog==null){
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_device_select, null);
            title = (MarqueeTextView) contentView.findViewById(R.id.center_title);
            mLeftFlyt = (FrameLayout) contentView.findViewById(R.id.left_btn);
            mRightFlyt = (FrameLayout) contentView.findViewById(R.id.right_btn);
            mRightText = (TextView) contentView.findViewById(R.id.tv_right);
            mListView = (FloatingGroupExpandableListView) contentView.findViewById(R.id.listView);
            mSureView = contentView.findViewById(R.id.lyt_sure);
            mSelectedCount = (TextView) contentView.findViewById(R.id.tv_count);

            // All three dialog buttons share this holder's onClick, which tells them apart by id.
            mLeftFlyt.setOnClickListener(this);
            mRightFlyt.setOnClickListener(this);
            mSureView.setOnClickListener(this);
            // createGroup relies on mListView and mSelectedCount, so it must run after they are
            // looked up above.
            createGroup();

            mBottomDialog = new Dialog(mActivity, R.style.BottomDialog);
            mBottomDialog.setContentView(contentView);
            Window bottomDialogWindow = mBottomDialog.getWindow();
            bottomDialogWindow.setGravity(Gravity.BOTTOM);
            bottomDialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
            mBottomDialog.setCancelable(true);
            mBottomDialog.setCanceledOnTouchOutside(true);
        }

        // Window size and flags are reapplied on every opening, so the landscape/portrait height
        // choice follows the orientation current at that moment.
        if (!mBottomDialog.isShowing()) {
            mDialogAdapter.refresh();
            mBottomDialog.show();
            Window window = mBottomDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Landscape fills the screen. Portrait uses mVWindowHeight, and with gravity set to
            // bottom the gap stays above the dialog.
            if (mActivity.isLandScape()) {// 横屏
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.height = mVWindowHeight;
            }
            // 0x000000 has alpha 0, so the window background is fully transparent and only the
            // inflated content shows.
            window.setBackgroundDrawable(new ColorDrawable(0x000000));
            window.setAttributes(lp);
            hideBottomUIMenu(window);
            addHideBottomUIMenuListener(window);
        }
    }

    /**
     * Wraps the device adapter for the floating-group list and expands each group counted at this
     * moment. It then hands the count text view to the adapter.
     */
    private void createGroup() {
        mListView.setChildDivider(new ColorDrawable(Color.BLACK));
        mDialogAdapter = new DialogAddDeviceAdapter(mActivity);
        mWrapperAdapter = new WrapperExpandableListAdapter(mDialogAdapter);
        mListView.setAdapter(mWrapperAdapter);
        for (int i = 0; i < mWrapperAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        mDialogAdapter.setSureView(mSelectedCount);
    }
    /**
     * 获取屏幕高宽
     */
    protected void getRealMetrics() {
        // On API 17 and above, getRealMetrics is called directly. Below that it is looked up by
        // reflection, and if the lookup or call throws, the code falls back to display.getMetrics.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
        } else {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            try {
                @SuppressWarnings("rawtypes")
                Class c = Class.forName("android.view.Display");
                @SuppressWarnings("unchecked")
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metrics);
            } catch (Exception e) {
                e.printStackTrace();
                display.getMetrics(metrics);
            }
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
        }
    }


    /**
     * @param window
     * @description 隐藏Android底部虚拟按键，没有最好
     */
    protected void hideBottomUIMenu(Window window) {
        // API 12–18 only sets HIDE_NAVIGATION. API 19 and above add IMMERSIVE_STICKY, so a swipe
        // shows the bar only temporarily. API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * @param window
     * @description 系统UI重新显示时再次隐藏Android虚拟按键
     */
    private void addHideBottomUIMenuListener(final Window window) {
        // Sets the decor view's single visibility listener, replacing any earlier one on each
        // opening. When the flags return to SYSTEM_UI_FLAG_VISIBLE (0), the navigation bar is
        // hidden again.
        View decorView = window.getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    hideBottomUIMenu(window);
                }
            }
        });
    }
}
