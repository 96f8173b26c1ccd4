/*
 * Read-only holder for a top bar entry with course id, version, icon image, id and jump path; it
 * exposes only getters, with no setters or constructor of its own.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

public class TopBar extends BaseData {
    private int courseId;
    private int currentVersion;
    private String iconImage;
    private long id;
    private String jumpPath;

    public int getCourseId() {
        return courseId;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public String getIconImage() {
        return iconImage;
    }

    public long getId() {
        return id;
    }

    public String getJumpPath() {
        return jumpPath;
    }
}
