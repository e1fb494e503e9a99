/*
 * Shows a QR code for sharing one device, and closes once the device has four or more permitted
 * users. initSettings requests a share URL for gid and nickName. A non-empty URL is drawn into
 * qrContainer and triggers a share-list request, whose callback rebuilds shareList and applies the
 * limit. The recreate button repeats the URL request under a progress dialog.
 */
package com.dratelor.xiaowei.share;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

public class JVShareInviteActivity extends BaseActivity {
	// 设备编号
	private String gid = "";
	// 名称
	private String nickName = "";
	// 二维码图片容器
	@Bind(R.id.share_invite_qr)
	ImageView qrContainer;

	@Bind(R.id.share_invite_tip_2)
	TextView mTip2;

	@Bind(R.id.share_invite_recreate)
	Button mRecreate;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.left_btn:
				finish();
				break;

			case R.id.share_invite_recreate:
				// This result goes through getShareQRListener like the first request, so the QR
				// image and the limit check are both redone.
				createDialog(getString(R.string.share_invite_creating), false);
				WebApiImpl.getInstance().getShareQr(gid, nickName,
						getShareQRListener);
				break;
			}
		}
	};

	@Override
	protected void initSettings() {
		if (getIntent() != null) {
			this.gid = getIntent().getStringExtra("gid");
			this.nickName = getIntent().getStringExtra("nickName");
		}

		createDialog(getString(R.string.share_invite_creating), false);
		WebApiImpl.getInstance().getShareQr(gid, nickName, getShareQRListener);
	}

	@Override
	protected void initUi() {

		setContentView(R.layout.app_share_invite);
		ButterKnife.bind(this);

		getTopBarView().setTopBar(R.drawable.icon_back, 0, R.string.share_title,
				mClickListener);
		// The tip is parsed as HTML so that markup in the resource shows as formatting.
		mTip2.setText(Html.fromHtml(this.getString(R.string.share_invite_tip_2)));
		mRecreate.setOnClickListener(mClickListener);
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
		ButterKnife.unbind(this);
	}

	/**
	 * Holds the phones or mails of users with non-zero permission, and is cleared and refilled on
	 * every share-list response.
	 */
	ArrayList shareList;
	private ResponseListener<JSONArray> shareListListener = new ResponseListener<JSONArray>() {
		@Override
		public void onSuccess(JSONArray objs) {
			MyLog.e("LOOOG_OTHERS", "obj = " + objs);
			// A response that arrives after the activity started closing is dropped, which avoids
			// a toast or a second finish.
			if (isFinishing()) {
				return;
			}

			// Any exception while reading entries ends the pass silently, keeping the users added
			// so far and skipping the limit check.
			try {
				if (shareList == null) {
					shareList = new ArrayList();
				} else {
					shareList.clear();
				}

				for (int i = 0; i < objs.size(); i++) {
					JSONObject json = objs.getJSONObject(i);

					int permission = json.getInteger("permission");
					// 有权限
					if (permission != 0) {
						// Mail is used only when the phone is missing or empty, and an empty mail
						// adds no one.
						String user = json.getString("phone");
						if (user != null && !user.isEmpty()) {
							shareList.add(user);
						} else {
							user = json.getString("mail");
							if (!user.isEmpty()) {
								shareList.add(user);
							}
						}
					}
				}

				// 最多4个分享用户
				if (shareList.size() >= 4) {
					// Example: three permitted entries plus one with permission 0 give size 3, so
					// the screen stays; a fourth permitted user triggers the toast and finish.
					ToastUtil.show(JVShareInviteActivity.this, R.string.share_limit);
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(RequestError err) {

			if (isFinishing()) {
				return;
			}

			dismissDialog();

			// A null error leaves only the base message; otherwise the server text follows a
			// colon, as in "<base>:timeout".
			String errmsg = "";
			if (err != null) {
				errmsg = ":" + err.errmsg;
			}

			errmsg = String.format("%s%s",
					getString(R.string.share_list_error), errmsg);

			ToastUtil.show(JVShareInviteActivity.this, errmsg);
		}
	};

	// 查看分享链接和二维码的回调
	private ResponseListener<JSONObject> getShareQRListener = new ResponseListener<JSONObject>() {
		@Override
		public void onSuccess(JSONObject obj) {
			dismissDialog();
			MyLog.e("LOOOG_OTHERS", "shareUrl=" + obj);
			String shareUrl = obj.getString("shareUrl");
			if (shareUrl != null && !"".equalsIgnoreCase(shareUrl)) {
				// This runs only for a non-empty URL, and on the UI thread because it sets a
				// view's bitmap; an empty URL shows nothing and no error.
				runOnUiThread(new Runnable() {
					public void run() {
						WebApiImpl.getInstance().getShareList(gid, shareListListener);
						// 生成二维码
						Bitmap shareQRCode = CommonUtil.create2DCodeBitmap(shareUrl);
						if (shareQRCode != null) {
							qrContainer.setImageBitmap(shareQRCode);
						}
					}
				});
			}
		}

		@Override
		public void onError(RequestError err) {
			// A null error dismisses the dialog with no toast.
			dismissDialog();
			String errmsg = getString(R.string.get_share_qr_error);
			if (err != null) {
				ToastUtil.show(JVShareInviteActivity.this, errmsg + ":" + err.errmsg);
			}
		}
	};

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	public void onNotify(int eventID, int arg1, int arg2, Object obj) {

	}

}
