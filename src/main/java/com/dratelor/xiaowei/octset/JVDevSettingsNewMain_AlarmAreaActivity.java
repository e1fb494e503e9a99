/*
 * Lets the user pick up to four motion-detection alarm rectangles over an image loaded from the
 * intent's "imgpath" and sends them to the device. initSettings reads the detection settings from
 * the intent and derives scal, the screen pixels per device unit that initUi uses to size the
 * drawing view and place the saved rectangles. setBottomBar rebuilds the four round buttons from
 * rect_view's data after each selection, add or delete. Saving converts the rectangles back to
 * device units and sends them; the reply arrives in onHandler as code 225, which closes the wait
 * dialog and can finish the page.
 */
package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.AlarmRects;
import com.dratelor.xiaowei.bean.DevSetCallBack;
import com.dratelor.xiaowei.bean.OCTMotionDetectionAlarm;
import com.dratelor.xiaowei.bean.OCTMotionDetectionAlarm.ResultBean;
import com.dratelor.xiaowei.bean.Rect;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警区域设置页面
 */
public class JVDevSettingsNewMain_AlarmAreaActivity extends DevSettingsBaseActivity
		implements
			OnClickListener {
	private TopBarLayout topBarLayout; // 顶部bar
	private String OSDName = "";
	private EditText osd_name; // osdname
	public static final String TAG = "devSettingsMainActivity";
	/**
	 * Static, so every instance shares it; initSettings resets it to false, and any select, add or
	 * delete sets it so that going back asks before leaving.
	 */
	public static boolean isChanged = false;
	private TextView alarmarea_tv1, alarmarea_tv2, alarmarea_tv3, alarmarea_tv4;
	private RectView rect_view;
	private int deviceIndex;
	private Button devset_alarmarea_delete;
	/**
	 * Read from the intent's "id" extra and passed as the first argument of
	 * OctUtil.setMotionDetectionAlarm when saving.
	 */
	protected int lastClickIndex;
	List<ResultBean.RectsBean> rects;

	private OCTMotionDetectionAlarm devinfo_detect;
	private int currentSelsetIndex = 0;

	public static boolean isMixed = true;
	public static boolean isHomeUse = true;
	/**
	 * True while no area is defined: the bar then shows only a plus button in slot 0, deletion is
	 * ignored and saving sends an empty "rects" array.
	 */
	private boolean isNoneArea=false;
	@Override
	@RequiresApi(api = 16)
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main_alarmarea);
		// 获取标题栏
		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.icon_back, -1,
					getString(R.string.devset_dev_alarm_setarea), this);
			topBarLayout.setRightTextRes(R.string.save);
		}

		alarmarea_tv1 = (TextView) findViewById(R.id.alarmarea_tv1);
		alarmarea_tv2 = (TextView) findViewById(R.id.alarmarea_tv2);
		alarmarea_tv3 = (TextView) findViewById(R.id.alarmarea_tv3);
		alarmarea_tv4 = (TextView) findViewById(R.id.alarmarea_tv4);

		devset_alarmarea_delete = (Button) findViewById(R.id.devset_alarmarea_delete);

		rect_view = (RectView) findViewById(R.id.rect_view);

			// Keeps the device's aspect ratio at full screen width; multiplying before dividing
			// limits integer truncation, e.g. 1080 * 288 / 352 gives 883.
			rect_view.getLayoutParams().height = mScreenWidth
					* devinfo_detect.getResult().getMaxRectH()
					/ devinfo_detect.getResult().getMaxRectW();
		devset_alarmarea_delete.setOnClickListener(this);
		// The smallest edge rect_view accepts, expressed as 88 device units converted to screen
		// pixels.
		rect_view.MinLength=scal*88;
		// The list always starts with four placeholder slots marked as not existing, so slot
		// indexes 0 to 3 line up with the four bottom-bar buttons.
		AlarmRects alarmRects = new AlarmRects();
		Rect rect1 = new Rect();
		rect1.setExite(false);
		Rect rect2 = new Rect();
		rect2.setExite(false);
		Rect rect3 = new Rect();
		rect3.setExite(false);
		Rect rect4 = new Rect();
		rect4.setExite(false);
		alarmRects.getRectsList().add(rect1);
		alarmRects.getRectsList().add(rect2);
		alarmRects.getRectsList().add(rect3);
		alarmRects.getRectsList().add(rect4);
		


		
		
		// Drops entries whose width plus height is zero; i-- rechecks index i because remove
		// shifts the next entry down into it.
		if (rects != null)
		{
			for(int i=0;i<rects.size();i++){
				ResultBean.RectsBean rectsBean= rects.get(i);
				if(rectsBean.getH()+rectsBean.getW()==0){
					rects.remove(i);
					i--;
				}
			}
		}
		// With no saved areas, selection becomes -1 and rect_view enters its select-all state
		// instead.
		alarmRects.setCurrentselsetedIndex(0);
		if (rects != null && rects.size()>0)
			for (int i = 0; i < rects.size(); i++) {
				ResultBean.RectsBean rectsBean = rects.get(i);
				Rect rect = new Rect();
				// Device units to screen pixels, e.g. with scal 3, x 10, y 20, w 100, h 50 the
				// rectangle spans 30..330 horizontally and 60..210 vertically.
				float left = rectsBean.getX()*scal;
				float top = rectsBean.getY()*scal;
				float right = (rectsBean.getW()+rectsBean.getX())*scal;
				float bottom = (rectsBean.getH()+rectsBean.getY())*scal;
				rect.setLeft(left) ;
				rect.setTop(top);
				rect.setRight(right);
				rect.setBottom(bottom);
				// An entry whose four values sum to zero leaves the placeholder in slot i
				// untouched.
				if(rectsBean.getH()+rectsBean.getW()+rectsBean.getX()+rectsBean.getY()==0)
					continue;
				rect.setExite(true);
				alarmRects.getRectsList().set(i, rect);

			}
		else {
			isNoneArea=true;
			rect_view.isSelectAllState=true;
			alarmRects.setCurrentselsetedIndex(-1);
		}
		rect_view.setData(alarmRects);
		setBottomBar();
		Bitmap bm = BitmapFactory.decodeFile(getIntent().getStringExtra(
				"imgpath"));
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
		rect_view.setBackground(bitmapDrawable);
		setGuid();
	}
	/**
	 * Screen pixels per device unit, set in initSettings; initUi and the save path both read it,
	 * so initSettings has to run before them.
	 */
	private float scal=0;
	/**
	 * 设置导航
	 */
	void setGuid() {
		// The guide overlay shows once per install: the preference flag is written before the
		// overlay appears, so later visits return here.
		boolean isloaded_alarmguid = MySharedPreference.getBoolean(
				"isloaded_alarmguid", false);
		if (isloaded_alarmguid)
			return;
		MySharedPreference.putBoolean("isloaded_alarmguid", true);
		final ImageView iv = new ImageView(JVDevSettingsNewMain_AlarmAreaActivity.this);
		((RelativeLayout) mBaseLayoutView).addView(iv);
		// Language code 1 and code 3 each pick their own guide image; any other code gets the _en
		// image.
		if(ConfigUtil.getLanguage(this)==1){
			iv.setBackgroundResource(R.drawable.icon_devset_alarmarea_guid);
		}else if(ConfigUtil.getLanguage(this)==3){
			iv.setBackgroundResource(R.drawable.icon_devset_alarmarea_guid_tw);

		}else{
			iv.setBackgroundResource(R.drawable.icon_devset_alarmarea_guid_en);

		}
		((RelativeLayout.LayoutParams) iv.getLayoutParams()).width = RelativeLayout.LayoutParams.MATCH_PARENT;
		((RelativeLayout.LayoutParams) iv.getLayoutParams()).height = RelativeLayout.LayoutParams.MATCH_PARENT;
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping only hides the overlay; it stays in the layout as GONE.
				iv.setVisibility(View.GONE);
			}
		});
	}
	void setBottomBar() {
		// Starts from all four buttons hidden so that slots beyond the current area count stay
		// invisible.
		alarmarea_tv1.setVisibility(View.INVISIBLE);
		alarmarea_tv2.setVisibility(View.INVISIBLE);
		alarmarea_tv3.setVisibility(View.INVISIBLE);
		alarmarea_tv4.setVisibility(View.INVISIBLE);
		if(rects==null)
		{
			rects=new ArrayList<ResultBean.RectsBean>();
		}

		// Covers the zero-area case, which the switch below has no branch for; for one or more
		// areas the switch rewrites slot 0 anyway.
		if(isNoneArea)
		{
			setAdd(0,alarmarea_tv1);
		}


		// Existing areas get numbered buttons and the next free slot gets a plus; at four areas no
		// plus is shown.
		switch (rect_view.getSize()) {
			case 1 :
				setNomal(0, alarmarea_tv1);
				setAdd(1, alarmarea_tv2);
				break;
			case 2 :
				setNomal(0, alarmarea_tv1);
				setNomal(1, alarmarea_tv2);
				setAdd(2, alarmarea_tv3);
				break;
			case 3 :
				setNomal(0, alarmarea_tv1);
				setNomal(1, alarmarea_tv2);
				setNomal(2, alarmarea_tv3);
				setAdd(3, alarmarea_tv4);
				break;
			case 4 :
				setNomal(0, alarmarea_tv1);
				setNomal(1, alarmarea_tv2);
				setNomal(2, alarmarea_tv3);
				setNomal(3, alarmarea_tv4);
				break;
		}

	}
	/**
	 * 区域编号
	 *
	 * @param index
	 *
	 * @param tv
	 */
	void setNomal(final int index, final TextView tv) {
		tv.setVisibility(View.VISIBLE);
		// Buttons show 1-based numbers while the index stays 0-based.
		tv.setText("" + (1 + index));
		if (rect_view.getData().getCurrentselsetedIndex() == index)
			tv.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
		else
			tv.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isChanged = true;
				// Marks the previously selected slot as existing before moving the selection, so
				// switching keeps the area being edited.
				if (rect_view.getData().currentselsetedIndex != -1)
					rect_view.getData().getRectsList()
							.get(rect_view.getData().currentselsetedIndex)
							.setExite(true);
				rect_view.getData().currentselsetedIndex = index;
				// Passing the same data object back makes rect_view pick up the new selection;
				// setBottomBar then re-highlights the buttons.
				rect_view.setData(rect_view.getData());
				setBottomBar();
			}
		});

	}

	/**
	 * 区域加号
	 *
	 * @param index
	 *
	 * @param tv
	 */

	void setAdd(final int index, TextView tv) {
		tv.setVisibility(View.VISIBLE);
		tv.setText("");
		tv.setBackgroundResource(R.drawable.selector_devset_alarmarea_add);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isChanged = true;
				isNoneArea=false;
				// Adding leaves the no-area state, so the delete button is enabled again.
				rect_view.isSelectAllState=false;
				devset_alarmarea_delete.setEnabled(true);
				if (rect_view.getData().currentselsetedIndex != -1)
					rect_view.getData().getRectsList()
							.get(rect_view.getData().currentselsetedIndex)
							.setExite(true);
				// The catch covers an index past the end of the rectangle list, leaving only the
				// selection change.
				try {
					rect_view.getData().getRectsList().get(index).setExite(true);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				rect_view.getData().currentselsetedIndex = index;
				rect_view.setData(rect_view.getData());
				// reset is called after setData so the new slot is drawn in rect_view's starting
				// state.
				rect_view.reset();

				setBottomBar();
			}
		});

	}

	@Override
	protected void initSettings() {
		// The intent has to carry "data", "id", "user", "pwd" and "imgpath"; everything else in
		// the page is derived from these.
		devinfo_detect = (com.dratelor.xiaowei.bean.OCTMotionDetectionAlarm) getIntent()
				.getSerializableExtra("data");
		lastClickIndex = getIntent().getIntExtra("id", 0);
		rects = devinfo_detect.getResult().getRects();
		isChanged = false;
		// Screen width over the device's maximum rectangle width, e.g. 1080 / 352 ≈ 3.07 pixels
		// per unit.
		scal=((float)mScreenWidth)/(float)devinfo_detect.getResult().getMaxRectW();
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		super.onHandler(what, arg1, arg2, obj);
		switch (what) {
			case 174 :
				if (obj != null) {
					MyLog.e(TAG, "octSearchDevice_callback:" + "what=" + what
							+ ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
				}
				break;
			case 225 : // 设置移动侦测参数的返回结果
				try {
					com.dratelor.xiaowei.bean.DevSetCallBack result = JSON.parseObject(obj.toString(),
							com.dratelor.xiaowei.bean.DevSetCallBack.class);

					JSONObject json = new JSONObject(obj.toString());
					// Only a mdetect_set_param reply with errorcode 0 counts as success: it clears
					// the selection, returns result code 200 and finishes when the save was
					// started from the back prompt.
					if (json.optString("method").equals("mdetect_set_param"))
						if (json.getJSONObject("error").getInt("errorcode") == 0) {

							ToastUtil.show(
									JVDevSettingsNewMain_AlarmAreaActivity.this,
									R.string.devset_dev_success);
							rect_view.getData().setCurrentselsetedIndex(-1);
							rect_view.setData(rect_view.getData());
							setBottomBar();
							setResult(200);
							if(isExit)
								finish();

						}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after the parse whether it succeeded, failed or threw, so the wait
				// dialog opened by the save click is always closed.
				dismissDialog();

				break;
			case 228 : // OCT_GET_DEV_INFO_BY_SERV
				MyLog.e(TAG, "OCT_GET_DEV_INFO_BY_SERV:" + "what=" + what
						+ ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj="
						+ obj.toString());

				break;
		}
	}

	@Override
	public void onBackPressed() {

		// On unsaved changes, cancel leaves without saving, while confirm sets isExit and triggers
		// the save button; the page then finishes only in onHandler after a successful reply.
		if (isChanged) {

			CustomDialog dialog = new CustomDialog.Builder(this)
					.setMessage(R.string.devset_dev_alarm_change_tip)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									JVDevSettingsNewMain_AlarmAreaActivity.this
											.finish();
								}
							})
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									isExit = true;
									findViewById(R.id.right_btn).performClick();

								}
							}).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

		} else {
			finish();
		}

	}
	private boolean isExit=false;
	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The checks are separate ifs, not an else chain; each id still matches at most one
		// branch.
		if (id == R.id.left_btn) {
			onBackPressed();
		}
		if (id == R.id.right_btn) {
			createDialog("", true);
			// The whole result object is serialized and only its "rects" array is replaced, so its
			// other settings are sent back as received.
			String rects = JSON.toJSONString(devinfo_detect.getResult());
			try {
				JSONObject jsonObject = new JSONObject(rects);
				JSONArray jsonArray = new JSONArray();
				if(!isNoneArea){
				for (com.dratelor.xiaowei.bean.Rect rect : rect_view.getData()
						.getRectsList()) {
					if (rect.isExite()) {
						JSONObject jsonObject2 = new JSONObject();
						// Screen pixels back to device units, rounded to the nearest unit. A value
						// that comes back as 99.9 is sent as 100.
						jsonObject2.put("x", Math.round(rect.getLeft()/scal));
						jsonObject2.put("y",Math.round(rect.getTop()/scal));
						// Width and height are differences of rounded corners, e.g. with scal 3 a
						// span of 30..330 is sent as x 10, w 100.
						jsonObject2.put("w",Math.round(rect.getRight()/scal) - Math.round(rect.getLeft()/scal));
						jsonObject2.put("h",Math.round(rect.getBottom()/scal) - Math.round(rect.getTop()/scal));
						jsonArray.put(jsonObject2);
					}
				}
				}
				jsonObject.put("rects", jsonArray);
				// Cleared before sending, so a back press while the reply is pending leaves
				// without asking.
				isChanged = false;
				OctUtil.setMotionDetectionAlarm(lastClickIndex, jsonObject.toString(),
						getIntent().getStringExtra("user"),
						getIntent().getStringExtra("pwd"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (R.id.devset_alarmarea_delete == id) {

			if (isNoneArea) {
				return;
			}
			if (rect_view.getData().getCurrentselsetedIndex() == -1)
				return;
			// Deleting the last remaining area goes through a separate prompt that also switches
			// the page into the no-area state.
			if (rect_view.getSize() == 1) {
				showDialog();
				return;
			}
			showDeletcDialog();
		}
	}

	private void showDeletcDialog() {
		// The prompt names the area by its 1-based number.
		String deletcText = String.format(
				getResources()
						.getString(R.string.devset_dev_alarm_area_delect_tip),
				rect_view.getData().currentselsetedIndex + 1 + "");

		CustomDialog dialog = new CustomDialog.Builder(this)
				.setMessage(deletcText)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								delectIcon();
							}
						}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void delectIcon() {
		isChanged = true;
		// Marks the selected slot as not existing, then packs the remaining areas to the front in
		// order and pads with placeholders back to four, e.g. [A, B, C, empty] with slot 1
		// selected becomes [A, C, empty, empty].
		rect_view.getData()
				.getRectsList()
				.get(rect_view.getData().getCurrentselsetedIndex()).isExite = false;
		ArrayList<Rect> rects = new ArrayList<Rect>();
		for (Rect rect : rect_view.getData().getRectsList()) {
			if (rect.isExite())
				rects.add(rect);
		}
		int lenght = rects.size();
		for (int i = 0; i < 4 - lenght; i++) {
			Rect r = new Rect();
			r.setExite(false);
			rects.add(r);
		}
		// Selection is cleared because the indexes shift after packing.
		rect_view.getData().setCurrentselsetedIndex(-1);
		rect_view.getData().setRectsList(rects);
		rect_view.setData(rect_view.getData());

		setBottomBar();
	}

	private void showDialog() {

		CustomDialog dialog = new CustomDialog.Builder(this)
				.setMessage(R.string.devset_dev_alarm_delect_tip)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								isChanged = true;
								// Setting isNoneArea before delectIcon makes its setBottomBar call
								// show only the plus button in slot 0.
								isNoneArea = true;
								rect_view.isSelectAllState = true;
								delectIcon();
								// Delete stays disabled until a plus button is tapped.
								devset_alarmarea_delete.setEnabled(false);

							}
						}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

	}
}
