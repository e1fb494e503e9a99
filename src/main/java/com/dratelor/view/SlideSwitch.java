/*
 * A two-state pill switch built from an inflated layout holding a text label, a round dot and a
 * background image. The background and dot drawables and the four slide animations depend on
 * measured sizes, so onLayout calls setParams and then replays the cached state through setEnable
 * with pass set. Each animated change then starts five things together: a text-color animator
 * whose end listener swaps the label text, opposite slides for label and dot, and color animators
 * inside both drawables. mState is shared by every path and is the only value isEnable reports.
 */
package com.dratelor.view;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

public class SlideSwitch extends LinearLayout {

    private static final String TAG = "SlideSwitch";

    /**
     * Inflated child holding the label, dot and background; its width drives every slide distance
     * and the background drawable's size.
     */
    private View mRoot;
    private TextView mContent;
    private ImageView mDot;
    private ImageView mBg;

    /**
     * Label texts read in initSetting; they appear only when a text-color animator ends, so the
     * first one shows after the first animated setEnable finishes.
     */
    private String mTextOn;
    private String mTextOff;

    private Context mContext;
    private LayoutInflater mInflator;

    /**
     * Created in setParams from measured sizes and null before it runs, hence the null checks in
     * setEnable.
     */
    private SlideSwitchBg mSwitchBg;
    private SlideSwitchDot mSwitchDot;

    /**
     * Both animate from white to white, so the visible color stays the same; what they contribute
     * is their end listeners, which set mTextOn or mTextOff.
     */
    private ObjectAnimator mContentColorEnable;
    private ObjectAnimator mContentColorDisable;

    /**
     * Built in setParams and null before it runs, which is why setEnable refuses to animate until
     * hasInited is true.
     */
    private TranslateAnimation mContentPosEnable;
    private TranslateAnimation mContentPosDisable;

    private TranslateAnimation mDotPosEnable;
    private TranslateAnimation mDotPosDisable;

    /**
     * Values for setEnable; any value other than STATE_DISABLE takes the enable branch.
     */
    public static final int STATE_DISABLE = 0;
    public static final int STATE_ENABLE = 1;

    /**
     * Shared by the view animations and by the drawables' color animators, so every part of a
     * switch change finishes together.
     */
    public static final long DURATION_ANIMATION = 300L;

    /**
     * Current or pending state; it starts enabled, so a switch never set animates to the enabled
     * look on its first layout.
     */
    private int mState = STATE_ENABLE;

    /**
     * Stays false until setParams has run with a positive root width. Until then setEnable only
     * records the state.
     */
    private boolean hasInited = false;

    /**
     * Each constructor runs initSetting before initView, because initView needs the inflater and
     * context that initSetting stores.
     */
    public SlideSwitch(Context context) {
        super(context);
        initSetting(context, null, 0, 0);
        initView();
    }

    public SlideSwitch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSetting(context, attrs, 0, 0);
        initView();
    }

    public SlideSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSetting(context, attrs, defStyleAttr, 0);
        initView();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public SlideSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSetting(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Reads the on text from styleable index 1 and the off text from index 0; an attribute that is
     * not set yields null. The TypedArray is recycled because it is pooled.
     */
    private void initSetting(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.mInflator = LayoutInflater.from(context);
        this.mContext = context;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SlideSwitch);
        this.mTextOn = t.getString(1);
        this.mTextOff = t.getString(0);
        t.recycle();
    }

    private void initView() {
        // Inflated without a parent and then added, so the root becomes a child of this
        // LinearLayout.
        this.mRoot = mInflator.inflate(R.layout.app_view_slideswitch, null);
        addView(mRoot);
        mContent = (TextView) mRoot.findViewById(R.id.slideswitch_text);
        mDot = (ImageView) mRoot.findViewById(R.id.slideswitch_dot);
        mBg = (ImageView) mRoot.findViewById(R.id.slideswitch_bg);
        // ofObject with ArgbEvaluator drives TextView.setTextColor(int) through the "textColor"
        // property name.
        mContentColorEnable = ObjectAnimator.ofObject(mContent, "textColor", new ArgbEvaluator(), Color.WHITE, Color.WHITE);
        mContentColorEnable.setDuration(DURATION_ANIMATION);
        mContentColorEnable.addListener(mTextColorInListener);

        mContentColorDisable = ObjectAnimator.ofObject(mContent, "textColor", new ArgbEvaluator(), Color.WHITE, Color.WHITE);
        mContentColorDisable.setDuration(DURATION_ANIMATION);
        mContentColorDisable.addListener(mTextColorOutListener);
        // Placeholder label shown until the first color animator ends and replaces it.
        mContent.setText(mContext.getString(R.string.device_group_out));
    }

    /**
     * Sets the on text at the end of the enable color animation; Android also calls onAnimationEnd
     * after a cancel, so an interrupted run still leaves mTextOn.
     */
    private Animator.AnimatorListener mTextColorInListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mContent.setText(mTextOn);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Mirror of mTextColorInListener for the disable animator, leaving mTextOff.
     */
    private Animator.AnimatorListener mTextColorOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mContent.setText(mTextOff);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * 为了获取长宽，需要在onLayout之后运行，初始化背景、圆点和位移动画，类似于懒加载
     */
    private void setParams() {
        // Drawables take their size once from the current root and dot sizes; later resizes do not
        // rebuild them, because onLayout skips setParams once hasInited is true and the width is
        // positive.
        mSwitchBg = new SlideSwitchBg(mContext, mRoot.getWidth(), mRoot.getHeight());
        mSwitchDot = new SlideSwitchDot(mContext, mDot.getWidth(), mDot.getHeight());
        // 文字位移长度：abs(ParentWidth - 2 * 左边距 - TextWidth)
        mContentPosEnable = new TranslateAnimation(Math.abs(mRoot.getWidth() - mContent.getX() * 2 - mContent.getWidth()), 0, 0, 0);
        mContentPosEnable.setDuration(DURATION_ANIMATION);
        // fillAfter keeps the label drawn at the end offset; a view animation moves only the
        // drawing, not the view's layout position.
        mContentPosEnable.setFillAfter(true);
        mContentPosEnable.setInterpolator(new DecelerateInterpolator());

        // Disable slides from the layout position to +distance, the reverse of mContentPosEnable.
        mContentPosDisable = new TranslateAnimation(0, Math.abs(mRoot.getWidth() - mContent.getX() * 2 - mContent.getWidth()), 0, 0);
        mContentPosDisable.setDuration(DURATION_ANIMATION);
        mContentPosDisable.setFillAfter(true);
        mContentPosDisable.setInterpolator(new DecelerateInterpolator());

        // 小圆点位移长度：abs(ParentWidth - 2 * 左边距 - DotWidth)，方向与文字相反
        mDotPosEnable = new TranslateAnimation(-Math.abs(mRoot.getWidth() - mDot.getX() * 2 - mDot.getWidth()), 0, 0, 0);
        mDotPosEnable.setDuration(DURATION_ANIMATION);
        mDotPosEnable.setFillAfter(true);
        mDotPosEnable.setInterpolator(new DecelerateInterpolator());

        mDotPosDisable = new TranslateAnimation(0, -Math.abs(mRoot.getWidth() - mDot.getX() * 2 - mDot.getWidth()), 0, 0);
        mDotPosDisable.setDuration(DURATION_ANIMATION);
        mDotPosDisable.setFillAfter(true);
        mDotPosDisable.setInterpolator(new DecelerateInterpolator());

        // setBackground exists only from API 16; older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBg.setBackground(mSwitchBg);
            mDot.setBackground(mSwitchDot);
        } else {
            mBg.setBackgroundDrawable(mSwitchBg);
            mDot.setBackgroundDrawable(mSwitchDot);
        }
        // A zero width means layout has not sized the root yet; hasInited stays false, so the next
        // onLayout calls setParams again and rebuilds everything.
        this.hasInited = mRoot.getWidth() > 0;
    }

    /**
     * Records the state only and returns early when it is unchanged; no animation starts and
     * nothing is redrawn here.
     */
    public void setEnableWithoutAnimation(int enable) {
        if (enable == this.mState) {
            return;
        }
        this.mState = enable;
    }

    /**
     * Public entry without pass, so a call with the current state does nothing.
     */
    public void setEnable(int enable) {
        this.setEnable(enable, false);
    }

    /**
     * pass forces the animations even when enable equals mState; onLayout needs it because the
     * cached state already equals mState when it replays it.
     */
    private void setEnable(int enable, boolean pass) {
        Log.e(TAG, "setEnable: 1 width = " + mRoot.getWidth() + "; hasInited = " + this.hasInited);
        if (!this.hasInited) {
            // 初始化要在onLayout里面进行，先缓存下状态，等初始化完成再次重新调用
            this.mState = enable;
            return;
        }
        if (this.mState == enable && !pass) {
            return;
        }
        if (enable == STATE_DISABLE) {
            // Label color, label slide, dot slide and both drawables start together with one
            // duration; each drawable's start(boolean) cancels its opposite-direction animators
            // first.
            mContentColorDisable.start();
            mContent.startAnimation(mContentPosDisable);
            mDot.startAnimation(mDotPosDisable);
            if (mSwitchBg != null) {
                mSwitchBg.start(false);
            }
            if (mSwitchDot != null) {
                mSwitchDot.start(false);
            }
        } else {
            mContentColorEnable.start();
            mContent.startAnimation(mContentPosEnable);
            mDot.startAnimation(mDotPosEnable);
            if (mSwitchBg != null) {
                mSwitchBg.start(true);
            }
            if (mSwitchDot != null) {
                mSwitchDot.start(true);
            }
        }
        // Stored only after the animations start, so mState names the last animated target.
        this.mState = enable;
    }

    /**
     * Returns the int state rather than a boolean: whatever value was last passed to a setter,
     * normally STATE_ENABLE or STATE_DISABLE.
     */
    public int isEnable() {
        return this.mState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout runs first so the root and its children have final positions and widths
        // before setParams reads them.
        super.onLayout(changed, l, t, r, b);
        Log.e(TAG, "setEnable: 2 width = " + mRoot.getWidth() + "; hasInited = " + this.hasInited);
        // Retried on each layout pass while the root width is still zero; after an init with a
        // positive width this block no longer runs.
        if (!this.hasInited || mRoot.getWidth() <= 0) {
            setParams();
            // Replays the state cached by earlier setEnable calls, now that the animations and
            // drawables exist.
            setEnable(this.mState, true);
        }
    }

    /**
     * Draws a filled circle centred in the dot's size captured at construction; its enable and
     * disable colors are equal, so its animators keep one color while still invalidating every
     * frame.
     */
    private class SlideSwitchDot extends Drawable implements Animatable {

        private static final String TAG = "SlideSwitchDot";

        private ValueAnimator mEnableAnim;
        private ValueAnimator mDisableAnim;

        private Paint mPaint;

        private int mWidth;
        private int mHeight;

        private int color_enable = 0xFFFFFFFF;
        private int color_disable = 0xFFFFFFFF;

        private int circle_stroke_width = 0;
        private float radius;

        public SlideSwitchDot(Context context, int mWidthDot, int mHeightDot) {

            this.mWidth = mWidthDot;
            this.mHeight = mHeightDot;
            // Radius is half the shorter side, so a 40x30 dot gets radius 15 and the circle fits
            // inside the box.
            radius = Math.min(mWidth, mHeight) / 2.0F - circle_stroke_width / 2;
            this.circle_stroke_width = 0;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(this.color_enable);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(circle_stroke_width);

            // ofInt with ArgbEvaluator interpolates each ARGB channel separately rather than the
            // packed int.
            mEnableAnim = ValueAnimator.ofInt(this.color_disable, this.color_enable);
            mEnableAnim.setDuration(DURATION_ANIMATION);
            mEnableAnim.setEvaluator(new ArgbEvaluator());
            mEnableAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mPaint.setColor((int) valueAnimator.getAnimatedValue());
                    invalidateSelf();
                }
            });
            mDisableAnim = ValueAnimator.ofInt(this.color_enable, this.color_disable);
            mDisableAnim.setDuration(DURATION_ANIMATION);
            mDisableAnim.setEvaluator(new ArgbEvaluator());
            mDisableAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mPaint.setColor((int) valueAnimator.getAnimatedValue());
                    invalidateSelf();
                }
            });
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int saveCount = canvas.save();
            // The centre uses the construction-time size, not getBounds(), so it does not follow
            // later bounds changes.
            canvas.drawCircle(mWidth / 2f, mHeight / 2f, radius, mPaint);
            canvas.restoreToCount(saveCount);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Animatable's no-argument start and stop do nothing; the switch drives this drawable
         * through start(boolean).
         */
        @Override
        public void start() {

        }

        /**
         * true runs the enable animator and false the disable one; the opposite animator is
         * cancelled first so two animators never write the paint color at once.
         */
        public void start(boolean pass) {
            if (pass) {
                if (mDisableAnim.isRunning()) {
                    mDisableAnim.cancel();
                }
                mEnableAnim.start();
            } else {
                if (mEnableAnim.isRunning()) {
                    mEnableAnim.cancel();
                }
                mDisableAnim.start();
            }
        }

        @Override
        public void stop() {

        }

        @Override
        public boolean isRunning() {
            return mDisableAnim.isRunning() || mEnableAnim.isRunning();
        }
    }

    /**
     * Draws the pill-shaped background: a filled rounded rectangle plus a hairline outline, each
     * with its own pair of color animators between the enable and disable colors.
     */
    private class SlideSwitchBg extends Drawable implements Animatable {
        private static final String TAG = "SlideSwitchBg";

        private Paint mPaint;
        private Paint mPaintBorder;
        private RectF rectF;

        private int mWidth;
        private int mHeight;

        private int color_fill_enable = 0xFF51D3C5;
        private int color_fill_disable = 0xFFD2D6DA;

        private int color_border_enable = 0xFF51D3C5;
        private int color_border_disable = 0xFFD2D6DA;

        private ValueAnimator mFillEnable;
        private ValueAnimator mFillDisable;

        private ValueAnimator mBorderEnable;
        private ValueAnimator mBorderDisable;

        public SlideSwitchBg(Context context, int width, int height) {
            mWidth = width;
            mHeight = height;
            // Bounds are fixed to the root size at construction, starting at the origin.
            rectF = new RectF(0, 0, width, height);

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(color_fill_enable);
            mPaint.setStyle(Paint.Style.FILL);

            mPaintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintBorder.setColor(color_border_enable);
            mPaintBorder.setStyle(Paint.Style.STROKE);
            // Stroke width 0 draws a one-pixel hairline at any scale.
            mPaintBorder.setStrokeWidth(0);

            mFillEnable = ValueAnimator.ofInt(color_fill_disable, color_fill_enable);
            mFillEnable.setDuration(DURATION_ANIMATION);
            mFillEnable.setEvaluator(new ArgbEvaluator());
            // Fill updates do not invalidate; the border animators, started with them at the same
            // duration, call invalidateSelf and so trigger the redraw that shows the new fill.
            mFillEnable.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mPaint.setColor((int) valueAnimator.getAnimatedValue());
                }
            });

            mFillDisable = ValueAnimator.ofInt(color_fill_enable, color_fill_disable);
            mFillDisable.setDuration(DURATION_ANIMATION);
            mFillDisable.setEvaluator(new ArgbEvaluator());
            mFillDisable.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mPaint.setColor((int) valueAnimator.getAnimatedValue());
                }
            });

            mBorderEnable = ValueAnimator.ofInt(color_border_disable, color_border_enable);
            mBorderEnable.setDuration(DURATION_ANIMATION);
            mBorderEnable.setEvaluator(new ArgbEvaluator());
            mBorderEnable.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mPaintBorder.setColor((int) valueAnimator.getAnimatedValue());
                    invalidateSelf();
                }
            });

            mBorderDisable = ValueAnimator.ofInt(color_border_enable, color_border_disable);
            mBorderDisable.setDuration(DURATION_ANIMATION);
            mBorderDisable.setEvaluator(new ArgbEvaluator());
            mBorderDisable.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mPaintBorder.setColor((int) valueAnimator.getAnimatedValue());
                    invalidateSelf();
                }
            });
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int saveCount = canvas.save();
            // Corner radius is half the height by integer division: height 45 gives 22. The
            // outline uses 2 more, so its corners are slightly rounder than the fill's.
            canvas.drawRoundRect(rectF, mHeight / 2, mHeight / 2, mPaint);
            canvas.drawRoundRect(rectF, mHeight / 2 + 2, mHeight / 2 + 2, mPaintBorder);
            canvas.restoreToCount(saveCount);
        }

        @Override
        public void invalidateSelf() {
            super.invalidateSelf();
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha applies only to the fill paint; the outline keeps its own.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void start() {

        }

        /**
         * Same contract as SlideSwitchDot.start(boolean) over two animator pairs: true cancels any
         * running disable fill and border animators before starting the enable ones, and false
         * does the reverse.
         */
        public void start(boolean pass) {
            if (pass) {
                if (mFillDisable.isRunning()) {
                    mFillDisable.cancel();
                }
                if (mBorderDisable.isRunning()) {
                    mBorderDisable.cancel();
                }
                mFillEnable.start();
                mBorderEnable.start();
            } else {
                if (mFillEnable.isRunning()) {
                    mFillEnable.cancel();
                }
                if (mBorderEnable.isRunning()) {
                    mBorderEnable.cancel();
                }
                mFillDisable.start();
                mBorderDisable.start();
            }
        }

        @Override
        public void stop() {

        }

        @Override
        public boolean isRunning() {
            return mFillEnable.isRunning() || mFillDisable.isRunning() ||
                    mBorderEnable.isRunning() || mBorderDisable.isRunning();
        }
    }

}
