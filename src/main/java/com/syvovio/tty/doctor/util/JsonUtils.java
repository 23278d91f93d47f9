/*
 * Thin static wrappers over fastjson for writing objects as JSON and parsing response strings.
 * Several helpers parse the text into a JSONObject, take one field back out as JSON text, and then
 * parse that text again into a typed object or list. The code, message and data helpers apply this
 * pattern to those fixed field names.
 */
package com.syvovio.tty.doctor.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public final class JsonUtils {

    public static <T> String toJson(T t) {
        return JSON.toJSONString(t);
    }

    public static <T> T fromJson(String jsonData, Class<T> clazz) {
        return JSON.parseObject(jsonData, clazz);
    }

    public static <T> T fromJson(String jsonData, String key, Class<T> clazz) {
        JSONObject jsonObject = JSONObject.parseObject(jsonData);
        // getString turns the field back into JSON text, which the two-argument fromJson then
        // binds to clazz. For example, {"data":{"id":1}} with key "data" yields {"id":1}.
        String objectJsonData = jsonObject.getString(key);
        return fromJson(objectJsonData, clazz);
    }

    public static <T> List<T> toList(String jsonData, Class<T> clazz) {
        return JSONObject.parseArray(jsonData, clazz);
    }

    public static <T> List<T> toList(String jsonData, String key, Class<T> clazz) {
        JSONObject jsonObject = JSONObject.parseObject(jsonData);
        String listString = jsonObject.getString(key);
        return toList(listString, clazz);
    }

    public static int parseCodeValue(String src) {
        // getIntValue gives 0 when "code" is absent, so a missing code reads the same as 0.
        return JSONObject.parseObject(src).getIntValue("code");
    }

    public static int parseIntValue(String src, String attr) {
        return JSONObject.parseObject(src).getIntValue(attr);
    }

    public static String parseMessageValue(String src) {
        // A null source returns "" without parsing anything.
        return src != null ? JSONObject.parseObject(src).getString("message") : "";
    }

    public static <T> List<T> parseDataArrayValue(String src, Class<T> clazz) {
        // Equivalent to toList(src, "data", clazz).
        return toList(JSONObject.parseObject(src).getString("data"), clazz);
    }

    public static <T> T parseDataObjectValue(String src, Class<T> clazz) {
        return fromJson(src, "data", clazz);
    }

    public static String parseStringValue(String src, String attr) {
        return src != null ? JSONObject.parseObject(src).getString(attr) : "";
    }
}
