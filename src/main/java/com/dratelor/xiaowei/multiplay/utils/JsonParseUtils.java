package com.dratelor.xiaowei.multiplay.utils;

import com.dratelor.encode.FunctionUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * json 解析工具
 */
public class JsonParseUtils {

    /**
     * 把 json 对象的每个键值转成字符串放入 Map。null、空串或无法解析的文本返回空 Map。
     * Text that is not a JSON object is read as the devices' "name=value;" pairs (the SD-card
     * answer of the text chat comes in that form).
     *
     * @param json json 文本
     * @return 键值 Map
     */
    public static HashMap<String, String> buildMapByJson(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (null == json || "".equals(json.trim())) {
            return map;
        }
        if (!json.trim().startsWith("{")) {
            map.putAll(FunctionUtil.genMsgMap(json.trim()));
            return map;
        }
        try {
            JSONObject object = new JSONObject(json.trim());
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 返回 Map 中 key 对应的整数值。Map 为 null、key 为空、没有该 key 或值为空时返回 -1；
     * 值可以是数字或数字文本。
     */
    public static int genIntValueByKey(Map<String, ?> map, String key) {
        if (null == map || null == key || "".equals(key)) {
            return -1;
        }
        Object value = map.get(key);
        if (null == value) {
            return -1;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        if ("".equals(text)) {
            return -1;
        }
        return Integer.parseInt(text);
    }
}
