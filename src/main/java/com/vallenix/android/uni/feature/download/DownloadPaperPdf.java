/*
 * An exam-paper download record that extends DownloadPdf with a paper id. Its constructors assign
 * the inherited protected fields directly.
 */
package com.vallenix.android.uni.feature.download;

/**
 * 试卷，包括真题和模拟卷.
 */
public class DownloadPaperPdf extends DownloadPdf {

    /**
     * Values for the inherited type field. TYPE_ERROR_PDF repeats DownloadPdf's value 5 and hides
     * that constant in this class.
     */
    public static final int TYPE_REAL_EXAM_PAPER = 1;
    public static final int TYPE_TEMPLATE_PAPER = 2;
    public static final int TYPE_SMALL_CLASS_EXERCISE = 3;
    public static final int TYPE_JAM = 4;
    public static final int TYPE_ERROR_PDF = 5;

    private long paperId;

    public DownloadPaperPdf() { }

    /**
     * Leaves version at its -1 default and paperId at 0.
     */
    public DownloadPaperPdf(long id, String name, String coursePrefix, int courseId, int type, long lastModified) {
        this.id = id;
        this.name = name;
        this.coursePrefix = coursePrefix;
        this.courseId = courseId;
        this.type = type;
        this.lastModified = lastModified;
    }

    /**
     * paperId stays 0 with this constructor.
     */
    public DownloadPaperPdf(long id, String name, long version, String coursePrefix, int courseId, int type, long lastModified) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.coursePrefix = coursePrefix;
        this.courseId = courseId;
        this.type = type;
        this.lastModified = lastModified;
    }

    public DownloadPaperPdf(long id, String name, long version, String coursePrefix, int courseId, int type, long paperId, long lastModified) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.coursePrefix = coursePrefix;
        this.courseId = courseId;
        this.type = type;
        this.paperId = paperId;
        this.lastModified = lastModified;
    }

    public long getPaperId() {
        return paperId;
    }


}
