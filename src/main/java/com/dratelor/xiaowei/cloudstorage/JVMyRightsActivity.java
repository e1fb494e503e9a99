/*
 * Activity listing the user's video cards fetched from the web API, one row per card with a type
 * name, card number, add time, a platform icon and a copy action. initUi binds mAdapter, which
 * only initSettings creates, so initSettings must run first. initUi then sets the top bar from the
 * intent's "title" extra and starts loadData. A successful response replaces mData with the parsed
 * cards and refreshes the adapter; an error shows the no-data view. The top bar's left button goes
 * back, and its right button opens JVRightsRuleActivity.
 */
package com.dratelor.xiaowei.cloudstorage;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的权益页面
 */
public class JVMyRightsActivity extends BaseActivity implements View.OnClickListener {

    private TopBarLayout mTopBarView;
    /**
     * Starts empty and is replaced wholesale by loadData; the adapter reads this field on every
     * call, so it always sees the current list.
     */
    private List<JVVideoCard> mData;
    private ListView mListView;
    private MyRightsAdapter mAdapter;

    @Override
    protected void initSettings() {

        mData = new ArrayList<>();
        mAdapter = new MyRightsAdapter();
    }

    @Override
    protected void initUi() {

        setContentView(R.layout.activity_my_rights);
        mTopBarView = getTopBarView();
        String title = getIntent().getStringExtra("title");
        // The right button shows the rule icon and, through onClick, opens the rules page.
        mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_my_rights_rule, title, this);

        mListView = findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);

        // Loading starts only after the adapter is attached, so the empty list is shown until the
        // response arrives.
        loadData();
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.right_btn) {
            Intent intent = new Intent(this, JVRightsRuleActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs asynchronously: results arrive in the listener callbacks, and the list stays empty
     * until one of them runs.
     */
    private void loadData() {
        WebApiImpl.getInstance().getCsVideoCardList(new ResponseListener<JSONArray>() {

            @Override
            public void onSuccess(JSONArray result) {

                try {
                    // A new list is assigned rather than filled in, which is why the adapter must
                    // read mData each time instead of holding its own reference.
                    mData = JSON.parseArray(result.toJSONString(), JVVideoCard.class);
                    // The no-data view is attached only for an empty result; a non-empty list
                    // never gets one.
                    if (mData.size() == 0) {
                        mListView.setEmptyView(findViewById(R.id.tv_no_data));
                    }
                    mAdapter.notifyDataSetChanged();
                    MyLog.e(TAG, "getVideoCardList size=" + result.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(RequestError er) {

                // Closes any progress dialog, then falls back to the no-data view so the screen is
                // not left blank.
                dismissDialog();
                mListView.setEmptyView(findViewById(R.id.tv_no_data));
                MyLog.e(TAG, "getVideoCardList,errorcode=" + er.errcode + ",errormsg=" + er.errmsg);
            }
        });
    }

    /**
     * Looks up a row's child views once, when the row is inflated; recycled rows then reach them
     * through the view tag.
     */
    class ViewHolder {
        ImageView mIvIcon;
        TextView mTvTile;
        TextView mTvCardNum;
        TextView mTvAddTime;
        TextView mTvCopy;

        public ViewHolder(View rootView) {
            mIvIcon = rootView.findViewById(R.id.iv_icon);
            mTvTile = rootView.findViewById(R.id.tv_title);
            mTvCardNum = rootView.findViewById(R.id.tv_card_num);
            mTvAddTime = rootView.findViewById(R.id.tv_add_time);
            mTvCopy = rootView.findViewById(R.id.tv_copy);
        }
    }

    class MyRightsAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Guards against a null list, so the list view sees zero rows instead of crashing.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {

            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(JVMyRightsActivity.this, R.layout.item_my_rights, null);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the copy listener below can use this row's card.
            final JVVideoCard item = mData.get(position);
            // The display name decides both the icon chosen below and the platform named in the
            // copy dialog.
            final String cardName = CommonUtil.covertVideoCardType(JVMyRightsActivity.this, item.getType());
            holder.mTvTile.setText(cardName);
            // The card number is formatted into the video_card_num string resource.
            holder.mTvCardNum.setText(JVMyRightsActivity.this.getResources().getString(R.string.video_card_num, item.getVideocard()));

            // Checks run in this order and the first match wins; a name matching none of them
            // clears the icon.
            if (cardName.contains(JVMyRightsActivity.this.getResources().getString(R.string.video_card_type_iqiyi))) {
                holder.mIvIcon.setImageResource(R.drawable.icon_iqiyi);
            } else if (cardName.contains(JVMyRightsActivity.this.getResources().getString(R.string.video_card_type_mgtv))) {
                holder.mIvIcon.setImageResource(R.drawable.icon_mgtv);
            } else if (cardName.contains(JVMyRightsActivity.this.getResources().getString(R.string.video_card_type_tencent_video))) {
                holder.mIvIcon.setImageResource(R.drawable.icon_tencent_video);
            } else if (cardName.contains(JVMyRightsActivity.this.getResources().getString(R.string.video_card_type_youku))) {
                holder.mIvIcon.setImageResource(R.drawable.icon_youku);
            } else {
                holder.mIvIcon.setImageDrawable(null);
            }
            // The add time is formatted into the video_card_timeout string resource.
            holder.mTvAddTime.setText(JVMyRightsActivity.this.getResources().getString(R.string.video_card_timeout, item.getAddtime()));

            // The copy view itself has the tv_copy id, so this lookup returns that same view. The
            // listener is replaced on each bind, so the copy action always uses the card now shown
            // in the row.
            holder.mTvCopy.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.copyContent(JVMyRightsActivity.this, item.getVideocard());

                    // The message names the platform that CommonUtil.getVideoCardPlatform derives
                    // from the card's display name.
                    String content = JVMyRightsActivity.this.getResources().getString(R.string.video_card_copy_success_tip_short, CommonUtil.getVideoCardPlatform(JVMyRightsActivity.this, cardName));
                    CustomDialog mDialog = new CustomDialog.Builder(JVMyRightsActivity.this)
                            .setTitle(R.string.video_card_copy_success_title)
                            .setMessage(content)
                            .setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }).create();

                    // Besides the finish button, the dialog can be closed with the back key or by
                    // touching outside it.
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.setCancelable(true);
                    mDialog.show();
                }
            });

            return convertView;
        }
    }
}
