/*
 * Feeds a list view with task records, one row per JVTask showing its name, start and end time
 * joined by a bar, duration and result text. Rows are recycled through a ViewHolder kept in the
 * view tag. The time, duration and result are coloured with the main colour when the result reads
 * 操作成功 and red otherwise.
 */
package com.dratelor.xiaowei.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVTask;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before any data is set.
     */
    private List<JVTask> mTaskList = new ArrayList<>();

    public TaskAdapter(Context context) {
    }

    /**
     * 设置数据
     *
     * @param dataList
     */
    public void setDataList(List<JVTask> dataList) {
        // Keeps the caller's list itself, not a copy; a null list makes getCount throw, and the
        // list view redraws only after notifyDataSetChanged is called.
        this.mTaskList = dataList;
    }

    @Override
    public int getCount() {
        return mTaskList.size();
    }

    @Override
    public Object getItem(int i) {
        return mTaskList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change when the data changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; otherwise the holder cached in
        // its tag is reused.
        if (convertView == null) {
            //拿到布局对象
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_details_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTaskName = (TextView) convertView.findViewById(R.id.tv_taskName);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mConsume = (TextView) convertView.findViewById(R.id.tv_consume);
            viewHolder.mResult = (TextView) convertView.findViewById(R.id.tv_result);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JVTask task = mTaskList.get(position);
        viewHolder.mTaskName.setText(task.getTaskName());
        String time = task.getTaskStartTime() + " | " + task.getTaskEndTime();
        viewHolder.mTime.setText(time);
        viewHolder.mConsume.setText(task.getTaskTime());
        String result = task.getResult();
        viewHolder.mResult.setText(result);
        // 成功显示主题色，否则显示红色
        if ("操作成功".equals(result)) {
            // Both branches set all three colours because a recycled row keeps the colours of the
            // task it showed before.
            viewHolder.mTime.setTextColor(ResourcesUnusualUtil.getColor("main_color"));
            viewHolder.mConsume.setTextColor(ResourcesUnusualUtil.getColor("main_color"));
            viewHolder.mResult.setTextColor(ResourcesUnusualUtil.getColor("main_color"));
        } else {
            viewHolder.mTime.setTextColor(ResourcesUnusualUtil.getColor("red"));
            viewHolder.mConsume.setTextColor(ResourcesUnusualUtil.getColor("red"));
            viewHolder.mResult.setTextColor(ResourcesUnusualUtil.getColor("red"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTaskName;//任务名称
        TextView mTime;//开始时间 | 结束时间
        TextView mConsume;//耗时
        TextView mResult;//结果
    }
}
