/*
 * Describes one banner for a course: its own id, the course id, an image string, a jump path and a
 * title. All fields are read-only through getters.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

public class CourseBanner extends BaseData {

    private int id;
    private int courseId;
    private String bannerImage;
    private String jumpPath;
    private String title;

    public String getBannerImage() {
        return bannerImage;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getId() {
        return id;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public String getTitle() {
        return title;
    }
}
