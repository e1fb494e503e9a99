/*
 * Two-page album screen: page 0 holds pictures and page 1 holds videos, each a
 * JVAlbumMyPictureFragment configured by "currenttype". A JVAlbumEditionBar drives edit mode, and
 * the right top-bar button toggles it. While the bar shows, paging and tab switching are blocked
 * and the left button toggles select-all on the current page. The bar's delete button deletes the
 * current page's selection and leaves edit mode. Both fragments always enter and leave edit mode
 * together, and the bar's show and dismiss listeners reset the top bar and selection state.
 */
package com.dratelor.xiaowei.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomViewPager;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.album.fragment.JVAlbumMyPictureFragment;

import java.util.ArrayList;

/**
 * 相册浏览activity界面
 * 
 */
public class JVAlbumDetailActivity extends BaseActivity
{

	/**
	 * True shows own pictures and videos as types 0 and 1; false shows downloads as types 2 and 3.
	 */
	private boolean isMyDoc = true;
	private ArrayList<JVAlbumMyPictureFragment> fragmentContainter;
	private TopBarLayout mTopBarView;
	private CustomViewPager viewpager;
	private JVAlbumEditionBar editionBar;
	/**
	 * Tracks whether the current page is fully selected, which sets the left label and what the
	 * next tap does.
	 */
	private boolean isSelectedAll = false;

	@Override
	protected void initSettings()
	{
		// getExtras() must not be null here; a missing "isMyDoc" key defaults to true.
		isMyDoc = getIntent().getExtras().getBoolean("isMyDoc", true);

	}

	@Override
	protected void initUi()
	{

		setContentView(R.layout.albumdetail_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_edit, "",
				mOnClickListener);

		mTopBarView.findViewById(R.id.album_topbar).setVisibility(
				View.VISIBLE);

		viewpager = (CustomViewPager) findViewById(R.id.viewpager);

		Bundle myPictureBundle = new Bundle();

		JVAlbumMyPictureFragment myPictureFragment = new JVAlbumMyPictureFragment();

		// For example, isMyDoc false gives the picture page type 2 and the video page type 3.
		myPictureBundle.putInt("currenttype", !isMyDoc ? 2 : 0);

		myPictureFragment.setArguments(myPictureBundle);
		Bundle myVideoBundle = new Bundle();

		JVAlbumMyPictureFragment myVideoFragment = new JVAlbumMyPictureFragment();

		myVideoBundle.putInt("currenttype", isMyDoc ? 1 : 3);

		myVideoFragment.setArguments(myVideoBundle);

		fragmentContainter = new ArrayList<JVAlbumMyPictureFragment>();
		fragmentContainter.add(myPictureFragment);

		fragmentContainter.add(myVideoFragment);

		// The pager returns the same two fragment instances kept in fragmentContainter, so the
		// index-based calls below reach the visible pages.
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{

			@Override
			public int getCount()
			{
				return fragmentContainter.size();
			}

			@Override
			public Fragment getItem(int position)
			{
				return fragmentContainter.get(position);
			}

		});

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				// The tab highlight updates before the edit-mode checks, so it changes even
				// outside edit mode.
				setCurrentTopBarState(position);

				if (!editionBar.isShowing())
				{
					return;
				}

				// With a selection on the new page the bar gets setContentAlph(false), and the
				// left label reads "deselect all" when every file is selected.
				if ((fragmentContainter.get(position)).HasSelectFile(true))
				{
					editionBar.setContentAlph(false);

					if (fragmentContainter.get(position).IsSelectAllFile())
					{
						mTopBarView
								.setLeftTextRes(R.string.deselect_all);

						isSelectedAll = true;
					}
				} else
				{
					// Without a selection the bar gets setContentAlph(true) and select-all starts
					// over.
					editionBar.setContentAlph(true);

					mTopBarView.setLeftTextRes(R.string.check_all);
					isSelectedAll = false;
				}
			}

		});

		TextView firsttextview = (TextView) findViewById(R.id.album_topbar_lefttextview);

		firsttextview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Switching tabs is refused with a toast while editing.
				if (editionBar.isShowing())
				{
					ToastUtil.show(JVAlbumDetailActivity.this,
							(R.string.album_notchange));

					return;
				}

				viewpager.setCurrentItem(0, true);
			}

		});

		TextView secondtextview = (TextView) findViewById(R.id.album_topbar_righttextview);

		secondtextview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (editionBar.isShowing())
				{
					ToastUtil.show(JVAlbumDetailActivity.this,
							(R.string.album_notchange));

					return;
				}

				viewpager.setCurrentItem(1, true);
			}

		});

		initEditionBar();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.left_btn:
					// Outside edit mode the left button closes the screen.
					if (editionBar.isShowing())
					{
						if (isSelectedAll)
						{
							mTopBarView.setLeftTextRes(R.string.check_all);

							// "0" clears the current page's selection; an empty page then gets
							// setContentAlph(true).
							fragmentContainter.get(
									viewpager.getCurrentItem())
									.setSelectall("0");

							if (!fragmentContainter.get(
									viewpager.getCurrentItem())
									.HasSelectFile(true))
							{
								editionBar.setContentAlph(true);
							}
						} else
						{
							mTopBarView
									.setLeftTextRes(R.string.deselect_all);
							// "1" selects all files on the current page and enables the bar if
							// anything was selected.
							fragmentContainter.get(
									viewpager.getCurrentItem())
									.setSelectall("1");

							if (fragmentContainter.get(
									viewpager.getCurrentItem())
									.HasSelectFile(true))
							{
								editionBar.setContentAlph(false);
							}
						}
						// Flipped after the action, so the next tap does the opposite.
						isSelectedAll = !isSelectedAll;
					} else
					{
						finish();
					}
					break;

				case R.id.right_btn:
					toggleEdition();
					break;
				case R.id.album_bar_delete_ll:
					// Deletes on the visible page only, then leaves edit mode, which also resets
					// the selected count.
					fragmentContainter.get(viewpager.getCurrentItem())
							.delectSelectFile();

					toggleEdition();

					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void doWhenHome()
	{

	}

	@Override
	protected void saveSettings()
	{

	}

	@Override
	protected void freeMe()
	{

	}

	@Override
	public void onBackPressed()
	{
		// Back closes edit mode first and exits only on a second press.
		if (editionBar.isShowing())
		{
			toggleEdition();
			return;
		}
		if(!isFinishing())
		{
			finish();
		}
		
	}

	private void initEditionBar()
	{
		// The bar is tied to the pager and reports its buttons to mOnClickListener, so delete
		// arrives there.
		editionBar = new JVAlbumEditionBar(this, viewpager, false);
		editionBar.setOnClickListener(mOnClickListener);
		editionBar.setOnShowListener(onShowListener);
		editionBar.setOnDismissListener(dismissListener);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj)
	{
		switch (what)
		{

			default:
				break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj)
	{

	}

	public void toggleEdition()
	{
		if (editionBar.isShowing())
		{
			cancelEdition();
			// Leaving edit mode resets the bar's selected count to 0.
			editionBar.setSelectedNum(0);
		} else
		{
			startEdition();
		}
	}

	private void cancelEdition()
	{
		editionBar.dismiss();
		// Both pages stop editing, not only the visible one.
		fragmentContainter.get(0).stopEdite();
		fragmentContainter.get(1).stopEdite();
	}

	private void startEdition()
	{
		editionBar.show();
		fragmentContainter.get(0).startEdite();
		fragmentContainter.get(1).startEdite();
	}

	private JVAlbumEditionBar.OnShowListener onShowListener = new JVAlbumEditionBar.OnShowListener()
	{

		@Override
		public void onShow()
		{

			// Paging is locked while editing, and select-all state and labels start fresh each
			// time the bar shows.
			viewpager.setCanMove(false);
			isSelectedAll = false;
			editionBar.setContentAlph(true);

			mTopBarView.setLeftTextRes(R.string.check_all);
			mTopBarView.setRightTextRes(R.string.finish);

			handler.post(new Runnable()
			{
				@Override
				public void run()
				{

				}
			});
		}
	};

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener()
	{

		@Override
		public void onDismiss()
		{

			// On dismiss, paging unlocks, the icons return and the current page's selection is
			// cleared.
			viewpager.setCanMove(true);

			mTopBarView.setLeftButtonRes(R.drawable.icon_back);
			mTopBarView.setRightButtonRes(R.drawable.icon_edit);

			fragmentContainter.get(viewpager.getCurrentItem())
					.setSelectall("0");

		}

	};

	public void setAlph(boolean b)
	{
		// Passes the flag straight to the edition bar's content.
		editionBar.setContentAlph(b);
	}

	private void setCurrentTopBarState(int i)
	{
		// 0 highlights the left tab and its indicator, 1 the right one; other values change
		// nothing.
		switch (i)
		{
			case 0:

				((TextView) findViewById(R.id.album_topbar_lefttextview))
						.setTextColor(getResources().getColor(R.color.alarm_dialog_check_color));
				((TextView) findViewById(R.id.album_topbar_righttextview))
						.setTextColor(getResources().getColor(R.color.popwindwow_text_color));

				findViewById(R.id.album_topbar_leftimageview).setVisibility(
						View.VISIBLE);
				findViewById(R.id.album_topbar_rightimageview).setVisibility(
						View.GONE);

				break;
			case 1:
				((TextView) findViewById(R.id.album_topbar_lefttextview))
						.setTextColor(getResources().getColor(R.color.popwindwow_text_color));
				((TextView) findViewById(R.id.album_topbar_righttextview))
						.setTextColor(getResources().getColor(R.color.alarm_dialog_check_color));

				findViewById(R.id.album_topbar_leftimageview).setVisibility(
						View.GONE);
				findViewById(R.id.album_topbar_rightimageview).setVisibility(
						View.VISIBLE);

				break;
			default:
				break;
		}
	}
}
