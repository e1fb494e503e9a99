/*
 * Bottom-anchored edit toolbar for album screens, shown as a popup window over the anchor view's
 * window. The constructor inflates the bar, hides the download button unless downloading is
 * allowed, and builds the popup. Callers then attach one shared click listener and optional show
 * and dismiss listeners. They toggle the bar with show and dismiss, and update the selected-count
 * label and the content's transparency while it is up.
 */
package com.dratelor.xiaowei.album;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

public class JVAlbumEditionBar {
    private View mRoot;
    private View mAnchor;

    private Context context;

    private PopupWindow popWin;

    private TextView downBtn, deleteBtn;
    private TextView deleteNum;
    private LinearLayout album_editon_bar_content;
    private OnShowListener showListener;

    /**
     * isDownload only sets whether the download button is visible (GONE also removes its space);
     * initPop has to come after inflation because the popup wraps mRoot.
     */
    public JVAlbumEditionBar(Context context, View anchor, boolean isDownload) {
        this.context = context;
        mRoot = View.inflate(context, R.layout.album_edition_bar, null);
        downBtn = (TextView) mRoot.findViewById(R.id.album_bar_down_btn);
        deleteBtn = (TextView) mRoot.findViewById(R.id.album_bar_delete_ll);
        deleteNum = (TextView) mRoot.findViewById(R.id.album_bar_delete_btn);
        album_editon_bar_content = (LinearLayout) mRoot.findViewById(R.id.album_editon_bar_content);
        if (isDownload) {
            downBtn.setVisibility(View.VISIBLE);
        } else {
            downBtn.setVisibility(View.GONE);
        }
        mAnchor = anchor;
        initPop();
    }

    /**
     * Half transparency is the only dimmed state; it fades the content row inside the popup, not
     * the popup window itself.
     */
    public void setContentAlph(boolean useAlpha) {
        if (useAlpha) {
            album_editon_bar_content.setAlpha(0.5f);
        } else {
            album_editon_bar_content.setAlpha(1f);
        }

    }

    // 初始化popup
    private void initPop() {
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The bar spans the full width, and its height is a fixed pixel size taken from a
        // dimension resource, not measured from its content.
        int height = context.getResources().getDimensionPixelOffset(R.dimen.format_item_height);
        popWin = new PopupWindow(mRoot, width, height);
        MyLog.i("LOOOG_LOCAL" + popWin.getContentView());
        // The bar is not focusable and not outside-touchable, so the screen underneath keeps input
        // focus while the bar is showing.
        popWin.setFocusable(false);
        popWin.setOutsideTouchable(false);
        popWin.setBackgroundDrawable(new BitmapDrawable());
    }

    // 设置popup消失回调
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popWin.setOnDismissListener(listener);
    }

    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    /**
     * One listener receives clicks from both the delete and download buttons, so it has to tell
     * them apart by view id.
     */
    public void setOnClickListener(View.OnClickListener listen) {
        deleteBtn.setOnClickListener(listen);
        downBtn.setOnClickListener(listen);
    }

    public void show() {
        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + mAnchor.getWidth(), location[1] + mAnchor.getHeight());
        popWin.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The bar is pinned to the bottom of the anchor's window with no offset, since
        // dp2px(context, 0) is (int)(0 + 0.5) = 0; the show listener fires right after the popup
        // is requested.
        popWin.showAtLocation(mAnchor, Gravity.BOTTOM, 0, dp2px(context, 0));
        if (showListener != null) {
            showListener.onShow();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
     * 4.5 + 0.5 = 5.0, cast to 5.
     */
    public int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density 
                + 0.5f);
    }

    public void dismiss() {
        popWin.dismiss();
    }

    public boolean isShowing() {
        return popWin.isShowing();
    }

    /**
     * Any negative count clears the label, while zero and above are shown in parentheses, e.g. 3
     * becomes "(3)".
     */
    public void setSelectedNum(int num) {
        if (num < 0) {
            deleteNum.setText("");
        } else {
            String n = "(" + num + ")";
            deleteNum.setText(n);
        }

    }

    public interface OnShowListener {
        void onShow();
    }
}
