/*
 * Abstract base for grid cells that display a channel, declaring the callbacks, connection
 * controls and visual changes each subclass implements. update can be called from any thread: it
 * posts a message to a handler bound to the main looper, which then calls the subclass's refresh
 * with the same arg1 and obj. refresh therefore runs on the main thread, in the order the updates
 * were sent.
 */
package com.dratelor.xiaowei.multiplay.glass.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratelor.xiaowei.multiplay.bean.Glass;

/**
 * 管理视图
 */
public abstract class BaseGlass extends RecyclerView.ViewHolder {
    /**
     * Declared volatile so that a value set through setVisibleToUser on one thread is seen by
     * other threads without locking.
     */
    protected volatile boolean isVisibleToUser;
    private final int REFRESH_CONTENT = 1;

    /**
     * Bound to the main looper whatever thread constructs the holder; each instance gets its own
     * handler.
     */
    private InternalHandler sHandler = new InternalHandler(Looper.getMainLooper());

    public BaseGlass(View itemView) {
        super(itemView);
    }

    public void setVisibleToUser(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
    }

    public abstract void handleNativeCallback(int protocol, int channel, int arg, Object msg);

    /**
     * arg1 and obj travel unchanged in the Message and come back as refresh's two arguments.
     */
    public void update(int arg1, Object obj) {
        Message msg = sHandler.obtainMessage(REFRESH_CONTENT);
        msg.arg1 = arg1;
        msg.obj = obj;
        sHandler.sendMessage(msg);
    }

    /**
     * UI刷新实现
     *
     * @param arg1
     * @param obj
     */
    public abstract void refresh(int arg1, Object obj);

    public abstract void doInteraction(String exData);

    public abstract void resume();

    public abstract void pause();

    public abstract void disconnect();

    public abstract void showAlarmSound(boolean alarming);

    public abstract void changeBorderColor(int color);

    public abstract void changeGlassSize(Glass.Size glassSize);

    public abstract void connect(boolean connect);

    public abstract void showYtDirectionIcon(int drawable);

    public abstract void hiddenYtDirectionIcon();

    private class InternalHandler extends Handler {
        InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_CONTENT:
                    refresh(msg.arg1, msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
