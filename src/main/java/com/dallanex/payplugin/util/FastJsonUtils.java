/*
 * Thin static wrappers over fastjson's JSON parse and serialize calls. A parse failure surfaces as
 * fastjson's JSONException, which RefundMessageHandler catches around getSingleBean.
 */
package com.dallanex.payplugin.util;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * Description: 基于FastJson的对象转换工具类<br>
 */
public class FastJsonUtils {
    public static List<String> getStringList(String content) {
        List<String> bean = JSON.parseArray(content, String.class);
        return bean;
    }

    public static <T> List<T> getBeanList(String content,
                                          Class<T> type) {
        List<T> bean = JSON.parseArray(content, type);
        return bean;
    }

    public static <T> T getSingleBean(String content, Class<T> type) {
        T t = JSON.parseObject(content, type);
        return t;
    }

    public static String toJson(Object t) {
        return JSON.toJSONString(t);
    }

    public static List<Map<String, Object>> getBeanMapList(String content) {
        // MapListTypeRef carries the full List<Map<String, Object>> type into parsing, which a
        // plain class token cannot express because of erasure.
        List<Map<String, Object>> bean = JSON.parseObject(content, new MapListTypeRef());
        return bean;
    }
}
