/*
 * Lets the user edit up to four tripwire lines over a camera snapshot and send them to the device
 * as part of an invade-alarm request. initSettings parses the region data from the intent's "data"
 * extra and works out the scale between device coordinates and the view, which is a 4:3 area as
 * wide as the screen. initUi then turns each two-point region into an InvadeLine, hands the list
 * to InvadeLineView and saves a JSON snapshot for later change checks. Clicks select, add, orient,
 * delete or hide lines, and setBottomBar redraws the tab row from the view's list after each
 * change. Saving scales the lines back, merges them with the regions that are not lines and sends
 * the request; onHandler takes the reply.
 */
package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.OctInvade;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.InvadeLine;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in two places: the line list inside mInvadeLineView, and the fields below
 * that hold the device data, the scale factors and the snapshot used to detect edits. Every
 * handler that changes lines calls setBottomBar afterwards so the tab row matches the view's list.
 */
public class JVOCTSetAlarmInvadeLineActivity extends DevSettingsBaseActivity implements View.OnClickListener {
    private TopBarLayout topBarLayout;
    private LinearLayout layout_alarm_line_bottom;
    private TextView alarmarea_tv1, alarmarea_tv2, alarmarea_tv3, alarmarea_tv4, alarmarea_tv_add;
    private TextView alarmarea_tv1_checked, alarmarea_tv2_checked, alarmarea_tv3_checked, alarmarea_tv4_checked;
    private TextView alarmarea_tv_add_big, tv_hide;
    private TextView tv_a2b, tv_b2a, tv_ab2way;
    private Button devset_alarmarea_delete;
    /**
     * Holds the editable line list. Its "current" flag and getCheckedIndex decide which line the
     * direction, delete and hide controls act on.
     */
    private InvadeLineView mInvadeLineView;
    /**
     * Height of the drawing area in pixels, three quarters of the screen width. It is used for the
     * view's layout, for the vertical scale and as the fallback height of the device rectangle on
     * save.
     */
    private int mViewHeight;
    /**
     * Multiply device coordinates by these factors to get view pixels, and divide view pixels by
     * them to get device coordinates. They stay at 1.0 when the device reports no rectangle size,
     * so coordinates then pass through unscaled in both directions.
     */
    private float scaleW = 1.0f, scaleH = 1.0f;
    /**
     * Parsed device response. Its region list is replaced in full on each save, and the other
     * fields are sent back as they were received.
     */
    private OctInvade.ResultBean mData;
    /**
     * Upper limit on the number of lines, which hides the add tab once reached. It is recomputed
     * in initUi from the device's region limit and capped at 4, because the bottom bar has only
     * four line tabs.
     */
    private int maxCount = 2;
    /**
     * initData is a JSON snapshot of the lines as loaded or as last saved, and nowData is the same
     * snapshot taken on back press. A difference between the two is what counts as unsaved edits.
     */
    private String initData = "", nowData = "";
    /**
     * saveThenBack makes a successful save also finish the screen, which the back-press dialog
     * uses. requestSave is set while a save request is in progress.
     */
    private boolean saveThenBack = false, requestSave = false;

    /**
     * Receives callbacks from the device layer. The first case handles the reply the save path
     * waits on; the second only logs.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            // Closes the progress dialog opened by the save click and clears the in-progress flag
            // whatever the outcome.
            case 3883:
                dismissDialog();
                requestSave = false;
                // An arg2 of 0 is treated as success; any other value only shows a failure toast
                // and keeps the old snapshot, so back press still reports unsaved changes.
                if (arg2 == 0) {
                    ToastUtil.show(this, R.string.devset_dev_success);
                    // Reached when the user chose save-and-quit in the back-press dialog. The same
                    // result code is set as on a plain quit.
                    if (saveThenBack) {
                        setResult(SelfConsts.WHAT_SET_RESULT_CODE_INVADE_SET);
                        finish();
                    } else {
                        // Rebuilds the snapshot from the lines just saved, so a back press
                        // straight after a save finds no change and exits without asking. It uses
                        // the same four fields as initUi and onBackPressed, so the three JSON
                        // strings can be compared as text.
                        List<InvadeLine> temp = new ArrayList<>();
                        for (int i = 0; i < mInvadeLineView.getLines().size(); i++) {
                            InvadeLine line = new InvadeLine();
                            line.setStartPoint(mInvadeLineView.getLines().get(i).getStartPoint());
                            line.setEndPoint(mInvadeLineView.getLines().get(i).getEndPoint());
                            line.setCenterPoint(mInvadeLineView.getLines().get(i).getCenterPoint());
                            line.setCheckMode(mInvadeLineView.getLines().get(i).getCheckMode());
                            temp.add(line);
                        }
                        initData = JSON.toJSONString(temp);
                    }
                } else {
                    ToastUtil.show(this, R.string.devset_fail);
                }
                break;
            // Only logs the callback values when an object comes with it; nothing in the UI
            // changes.
            case 4086:
                if (obj != null) {
                    MyLog.e("OCTSetActivity", "octSearchDevice_callback:what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs before initUi, because initUi needs mData, mViewHeight and the scale factors. A parse
     * failure is only printed, which leaves the defaults in place.
     */
    @Override
    protected void initSettings() {
        super.initSettings();
        try {
            MyLog.e("OCTSetActivity", "initSettings: data = " + getIntent().getStringExtra("data"));
            mData = JSON.parseObject(getIntent().getStringExtra("data"), OctInvade.ResultBean.class);
            // Fixes the drawing area at 4:3. Example: a screen width of 1080 gives 1080 * 3 / 4 =
            // 810 pixels.
            mViewHeight = mScreenWidth * 3 / 4;
            // Both sides must be positive before dividing, so a device that reports no rectangle
            // size keeps the 1.0 scale instead of dividing by zero.
            if (mData.getMaxRectW() > 0 && mData.getMaxRectH() > 0) {
                // Example: a 1080-wide screen and a device rectangle of 352 x 288 give scaleW =
                // 1080 / 352 ≈ 3.068 and scaleH = 810 / 288 = 2.8125.
                scaleW = (float) mScreenWidth / mData.getMaxRectW();
                scaleH = (float) mViewHeight / mData.getMaxRectH();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The API 16 requirement covers View.setBackground, which is called below. Any exception while
     * building the screen is printed and the screen is left as far as it got.
     */
    @RequiresApi(api = 16)
    @Override
    protected void initUi() {
        try {
            setContentView(R.layout.activity_octset_alarm_invade_line);

            topBarLayout = getTopBarView();
            if (topBarLayout != null) {
                topBarLayout.setTopBar(R.drawable.icon_back, -1,
                        getString(R.string.invade_alarm_line), this);
                topBarLayout.setRightTextRes(R.string.save);
            }

            layout_alarm_line_bottom = (LinearLayout) findViewById(R.id.layout_alarm_line_bottom);
            alarmarea_tv1 = (TextView) findViewById(R.id.alarmarea_tv1);
            alarmarea_tv2 = (TextView) findViewById(R.id.alarmarea_tv2);
            alarmarea_tv3 = (TextView) findViewById(R.id.alarmarea_tv3);
            alarmarea_tv4 = (TextView) findViewById(R.id.alarmarea_tv4);
            alarmarea_tv1_checked = (TextView) findViewById(R.id.alarmarea_tv1_checked);
            alarmarea_tv2_checked = (TextView) findViewById(R.id.alarmarea_tv2_checked);
            alarmarea_tv3_checked = (TextView) findViewById(R.id.alarmarea_tv3_checked);
            alarmarea_tv4_checked = (TextView) findViewById(R.id.alarmarea_tv4_checked);
            alarmarea_tv_add = (TextView) findViewById(R.id.alarmarea_tv_add);
            alarmarea_tv_add_big = (TextView) findViewById(R.id.alarmarea_tv_add_big);
            alarmarea_tv1.setOnClickListener(this);
            alarmarea_tv2.setOnClickListener(this);
            alarmarea_tv3.setOnClickListener(this);
            alarmarea_tv4.setOnClickListener(this);
            alarmarea_tv_add.setOnClickListener(this);
            alarmarea_tv_add_big.setOnClickListener(this);

            tv_a2b = (TextView) findViewById(R.id.tv_invade_line_direction_1);
            tv_b2a = (TextView) findViewById(R.id.tv_invade_line_direction_2);
            tv_ab2way = (TextView) findViewById(R.id.tv_invade_line_direction_3);
            tv_a2b.setOnClickListener(this);
            tv_b2a.setOnClickListener(this);
            tv_ab2way.setOnClickListener(this);
            devset_alarmarea_delete = (Button) findViewById(R.id.devset_alarmarea_delete);
            devset_alarmarea_delete.setOnClickListener(this);
            tv_hide = (TextView) findViewById(R.id.tv_alarm_line_hide);
            tv_hide.setOnClickListener(this);

            // The view's height is set in its layout params before the lines are set, so the line
            // pixels computed with scaleH fit the area the view takes up.
            mInvadeLineView = (InvadeLineView) findViewById(R.id.invade_line_view);
            mInvadeLineView.getLayoutParams().height = mViewHeight;
            List<InvadeLine> lines = new ArrayList<>();
            if (mData != null) {
                if (mData.getStRegion() != null) {
                    for (OctInvade.ResultBean.StRegionBean bean : mData.getStRegion()) {
                        // Only regions with exactly two points become lines. Other regions are
                        // left in mData untouched, and the save click passes them through
                        // unchanged.
                        if (bean.getStPoints() == null || bean.getStPoints().size() != 2) {
                            continue;
                        }
                        InvadeLine line = new InvadeLine();
                        // Device points are scaled into view pixels and rounded. Example with the
                        // scales above: device point (100, 50) becomes (round(306.8),
                        // round(140.625)) = (307, 141).
                        line.setStartPoint(new Point(Math.round(bean.getStPoints().get(0).getX() * scaleW),
                                Math.round(bean.getStPoints().get(0).getY() * scaleH)));
                        line.setEndPoint(new Point(Math.round(bean.getStPoints().get(1).getX() * scaleW),
                                Math.round(bean.getStPoints().get(1).getY() * scaleH)));
                        // The midpoint uses integer division. Example: start (307, 141) and end
                        // (613, 422) give a center of (920 / 2, 563 / 2) = (460, 281).
                        line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2,
                                (line.getStartPoint().y + line.getEndPoint().y) / 2));
                        line.setCheckMode(bean.getNIvpCheckMode());
                        // Only the first loaded line starts as the current line, so the bottom bar
                        // opens with tab 1 highlighted and its direction shown.
                        line.setCurrent(lines.size() == 0);
                        lines.add(line);
                    }
                    // The device limit counts every region, so the regions that are not lines are
                    // subtracted from it. Example: a limit of 4 with 3 regions, 2 of them lines,
                    // gives 4 - (3 - 2) = 3. If the device already holds more regions than its
                    // limit, the user can keep the existing lines but add none.
                    if (mData.getStRegion().size() <= mData.getMaxRegion()) {
                        maxCount = mData.getMaxRegion() - (mData.getStRegion().size() - lines.size());
                    } else {
                        maxCount = lines.size();
                    }
                    // The cap matches the four line tabs that setBottomBar can show.
                    if (maxCount > 4) {
                        maxCount = 4;
                    }
                }
            }
            // The view receives the very list built here, so later calls to getLines work on this
            // list.
            mInvadeLineView.setLines(lines);
            // Copies only the start, end and center points and the direction into the snapshot,
            // leaving out the current flag. Selecting a different line therefore never counts as
            // an unsaved change; only moving lines or changing their direction does.
            List<InvadeLine> temp = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                InvadeLine line = new InvadeLine();
                line.setStartPoint(lines.get(i).getStartPoint());
                line.setEndPoint(lines.get(i).getEndPoint());
                line.setCenterPoint(lines.get(i).getCenterPoint());
                line.setCheckMode(lines.get(i).getCheckMode());
                temp.add(line);
            }
            initData = JSON.toJSONString(temp);
            setBottomBar();

            Bitmap bitmap;
            // The snapshot image comes first from the file path in the "imgpath" extra, then from
            // the cached scene image named after the device number, and finally from a default
            // drawable when neither yields a bitmap.
            bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imgpath"));
            if (bitmap == null) {
                String preUrl = AppConsts.SCENE_PATH + mDeviceNo + ".jpg";
                bitmap = BitmapCache.getInstance().getBitmap(preUrl, "image", "");
            }
            if (bitmap != null) {
                BitmapDrawable mBitmapDrawable = new BitmapDrawable(bitmap);
                mInvadeLineView.setBackground(mBitmapDrawable);
            } else {
                mInvadeLineView.setBackgroundResource(R.drawable.icon_mydevice_defaultlistbg);
            }

            // Runs last, because the guide overlay is added on top of the finished layout.
            setGuid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void doWhenHome() {

    }

    /**
     * Handles every control on the screen. Each branch that changes the line list either calls
     * setBottomBar or, for direction changes, setDirectionView, so the controls stay in step with
     * the view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                int index = -1;
                // Saving is refused while any line still has a negative direction. New lines start
                // at -1, so each added line must be given a direction first, and the dialog then
                // selects the first such line.
                for (int i = 0; i < mInvadeLineView.getLines().size(); i++) {
                    if (mInvadeLineView.getLines().get(i).getCheckMode() < 0) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    showNoDirectionDialog(index);
                    break;
                }
                // Without parsed device data there is no request to fill in, so only a failure
                // toast is shown.
                if (mData == null) {
                    ToastUtil.show(this, R.string.devset_fail);
                    break;
                }
                // The progress dialog stays open until the reply case in onHandler dismisses it.
                createDialog("", true);
                List<OctInvade.ResultBean.StRegionBean> stRegion = new ArrayList<>();
                if (mData != null && mData.getStRegion() != null) {
                    // Keeps every region whose point count is not two, or that has a point list at
                    // all. Two-point regions are dropped here because the current lines replace
                    // them below.
                    for (OctInvade.ResultBean.StRegionBean bean : mData.getStRegion()) {
                        if (bean.getStPoints() == null || bean.getStPoints().size() == 2) {
                            continue;
                        }
                        stRegion.add(bean);
                    }
                }
                // Each line becomes a new two-point region of type 1 carrying the line's direction
                // as its check mode. The lines are appended after the preserved regions, in view
                // order.
                for (InvadeLine line : mInvadeLineView.getLines()) {
                    OctInvade.ResultBean.StRegionBean temp = new OctInvade.ResultBean.StRegionBean();
                    temp.setType(1);
                    List<OctInvade.ResultBean.StRegionBean.StPointsBean> points = new ArrayList<>();
                    OctInvade.ResultBean.StRegionBean.StPointsBean p1 = new OctInvade.ResultBean.StRegionBean.StPointsBean();
                    // This is the inverse of the load scaling. Example: view x 540 / 3.068 is
                    // about 176, rounded to the nearest unit.
                    p1.setX(Math.round(line.getStartPoint().x / scaleW));
                    p1.setY(Math.round(line.getStartPoint().y / scaleH));
                    points.add(p1);
                    OctInvade.ResultBean.StRegionBean.StPointsBean p2 = new OctInvade.ResultBean.StRegionBean.StPointsBean();
                    p2.setX(Math.round(line.getEndPoint().x / scaleW));
                    p2.setY(Math.round(line.getEndPoint().y / scaleH));
                    points.add(p2);
                    temp.setStPoints(points);
                    temp.setNIvpCheckMode(line.getCheckMode());
                    stRegion.add(temp);
                }

                // Replaces the device's region list outright, so a deleted line is removed simply
                // by leaving it out.
                mData.setStRegion(stRegion);
                // When the device reported no rectangle size, the view size is sent as the
                // rectangle. The coordinates above were then divided by 1.0, so points and
                // rectangle use the same pixel space, and the next load computes scales of 1.0.
                if (mData.getMaxRectW() == 0 || mData.getMaxRectH() == 0) {
                    mData.setMaxRectW(mScreenWidth);
                    mData.setMaxRectH(mViewHeight);
                }
                MyLog.e("OCTSetActivity", "onClick: save," + JSON.toJSONString(mData));
                requestSave = true;
                OctInvade request = new OctInvade();
                request.setResult(mData);
                // Sends the whole modified response object wrapped in a new request; the reply
                // comes back through onHandler.
                SettingsUtil.octSetInvade(mConnectIndex, 0,
                        request, mUsername, mUserPassword);
                break;
            case R.id.alarmarea_tv1:
                // Tabs 1 to 4 select the line at index 0 to 3. The view is asked to mark that
                // line, then the bottom bar is redrawn to highlight its tab and show its
                // direction.
                mInvadeLineView.checkedLine(0);
                setBottomBar();
                break;
            case R.id.alarmarea_tv2:
                mInvadeLineView.checkedLine(1);
                setBottomBar();
                break;
            case R.id.alarmarea_tv3:
                mInvadeLineView.checkedLine(2);
                setBottomBar();
                break;
            case R.id.alarmarea_tv4:
                mInvadeLineView.checkedLine(3);
                setBottomBar();
                break;
            // The small add tab and the large add button share one handler. The large one is the
            // only control shown when there are no lines.
            case R.id.alarmarea_tv_add:
            case R.id.alarmarea_tv_add_big:
                List<InvadeLine> lines = mInvadeLineView.getLines();
                int noDirectionIndex = -1;
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).getCheckMode() < 0) {
                        noDirectionIndex = i;
                        break;
                    }
                }
                // A new line may only be added once every existing line has a direction; otherwise
                // the dialog selects the first line without one.
                if (noDirectionIndex == -1) {
                    for (InvadeLine line : lines) {
                        line.setCurrent(false);
                    }
                    // The new line becomes the only current line, so the bottom bar highlights its
                    // new tab. The add tab disappears once the count reaches maxCount.
                    InvadeLine line = new InvadeLine();
                    line.setCurrent(true);
                    // A direction of -1 marks the line as unset, which blocks both saving and
                    // adding another line until a direction is chosen.
                    line.setCheckMode(-1);
                    lines.add(line);
                    mInvadeLineView.setLines(lines);
                    setBottomBar();
                } else {
                    showNoDirectionDialog(noDirectionIndex);
                }
                break;
            case R.id.tv_invade_line_direction_1:
                // A checked index of -1 means no line is selected, so the direction buttons do
                // nothing.
                if (mInvadeLineView.getCheckedIndex() == -1) {
                    break;
                }
                lines = mInvadeLineView.getLines();
                // Directions 0, 1 and 2 map to the first, second and third direction buttons. The
                // list is passed back to the view after the change.
                lines.get(mInvadeLineView.getCheckedIndex()).setCheckMode(0);
                mInvadeLineView.setLines(lines);
                // Only the direction buttons are redrawn here; the tab row does not depend on
                // direction.
                setDirectionView(0);
                break;
            case R.id.tv_invade_line_direction_2:
                if (mInvadeLineView.getCheckedIndex() == -1) {
                    break;
                }
                lines = mInvadeLineView.getLines();
                lines.get(mInvadeLineView.getCheckedIndex()).setCheckMode(1);
                mInvadeLineView.setLines(lines);
                setDirectionView(1);
                break;
            case R.id.tv_invade_line_direction_3:
                if (mInvadeLineView.getCheckedIndex() == -1) {
                    break;
                }
                lines = mInvadeLineView.getLines();
                lines.get(mInvadeLineView.getCheckedIndex()).setCheckMode(2);
                mInvadeLineView.setLines(lines);
                setDirectionView(2);
                break;
            // Delete only asks for confirmation when a line is selected, and the line is removed
            // only after the user confirms.
            case R.id.devset_alarmarea_delete:
                if (mInvadeLineView.getCheckedIndex() == -1) {
                    break;
                }
                showDeleteDialog();
                break;
            case R.id.tv_alarm_line_hide:
                // Toggles between showing all lines and only the current one, with the button's
                // selected state as the flag and its label naming the action the next tap takes.
                tv_hide.setSelected(!tv_hide.isSelected());
                if (tv_hide.isSelected()) {
                    tv_hide.setText(R.string.show_other_alarm_area);
                } else {
                    tv_hide.setText(R.string.hide_other_alarm_area);
                }
                // Only changes what the view draws; the lines and the snapshot are left alone, so
                // hiding never counts as an edit.
                mInvadeLineView.setOnlyShowCurrent(tv_hide.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * Compares a fresh snapshot with initData. Equal snapshots finish at once with the invade-set
     * result code; different ones ask whether to quit or save and quit.
     */
    @Override
    public void onBackPressed() {
        List<InvadeLine> temp = new ArrayList<>();
        for (int i = 0; i < mInvadeLineView.getLines().size(); i++) {
            InvadeLine line = new InvadeLine();
            line.setStartPoint(mInvadeLineView.getLines().get(i).getStartPoint());
            line.setEndPoint(mInvadeLineView.getLines().get(i).getEndPoint());
            line.setCenterPoint(mInvadeLineView.getLines().get(i).getCenterPoint());
            line.setCheckMode(mInvadeLineView.getLines().get(i).getCheckMode());
            temp.add(line);
        }
        // Built from the same four fields as initData, so the two JSON strings match exactly when
        // no line was moved, added, removed or redirected.
        nowData = JSON.toJSONString(temp);
        if (!TextUtils.equals(initData, nowData)) {
            CustomDialog upgradeDialog = new CustomDialog.Builder(JVOCTSetAlarmInvadeLineActivity.this).setMessage(R.string.devset_dev_alarm_change_tip)
                    .setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Quitting discards the edits but still sets the same result code as a
                            // successful save.
                            setResult(SelfConsts.WHAT_SET_RESULT_CODE_INVADE_SET);
                            finish();
                        }
                    }).setPositiveButton(R.string.save_and_quit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Save-and-quit reuses the save button's click path. The screen
                            // finishes only when onHandler sees a successful reply; a failed save
                            // or a line without a direction leaves the screen open with
                            // saveThenBack still set.
                            saveThenBack = true;
                            findViewById(R.id.right_btn).performClick();
                        }
                    }).create();
            upgradeDialog.setCanceledOnTouchOutside(true);
            upgradeDialog.setCancelable(true);
            upgradeDialog.show();
        } else {
            setResult(SelfConsts.WHAT_SET_RESULT_CODE_INVADE_SET);
            finish();
        }
    }

    /**
     * Shows a full-screen guide image over the drawing area once. The preference flag is written
     * before the overlay appears, so it is never shown again, even if it is closed straight away.
     */
    private void setGuid() {
        if (MySharedPreference.getBoolean("alarm_invade_line_guide", false)) {
            return;
        }
        MySharedPreference.putBoolean("alarm_invade_line_guide", true);
        // The overlay's top padding needs the top bar's bottom edge, which is only known after
        // layout, so the work waits for the first global layout.
        topBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before doing anything, so the overlay is added once
                // even though later layouts would fire the callback again.
                topBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                final LinearLayout linearLayout = new LinearLayout(JVOCTSetAlarmInvadeLineActivity.this);
                linearLayout.setBackgroundColor(Color.parseColor("#cc000000"));
                ImageView imageView = new ImageView(JVOCTSetAlarmInvadeLineActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                linearLayout.addView(imageView);
                imageView.getLayoutParams().width = mScreenWidth;
                imageView.getLayoutParams().height = mViewHeight;

                ((RelativeLayout) mBaseLayoutView).addView(linearLayout);
                linearLayout.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                linearLayout.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                // Padding the overlay by the top bar's bottom edge starts the image where the
                // drawing area starts, so the guide lines up with the 4:3 view.
                linearLayout.setPadding(0, topBarLayout.getBottom(), 0, 0);

                // Language codes 1 and 3 choose two image variants; every other code gets the
                // third.
                if (ConfigUtil.getLanguage(JVOCTSetAlarmInvadeLineActivity.this) == 1) {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_line_guide);
                } else if (ConfigUtil.getLanguage(JVOCTSetAlarmInvadeLineActivity.this) == 3) {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_line_guide_tw);
                } else {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_line_guide_en);
                }
                // A tap anywhere on the overlay hides it. It stays attached as a gone view and is
                // not removed.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        linearLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Redraws the bottom bar from the view's line list. With no lines only the large add button is
     * shown; otherwise one tab per line, the current line's tab coloured and marked, with its
     * direction shown. A line count above four matches none of the branches.
     */
    private void setBottomBar() {
        // An empty list also hides the row holding the direction and delete controls, so nothing
        // can act on a missing line.
        if (mInvadeLineView.getLines().size() == 0) {
            alarmarea_tv_add_big.setVisibility(View.VISIBLE);
            layout_alarm_line_bottom.setVisibility(View.GONE);
        } else {
            alarmarea_tv_add_big.setVisibility(View.GONE);
            layout_alarm_line_bottom.setVisibility(View.VISIBLE);
            if (mInvadeLineView.getLines().size() == 1) {
                alarmarea_tv1.setVisibility(View.VISIBLE);
                alarmarea_tv2.setVisibility(View.GONE);
                alarmarea_tv2_checked.setVisibility(View.GONE);
                alarmarea_tv3.setVisibility(View.GONE);
                alarmarea_tv3_checked.setVisibility(View.GONE);
                alarmarea_tv4.setVisibility(View.GONE);
                alarmarea_tv4_checked.setVisibility(View.GONE);
                alarmarea_tv_add.setVisibility(View.VISIBLE);
                // Each count branch tests the lines in order and highlights the first current one.
                // If none is current, every tab is shown unhighlighted and the direction buttons
                // are cleared with -1.
                if (mInvadeLineView.getLines().get(0).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv1_checked.setVisibility(View.VISIBLE);
                    setDirectionView(mInvadeLineView.getLines().get(0).getCheckMode());
                } else {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    // Passing -1 reaches the default case of setDirectionView, which deselects all
                    // three direction buttons.
                    setDirectionView(-1);
                }
            } else if (mInvadeLineView.getLines().size() == 2) {
                alarmarea_tv1.setVisibility(View.VISIBLE);
                alarmarea_tv2.setVisibility(View.VISIBLE);
                alarmarea_tv3.setVisibility(View.GONE);
                alarmarea_tv3_checked.setVisibility(View.GONE);
                alarmarea_tv4.setVisibility(View.GONE);
                alarmarea_tv4_checked.setVisibility(View.GONE);
                alarmarea_tv_add.setVisibility(View.VISIBLE);
                if (mInvadeLineView.getLines().get(0).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv1_checked.setVisibility(View.VISIBLE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    setDirectionView(mInvadeLineView.getLines().get(0).getCheckMode());
                } else if (mInvadeLineView.getLines().get(1).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv2_checked.setVisibility(View.VISIBLE);
                    setDirectionView(mInvadeLineView.getLines().get(1).getCheckMode());
                } else {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    setDirectionView(-1);
                }
            } else if (mInvadeLineView.getLines().size() == 3) {
                alarmarea_tv1.setVisibility(View.VISIBLE);
                alarmarea_tv2.setVisibility(View.VISIBLE);
                alarmarea_tv3.setVisibility(View.VISIBLE);
                alarmarea_tv4.setVisibility(View.GONE);
                alarmarea_tv4_checked.setVisibility(View.GONE);
                alarmarea_tv_add.setVisibility(View.VISIBLE);
                if (mInvadeLineView.getLines().get(0).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv1_checked.setVisibility(View.VISIBLE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv3_checked.setVisibility(View.GONE);
                    setDirectionView(mInvadeLineView.getLines().get(0).getCheckMode());
                } else if (mInvadeLineView.getLines().get(1).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv2_checked.setVisibility(View.VISIBLE);
                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv3_checked.setVisibility(View.GONE);
                    setDirectionView(mInvadeLineView.getLines().get(1).getCheckMode());
                } else if (mInvadeLineView.getLines().get(2).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv3_checked.setVisibility(View.VISIBLE);
                    setDirectionView(mInvadeLineView.getLines().get(2).getCheckMode());
                } else {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv3_checked.setVisibility(View.GONE);
                    setDirectionView(-1);
                }
            } else if (mInvadeLineView.getLines().size() == 4) {
                alarmarea_tv1.setVisibility(View.VISIBLE);
                alarmarea_tv2.setVisibility(View.VISIBLE);
                alarmarea_tv3.setVisibility(View.VISIBLE);
                alarmarea_tv4.setVisibility(View.VISIBLE);
                alarmarea_tv_add.setVisibility(View.GONE);
                if (mInvadeLineView.getLines().get(0).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv1_checked.setVisibility(View.VISIBLE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv3_checked.setVisibility(View.GONE);
                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv4_checked.setVisibility(View.GONE);
                    setDirectionView(mInvadeLineView.getLines().get(0).getCheckMode());
                } else if (mInvadeLineView.getLines().get(1).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv2_checked.setVisibility(View.VISIBLE);
                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv3_checked.setVisibility(View.GONE);
                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv4_checked.setVisibility(View.GONE);
                    setDirectionView(mInvadeLineView.getLines().get(1).getCheckMode());
                } else if (mInvadeLineView.getLines().get(2).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv3_checked.setVisibility(View.VISIBLE);
                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv4_checked.setVisibility(View.GONE);
                    setDirectionView(mInvadeLineView.getLines().get(2).getCheckMode());
                } else if (mInvadeLineView.getLines().get(3).isCurrent()) {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv3_checked.setVisibility(View.GONE);
                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.multi_title));
                    alarmarea_tv4_checked.setVisibility(View.VISIBLE);
                    setDirectionView(mInvadeLineView.getLines().get(3).getCheckMode());
                } else {
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv3_checked.setVisibility(View.GONE);
                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.logintextcolor1));
                    alarmarea_tv4_checked.setVisibility(View.GONE);
                    setDirectionView(-1);
                }
            }
        }
        // Runs after the branches so it overrides the add tab they showed. Example: with maxCount
        // 2 and two lines, the size-2 branch shows the add tab and this line hides it again.
        if (mInvadeLineView.getLines().size() >= maxCount) {
            alarmarea_tv_add.setVisibility(View.GONE);
        }
    }

    /**
     * Directions 0, 1 and 2 select and colour one of the three buttons and reset the other two.
     */
    private void setDirectionView(int direction) {
        switch (direction) {
            case 0:
                tv_a2b.setSelected(true);
                tv_a2b.setTextColor(getResources().getColor(R.color.red_alarm_delete));
                tv_b2a.setSelected(false);
                tv_b2a.setTextColor(getResources().getColor(R.color.menu_usable));
                tv_ab2way.setSelected(false);
                tv_ab2way.setTextColor(getResources().getColor(R.color.menu_usable));
                break;
            case 1:
                tv_a2b.setSelected(false);
                tv_a2b.setTextColor(getResources().getColor(R.color.menu_usable));
                tv_b2a.setSelected(true);
                tv_b2a.setTextColor(getResources().getColor(R.color.red_alarm_delete));
                tv_ab2way.setSelected(false);
                tv_ab2way.setTextColor(getResources().getColor(R.color.menu_usable));
                break;
            case 2:
                tv_a2b.setSelected(false);
                tv_a2b.setTextColor(getResources().getColor(R.color.menu_usable));
                tv_b2a.setSelected(false);
                tv_b2a.setTextColor(getResources().getColor(R.color.menu_usable));
                tv_ab2way.setSelected(true);
                tv_ab2way.setTextColor(getResources().getColor(R.color.red_alarm_delete));
                break;
            // Any other value, including the -1 of a new line, leaves all three buttons unselected
            // in the normal colour.
            default:
                tv_a2b.setSelected(false);
                tv_a2b.setTextColor(getResources().getColor(R.color.menu_usable));
                tv_b2a.setSelected(false);
                tv_b2a.setTextColor(getResources().getColor(R.color.menu_usable));
                tv_ab2way.setSelected(false);
                tv_ab2way.setTextColor(getResources().getColor(R.color.menu_usable));
            break;
        }
    }

    /**
     * Asks before removing the selected line; cancelling or tapping outside only closes the
     * dialog.
     */
    private void showDeleteDialog() {
        String msg = String.format(getResources().getString(R.string.devset_dev_alarm_area_delect_tip),
                "" + (mInvadeLineView.getCheckedIndex() + 1));
        CustomDialog upgradeDialog = new CustomDialog.Builder(JVOCTSetAlarmInvadeLineActivity.this).setMessage(msg)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        deleteIcon();
                    }
                }).create();
        upgradeDialog.setCanceledOnTouchOutside(true);
        upgradeDialog.setCancelable(true);
        upgradeDialog.show();
    }

    /**
     * Removes the selected line in the view, then redraws the bar so the tab count, the add
     * buttons and the direction display follow the shorter list.
     */
    private void deleteIcon() {
        mInvadeLineView.removeLine();
        setBottomBar();
    }

    /**
     * Warns that a line has no direction. The index is 0-based and is shown as index + 1.
     */
    private void showNoDirectionDialog(final int index) {
        String msg = getString(R.string.warning_alarm_line_no_direction, index + 1);
        CustomDialog upgradeDialog = new CustomDialog.Builder(JVOCTSetAlarmInvadeLineActivity.this).setMessage(msg)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Confirming selects the line that lacks a direction, so the direction
                        // buttons then act on it straight away.
                        mInvadeLineView.checkedLine(index);
                        setBottomBar();
                    }
                }).create();
        upgradeDialog.setCanceledOnTouchOutside(true);
        upgradeDialog.setCancelable(true);
        upgradeDialog.show();
    }
}
