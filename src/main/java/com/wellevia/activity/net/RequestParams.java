/*
 * Builds request parameter maps. signParams adds a "sign" entry hashed from the values and the SDK
 * app key, and createBaseUrlParams makes a one-entry map holding a base URL.
 */
package com.wellevia.activity.net;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.HashUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    //签名
    public static Map signParams(Map params) {
        // Keys are sorted by String.compareTo, and only their values are joined, with null
        // becoming ""; e.g. {b:"2", a:"1"} hashes "12" plus the app key. The input map itself
        // gains "sign".
        List list = new ArrayList<>(params.keySet());
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStrings((String) o1, (String) o2);
            }
            public int compareStrings(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            String k = (String) o;
            sb.append(params.get(k) == null ? "" : (String) params.get(k));
        }
        sb.append(SdkConfig.getInstance().getAppKey());
        params.put("sign", HashUtil.hash(sb.toString()));
        return params;
    }

    public static Map createBaseUrlParams(String baseUrl) {
        Map params = new HashMap();
        params.put("change_base_url", baseUrl);
        return params;
    }
}
