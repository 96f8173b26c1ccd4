/*
 * Bundles the banner and top bar lists used for course navigation. Only banners has a setter, so
 * code can replace that list while topBars stays as stored.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CourseNav extends BaseData {
    private List<CourseBanner> banners;
    private List<TopBar> topBars;

    public List<CourseBanner> getBanners() {
        return banners;
    }

    public List<TopBar> getTopBars() {
        return topBars;
    }

    public void setBanners(List<CourseBanner> banners) {
        this.banners = banners;
    }
}
