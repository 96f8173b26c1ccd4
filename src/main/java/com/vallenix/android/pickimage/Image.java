package com.vallenix.android.pickimage;

import java.io.Serializable;

/**
 * A picked image: its file path or url, its place among the selected images, and when it was
 * last changed. Two images with the same path are equal.
 */
public class Image implements Serializable, Comparable<Image> {

    private static final long serialVersionUID = 1L;

    private String path;
    private int index;
    private long updateTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** Newest first. */
    @Override
    public int compareTo(Image other) {
        return Long.compare(other.updateTime, updateTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
