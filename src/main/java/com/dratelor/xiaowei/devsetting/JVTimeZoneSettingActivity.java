/*
 * Shows a two-row settings list for a connected device, a time zone row and a time row, and keeps
 * it in step with the device's settings text. The settings text comes in as streamJSON from the
 * starting intent or, when that is empty, is requested through PlayUtil. Replies arrive on
 * onNotify and are posted to the handler. They then reach onHandler, which stores the new text and
 * calls setData to refill the rows. The time zone row opens a reusable choice dialog that writes
 * the zone back and asks for fresh settings, while the time row opens JVTimeSettingActivity and
 * passes its 4613 result up to this screen's caller.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class JVTimeZoneSettingActivity extends BaseActivity
{
	private final String TAG = getClass().getName();

	/**
	 * Passed to every PlayUtil call here to pick the device connection; read from the intent
	 * extra, 0 when absent.
	 */
	protected int connectIndex = 0;
	/**
	 * When true, handler message 4624 closes the screen; also forwarded unchanged to
	 * JVTimeSettingActivity.
	 */
	protected boolean isCat = false;

	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View paramView)
		{
			switch (paramView.getId())
			{
				case R.id.left_btn:
				{
					backMethod();
					break;
				}
				default:
					break;
			}
		}
	};
	private TopBarLayout mTopBarView;
	private SettingAdapter settingAdapter;
	private String[] setStrArray;
	private ListView setLV;
	private String title;
	private String[] timeZoneArray;

	/**
	 * Row icons by position, so setStrArray may hold at most two entries or getSettingList indexes
	 * past this array.
	 */
	private int imgId[] = new int[] {
			R.drawable.icon_set_timezone, R.drawable.icon_set_time1
	};

	private ListView timeZoneListView = null;
	private TimeZoneAdapter timeZoneAdapter = null;

	/**
	 * Zone value read from the settings text; its timeZoneArray entry is at 12 - timeZone, e.g. 8
	 * gives index 4 and -3 gives index 15.
	 */
	private int timeZone;
	/**
	 * Dialog row shared by the list tap and the confirm button; reset from timeZone on every open.
	 */
	private int selectIndex;
	private CustomDialog timeZoneDialog = null;

	@Override
	public void onHandler(int pWhat, int pArg1, int pArg2, Object pArg3)
	{
		switch (pWhat)
		{
			// When connectChangeCallBack returns false the screen reports 4613 to its caller and
			// closes, the same code onActivityResult passes up from the time screen.
			case 161:
			{
				//异常
				if (!PlayCallBack.connectChangeCallBack(this, pArg2, pArg3,
						null))
				{
					this.setResult(4613);
					this.finish();
				}
				break;
			}
			case 165:
			{
				Log.i(TAG, "CALL_TEXT_DATA: " + pWhat + ", " + pArg1 + ", "
						+ pArg2 + ", " + pArg3);
				switch (pArg2)
				{
					case 81: // 返回所有参数
					{
						String data = pArg3.toString();
						JSONObject rs;
						try
						{
							// Only a reply whose flag is 80 carries new settings in msg; it
							// replaces streamJSON and redraws the rows. Parse errors are printed
							// and the rows stay as they were.
							rs = new JSONObject(data);
							int tag = rs.getInt("flag");
							switch (tag)
							{
								case 80:
								{
									streamJSON = rs.getString("msg");
									setData();
									break;
								}
								default:
									break;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
					case 82:
					{
						// Asks the device to send all settings again; the answer comes back here
						// as pArg2 81.
						PlayUtil.requesAllSettingData(connectIndex);
						break;
					}
					default:
						break;
				}
				break;
			}
			case 4624:
			{
				if (isCat)
				{
					backMethod();
				}
				break;
			}
			default:
				break;
		}

	}

	@Override
	public void onNotify(int pWhat, int pArg1, int pArg2, Object pArg3)
	{
		// Reposts each callback unchanged through the handler so onHandler does the work on the
		// handler's thread rather than the caller's.
		handler.sendMessage(handler.obtainMessage(pWhat, pArg1, pArg2, pArg3));
	}

	@Override
	protected void initSettings()
	{
		timeZoneArray = getResources().getStringArray(R.array.array_time_zone);
		setStrArray = getResources().getStringArray(
				R.array.array_timezone_setting);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		streamJSON = getIntent().getStringExtra("streamJSON");
		isCat = getIntent().getBooleanExtra("isCat", false);
		// With no settings text passed in, ask the device for it and let the reply fill the rows
		// through onHandler; when text was passed, onResume makes the request instead.
		if (streamJSON == null || "".equalsIgnoreCase(streamJSON))
		{
			PlayUtil.requesAllSettingData(connectIndex);
		}
		title = getIntent().getStringExtra("title");
		// Rows must exist before setData runs, since setData returns early on an empty list.
		getSettingList();
	}

	@Override
	protected void initUi()
	{
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		//实例化时间时区的adapter
		settingAdapter = new SettingAdapter(JVTimeZoneSettingActivity.this,
				true);
		//获取其他设置信息并赋值
		setData();
		setLV.setOnItemClickListener(mOnItemClickListener);

	}

	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	private String streamJSON = new String("");

	/**
	 * 组装其他设置列表
	 */
	private void getSettingList()
	{
		if (settingList == null)
		{
			settingList = new ArrayList<Setting>();
		}
		// Every row starts as kind 1 with no value; setData later sets the real kinds and the zone
		// text.
		settingList.clear();
		if (setStrArray == null || setStrArray.length == 0)
			return;
		for (int i = 0; i < setStrArray.length; i++)
		{
			Setting setData = new Setting(i, setStrArray[i], "", 1, false, 0,
					"", imgId[i]);
			settingList.add(setData);
		}
	}

	/**
	 * 赋值其他设置列表中的对应的值
	 */
	public void setData()
	{
		if (settingList == null || settingList.size() == 0)
			return;
		// Reads the zone from the current streamJSON; the lookup below needs 12 - timeZone to fall
		// inside timeZoneArray.
		timeZone = PlayUtil.genIntValueByKey(PlayUtil.genMsgMap(streamJSON),
				"timezone");
		for (int i = 0; i < settingList.size(); i++)
		{
			// Row 0 shows the zone name as text (kind 0); row 1 shows only the right-hand icon
			// (kind 2).
			if (i == 0)
			{
				settingList.get(i).setStringValue(
						timeZoneArray[12 - timeZone]);
				settingList.get(i).setKind(0);

			}
			else if (1 == i)
			{
				settingList.get(i).setKind(2);
			}

		}
		// Uses settingAdapter and setLV, so it depends on initUi having created them; setting the
		// adapter again redraws the list with the updated rows.
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode)
		{

			// A 4613 result from JVTimeSettingActivity is passed on to this screen's caller, and
			// this screen closes too.
			case 4612:
			{
				switch (resultCode)
				{
					case 4613:
					{
						this.setResult(4613);
						this.finish();
						break;
					}
					default:
						break;
				}
			}
			default:
				break;
		}
	}

	/**
	 * 其他设置列表点击事件
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3)
		{
			switch (position)
			{
				// Row 0 opens the zone dialog titled with that row's name.
				case 0:
					//设置时区
					try
					{
						AnalysisUtil.analysisClickEvent(
								JVTimeZoneSettingActivity.this,
								"IpcSetTimeZone", "IpcSetTimeZone");
						//改时区
						timeZoneDialog(settingList.get(position).getName());

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 1:
					//设置时间
					try
					{
						AnalysisUtil.analysisClickEvent(
								JVTimeZoneSettingActivity.this, "IpcSetTime",
								"IpcSetTime");
						// The time screen gets the same connection, settings text, title and
						// isCat, and answers on request code 4612.
						Intent openIntent = new Intent();
						openIntent.putExtra("connectIndex", connectIndex);
						openIntent.putExtra("streamJSON", streamJSON);
						openIntent.putExtra("title", settingList.get(position)
								.getName());
						openIntent.putExtra("isCat", isCat);
						openIntent.setClass(JVTimeZoneSettingActivity.this,
								JVTimeSettingActivity.class);
						startActivityForResult(openIntent, 4612);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void saveSettings()
	{

	}

	@Override
	protected void freeMe()
	{

	}

	/**
	 * 返回键事件
	 */
	private void backMethod()
	{

		finish();
	}

	@Override
	public void onBackPressed()
	{
		backMethod();
	}

	public void timeZoneDialog(String pItemName)
	{
		// The dialog, its list and its adapter are built once and reused on later opens.
		if (timeZoneDialog == null)
		{
			CustomDialog.Builder builder = new CustomDialog.Builder(this);

			LinearLayout setTimeLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_listview, null);

			timeZoneListView = (ListView) setTimeLayout
					.findViewById(R.id.dialog_listview);
			timeZoneAdapter = new TimeZoneAdapter(this);
			timeZoneAdapter.setData(timeZoneArray);
			timeZoneListView.setAdapter(timeZoneAdapter);
			timeZoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// A tap only moves the highlight; nothing is sent until the confirm button.
					selectIndex = position;
					timeZoneAdapter.setSelected(selectIndex);
					timeZoneAdapter.notifyDataSetChanged();
				}
			});

			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Leaves selectIndex as tapped; the next open resets it from timeZone.
							dialog.dismiss();
						}
					});

			builder.setPositiveButton(
					getResources().getString(R.string.sure),
					new android.content.DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							timeZoneAdapter.setSelected(selectIndex);
							timeZoneListView.setSelection(selectIndex);
							timeZoneAdapter.notifyDataSetChanged();

							// Turns the row back into a zone value, e.g. row 4 sends 8, then asks
							// for all settings so the reply updates timeZone and the row text.
							PlayUtil.setDeviceTimeZone(connectIndex,
									12 - selectIndex);
							PlayUtil.requesAllSettingData(connectIndex);
							timeZoneDialog.dismiss();
						}
					});
			builder.setTitle(pItemName);
			builder.setContentView(setTimeLayout);
			timeZoneDialog = builder.create();
		}
		// 打开时以当前时区为选中项
		selectIndex = 12 - timeZone;
		timeZoneAdapter.setSelected(12 - timeZone);
		timeZoneListView.setSelection(12 - timeZone);
		timeZoneAdapter.notifyDataSetChanged();
		timeZoneDialog.show();
	}

	@Override
	protected void onResume()
	{
		// Refreshes only when settings text already exists, which also covers coming back from the
		// time screen; the empty case was requested in initSettings.
		if (streamJSON != null && !"".equalsIgnoreCase(streamJSON))
		{
			PlayUtil.requesAllSettingData(connectIndex);
		}
		super.onResume();
	}
}
