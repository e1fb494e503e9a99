package com.dratelor.xiaowei.mydevice.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVBannerAd;
import com.dratelor.xiaowei.mydevice.GlideImageLoader;

import java.util.ArrayList;

/**
 * The ad banner above the device list: the ads as pages that turn by themselves every duration
 * ms, endlessly (a copy of the last ad stands before the first and a copy of the first after the
 * last, so pager page 1 shows ad 0), with a dot per ad. An ad that brings its own view (an SDK
 * ad) shows that view, the others their picture.
 */
public class JVBanner extends FrameLayout {

	public interface onItemClickListener {
		void onItemClick(View view, int position);
	}

	private ViewPager mViewPager;
	private LinearLayout mIndicator;
	private final ArrayList<View> mPages = new ArrayList<View>();
	private ArrayList<JVBannerAd> mAdList = new ArrayList<JVBannerAd>();
	private int mDuration = 3000;
	private boolean mAutoPlay;
	private boolean mPlaying;
	private onItemClickListener mOnItemClickListener;
	private final GlideImageLoader mImageLoader = new GlideImageLoader();

	private final Runnable mTurnTask = new Runnable() {
		@Override
		public void run() {
			if (mPlaying && mPages.size() > 1) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				postDelayed(this, mDuration);
			}
		}
	};

	public JVBanner(Context context) {
		this(context, null);
	}

	public JVBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		indicatorParams.bottomMargin = dp(8);
		addView(mIndicator, indicatorParams);
		mImageLoader.defaultFailedImageId = R.drawable.bg_dev_list_banner_default;
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(toAdIndex(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Jump from a copy to the page it copies once the movement has stopped.
				if (state == ViewPager.SCROLL_STATE_IDLE && mPages.size() > 1) {
					int current = mViewPager.getCurrentItem();
					if (current == 0) {
						mViewPager.setCurrentItem(mPages.size() - 2, false);
					} else if (current == mPages.size() - 1) {
						mViewPager.setCurrentItem(1, false);
					}
				}
			}
		});
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/** Pager page to ad index. */
	private int toAdIndex(int page) {
		int count = mAdList.size();
		if (count <= 1) {
			return 0;
		}
		return ((page - 1) % count + count) % count;
	}

	public JVBanner setADList(ArrayList<JVBannerAd> adList) {
		mAdList = adList == null ? new ArrayList<JVBannerAd>() : new ArrayList<JVBannerAd>(adList);
		return this;
	}

	public JVBanner setDuration(int duration) {
		mDuration = duration;
		return this;
	}

	public JVBanner setOnItemClickListener(onItemClickListener listener) {
		mOnItemClickListener = listener;
		return this;
	}

	public JVBanner addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPager.addOnPageChangeListener(listener);
		return this;
	}

	/** Builds the pages from the ad list and, with autoPlay, starts turning them. */
	public void startPlay(boolean autoPlay) {
		stopTurning();
		mAutoPlay = autoPlay;
		mPages.clear();
		int count = mAdList.size();
		if (count > 1) {
			// The real pages are made first, so an ad's own view goes to its real page, not a copy.
			for (int i = 0; i < count; i++) {
				mPages.add(createPage(i));
			}
			mPages.add(0, createPage(count - 1));
			mPages.add(createPage(0));
		} else if (count == 1) {
			mPages.add(createPage(0));
		}
		createIndicator(count);
		mViewPager.setAdapter(new BannerAdapter());
		if (count > 1) {
			mViewPager.setCurrentItem(1, false);
		}
		updateIndicator(0);
		if (mAutoPlay) {
			startTurning();
		}
	}

	private View createPage(final int adIndex) {
		JVBannerAd ad = mAdList.get(adIndex);
		View page;
		if (ad.getGdtAdInfo() != null && ad.getGdtAdInfo().getParent() == null
				&& !mPages.contains(ad.getGdtAdInfo())) {
			page = ad.getGdtAdInfo();
		} else {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageLoader.displayImage(getContext(), ad.getAdPicUrl(), image);
			page = image;
		}
		page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, adIndex);
				}
			}
		});
		return page;
	}

	private void createIndicator(int count) {
		mIndicator.removeAllViews();
		if (count <= 1) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
			params.leftMargin = params.rightMargin = dp(3);
			mIndicator.addView(dot, params);
		}
	}

	private void updateIndicator(int selected) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			((ImageView) mIndicator.getChildAt(i)).setImageResource(i == selected
					? R.drawable.banner_indicator_selected : R.drawable.banner_indicator_normal);
		}
	}

	private void startTurning() {
		if (!mPlaying && mPages.size() > 1) {
			mPlaying = true;
			postDelayed(mTurnTask, mDuration);
		}
	}

	private void stopTurning() {
		mPlaying = false;
		removeCallbacks(mTurnTask);
	}

	/** Stops turning (the screen is not visible). */
	public void pause() {
		stopTurning();
	}

	/** Turns again if playing was started with autoPlay. */
	public void resume() {
		if (mAutoPlay) {
			startTurning();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTurning();
		super.onDetachedFromWindow();
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
