/*
 * Lets the user edit a device's polygonal intrusion alarm areas over a scene image and sends them
 * back to the device. initSettings parses the region data from the "data" extra and derives scale
 * factors between device coordinates and a 4:3 on-screen view. initUi relies on those values to
 * turn each region of three or more points into screen points, hand them to InvadeAreaView and
 * record a JSON snapshot. Clicks on the number, add, delete and hide buttons change the view, and
 * setBottomBar re-syncs the buttons after each change. Saving converts points back to device
 * coordinates and sends them; onHandler then either finishes or refreshes the snapshot that
 * onBackPressed compares against.
 */
package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
import com.dratelor.xiaowei.bean.InvadeArea;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class JVOCTSetAlarmInvadeAreaActivity extends DevSettingsBaseActivity implements
        View.OnClickListener {
    private TopBarLayout topBarLayout;  // 标题栏类
    private InvadeAreaView mInvadeAreaView;
    private TextView alarmarea_tv1, alarmarea_tv2, alarmarea_tv3, alarmarea_tv4, alarmarea_tv_add, tv_alarm_line_hide;
    private Button devset_alarmarea_delete;
    /**
     * Region data parsed from the "data" extra. On save its region list is replaced and the whole
     * object is sent, so fields not edited here go back as they were parsed.
     */
    private OctInvade.ResultBean mData;

    /**
     * Pixel height of the area view, three quarters of the screen width; for example, a width of
     * 1080 gives 810.
     */
    private int mViewHeight;
    /**
     * Screen pixels per device unit on each axis. They stay 1 when the device reports no maximum
     * rectangle, so points are then used unscaled.
     */
    private float scaleW = 1, scaleH = 1;
    /**
     * Upper bound on how many areas the user may have. It stays 2 only when no region data was
     * read; otherwise initUi recomputes it and caps it at 4.
     */
    private int maxCount = 2;

    /**
     * Points-only JSON of the areas at load or after the last successful save. onBackPressed
     * compares it with nowData to decide whether to warn about unsaved changes.
     */
    private String initData = "";
    private String nowData = "";

    /**
     * Set during a "save and quit" so that a successful save result closes the screen.
     */
    private boolean saveThenBack = false;
    /**
     * True from sending a save request until its result arrives. The save-and-quit dialog reads it
     * to learn whether the request was actually sent.
     */
    private boolean requestSave = false;

    @Override
    protected void initSettings() {
        super.initSettings();

        try {
            MyLog.e("OCTSetActivity", "initSettings: " + getIntent().getStringExtra("data"));
            // If parsing fails, the catch leaves mData null, and initUi then starts with no areas
            // and maxCount 2.
            mData = JSON.parseObject(getIntent().getStringExtra("data"), OctInvade.ResultBean.class);
            mViewHeight = mScreenWidth * 3 / 4;
            // This guard avoids dividing by zero. Example: a screen width of 1080 and maxRectW 704
            // give scaleW ≈ 1.534; a view height of 810 and maxRectH 576 give scaleH ≈ 1.406.
            if (mData.getMaxRectW() > 0 && mData.getMaxRectH() > 0) {
                scaleW = ((float) mScreenWidth / mData.getMaxRectW());
                scaleH = ((float) mViewHeight / mData.getMaxRectH());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initUi() {
        try {
            setContentView(R.layout.activity_octset_alarm_invade_area);
            topBarLayout = getTopBarView();
            if (topBarLayout != null) {
                // The activity is passed as the listener; onClick tells back from save by the ids
                // left_btn and right_btn.
                topBarLayout.setTopBar(R.drawable.icon_back, -1, getString(R.string.invade_alarm_area), this);
                topBarLayout.setRightTextRes(R.string.save);
            }
            alarmarea_tv1 = (TextView) findViewById(R.id.alarmarea_tv1);
            alarmarea_tv2 = (TextView) findViewById(R.id.alarmarea_tv2);
            alarmarea_tv3 = (TextView) findViewById(R.id.alarmarea_tv3);
            alarmarea_tv4 = (TextView) findViewById(R.id.alarmarea_tv4);
            alarmarea_tv_add = (TextView) findViewById(R.id.alarmarea_tv_add);
            alarmarea_tv1.setOnClickListener(this);
            alarmarea_tv2.setOnClickListener(this);
            alarmarea_tv3.setOnClickListener(this);
            alarmarea_tv4.setOnClickListener(this);
            alarmarea_tv_add.setOnClickListener(this);

            devset_alarmarea_delete = (Button) findViewById(R.id.devset_alarmarea_delete);
            devset_alarmarea_delete.setOnClickListener(this);

            tv_alarm_line_hide = (TextView) findViewById(R.id.tv_alarm_line_hide);
            tv_alarm_line_hide.setOnClickListener(this);

            mInvadeAreaView = (InvadeAreaView) findViewById(R.id.invade_area_view);
            // The view height is forced to mViewHeight so that its pixel grid matches the scale
            // factors.
            mInvadeAreaView.getLayoutParams().height = mViewHeight;

            // 设置初始数据
            List<InvadeArea> list = new ArrayList<>();
            if (mData != null && mData.getStRegion() != null) {
                for (int i = 0; i < mData.getStRegion().size(); i++) {
                    OctInvade.ResultBean.StRegionBean iSt = mData.getStRegion().get(i);
                    // 区域点有效
                    if (iSt.getStPoints() != null && iSt.getStPoints().size() > 2) {
                        InvadeArea iArea = new InvadeArea();

                        List<Point> points = new ArrayList<>();
                        for (OctInvade.ResultBean.StRegionBean.StPointsBean iPoint : iSt.getStPoints()) {
                            // Example: device point (65, 100) with scales 1.534 and 1.406 becomes
                            // (100, 141).
                            points.add(new Point(Math.round(iPoint.getX() * scaleW), Math.round(iPoint.getY() * scaleH)));
                        }
                        iArea.setPoints(points);
                        // Only the first valid region starts as the current one.
                        iArea.setCurrent(list.size() == 0);
                        list.add(iArea);
                    }
                }

                // 区域数量上限
                if (mData.getStRegion().size() <= mData.getMaxRegion()) {
                    maxCount = mData.getMaxRegion() - (mData.getStRegion().size() - list.size());
                } else {
                    maxCount = list.size();
                }
                // Capped at four because there are four number buttons and setBottomBar handles at
                // most four areas.
                if (maxCount > 4) {
                    maxCount = 4;
                }
            }
            mInvadeAreaView.setData(list);

            // 记录初始数据，作比较
            List<InvadeArea> keepList = new ArrayList<>();
            // The snapshot copies only the points, not the current flag, so selecting another area
            // does not count as a change. Serialising at once captures the points as they are now.
            for (int i = 0; i < list.size(); i++) {
                InvadeArea iArea = new InvadeArea();
                iArea.setPoints(list.get(i).getPoints());
                keepList.add(iArea);
            }
            initData = JSON.toJSONString(keepList);

            // Runs after setData so the buttons match the loaded areas.
            setBottomBar();

            // The image path extra is tried first. When it yields no bitmap, the cached scene
            // image named after the device number is used, and the default drawable after that.
            Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imgpath"));
            if (bitmap == null) {
                String path = AppConsts.SCENE_PATH + mDeviceNo + ".jpg";
                bitmap = BitmapCache.getInstance().getBitmap(path, "image", "");
            }

            if (bitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                mInvadeAreaView.setBackground(bd);
            } else {
                mInvadeAreaView.setBackgroundResource(R.drawable.icon_mydevice_defaultlistbg);
            }

            //引导
            setGuid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);

        // Code 4086 is only logged. Code 3883 is handled as the reply to the save request sent
        // from onClick.
        switch (what) {
            case 4086:
                if (obj != null){
                    MyLog.e("OCTSetActivity", "octSearchDevice_callback:what=" + what + ";arg1="
                            + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                }
                break;
            case 3883: {
                // Closes the progress dialog opened in onClick and clears the pending-request
                // flag.
                dismissDialog();
                requestSave = false;
                // An arg2 of 0 is treated as success.
                if (arg2 == 0) {
                    ToastUtil.show(JVOCTSetAlarmInvadeAreaActivity.this, R.string.devset_dev_success);
                    // With saveThenBack the screen closes with the result code. Otherwise the
                    // snapshot is refreshed, so the areas just saved no longer count as unsaved.
                    if (saveThenBack) {
                        setResult(SelfConsts.WHAT_SET_RESULT_CODE_INVADE_SET);
                        finish();
                    } else {
                        // 记录初始数据，作比较
                        List<InvadeArea> list = new ArrayList<>();
                        for (int i = 0; i < mInvadeAreaView.getData().size(); i++) {
                            InvadeArea iArea = new InvadeArea();
                            iArea.setPoints(mInvadeAreaView.getData().get(i).getPoints());
                            list.add(iArea);
                        }
                        initData = JSON.toJSONString(list);
                    }
                } else {
                    ToastUtil.show(JVOCTSetAlarmInvadeAreaActivity.this, R.string.devset_fail);
                    // A failed save cancels any pending quit, leaving the user on the screen to
                    // retry.
                    saveThenBack = false;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            onBackPressed();

        } else if (id == R.id.right_btn) {          //保存
            // Every area needs at least three points. The first short one is reported, and
            // selected from the dialog, and nothing is sent.
            List<InvadeArea> data = mInvadeAreaView.getData();
            // 判断是否符合要求
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getPoints().size() < 3) {
                        showPointLessDialog(i);
                        return;
                    }
                }
            }

            // The progress dialog is dismissed when onHandler receives the save result.
            createDialog("", true);

            List<OctInvade.ResultBean.StRegionBean> list = new ArrayList<>();
            // 保留点位不足的区域
            if (mData != null && mData.getStRegion() != null) {
                for (OctInvade.ResultBean.StRegionBean iSt : mData.getStRegion()) {
                    if (iSt.getStPoints() != null && iSt.getStPoints().size() <= 2) {
                        list.add(iSt);
                    }
                }
            }

            // 保存有点位的区域
            for (InvadeArea iArea: data) {
                OctInvade.ResultBean.StRegionBean iSt = new OctInvade.ResultBean.StRegionBean();
                // Each region built from the view gets type 0.
                iSt.setType(0);

                List<OctInvade.ResultBean.StRegionBean.StPointsBean> points = new ArrayList<>();
                for (Point iPoint : iArea.getPoints()) {
                    OctInvade.ResultBean.StRegionBean.StPointsBean iPointBean = new OctInvade.ResultBean.StRegionBean.StPointsBean();
                    // These values are converted back to device coordinates, rounded to the nearest
                    // unit. For example, 100 px / 1.534 becomes 65, so an unchanged point is saved
                    // as it was read.
                    iPointBean.setX(Math.round(iPoint.x / scaleW));
                    iPointBean.setY(Math.round(iPoint.y / scaleH));
                    points.add(iPointBean);
                }
                iSt.setStPoints(points);
                list.add(iSt);
            }

            // 设置区域点位
            mData.setStRegion(list);

            // 如果当前最大坐标信息丢失，则以当前分辨率为准
            if (mData.getMaxRectW() == 0 || mData.getMaxRectH() == 0) {
                mData.setMaxRectW(mScreenWidth);
                mData.setMaxRectH(mViewHeight);
            }
            MyLog.e("OCTSetActivity", "onClick: save," + JSON.toJSONString(mData));
            // Set before sending, so the save-and-quit dialog sees it as soon as performClick
            // returns.
            requestSave = true;
            OctInvade invade = new OctInvade();
            invade.setResult(mData);
            SettingsUtil.octSetInvade(mConnectIndex, 0, invade, mUsername, mUserPassword);
        } else if (id == R.id.alarmarea_tv1) {
            // Each number button selects the area at its index, 0 to 3, and the bar is refreshed
            // to move the highlight.
            mInvadeAreaView.checkArea(0);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv2) {
            mInvadeAreaView.checkArea(1);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv3) {
            mInvadeAreaView.checkArea(2);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv4) {
            mInvadeAreaView.checkArea(3);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv_add) {
            // 判断当前选中区域
            if (mInvadeAreaView.getCheckedIndex() != -1) {
                for (int i = 0; i < mInvadeAreaView.getData().size(); i++) {
                    if (mInvadeAreaView.getData().get(i).getPoints().size() < 3) {
                        showPointLessDialog(i);
                        return;
                    }
                }
            }
            mInvadeAreaView.addArea();
            setBottomBar();
        } else if (id == R.id.devset_alarmarea_delete) {                    //删除
            // The confirmation dialog is shown only when there is an area to delete.
            if (mInvadeAreaView.getData().size() > 0) {
                showDeleteDialog();
            }
        } else if (id == R.id.tv_alarm_line_hide) {                    //隐藏其他区域
            // In the selected state other areas are hidden and the label offers to show them
            // again. The same state is passed to the view.
            tv_alarm_line_hide.setSelected(!tv_alarm_line_hide.isSelected());
            if (tv_alarm_line_hide.isSelected()) {
                tv_alarm_line_hide.setText(R.string.show_other_alarm_area);
            } else {
                tv_alarm_line_hide.setText(R.string.hide_other_alarm_area);
            }
            mInvadeAreaView.setOnlyShowCurrent(tv_alarm_line_hide.isSelected());
        }
    }

    @Override
    public void onBackPressed() {
        // Builds the same points-only JSON as the snapshot, so equal strings mean the user made no
        // edits.
        List<InvadeArea> list = new ArrayList<>();
        for (int i = 0; i < mInvadeAreaView.getData().size(); i++) {
            InvadeArea iArea = new InvadeArea();
            iArea.setPoints(mInvadeAreaView.getData().get(i).getPoints());
            list.add(iArea);
        }
        nowData = JSON.toJSONString(list);

        // With no edits the screen closes at once with the result code.
        if (TextUtils.equals(initData, nowData)) {
            setResult(SelfConsts.WHAT_SET_RESULT_CODE_INVADE_SET);
            finish();
        } else {
            CustomDialog dialog = new CustomDialog.Builder(
                    JVOCTSetAlarmInvadeAreaActivity.this)
                    .setMessage(R.string.devset_dev_alarm_change_tip)
                    .setNegativeButton(R.string.quit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // Quitting here discards the edits but still sets the result
                                    // code.
                                    JVOCTSetAlarmInvadeAreaActivity.this.setResult(SelfConsts.WHAT_SET_RESULT_CODE_INVADE_SET);
                                    JVOCTSetAlarmInvadeAreaActivity.this.finish();

                                }
                            }).setPositiveButton(R.string.save_and_quit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // performClick runs the save branch of onClick synchronously.
                                    // If validation stops it, requestSave stays false and
                                    // saveThenBack is reset, so a later save does not close the
                                    // screen. If the request was sent, the flag stays true until
                                    // onHandler receives the reply.
                                    saveThenBack = true;
                                    findViewById(R.id.right_btn).performClick();
                                    saveThenBack = requestSave;
                                }
                            }).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    // 首次进入时的引导
    private void setGuid() {
        // The preference is written before the guide is built, so the guide appears only on the
        // first visit, even if the user leaves without tapping it.
        boolean isGuidShowed = MySharedPreference.getBoolean("alarm_invade_area_guide", false);
        if (isGuidShowed) {
            return;
        }
        MySharedPreference.putBoolean("alarm_invade_area_guide", true);

        // Waits for layout so that the top bar's bottom edge has been measured. The listener
        // removes itself so the overlay is added only once.
        topBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                final LinearLayout linearLayout = new LinearLayout(JVOCTSetAlarmInvadeAreaActivity.this);
                // A dark, partly transparent overlay that covers the screen below the top bar.
                linearLayout.setBackgroundColor(Color.parseColor("#cc000000"));
                final ImageView imageView = new ImageView(JVOCTSetAlarmInvadeAreaActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                linearLayout.addView(imageView);
                // The guide image is sized like the area view so that it lines up over it.
                imageView.getLayoutParams().width = mScreenWidth;
                imageView.getLayoutParams().height = mViewHeight;
                ((RelativeLayout) mBaseLayoutView).addView(linearLayout);
                // -1 is MATCH_PARENT, so the overlay fills the base layout. The top padding, equal
                // to the top bar's bottom, leaves the bar uncovered and places the image over the
                // area view.
                linearLayout.getLayoutParams().width = -1;
                linearLayout.getLayoutParams().height = -1;
                linearLayout.setPadding(0, topBarLayout.getBottom(), 0, 0);

                // Language codes 1 and 3 each pick their own guide image; any other code gets the
                // third image.
                if (ConfigUtil.getLanguage(JVOCTSetAlarmInvadeAreaActivity.this) == 1) {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_area_guide);
                } else if (ConfigUtil.getLanguage(JVOCTSetAlarmInvadeAreaActivity.this) == 3) {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_area_guide_tw);
                } else {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_area_guide_en);
                }

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping hides the overlay; it stays in the layout as GONE.
                        linearLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void doWhenHome() {

    }

    /**
     * Shows the delete and hide buttons only when areas exist. It shows one number button per
     * area, up to four, highlighting the one whose area is current; if none is current, all are
     * drawn off.
     */
    private void setBottomBar() {
        if (mInvadeAreaView.getData().size() == 0) {
            devset_alarmarea_delete.setVisibility(View.GONE);
            tv_alarm_line_hide.setVisibility(View.GONE);
        } else {
            devset_alarmarea_delete.setVisibility(View.VISIBLE);
            tv_alarm_line_hide.setVisibility(View.VISIBLE);
        }

        // 设置数字的显示
        if (mInvadeAreaView.getData().size() == 0) {
            alarmarea_tv1.setVisibility(View.GONE);
            alarmarea_tv2.setVisibility(View.GONE);
            alarmarea_tv3.setVisibility(View.GONE);
            alarmarea_tv4.setVisibility(View.GONE);
            alarmarea_tv_add.setVisibility(View.VISIBLE);
        } else if (mInvadeAreaView.getData().size() == 1) {
            alarmarea_tv1.setVisibility(View.VISIBLE);
            alarmarea_tv2.setVisibility(View.GONE);
            alarmarea_tv3.setVisibility(View.GONE);
            alarmarea_tv4.setVisibility(View.GONE);
            alarmarea_tv_add.setVisibility(View.VISIBLE);

            if (mInvadeAreaView.getData().get(0).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
            } else {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            }
        } else if (mInvadeAreaView.getData().size() == 2) {
            alarmarea_tv1.setVisibility(View.VISIBLE);
            alarmarea_tv2.setVisibility(View.VISIBLE);
            alarmarea_tv3.setVisibility(View.GONE);
            alarmarea_tv4.setVisibility(View.GONE);
            alarmarea_tv_add.setVisibility(View.VISIBLE);

            if (mInvadeAreaView.getData().get(0).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(1).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
            } else {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            }
        } else if (mInvadeAreaView.getData().size() == 3) {
            alarmarea_tv1.setVisibility(View.VISIBLE);
            alarmarea_tv2.setVisibility(View.VISIBLE);
            alarmarea_tv3.setVisibility(View.VISIBLE);
            alarmarea_tv4.setVisibility(View.GONE);
            alarmarea_tv_add.setVisibility(View.VISIBLE);

            if (mInvadeAreaView.getData().get(0).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(1).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(2).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
            } else {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            }
        } else if (mInvadeAreaView.getData().size() == 4) {
            alarmarea_tv1.setVisibility(View.VISIBLE);
            alarmarea_tv2.setVisibility(View.VISIBLE);
            alarmarea_tv3.setVisibility(View.VISIBLE);
            alarmarea_tv4.setVisibility(View.VISIBLE);
            alarmarea_tv_add.setVisibility(View.GONE);

            if (mInvadeAreaView.getData().get(0).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(1).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(2).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(3).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
            } else {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            }
        }

        // Hides the add button whenever the limit is reached, overriding the branches above. For
        // example, maxCount 3 with three areas hides it even though the size-3 branch showed it.
        if (mInvadeAreaView.getData().size() >= maxCount) {
            alarmarea_tv_add.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog() {
        // The tip's placeholder is filled with an empty string.
        String msg = String.format(getResources().getString(R.string.devset_dev_alarm_area_delect_tip), "");
        CustomDialog dialog = new CustomDialog.Builder(
                JVOCTSetAlarmInvadeAreaActivity.this)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        }).setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                deleteIcon();
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    // 删除区域
    private void deleteIcon() {
        // The view decides which area removeArea removes; setBottomBar then re-syncs the number,
        // delete and hide buttons.
        mInvadeAreaView.removeArea();
        setBottomBar();
    }

    // 区域点位不足提示弹窗
    private void showPointLessDialog(final int index) {
        CustomDialog customDialog = new CustomDialog.Builder(JVOCTSetAlarmInvadeAreaActivity.this)
                .setMessage(R.string.warning_alarm_area_point_less)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Selects the short area after the warning, so the user can go on adding
                        // its points.
                        mInvadeAreaView.checkArea(index);
                        setBottomBar();
                    }
                }).create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.show();
    }
}
