/*
 * Shows and changes a connected device's display settings: the door-bell light switch, the standby
 * time and the ring-and-screen switch. initSettings reads the resource arrays and intent extras
 * and builds the item list, and initUi shows a waiting dialog and asks the device for its current
 * values. The reply arrives through onNotify, is re-posted to handler, and reaches onHandler,
 * which passes it to setData. setData fills the items, drops any the device did not report, binds
 * the adapter and closes the dialog. Every change command is followed by a fresh read, so the list
 * always refreshes through that same path.
 */
package com.dratelor.xiaowei.cloudcatset;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 云猫配置 显示设置{门铃灯、待机时间、按门铃亮屏}
 */
public class JVDisplaySettingActivity extends BaseActivity {

  private final String TAG = getClass().getName();

  @Override
  protected void initSettings() {
    MyLog.e("LOOOG_CAT", getLocalClassName() + "--initSettings");
    // getTimeByIndex maps these entries to seconds: the first entry is 15, the last is -1 (never
    // standby), and any other index i is i*60.
    timeArray = getResources().getStringArray(R.array.array_standby_time);

    setTipsStrArray = getResources().getStringArray(R.array.array_display_setting);
    setStrArray = getResources().getStringArray(R.array.array_display_setting);
    // Defaults to 0 when the extra is missing; every CloudCatUtil call in this class targets this
    // index.
    connectIndex = getIntent().getIntExtra("connectIndex", 0);
    //标题
    title = getIntent().getStringExtra("title");
    //设备号
    devFullNo = getIntent().getStringExtra("devFullNo");
    //设备类型
    deviceType = getIntent().getStringExtra("deviceType");
    // Runs after deviceType is read, because getSettingList calls contains on it and would throw
    // on null.
    getSettingList();
  }

  @Override
  protected void initUi() {
    MyLog.e("LOOOG_CAT", getLocalClassName() + "--initUI");
    //设置布局
    setContentView(R.layout.device_setting_layout);

    //设置主标题
    mTopBarView = getTopBarView();
    mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
    setLV = (ListView) findViewById(R.id.devsetting_listview);
    settingAdapter = new SettingAdapter(this, true);
    setLV.setOnItemClickListener(mOnItemClickListener);

    // The dialog stays open until setData dismisses it when the device's values arrive.
    createDialog("", true);

    // The reply comes back as message 3898 and drives setData.
    CloudCatUtil.getCatDisplayInfo(connectIndex);

  }

  /**
   * description: 通过默认数组遍历设置的子项列表
   */
  private void getSettingList() {
    if (settingList == null) {
      settingList = new ArrayList<Setting>();
    }
    // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
    settingList.clear();
    if (setStrArray != null && setStrArray.length != 0) {
      Setting setting = null;
      // imgId has three entries, so this loop needs at most three setting names.
      for (int i = 0; i < (setStrArray.length); i++) {
        // Item 1 (standby time) is built with 0 as the fourth argument and the others with 1;
        // setData gives item 1 a string value and the others a switch state.
        if (i==1){
          setting = new Setting(i, setStrArray[i], "", 0,
              false, 0, "", imgId[i]);
        }else {
          setting = new Setting(i, setStrArray[i], "", 1,
              false, 0, "", imgId[i]);
        }

        settingList.add(setting); // 添加子项
      }
    }

    // For these models the item at position 0 (index field 0, the door-bell light) is dropped.
    // Later code matches items by their own index field, so removals do not break the mapping.
    if (deviceType.contains("K5") || deviceType.contains("K3") || deviceType.contains("S6")) {
      settingList.remove(0);
    }
  }

  /**
   * description: 将从设备取到的参数设置到子项
   *
   * @param devSetMap
   */
  private void setData(HashMap<String, String> devSetMap) {
    if (settingList != null && settingList.size() != 0) {
      // Walking backwards lets remove(i) drop an unreported item without shifting the ones still
      // to visit. With three items, removing i=2 leaves positions 0 and 1 untouched.
      for (int i = settingList.size() - 1; i >= 0; i--) {
        switch (settingList.get(i).getIndex()) {
          case 0: {
            // bBellLight:1设置门铃灯亮;bBellLight:0 设置门铃灯不亮
            if (devSetMap.containsKey("bBellLight")) {
              // Integer.parseInt throws NumberFormatException if the device sends a non-numeric
              // value.
              settingList.get(i).setSwitchState(
                  FunctionUtil.getBooleanByInt(Integer.parseInt(devSetMap
                      .get("bBellLight"))));
            } else {
              settingList.remove(i);
            }
            break;
          }
          case 1: {
            // 待机时长
            // nSuspendTime：动作后恢复待机时间（亮屏时长），-1永不待机
            if (devSetMap.containsKey("nSuspendTime")) {
              // Kept in selectIndex so the standby picker opens on the device's current value.
              selectIndex = getIndexByTime(Integer.parseInt(devSetMap.get("nSuspendTime")));
              settingList.get(i).setStringValue(
                  timeArray[selectIndex]);
            } else {
              settingList.remove(i);
            }
            break;
          }
          case 2: {
            // nRingAndLCD:1设置铃声与亮屏;nRingAndLCD:0 取消铃声与亮屏
            if (devSetMap.containsKey("nRingAndLCD")) {
              settingList.get(i).setSwitchState(
                  FunctionUtil.getBooleanByInt(Integer.parseInt(devSetMap
                      .get("nRingAndLCD"))));
            } else {
              settingList.remove(i);
            }
            break;
          }
          default:
            break;
        }
      }
    }
    // The adapter is re-bound on every reply, so each read redraws the whole list.
    settingAdapter.setData(settingList);
    setLV.setAdapter(settingAdapter);
    dismissDialog();
  }

  @Override
  protected void saveSettings() {
  }

  @Override
  protected void doWhenHome() {
  }

  @Override
  protected void freeMe() {
  }

  @Override
  public void onHandler(int what, int arg1, int arg2, Object obj) {
    switch (what) {
      // 连接状态变化
      case 161: {
        // When the connection handler returns false, every open activity except JVMainActivity is
        // closed.
        if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true,
            null)) {
          MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
        }
        break;
      }
      // 显示设置参数返回
      case 3898: {
        // obj is expected to be the string map of display values; any other type fails the cast.
        HashMap<String, String> displayHashMap = (HashMap) obj;
        MyLog.e("LOOOG_CAT", "displayJSON=" + displayHashMap.toString());
        this.setData((HashMap<String, String>) obj);
        break;
      }
      // 返回
      case SelfConsts.WHAT_ON_SCREEN_OFF: {
        backMethod();
        break;
      }
    }
  }

  @Override
  public void onNotify(int what, int arg1, int arg2, Object obj) {
    // Wraps each notification in a Message with the same fields, so onHandler processes it in
    // handler's message order.
    handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
  }

  View.OnClickListener mOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {

      switch (v.getId()) {

        case R.id.left_btn:
          backMethod();
          break;

        default:
          break;
      }

    }
  };
  private TopBarLayout mTopBarView;

  private CustomDialog timeDialog = null;
  private String[] timeArray;                  //实际待机时间的数组
  private int selectIndex;                        //上次默认选中的待机时间索引

  private ListView setLV; // 主设置项
  private String[] setStrArray;// 设置项名称数组
  private String[] setTipsStrArray;//设置提示名称数组
  /**
   * One icon per setting name, matched by array position.
   */
  private int[] imgId = new int[]{R.drawable.icon_feellight, R.drawable.icon_waittime, R.drawable.icon_waittime};// 图片数据

  private SettingAdapter settingAdapter; // 主设置项适配器
  private ArrayList<Setting> settingList = new ArrayList<Setting>(); // 主设置项列表
  private int connectIndex = 0;
  private String title;
  private String devFullNo;
  private String deviceType;

  private void backMethod() {
    finish();
  }

  @Override
  public void onBackPressed() {
    backMethod();
  }

  private ListView timeListView = null;
  private TimeZoneAdapter timeAdapter = null;

  /**
   * time dialog 待机时长
   *
   * @param settingName
   */
  public void timeDialog(String settingName) {

    OptionsPickerView pvOptions = new OptionsPickerBuilder(JVDisplaySettingActivity.this,
        new OnOptionsSelectListener() {
          @Override
          public void onOptionsSelect(int options1, int options2, int options3, View v) {

            // options1 is a row of the picker, and since the rows are timeArray it is also an
            // index into timeArray.
            selectIndex = options1;
            //修改参数
            createDialog("", true);
            // Sends the new standby time and then re-reads the values, so the list shows what the
            // device actually stored.
            CloudCatUtil.changeSuspendTime(connectIndex, getTimeByIndex(selectIndex));
            CloudCatUtil.getCatDisplayInfo(connectIndex);
          }
        })
        .setCancelText(getResources().getString(R.string.cancel))//取消按钮文字
        .setSubmitText(getResources().getString(R.string.sure))//确认按钮文字
        .setTitleText("")//标题
        .setContentTextSize(20)//滚轮文字大小
        .setSelectOptions(selectIndex)//默认选中项
        .setCancelColor(getResources().getColor(R.color.pickview_text_color))
        .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
        .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
        .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
        .setLineSpacingMultiplier(1.8f)
        .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
          @Override
          public void onOptionsSelectChanged(int options1, int options2, int options3) {
          }
        })
        .build();

    // Using timeArray as the rows keeps picker positions aligned with getIndexByTime and
    // getTimeByIndex.
    pvOptions.setPicker(Arrays.asList(timeArray));
    pvOptions.show();
  }

  /**
   * Converts seconds back to a picker index: -1 gives the last index, 15 gives 0, and any other
   * value gives time/60, so 180 gives 3.
   */
  public int getIndexByTime(int time) {
    int index;
    if (-1 == time) {
      index = timeArray.length - 1;
    } else if (15 == time) {
      index = 0;
    } else {
      index = time / 60;
    }
    // Clamps indices past the end to the last entry, which then reads as "never".
    return index >= timeArray.length ? timeArray.length - 1 : index;
  }

  public int getTimeByIndex(int index) {
    // Inverse of getIndexByTime: the last index gives -1, 0 gives 15, and 3 gives 180.
    // Round-tripping 180 returns 3.
    return (timeArray.length - 1 == index) ? -1 : ((0 == index) ? 15 : index * 60);
  }

  /**
   * 设置项列表 item点击监听
   */
  AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
        // Switches on the item's own index field, not the row position, because removed items
        // shift positions.
        switch (settingList.get(position).getIndex()) {
          case 0: {
            AnalysisUtil.analysisClickEvent(JVDisplaySettingActivity.this, "CatFeelDoorBel", "CatFeelDoorBel");
            //门铃灯
            createDialog("", true);
            //发送修改门铃灯状态命令
            if (settingList.get(0).isSwitchState()) {
              CloudCatUtil.changeDoorBell(connectIndex, 0);
            } else {
              CloudCatUtil.changeDoorBell(connectIndex, 1);
            }
            // The follow-up read refreshes the switch from the device instead of flipping it
            // locally.
            CloudCatUtil.getCatDisplayInfo(connectIndex);
            break;
          }

          case 1: {
            AnalysisUtil.analysisClickEvent(JVDisplaySettingActivity.this, "CatWaitTime", "CatWaitTime");
            //待机时长对话框
            timeDialog(settingList.get(position).getName());
            break;
          }
          case 2: {
            //按门铃亮屏
            MyLog.e("LOOOG_CAT", TAG + "--按门铃亮屏,devType:" + deviceType + ";state:" + settingList.get(position).isSwitchState());
            // The ring-and-LCD toggle is sent only for these models. The item is read at the
            // clicked position, since removed items shift it.
            if (deviceType.contains("K5") || deviceType.contains("K3") || deviceType.contains("S6")) {
              createDialog("", true);
              //发送修改铃声与亮屏状态命令
              if (settingList.get(position).isSwitchState()) {
                CloudCatUtil.changeRingAndLCD(connectIndex, 0);
              } else {
                CloudCatUtil.changeRingAndLCD(connectIndex, 1);
              }
              CloudCatUtil.getCatDisplayInfo(connectIndex);
            }
            break;
          }
          default:
            break;
        }
      } catch (Exception e) {
        // Any exception thrown while handling a click, such as a bad position, is printed and the
        // click is otherwise ignored.
        e.printStackTrace();
      }

    }
  };

}
