/*
 * Carries one recommendation payload: a banner and the hot list of RecommendInfo items, exposed
 * through getters only.
 */
package com.vallenix.android.moment.list.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * Moment Recommend 推荐数据类
 */
public class RecommendWrapper extends BaseData {

    private RecommendBanner recommendBanner;
    private List<RecommendInfo> hotList;

    public RecommendBanner getRecommendBanner() {
        return recommendBanner;
    }

    public List<RecommendInfo> getHotList() {
        return hotList;
    }
}
