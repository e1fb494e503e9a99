/*
 * Lets the user bind a cat device, named by the devFullNo extra, to one of the gateways from
 * getAllGateWay, or unbind it. initUi builds the screen and calls checkBind, which asks the server
 * which gateway is bound, rebuilds needAddGateWayList without it and switches the header between
 * bound and unbound layouts. A row tap calls bind and the unbind text calls unBind; on success
 * both re-run checkBind so hasBound, the header and the list follow the server. The top bar's
 * right button swaps the list for an explanation panel, which back closes before the activity
 * finishes.
 */
package com.dratelor.xiaowei.streamcatset;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.gateway.GWUtil;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;

public class JVGateWayListActivity extends StreamBaseActivity{
	private TopBarLayout mTopBarView;

	@Bind(R.id.head)
	protected LinearLayout mHead;
	@Bind(R.id.head_title)
	protected TextView mBoundTitle;
	@Bind(R.id.content_title)
	protected TextView mTitleUnbound;
	@Bind(R.id.top_gray_area)
	protected TextView mTopGray;
	@Bind(R.id.title)
	protected TextView mBoundGuid;
	@Bind(R.id.unbind)
	protected TextView mUnbind;
	@Bind(R.id.list)
	protected ListView mListView;
	@Bind(R.id.explain_layout)
	protected LinearLayout explainLayout;
	@Bind(R.id.device_layout)
	protected LinearLayout deviceListLayout;

	private DeviceAdapter devListAdapter;
	
	/**
	 * Both are read from the launching intent in initSettings. catNo is sent as the cat's number
	 * in every check, bind and unbind request.
	 */
	private String title, catNo;
	/**
	 * Set to true when the last check returned a non-empty deviceGuid. While it is set, row taps
	 * only show a toast, and rows are drawn dimmed without an arrow.
	 */
	private boolean hasBound = false;
	/**
	 * Holds the deviceGuid from the last successful check, or empty when there is none. It is the
	 * gateway value passed to the unbind request.
	 */
	private String bindDevGuid = "";
	
	/**
	 * gateWayList is filled in initUi. needAddGateWayList is the subset the adapter shows: every
	 * gateway whose full number differs from bindDevGuid.
	 */
	private ArrayList<Device> gateWayList = new ArrayList<Device>();
	private ArrayList<Device> needAddGateWayList = new ArrayList<Device>();
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.right_btn:
				// Sets the right text resource to -1 while the explanation panel is open;
				// backMethod puts R.string.explain back.
				mTopBarView.setRightTextRes(-1);
				explainLayout.setVisibility(View.VISIBLE);
				deviceListLayout.setVisibility(View.GONE);
				break;
				case R.id.unbind:
					unBind();
					break;
			default:
				break;
			}
		}
	};
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are refused while a binding exists, so the user must unbind first.
            if(hasBound ){
                ToastUtil.show(JVGateWayListActivity.this, R.string.gw_lock_bind_bound);
                return;
            }
            // position indexes needAddGateWayList because the adapter's rows come from that list,
            // not from gateWayList.
            bind(needAddGateWayList.get(position).getFullNo());
        }
    };
	
	private class DeviceAdapter extends BaseAdapter{  
		private LayoutInflater inflater;  
  
		public DeviceAdapter() { 
			this.inflater= LayoutInflater.from(JVGateWayListActivity.this);  
		}  
		@Override  
		public int getCount() {  
			return needAddGateWayList.size(); 
		}  
		@Override  
		public Object getItem(int position) {  
			return null;  
		}  
		@Override  
		public long getItemId(int position) {  
			return 0; 
		}  
		@Override  
		public View getView(int position, View convertView, ViewGroup parent) {  
			if (convertView == null) {  
				convertView=inflater.inflate(R.layout.app_item_gateway_bind_peephole, null);  
			}  
			TextView guid = ViewHolder.get(convertView, R.id.guid);  
			String name = "";
			// Shows the nickname in parentheses only when it is non-empty and differs from the
			// full number. For example, full number A1 with nickname Hall gives A1(Hall), while
			// nickname A1 gives just A1.
			if(!TextUtils.isEmpty(needAddGateWayList.get(position).getNickName())
                    && !needAddGateWayList.get(position).getNickName().equals(needAddGateWayList.get(position).getFullNo())){
				name =String.format("%s(%s)", needAddGateWayList.get(position).getFullNo(),needAddGateWayList.get(position).getNickName());  
			}else{  
				name = needAddGateWayList.get(position).getFullNo();  
			}
			guid.setText(name);
			ImageView arrow = ViewHolder.get(convertView, R.id.arrow);
			arrow.setVisibility(hasBound ? View.INVISIBLE : View.VISIBLE);
            convertView.setAlpha(hasBound ? 0.5f : 1.0f);
			return convertView;
			}  
	
	} 
	
	@Override
	protected void freeMe() {
		
	}

	@Override
	protected void saveSettings() {
		
	}

	@Override
	protected void initSettings() {
		title = getIntent().getStringExtra("title");
		catNo = getIntent().getStringExtra("devFullNo");
	}

    @Override
    protected void initUi() {
        setContentView(R.layout.app_view_list_head);
        ButterKnife.bind(this);
        mTopBarView = getTopBarView();

        explainLayout.setVisibility(View.GONE);
        deviceListLayout.setVisibility(View.VISIBLE);
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
                mOnClickListener);

        mTopBarView.setRightTextRes(R.string.explain);
        mUnbind.setOnClickListener(mOnClickListener);

        // The adapter is attached to the list only once checkBind succeeds, after
        // needAddGateWayList has been built from gateWayList.
        devListAdapter = new DeviceAdapter();
        gateWayList = getAllGateWay();

        mListView.setOnItemClickListener(mOnItemClickListener);

        checkBind();

        // The preference stays false until the user taps the positive button, so the tip appears
        // on every opening until then. The dialog cannot be cancelled, which leaves that button as
        // the way to close it.
        boolean showTip = MySharedPreference.getBoolean("cat_bind_gateway_tip", false);
        if (!showTip) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips_warmly);
            builder.setMessage(R.string.intel_alarm_first_tip);
            builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MySharedPreference.putBoolean("cat_bind_gateway_tip", true);
                    dialog.dismiss();
                }
            });
            CustomDialog customDialog = builder.create();
            customDialog.setCancelable(false);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
        }
    }

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		
	}

	@Override
	protected void doWhenHome() {
		backMethod();
	}
    private void checkBind(){

        createDialog("",true);
		// The check is keyed by the cat's number and the literal type cat. Its result carries
		// deviceGuid, which the code compares against gateway full numbers.
		WebApiImpl.getInstance().gateWayBindCatCheck(catNo, "cat", new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
                MyLog.e(TAG, "gateWayBindCatCheck onSuccess: "+result );
                dismissDialog();
                bindDevGuid = result.getString("deviceGuid");
                // This must run before notifyDataSetChanged and before the size check below, since
                // both read needAddGateWayList.
                getNeedAddList(bindDevGuid);
                mListView.setAdapter(devListAdapter);
                devListAdapter.notifyDataSetChanged();
                // TextUtils.isEmpty treats a missing deviceGuid the same as an empty one, meaning
                // unbound: the header is hidden and the gray area shown. Otherwise the header
                // shows the bound value with the unbind text, and the unbound-list title appears
                // only if other gateways remain.
                if(TextUtils.isEmpty(bindDevGuid)){
                    hasBound = false;
					mHead.setVisibility(View.GONE);
					mBoundTitle.setVisibility(View.GONE);
                    mTitleUnbound.setVisibility(View.GONE);
                    mTopGray.setVisibility(View.VISIBLE);
                }else {
                    hasBound = true;
					mHead.setVisibility(View.VISIBLE);
					mBoundTitle.setVisibility(View.VISIBLE);
					mTopGray.setVisibility(View.GONE);
                    mBoundGuid.setText(bindDevGuid);
					mUnbind.setVisibility(View.VISIBLE);
                    mTitleUnbound.setVisibility(needAddGateWayList.size() == 0 ? View.GONE : View.VISIBLE);

                }
			}

			@Override
			public void onError(RequestError error) {
                MyLog.e(TAG, "gateWayBindCatCheck onError: "+error );
                dismissDialog();
				// On failure hasBound is cleared so rows accept taps again, but the list and
				// adapter are left as they were.
				mHead.setVisibility(View.GONE);
				mBoundTitle.setVisibility(View.GONE);
                hasBound = false;
            }
		});
    }

	private void unBind(){
        createDialog("",false);
        // Sends the gateway found by the last check. On success checkBind re-reads the state from
        // the server instead of updating views locally.
        WebApiImpl.getInstance().gateWayUnBindCat(bindDevGuid, catNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                MyLog.e(TAG, "gateWayUnBindCat onSuccess: "+result );
                dismissDialog();
                checkBind();
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e(TAG, "gateWayUnBindCat onError: "+error );
                dismissDialog();
            }
        });
    }
	private void bind(String gateWayFullNo){
        createDialog("",true);
        WebApiImpl.getInstance().gateWayBindCat(gateWayFullNo, catNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Re-reading the binding from the server updates hasBound and the header, and
                // drops the chosen gateway from the list.
                checkBind();
                dismissDialog();
                MyLog.e(TAG, "gateWayBindCat onSuccess: "+result.toJSONString() );
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                MyLog.e(TAG, "gateWayBindCat onError: "+error );
                ToastUtil.show(JVGateWayListActivity.this, GWUtil.getInstance().getErrorStr(JVGateWayListActivity.this,error.errcode) );
            }
        });
    }

	@Override
	public void onBackPressed() {
		backMethod();
	}    
    public void backMethod() {
    	// The explanation panel acts as a sub-page. Back hides it and shows the list again, and
    	// finishes only when the panel is already hidden.
    	if (explainLayout.getVisibility() == View.VISIBLE) {
			mTopBarView.setRightTextRes(R.string.explain);
			explainLayout.setVisibility(View.GONE);
			deviceListLayout.setVisibility(View.VISIBLE);
    	} else {
    		finish();
    	}
    }
    /**
     * Rebuilds needAddGateWayList in place, so the adapter keeps reading the same list object. The
     * comparison ignores case and uses the field bindDevGuid, which checkBind sets just before
     * calling. For example, with gateways A1 and B2 and a bound value of a1, the result is B2
     * alone; with no gateways it is empty.
     */
    public ArrayList<Device> getNeedAddList(String bindDevGuid) {
		needAddGateWayList.clear();
		int len = 0;
		if(gateWayList == null || gateWayList.size() == 0){
			return needAddGateWayList;
		}

		len = gateWayList.size();
		for (int i = 0; i < len; i++) {
			if(!(gateWayList.get(i).getFullNo()).equalsIgnoreCase(this.bindDevGuid)){
				needAddGateWayList.add(gateWayList.get(i));
			}

		}
		return needAddGateWayList;
	}
    /**
     * Looks up the nickname of the gateway whose full number matches, ignoring case. A match with
     * an empty nickname returns the number itself. No gateways or no match returns an empty
     * string, and with several matches the last one's nickname is kept.
     */
    public String getBindGateWayNickName(String bindDevGuid) {
		String nickname = "";
		int len = 0;
		if(gateWayList == null || gateWayList.size() == 0){
			return nickname;
		}

		len = gateWayList.size();
		for (int i = 0; i < len; i++) {
			if((gateWayList.get(i).getFullNo()).equalsIgnoreCase(bindDevGuid)){
				nickname = gateWayList.get(i).getNickName();
				if("".equalsIgnoreCase(nickname)){
					return bindDevGuid;
				}
			}
		}

		return nickname;
	}

}
