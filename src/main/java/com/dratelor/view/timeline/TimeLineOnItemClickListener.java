package com.dratelor.view.timeline;

import android.widget.AdapterView;
import android.view.View;

/**
 * 时间轴分组内格子的点击回调
 */
public interface TimeLineOnItemClickListener {

    void onItemClick(AdapterView<?> adapterView, View view, int group, int child, long id);

    void onItemLongClick(AdapterView<?> adapterView, View view, int group, int child, long id);
}
