/*
 * Shows running tasks and their count. initSettings creates the adapter and an empty list, and
 * initUi binds the list view to that adapter and shows a loading dialog. A handler message with
 * what equal to 1 dismisses the dialog, writes the count and hands the list to the adapter for
 * redraw. initUi uses mAdapter, so initSettings has to run first.
 */
package com.dratelor.xiaowei.setting;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在执行的任务
 */
public class JVTaskDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private TopBarLayout mTopBarView;
	private List<JVTask> mTaskList;
	private TaskAdapter mAdapter;
	private ListView mListView;
	private TextView mExecute;
	/**
	 * Count written to the header text when message 1 arrives.
	 */
	private int mExecuteCount;

	@Override
	protected void initSettings() {
		mAdapter = new TaskAdapter(this);
		mTaskList = new ArrayList<JVTask>();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_task_details);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, "妖塔信息", this);
		mExecute = (TextView) findViewById(R.id.tv_execute);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		createDialog("", true);
	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		// Message 1 is the only one handled; any other value is ignored.
		case 1:
			dismissDialog();
			mExecute.setText("正在执行的任务数量:" + mExecuteCount);
			mAdapter.setDataList(mTaskList);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
