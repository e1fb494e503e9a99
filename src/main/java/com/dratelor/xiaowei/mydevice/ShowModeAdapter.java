/*
 * Binds a list of Device objects into list rows, in one of two layouts chosen by a big/small mode
 * flag that starts from a saved preference. getView reuses or inflates a row and fills a
 * ViewHolder with its child views. It then runs the set* helpers in turn, and each one reads the
 * device at the position and shows, hides or fills one part of the row. A second flag, AP mode, is
 * set by the caller and hides or blanks the network-dependent parts. Taps and long presses on the
 * row, its more button and its doorbell count areas all go to one onTagClickListener, along with
 * the tapped view and the position.
 */
package com.dratelor.xiaowei.mydevice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The context given to the constructor must be an Activity for big-mode rows and a JVMainActivity
 * for share lookups, because the code casts it to each.
 */
public class ShowModeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflator;
    /**
     * Held by reference: setData stores the caller's list and getData returns that same list. Null
     * counts as an empty list in getCount.
     */
    private ArrayList<Device> mData;
    /**
     * Starts from the saved preference item_mode_big, which defaults to true. setBigMode changes
     * only this field and does not write the preference back.
     */
    private boolean isBigMode;
    /**
     * Defaults to false. When true, the rows hide the SD-card, battery, count and more indicators,
     * and the scene file is not loaded.
     */
    private boolean isApMode;
    private onItemLongClickListener longClickListener;
    /**
     * Receives every click and long press the adapter wires up. When it is null, taps are ignored,
     * but long presses are still consumed.
     */
    private onTagClickListener tagClickListener;

    public ShowModeAdapter(Context context) {
        mContext = context;
        mInflator = LayoutInflater.from(mContext);
        isBigMode = MySharedPreference.getBoolean("item_mode_big", true);
    }

    public onItemLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public void setLongClickListener(onItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public onTagClickListener getTagClickListener() {
        return tagClickListener;
    }

    public void setTagClickListener(onTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public ArrayList<Device> getData() {
        return mData;
    }

    public void setData(ArrayList<Device> data) {
        mData = data;
    }

    public boolean isApMode() {
        return isApMode;
    }

    public void setApMode(boolean apMode) {
        isApMode = apMode;
    }

    public boolean isBigMode() {
        return isBigMode;
    }

    public void setBigMode(boolean bigMode) {
        isBigMode = bigMode;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list is set. A position outside a set list throws from
        // ArrayList.get.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify rows by position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, one per layout, so the list keeps recycled big and small rows in separate
        // pools. getItemViewType puts every row in the pool of the current mode.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isBigMode ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A recycled row is reused only when its holder was built for the current mode. After
        // setBigMode flips, old rows fail this check and a fresh layout is inflated, since a
        // small-mode holder lacks the big layout's doorbell and count views.
        if (convertView != null && convertView.getTag() != null
                && ((ViewHolder) convertView.getTag()).isBigMode == this.isBigMode) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            holder.isBigMode = isBigMode;
            holder.index = position;
            if (isBigMode) {
                // Inflated without a parent, so the root layout params from the XML are not
                // applied. Only big rows fill the doorbell layout and the four count views; small
                // rows leave those holder fields null.
                view = mInflator.inflate(R.layout.item_main_list_big, null);
                holder.scene = view.findViewById(R.id.dev_scene_big);
                holder.menlingLayout = view.findViewById(R.id.menling_scene_big);
                holder.name = view.findViewById(R.id.dev_name_big);
                holder.share = view.findViewById(R.id.dev_share_big);
                holder.type = view.findViewById(R.id.dev_type_big);
                holder.status = view.findViewById(R.id.dev_status_big);
                holder.more = view.findViewById(R.id.dev_more_big);
                holder.sdCardError = view.findViewById(R.id.dev_sdcard_error_big);
                holder.battery = view.findViewById(R.id.dev_menling_battery_big);
                holder.todayDetailNumLayout = view.findViewById(R.id.today_layout);
                holder.motionDetectNumLayout = view.findViewById(R.id.dev_menling_motion_detect_layout);
                holder.menlingNumLayout = view.findViewById(R.id.dev_menling_layout);
                holder.tamperNumLayout = view.findViewById(R.id.dev_menling_tamper_layout);
                holder.todayDetailNum = view.findViewById(R.id.dev_menling_today_detail_big);
                holder.motionDetectNum = view.findViewById(R.id.dev_menling_motion_detect_big);
                holder.menlingNum = view.findViewById(R.id.dev_menling_big);
                holder.tamperNum = view.findViewById(R.id.dev_menling_tamper_big);
                // The scene height follows a 620:230 ratio of the screen width, using integer
                // math. For a screen 1080 pixels wide, 1080 * 230 / 620 = 248400 / 620 = 400
                // pixels, with the fraction dropped.
                int screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
                //场景图片的消息界面的高度，首先需要根据屏幕宽度，计算出显示场景的宽度，再根据比例设置高度
                holder.scene.getLayoutParams().height = screenWidth * 230 / 620;
            } else {
                view = mInflator.inflate(R.layout.item_main_list_small, null);
                holder.scene = view.findViewById(R.id.dev_icon_small);
                holder.name = view.findViewById(R.id.dev_name_small);
                holder.share = view.findViewById(R.id.dev_share_small);
                holder.todayDetailNum = view.findViewById(R.id.dev_menling_today_detail_small);
                holder.type = view.findViewById(R.id.dev_type_small);
                holder.status = view.findViewById(R.id.dev_status_small);
                holder.more = view.findViewById(R.id.dev_more_small);
                holder.sdCardError = view.findViewById(R.id.dev_sdcard_error_small);
                holder.battery = view.findViewById(R.id.dev_menling_battery_small);
            }
            // The holder travels with the view as its tag, so a later bind can reuse the children
            // already looked up.
            view.setTag(holder);
        }
        // Every helper runs on each bind, whether the row is new or recycled, and each looks the
        // device up again by position.
        setScene(holder, position);
        setName(holder, position);
        setShared(holder, position);
        setType(holder, position);
        setStatus(holder, position);
        setMore(holder, position);
        setSdCardError(holder, position);
        setBattery(holder, position);
        setTodayDetail(holder, position);
        // The listeners are replaced on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onClick(v, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onLongClick(v, position);
                }
                // Returning true consumes the long press, so no click follows it, even when no
                // listener is set.
                return true;
            }
        });
        return view;
    }

    private void setScene(ViewHolder holder, int position) {
        // mData must be non-null here, which holds because getView is only asked for positions
        // below getCount.
        Device device = mData.get(position);
        if (holder.scene != null && device != null) {
            if (isBigMode) {
                // The scene picture is a jpg named after the device's full number in the scene
                // folder. In AP mode, or when the file is missing or BitmapCache returns null, the
                // default background is shown instead.
                String path = AppConsts.SCENE_PATH + device.getFullNo() + ".jpg";
                File file = new File(path);
                if (file.exists() && !isApMode) {
                    Bitmap bitmap = BitmapCache.getInstance().getBitmap(path,
                            "image", "");
                    if (bitmap != null) {
                        holder.scene.setScaleType(ImageView.ScaleType.CENTER);
                        holder.scene.setImageBitmap(bitmap);
                    } else {
                        holder.scene.setScaleType(ImageView.ScaleType.CENTER);
                        holder.scene.setImageResource(R.drawable.icon_mydevice_defaultlistbg);
                    }
                } else {
                    holder.scene.setScaleType(ImageView.ScaleType.CENTER);
                    holder.scene.setImageResource(R.drawable.icon_mydevice_defaultlistbg);
                }
                // Doorbell devices swap the picture for the doorbell layout that holds the count
                // areas. Other devices show the picture and hide that layout, so a recycled row is
                // set right either way.
                if (device.isMenLingDevice()) {
                    holder.scene.setVisibility(View.GONE);
                    holder.menlingLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.scene.setVisibility(View.VISIBLE);
                    holder.menlingLayout.setVisibility(View.GONE);
                }
            } else {
                // The checks run in this order, so a device for which several type tests hold gets
                // the first matching icon, and anything unmatched gets the camera icon. setType
                // uses the same order for its label.
                if (device.isGw()) {
                    holder.scene.setImageResource(R.drawable.app_group_icon_gateway);
                } else if (device.isNW()) {
                    holder.scene.setImageResource(R.drawable.app_group_icon_newwind);
                } else if (device.isCatDevice()) {
                    holder.scene.setImageResource(R.drawable.app_group_icon_cat);
                } else if (device.isMenLingDevice()) {
                    holder.scene.setImageResource(R.drawable.app_group_icon_menling);
                } else {
                    holder.scene.setImageResource(R.drawable.app_group_icon_ipc);
                }
            }
        }
    }

    private void setName(ViewHolder holder, int position) {
        Device device = mData.get(position);
        if (holder.name != null && device != null) {
            // A nickname that is empty or equal to the full number, ignoring case, counts as no
            // nickname. For example, full number ABC with nickname abc shows just ABC, while
            // nickname Hall shows ABC-(Hall).
            if (TextUtils.isEmpty(device.getNickName())
                    || device.getFullNo().equalsIgnoreCase(device.getNickName())) {
                if (device.isFeiBiGateWay()) {
                    holder.name.setText(R.string.gw_name_gateway);
                } else {
                    // With DEBUG_STATE on, the text also carries the device's ip, port and pwd,
                    // joined by dashes after the name.
                    if (AppConsts.DEBUG_STATE) {
                        holder.name.setText(device.getFullNo() + "-" + device.getIp() + "-" + device.getPort()
                                + "-" + device.getPwd());
                    } else {
                        holder.name.setText(device.getFullNo());
                    }
                }
            } else {
                // This gateway type shows the gateway name string first, so nickname Hall gives
                // the gateway name followed by -(Hall).
                if (device.isFeiBiGateWay()) {
                    // 设备名
                    holder.name.setText(String.format(Locale.CHINA, "%s-(%s)",
                            mContext.getResources().getString(R.string.gw_name_gateway), device.getNickName()));
                } else {
                    // 设备id-(备注名 )
                    if (AppConsts.DEBUG_STATE) {
                        holder.name.setText(String.format(Locale.CHINA, "%s-(%s)",
                                device.getFullNo(), device.getNickName()) + "-" + device.getIp() + "-" + device.getPort()
                                + "-" + device.getPwd());
                    } else {
                        holder.name.setText(String.format(Locale.CHINA, "%s-(%s)",
                                device.getFullNo(), device.getNickName()));
                    }
                }
            }
        }
    }

    private void setShared(ViewHolder holder, int position) {
        Device device = mData.get(position);

        if (holder.share != null && device != null) {
            // Permission 1 always shows the shared label and makes no network call. Any other
            // value starts a share lookup first.
            if (device.getPermission() == 1) {
                holder.share.setVisibility(View.VISIBLE);
                holder.share.setText(R.string.dev_list_shared);
            } else {
                // The next line reads the flag as the device holds it now. The lookup's callback
                // is what sets it, so its answer is shown on whichever bind comes after the
                // callback.
                getShareState(device);
                if (device.isSharingDev()) {
                    holder.share.setText(R.string.dev_list_sharing);
                    holder.share.setVisibility(View.VISIBLE);
                } else {
                    holder.share.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setType(ViewHolder holder, int position) {
        Device device = mData.get(position);

        if (holder.type != null && device != null) {
            if (device.isGw()) {
                holder.type.setText(R.string.gw_name_gateway);
            } else if (device.isNW()) {
                holder.type.setText(R.string.newwind);
            } else if (device.isCatDevice()) {
                holder.type.setText(R.string.add_dev_cat);
            } else if (device.isMenLingDevice()) {
                holder.type.setText(R.string.doorbell);
            } else {
                holder.type.setText(R.string.gw_name_ipc);
            }
        }
    }

    private void setStatus(ViewHolder holder, int position) {
        Device device = mData.get(position);
        if (holder.status != null && device != null) {
            // A local device in AP mode is shown as AP-online in the main color, whatever its
            // online flag says.
            if (isApMode && device.getIsLocal()) {
                holder.status.setText(R.string.dev_list_status_ap_online);
                holder.status.setTextColor(mContext.getResources().getColor(R.color.main_color));
            } else {
                // Gateways of this type and NW devices get empty status text. The color below is
                // still set from isOnline, so a recycled row does not keep an old color.
                if (device.isFeiBiGateWay()) {
                    holder.status.setText("");
                } else if (device.isNW()) {
                    holder.status.setText("");
                } else {
                    holder.status.setText(device.isOnline() ? R.string.online : R.string.offline);
                }
                holder.status.setTextColor(device.isOnline() ? mContext.getResources().getColor(R.color.main_color)
                        : mContext.getResources().getColor(R.color.popwindwow_text_content_color));
            }
        }
    }

    private void setSdCardError(ViewHolder holder, int position) {
        Device device = mData.get(position);
        if (holder.sdCardError != null && device != null) {
            if (isApMode) {
                holder.sdCardError.setVisibility(View.GONE);
            } else {
                // The SD-card warning appears only when the mode is not AP, the permission is not
                // 1 and the SD-card state is exactly 2.
                if (1 == device.getPermission()) {
                    holder.sdCardError.setVisibility(View.GONE);
                } else {
                    if (device.getSdCardState() == 2) {
                        holder.sdCardError.setVisibility(View.VISIBLE);
                    } else {
                        holder.sdCardError.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void setBattery(ViewHolder holder, int position) {
        Device device = mData.get(position);
        if (holder.battery != null && device != null) {
            if (isApMode) {
                holder.battery.setVisibility(View.GONE);
            } else {
                if (device.isMenLingDevice()) {
                    holder.battery.setVisibility(View.VISIBLE);
                    // The battery value maps to five icons: above 75 gives four bars, 51 to 75
                    // three, 26 to 50 two, 11 to 25 one, and 10 or below, negatives included, the
                    // red low icon. For example, 50 shows two bars and 76 shows four.
                    int batteryValue = device.getCatBattery();
                    if (75 < batteryValue) {
                        holder.battery.setImageResource(R.drawable.ic_menling_battery_normal_4);
                    } else if (50 < batteryValue && batteryValue <= 75) {
                        holder.battery.setImageResource(R.drawable.ic_menling_battery_normal_3);
                    } else if (25 < batteryValue && batteryValue <= 50) {
                        holder.battery.setImageResource(R.drawable.ic_menling_battery_normal_2);
                    } else if (10 < batteryValue && batteryValue <= 25) {
                        holder.battery.setImageResource(R.drawable.ic_menling_battery_normal_1);
                    } else {
                        holder.battery.setImageResource(R.drawable.ic_menling_battery_red_low);
                    }
                } else {
                    holder.battery.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setTodayDetail(ViewHolder holder, int position) {
        Device device = mData.get(position);
        if (holder.todayDetailNum != null && device != null) {
            if (isApMode) {
                holder.todayDetailNum.setVisibility(View.GONE);
            } else {
                if (device.isMenLingDevice()) {
                    holder.todayDetailNum.setVisibility(View.VISIBLE);
                    // The counts start at zero, so a missing or unparsable doorbell extra shows 0
                    // everywhere.
                    int alarmTotal = 0;
                    int alarmPIR = 0;
                    int alarmCall = 0;
                    int alarmCallSecurity = 0;
                    String doorBellExtra = device.getDoorbellExtra();
                    if (!TextUtils.isEmpty(doorBellExtra)) {
                        try {
                            JSONObject alarmDetailObject = JSON.parseObject(doorBellExtra);
                            // getInteger returns an Integer, so a missing key unboxes null and
                            // throws, and the catch below absorbs it. Counts already read are kept
                            // and the rest stay at zero. A missing alarm_total stops parsing at
                            // once, and a missing alarm_detail throws on size().
                            alarmTotal = alarmDetailObject.getInteger("alarm_total");
                            JSONArray alarmDetailArray = alarmDetailObject.getJSONArray("alarm_detail");
                            for (int i = 0; i < alarmDetailArray.size(); i++) {
                                JSONObject alarmDetail = alarmDetailArray.getJSONObject(i);
                                int alarmType = alarmDetail.getInteger("alarm_type");
                                int count = alarmDetail.getInteger("count");
                                // If a type appears twice, the later count wins. Types other than
                                // 1, 3 and 4 are ignored, and the total comes only from
                                // alarm_total, not from summing these.
                                switch (alarmType) {
                                    case 1://门铃触发
                                        alarmCall = count;
                                        break;
                                    case 3://防拆触发
                                        alarmCallSecurity = count;
                                        break;
                                    case 4://pir人体感应触发
                                        alarmPIR = count;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only big rows have the four count views and their layouts. Small rows show
                    // just the total, as the overview string, then the count, then the times
                    // string.
                    if (isBigMode) {
                        holder.todayDetailNum.setText(alarmTotal + mContext.getResources()
                                .getString(R.string.times));
                        holder.motionDetectNum.setText(alarmPIR + mContext.getResources()
                                .getString(R.string.times));
                        holder.menlingNum.setText(alarmCall + mContext.getResources()
                                .getString(R.string.times));
                        holder.tamperNum.setText(alarmCallSecurity + mContext.getResources()
                                .getString(R.string.times));
                        // Each count area reports its own layout as the view, so the listener can
                        // tell which area was tapped at this position. These listeners are set
                        // again on every big-mode doorbell bind.
                        holder.todayDetailNumLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tagClickListener != null) {
                                    tagClickListener.onClick(holder.todayDetailNumLayout, position);
                                }
                            }
                        });
                        holder.todayDetailNumLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (tagClickListener != null) {
                                    tagClickListener.onLongClick(holder.todayDetailNumLayout, position);
                                }
                                return true;
                            }
                        });
                        holder.motionDetectNumLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tagClickListener != null) {
                                    tagClickListener.onClick(holder.motionDetectNumLayout, position);
                                }
                            }
                        });
                        holder.motionDetectNumLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (tagClickListener != null) {
                                    tagClickListener.onLongClick(holder.motionDetectNumLayout, position);
                                }
                                return true;
                            }
                        });
                        holder.menlingNumLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tagClickListener != null) {
                                    tagClickListener.onClick(holder.menlingNumLayout, position);
                                }
                            }
                        });
                        holder.menlingNumLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (tagClickListener != null) {
                                    tagClickListener.onLongClick(holder.menlingNumLayout, position);
                                }
                                return true;
                            }
                        });
                        holder.tamperNumLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tagClickListener != null) {
                                    tagClickListener.onClick(holder.tamperNumLayout, position);
                                }
                            }
                        });
                        holder.tamperNumLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (tagClickListener != null) {
                                    tagClickListener.onLongClick(holder.tamperNumLayout, position);
                                }
                                return true;
                            }
                        });
                    } else {
                        holder.todayDetailNum.setText(mContext.getResources().getString(R.string.overview) + alarmTotal + mContext.getResources().getString(R.string.times));
                    }
                } else {
                    holder.todayDetailNum.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setMore(final ViewHolder holder, final int position) {
        Device device = mData.get(position);
        // The more button is made INVISIBLE, which keeps its space, in these cases: in AP mode;
        // when isFish is 1 and the permission is 1; for permission-1 doorbells; for gateways whose
        // isZiyanGateWay is false; and for NW devices.
        if (holder.more != null && device != null) {
            if (isApMode) {
                holder.more.setVisibility(View.INVISIBLE);
            } else {
                if (1 == device.getIsFish() && 1 == device.getPermission()) {
                    holder.more.setVisibility(View.INVISIBLE);
                } else {
                    if (device.isMenLingDevice() && 1 == device.getPermission()) {
                        holder.more.setVisibility(View.INVISIBLE);
                    } else {
                        if (device.isGw()) {
                            if (!device.isZiyanGateWay()) {
                                holder.more.setVisibility(View.INVISIBLE);
                                // This return skips the NW and count steps below. A gateway that
                                // passes the check goes on to them.
                                return;
                            } else {
                                holder.more.setVisibility(View.VISIBLE);
                            }
                        }
                        if (device.isNW()) {
                            holder.more.setVisibility(View.INVISIBLE);
                        } else {
                            // possibleNum counts the conditions that hold, and the button stays
                            // only if at least one does. isApMode is already false here, so those
                            // terms never change the count. Any permission-0 device reaches at
                            // least 1 through the last test. For other permissions only an alarm
                            // switch of 1 counts, so permission 2 with switch 1 gives 1 and shows
                            // the button, while switch 0 gives 0 and hides it.
                            int possibleNum = 0;

                            if (device.getPermission() == 0 && !device.isGw()) {
                                possibleNum++;
                            }
                            if (!isApMode && (device.getPermission() == 0 || device.getAlarmSwitch() == 1)) {
                                possibleNum++;
                            }
                            if (device.getPermission() == 0 && !device.isCatDevice()) {
                                possibleNum++;
                            }
                            if (!isApMode && device.getPermission() == 0 && device.getCloudStorage() == 1) {
                                possibleNum++;
                            }
                            if (!isApMode && device.getPermission() == 0) {
                                possibleNum++;
                            }
                            if (device.getPermission() == 0) {
                                possibleNum++;
                            }


                            if (possibleNum == 0) {
                                holder.more.setVisibility(View.INVISIBLE);
                            } else {
                                holder.more.setVisibility(View.VISIBLE);
                                int permission = device.getPermission();
                                int unReadAlarm = device.getUnReadAlarm();
                                // The preference defaults to true, so a device whose key was never
                                // written counts as new. Cat devices never count as new through
                                // this flag.
                                boolean isFirstCloudStorage = MySharedPreference.getBoolean("new_cloud_storage" + device.getFullNo(), true);
                                if (device.isCatDevice()) {
                                    isFirstCloudStorage = false;
                                }

                                // The badged icon appears only for permission-0 devices that have
                                // unread alarms or the new flag. For example, permission 0 with 0
                                // unread and the flag true shows it, while permission 1 with 5
                                // unread does not.
                                if (permission == 0 && (unReadAlarm > 0 || isFirstCloudStorage)) {
                                    holder.more.setImageResource(R.drawable.icon_dev_list_more_new);
                                } else {
                                    holder.more.setImageResource(R.drawable.icon_dev_list_more);
                                }

                                // The more button reports itself as the view, so the listener can
                                // tell it apart from a row tap at the same position.
                                holder.more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (tagClickListener != null) {
                                            tagClickListener.onClick(holder.more, position);
                                        }
                                    }
                                });
                                holder.more.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        if (tagClickListener != null) {
                                            tagClickListener.onLongClick(holder.more, position);
                                        }
                                        return true;
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    private void getShareState(final Device device) {
        // Reads the AP flag from the activity, not from this adapter's isApMode, and needs the
        // context to be a JVMainActivity.
        if (((JVMainActivity) mContext).isApMode) {
            return;
        }
        MyLog.e("showMode", "getShareIsShared: device = " + device);
        // The query is keyed by the device's full number. Its callback writes the answer into the
        // same Device object that is held in the list.
        WebApiImpl.getInstance().getShareIsShared(device.getFullNo(),
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        MyLog.e("showMode", "getShareIsShared: result = " + result);
                        // Any isShared value other than 1 clears the flag, including a missing
                        // key, which getIntValue reads as 0.
                        if (result.getIntValue("isShared") == 1) {
                            // 设备正在分享
                            device.setSharingDev(true);
                        } else {
                            device.setSharingDev(false);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        // On error the flag keeps its previous value and only a log line is
                        // written.
                        Log.e("showMode", "getShareList: error = " + error);
                    }
                });
    }

    /**
     * Row long presses in getView go through onTagClickListener; this interface is only stored and
     * returned by the accessors.
     */
    public interface onItemLongClickListener {
        void onLongClick(View v, int position);
    }

    /**
     * The view argument is the tapped row, the more button or a doorbell count layout. position is
     * the row's index in the data list.
     */
    public interface onTagClickListener {
        void onClick(View v, int position);

        void onLongClick(View v, int position);
    }

    /**
     * Fields that a layout lacks stay null. isBigMode records which layout the holder was built
     * for, and index is set only when the holder is created.
     */
    private class ViewHolder {
        private ImageView scene;
        private RelativeLayout menlingLayout;
        private TextView name;
        private TextView type;
        private TextView status;
        private ImageView more;
        private ImageView sdCardError;
        private ImageView battery;
        private TextView todayDetailNum;
        private LinearLayout todayDetailNumLayout;
        private LinearLayout motionDetectNumLayout;
        private LinearLayout menlingNumLayout;
        private LinearLayout tamperNumLayout;
        private TextView motionDetectNum;
        private TextView menlingNum;
        private TextView tamperNum;
        private TextView share;
        private int index;
        private boolean isBigMode;
    }
}
