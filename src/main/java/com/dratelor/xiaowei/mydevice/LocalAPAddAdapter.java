/*
 * Adapter for devices found on a local access point; each row shows the device's full number, a
 * select toggle and, for failed adds, an error button. It keeps two parallel lists: mDevs, and
 * flags, whose map at index i holds string values under "select", "result", "resCode" and "resMsg"
 * for mDevs.get(i). getView reads both lists at the same position. Both lists are filled from the
 * caller's lists, and getFlags and getDevices return the internal lists, so selections toggled in
 * a row are visible to whoever holds them.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalAPAddAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private ArrayList<Device> mDevs;

	private ArrayList<HashMap<String, String>> flags;

	/**
	 * Copies the given lists; unlike ResetData, it keeps entries whose result is "1".
	 */
	public LocalAPAddAdapter(Context context, ArrayList<Device> devs,
			ArrayList<HashMap<String, String>> flags) {

		if (mDevs == null) {
			mDevs = new ArrayList<Device>();
		} else {
			mDevs.clear();
		}

		if (this.flags == null) {
			this.flags = new ArrayList<HashMap<String, String>>();
		} else {
			this.flags.clear();
		}

		this.context = context;
		this.inflater = LayoutInflater.from(context);

		mDevs.addAll(devs);
		this.flags.addAll(flags);

	}

	public void ResetData(ArrayList<Device> devs,
			ArrayList<HashMap<String, String>> flags) {

		if (mDevs == null) {
			mDevs = new ArrayList<Device>();
		} else {
			mDevs.clear();
		}

		if (this.flags == null) {
			this.flags = new ArrayList<HashMap<String, String>>();
		} else {
			this.flags.clear();
		}

		mDevs.addAll(devs);
		this.flags.addAll(flags);

		// Walks backwards so that removing index i does not shift entries not yet checked, and
		// removes from both lists at the same index to keep them aligned. For example, results
		// "1", "-1", "1" leave only the middle entry.
		for (int i = (this.flags).size() - 1; i >= 0; i--) {
			if ((this.flags).get(i).get("result").equals("1")) {
				(this.flags).remove(i);
				mDevs.remove(i);
			}
		}
	}

	@Override
	public int getCount() {
		return mDevs.size();
	}

	@Override
	public Object getItem(int position) {

		return mDevs.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dev_ap_local, null);

			vh.mGuid = (TextView) convertView.findViewById(R.id.local_ap_guid);
			vh.mSelect = (ImageButton) convertView
					.findViewById(R.id.local_ap_select);
			vh.mReason = (ImageButton) convertView
					.findViewById(R.id.local_ap_failed);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.mGuid.setText(mDevs.get(position).getFullNo());

		// A row counts as selected when its "select" value is "1".
		vh.mSelect.setSelected(flags.get(position).get("select").equals("1"));

		vh.mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips "select" between "0" and "1" via (n + 1) % 2, then redraws; a value that
				// is not a number makes parseInt throw.
				flags.get(position)
						.put("select",
								"" + (Integer.parseInt(flags.get(position)
										.get("select")) + 1) % 2);
				notifyDataSetChanged();
			}
		});

		// The error button is shown only for result "-1"; in all other cases it is hidden, so a
		// reused row view does not keep it.
		if (flags.get(position).get("result").equals("-1")) {

			vh.mReason.setVisibility(View.VISIBLE);
			vh.mReason.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts from the generic server-error text. Code "203" shows the server's own
					// resMsg, and other codes show the add-error text plus the string looked up as
					// "web_error_" followed by the code. Any exception, such as a missing resCode,
					// leaves the generic text.
					String strReason = context
							.getString(R.string.error_customize_server);
					try {
						String resCode = flags.get(position).get("resCode");
						strReason = resCode.equals("203") ? flags.get(position)
								.get("resMsg") : (context
								.getString(R.string.mydev_add_error)
								+ ": " + ResourcesUnusualUtil
								.getString("web_error_"
										+ flags.get(position).get("resCode")));

					} catch (Exception e) {
					}
					ToastUtil.show(context, strReason);
				}
			});
		} else {
			vh.mReason.setVisibility(View.GONE);
		}

		return convertView;
	}

	public ArrayList<HashMap<String, String>> getFlags() {
		return flags;
	}

	public ArrayList<Device> getDevices() {
		return mDevs;
	}

	/**
	 * Caches a row's views in its tag so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView mGuid;
		ImageButton mSelect;
		ImageButton mReason;
	}
}
