/*
 * Returns the "descUrlMap" entry of the loosely typed data map as a string map, or null when the
 * map or that key is missing.
 */
package com.vallenix.android.module.home.advert;

import com.vallenix.android.business.ke.data.DataInfo;

import java.util.Map;

public class HomeFloatAdvert extends DataInfo {
    Map<String, Object> data;

    public Map<String, String> getDescUrlMap() {
        if (data == null) {
            return null;
        }
        if (!data.containsKey("descUrlMap")) {
            return null;
        }
        return ((Map<String, String>) data.get("descUrlMap"));
    }
}
