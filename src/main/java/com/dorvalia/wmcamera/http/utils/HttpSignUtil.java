/*
 * Adds a timestamp in seconds to the given map, then signs every entry in key order into one
 * lowercase hex digest stored under sign.
 */
package com.dorvalia.wmcamera.http.utils;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：加入时间戳，再以按 key 排序的参数串的 MD5 作为 sign
 */
public class HttpSignUtil {

    public static HashMap<String, String> setAppSign(HashMap<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        // For {lon=2, lat=1} plus timestamp T the signed string is lat=1&lon=2&timestamp=T; a null
        // key makes TreeMap throw.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        params.put("sign", EncryptUtils.encryptMD5ToString(sb.toString()).toLowerCase());
        return params;
    }
}
