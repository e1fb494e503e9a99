/*
 * Shows a list of test actions and runs the one tapped: onCreate binds testArray to a simple list,
 * and onListItemClick switches on the tapped position, calling Account for positions 1 to 3.
 */
package com.zenveria.comm;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends ListActivity {
	/**
	 * Labels are matched to switch cases by index only, so reordering or inserting entries changes
	 * which action a tap runs; there are eleven labels but cases exist only for positions 0 to 7.
	 */
	String[] testArray = new String[]{"初始化","释放","登录","注销","添加设备","删除设备","获取设备","分享设备","修改设备","分享设备","取消分享"};
	
	public void OnBizAccEvent(int typte,String payload) {
		Log.v("BIZ", "EVENT" + payload);
	}
	public void OnBizAccOnline(int version,int status,String session) {
		Log.v("BIZ", "ONLINE APP" + version);
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,testArray);
		setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		switch(position) {
		case 0:
			break;
		case 1:
			Account.term();
			break;
		case 2:
			Account.login("10000000000", "PASSWORD_PLACEHOLDER","12333");
			break;
		case 3:
			Account.logout();
			break;
		case 4: {
			new Thread() {
				@Override
				public void run() {
				}
			}.start();
		}
		break;
		case 5:
			break;
		case 6: {
			new Thread() {
				@Override
				public void run() {
				}
			}.start();
		}
		break;
		case 7:
			break;
		default:
			break;
		}
	}
}
