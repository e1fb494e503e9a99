/*
 * Edits a device's alarm email settings: receiver, sender, server, user name, password, port and
 * encryption. The parsed settings live in alarmEmailObj. setData copies them into the text fields,
 * and readFields copies the fields back before a save or a test mail is sent through PlayUtil on
 * connectIndex. Device replies reach onNotify, are posted to handler and handled in onHandler.
 * There a new settings JSON reloads the fields, a test-mail result is shown as a toast, and a save
 * reply triggers a request for all stream settings.
 */
package com.dratelor.xiaowei.streamipcset;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.AlarmEmail;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.utils.PlayUtil;

import org.json.JSONObject;

/**
 * Shows alarm email parameters parsed from the streamJSON extra. Saving sends alarmEmailObj as it
 * stands, after reading the text fields back into it.
 */
public class JVSetAlarmEmailParamActivity extends BaseActivity {

    private final String TAG = getClass().getName();
    protected int connectIndex = 0;
    // 标题
    private TopBarLayout mTopBarView;

    /**
     * 标题
     */
    private String title;

    private EditText receiverET;
    private EditText senderET;
    private EditText serverET;
    private EditText userNameET;
    private EditText passWordET;
    private EditText portET;
    private EditText encET;

    private Button advanceBtn;
    private Button sendTestBtn;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
                case R.id.right_btn:
                    //保存
                    readFields();
                    // The whole object is sent, so values parsed from streamJSON that have no
                    // field on screen go out unchanged.
                    PlayUtil.setAlaramEmail(connectIndex, alarmEmailObj);
                    break;
                case R.id.advance_btn:
                    break;
                case R.id.send_test_btn:
                    // Reads the text fields into alarmEmailObj before sending.
                    readFields();
                    PlayUtil.sendTestAlaramEmail(connectIndex, alarmEmailObj);
                    break;
                default:
                    break;
            }

        }

    };

    private String streamJSON = "";

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 211: {
                PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null, null);
                // arg2 6 or 13 closes the screen with result code 4613.
                if (arg2 == 6 || arg2 == 13) {
                    dismissDialog();
                    setResult(4613);
                    finish();
                }
                break;
            }
            case 165: {  //流接口返回数据
                Log.i(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2);
                // arg2 81 carries JSON with a flag. For flag 80, streamJSON is stored and parsed
                // into alarmEmailObj, which setData redraws from.
                switch (arg2) {
                    case 81: {   //设置
                        String jsonStr = obj.toString();
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            int flag = jsonObj.getInt("flag");
                            switch (flag) {
                                case 80://收到json
                                    streamJSON = jsonObj.getString("msg");
                                    alarmEmailObj = PlayCallBack.alarmEmailData(streamJSON);
                                    setData();
                                    break;
                                case 7://发送测试邮件
                                    dismissDialog();
                                    String msg = jsonObj.getString("msg");
                                    // msg "1" shows success and "0" shows failure; any other value
                                    // only closes the wait dialog.
                                    if ("1".equals(msg)) {
                                        ToastUtil.show(this, "发送成功");
                                    } else if ("0".equals(msg)) {
                                        ToastUtil.show(this, "发送失败");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON, or that lacks flag or msg, is only
                            // printed, and the fields stay as they were.
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 82: {   //保存
                        //去重新请求所有的流设置 来刷新
                        PlayUtil.requesAllSettingData(connectIndex);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Only posts the callback to handler, so onHandler updates the views on the handler's
        // thread, in the order the callbacks arrived.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    private AlarmEmail alarmEmailObj;

    @Override
    protected void initSettings() {
        // streamJSON is parsed at once. setData in initUi reads alarmEmailObj without a null
        // check, so this parse must run before initUi.
        streamJSON = getIntent().getStringExtra("streamJSON");
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        title = getIntent().getStringExtra("title");
        alarmEmailObj = PlayCallBack.alarmEmailData(streamJSON);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.set_alarm_email_layout);

        mTopBarView = getTopBarView();

        // mOnClickListener handles this bar's left_btn as back and right_btn as save.
        mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_add,
                title, mOnClickListener);

        receiverET = (EditText) findViewById(R.id.receiver_edittext);
        senderET = (EditText) findViewById(R.id.sender_edittext);
        serverET = (EditText) findViewById(R.id.server_edittext);
        userNameET = (EditText) findViewById(R.id.username_edittext);
        passWordET = (EditText) findViewById(R.id.password_edittext);
        portET = (EditText) findViewById(R.id.port_edittext);
        encET = (EditText) findViewById(R.id.enc_edittext);


        advanceBtn = (Button) findViewById(R.id.advance_btn);
        sendTestBtn = (Button) findViewById(R.id.send_test_btn);

        advanceBtn.setOnClickListener(mOnClickListener);
        sendTestBtn.setOnClickListener(mOnClickListener);

        setData();
    }

    /**
     * The port is an int in the object and is shown through String.valueOf; the other values are
     * set as returned.
     */
    private void setData() {
        receiverET.setText(alarmEmailObj.getReceiver0());
        senderET.setText(alarmEmailObj.getSender());
        serverET.setText(alarmEmailObj.getServer());
        userNameET.setText(alarmEmailObj.getUserName());
        passWordET.setText(alarmEmailObj.getPassWord());
        portET.setText(String.valueOf(alarmEmailObj.getPort()));
        encET.setText(alarmEmailObj.getEnc());
    }

    /**
     * Copies every field back into alarmEmailObj in place. Only the port is trimmed and parsed:
     * "25 " becomes 25. Text such as "abc" throws NumberFormatException, which is printed; the
     * earlier port stays in the object while the other values are still taken.
     */
    private void readFields() {
        alarmEmailObj.setReceiver0(receiverET.getText().toString());
        alarmEmailObj.setSender(senderET.getText().toString());
        alarmEmailObj.setServer(serverET.getText().toString());
        alarmEmailObj.setUserName(userNameET.getText().toString());
        alarmEmailObj.setPassWord(passWordET.getText().toString());
        try {
            alarmEmailObj.setPort(Integer.parseInt(portET.getText().toString().trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        alarmEmailObj.setEnc(encET.getText().toString());
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    protected void doWhenHome() {
    }


    // 返回键
    private void backMethod() {
        // Finishes without a result, so edits that were not saved are dropped.
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }


}
