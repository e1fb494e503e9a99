package com.dratelor.xiaowei.utils;

import com.mediatek.elian.ElianNative;

public class PlayUtil {
    private static final String TAG = "PlayUtil";

    private static ElianNative elian;
}
