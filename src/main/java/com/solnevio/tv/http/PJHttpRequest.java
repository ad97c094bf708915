/*
 * Posts every request through OkHttpFinal's HttpRequest.post, resolving relative actions against
 * IAPI.BASE_URL and replacing missing parameters with an empty set. It also keeps one shared map
 * of device parameters and turns parameter maps into sorted key=value strings.
 */
package com.solnevio.tv.http;

import android.os.Build;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.solnevio.tv.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class PJHttpRequest {

    public final static void request(String url, PJBaseHttpRequestCallback callback) {
        request(url, null, callback);
    }

    public final static void request(String action, RequestParams params, PJBaseHttpRequestCallback callback) {
        String reqUrl = IAPI.BASE_URL + action;
        // An absolute http or https URL passes through unchanged. Otherwise the action is appended
        // to the base, so "/api/login.do" becomes BASE_URL + "/api/login.do".
        if (action.startsWith("http://") || action.startsWith("https://")){
            reqUrl = action;
        }
        // Every request made through this class uses the same timeout value, 15000.
        executeTask(reqUrl, params, callback,15 * 1000);
    }

    private static final void executeTask(String url, RequestParams params, PJBaseHttpRequestCallback callback,int timeOut) {
        // A null params becomes an empty RequestParams, so the post call always receives an
        // object.
        if (params == null) {
            params = new RequestParams();
        }
        HttpRequest.post(url, params, callback,timeOut);
    }



    /**
     * Filled once by the static block from Global's values when the class loads, so later changes
     * to Global are not seen. getPublicParamsMap returns this same map, so edits made through it
     * reach every later caller.
     */
    private static final HashMap<String, String> mPublicParamsMap = new HashMap<>();

    static {
        mPublicParamsMap.put("mac", Global.MAC);
        mPublicParamsMap.put("imei", Global.IMEI);
        mPublicParamsMap.put("model", Build.MODEL);
        mPublicParamsMap.put("cid", Global.CHANNEL_NO);
        mPublicParamsMap.put("udid", Global.UDID);
        mPublicParamsMap.put("version", Global.APP_VERSION);
    }

    public static HashMap<String,String> getPublicParamsMap(){
        return mPublicParamsMap;
    }

    /**
     * 对map参数进行排序，得到 String="key1=value1&key2=value2...&keyN=valueN"的格式数据
     * @param params
     * @return 排序后的结果
     */
    public static String sortParam(Map<String, String> params) {
        // Keys are sorted, sign and appId are skipped, null values are written as empty, and "&"
        // goes only between pairs; for example {b=2, a=null, sign=x} gives "a=&b=2".
        StringBuffer content = new StringBuffer();
        List<String> keys= new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            //跳过 sign 和 appId
            if ("sign".equals(key) || "appId".equals(key))
                continue;
            String value = params.get(key);
            if (value == null) value = "";
            if (null != content && !"".equals(content.toString())) {
                content.append("&");
            }
            content.append(key).append("=").append(value);
        }
        return content.toString();
    }

}
