/*
 * A downloaded PDF record, kept as JSON by DownloadPdfBean and extended by DownloadPaperPdf.
 */
package com.vallenix.android.uni.feature.download;

import com.vallenix.android.common.data.BaseData;

public class DownloadPdf extends BaseData {

    /**
     * Values for type; 5 also appears in DownloadPaperPdf.
     */
    public static final int TYPE_ERROR_PDF = 5;
    public static final int TYPE_COLLECT_PDF = 6;
    public static final int TYPE_NOTE_PDF = 7;

    protected long id;
    protected String name;//pdf 名称
    /**
     * -1 stays in place whenever a constructor or caller does not set a version.
     */
    protected long version = -1;//pdf 版本
    protected long size;//用户下载的文件大小
    protected String coursePrefix;//ke course
    protected int courseId;//course
    protected int type;
    protected long lastModified;
    /**
     * This UI selection flag is an ordinary field, so Gson includes it in the JSON stored by the
     * beans.
     */
    protected boolean checked;// 管理状态，用户是否选中该条目

    public DownloadPdf() { }

    /**
     * size and checked keep their defaults here.
     */
    public DownloadPdf(long id, String name, long version, String coursePrefix, int courseId, int type, long lastModified) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.coursePrefix = coursePrefix;
        this.courseId = courseId;
        this.type = type;
        this.lastModified = lastModified;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getType() {
        return type;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
