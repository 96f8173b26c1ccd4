/*
 * An ORMLite row in the download_pdf table that stores a DownloadPdf as JSON under its id, with
 * the course prefix as its own column.
 */
package com.vallenix.android.uni.feature.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.JsonUtils;

/**
 * PDF
 */
@DatabaseTable(tableName = "download_pdf")
public class DownloadPdfBean {

    public static final String COLUMN_KEY_ID = "id";
    public static final String COLUMN_KEY_COURSE_SET = "course_set";

    /** 主键 */
    @DatabaseField(id = true)
    protected long id;

    @DatabaseField
    protected String data;//json

    /**
     * 辅助分类
     * */
    @DatabaseField(columnName = COLUMN_KEY_COURSE_SET)
    protected String coursePrefix;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public void setCoursePrefix(String coursePrefix) {
        this.coursePrefix = coursePrefix;
    }

    /**
     * Copies only the id and JSON; coursePrefix must be set separately.
     */
    public void setDownloadPdf(DownloadPdf downloadPdf){
        setId(downloadPdf.getId());
        setData(JsonUtils.toJsonSafe(downloadPdf));
    }

    public DownloadPdf getDownloadPdf(){
        // Decodes the JSON as a plain DownloadPdf. Gson ignores unknown keys by default, so
        // subclass fields such as paperId are dropped.
        return JsonUtils.getGson().fromJson(data, DownloadPdf.class);
    }

}
