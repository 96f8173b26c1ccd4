/*
 * Defines the ORMLite-mapped row of the "upload" table, one per file, keyed by a string id built
 * from uid, kePrefix, exerciseId, questionId and index. The full constructor fills those keys, the
 * file path and the wifi flag, and the chainable setters then update path, status, progress and
 * size on the object.
 */
package com.vallenix.android.module.interview_qa.student.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

// 上传信息表
@DatabaseTable(tableName = "upload")
public class UploadBean {

    // 上传状态
    public static final int STATUS_WAIT = 1;
    /**
     * The status column holds one of these codes; both constructors leave it at 0, which matches
     * none of them.
     */
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_PAUSE_MANUAL = 3;
    public static final int STATUS_DOWNLOADING = 10;
    public static final int STATUS_SUCC = 50;
    public static final int STATUS_FAIL = 51;
    public static final int STATUS_FILE_DESTROY = 100;

    public static final String COL_UID = "uid";
    public static final String COL_EXERCISE_ID = "exerciseId";
    public static final String COL_QUESTION_ID = "questionId";
    public static final String COL_INDEX = "index";
    public static final String COL_ONLY_WIFI = "onlyWifi";
    public static final String COL_STATUS = "status";

    @DatabaseField(id = true)
    // 唯一标识
    private String _id;
    /**
     * uid, exerciseId, questionId and index share one composite unique index that leaves out
     * kePrefix, so two rows differing only in kePrefix conflict here even though their _id values
     * differ.
     */
    @DatabaseField(uniqueIndexName = "unique_index")
    public long uid;

    @DatabaseField
    public String kePrefix;

    @DatabaseField(uniqueIndexName = "unique_index")
    public long exerciseId;

    @DatabaseField(uniqueIndexName = "unique_index")
    public long questionId;

    @DatabaseField(uniqueIndexName = "unique_index")
    public int index;

    @DatabaseField
    public String filePath;

    @DatabaseField
    public long uploadBytes;

    @DatabaseField
    public int status;

    @DatabaseField
    public boolean onlyWifi;

    /**
     * Not annotated, so it is never stored and stays 0 on rows read back until setFileSize is
     * called.
     */
    public long fileSize;

    public UploadBean() {
    }

    public UploadBean(long uid, String kePrefix, long exerciseId, long questionId, int index, String path,
                      boolean onlyWifi) {
        this.uid = uid;
        this.kePrefix = kePrefix;
        this.exerciseId = exerciseId;
        this.questionId = questionId;
        this.index = index;
        this.filePath = path;
        this.onlyWifi = onlyWifi;
        // The id joins the five keys with underscores, e.g. uid 7, kePrefix "ke", exerciseId 3,
        // questionId 9 and index 0 give "7_ke_3_9_0".
        this._id = String.format("%s_%s_%s_%s_%s", uid, kePrefix, exerciseId, questionId, index);
    }

    public UploadBean setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public UploadBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public UploadBean setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
        return this;
    }

    public UploadBean setUploadBytes(long uploadBytes) {
        this.uploadBytes = uploadBytes;
        return this;
    }

    public UploadBean setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    /**
     * Two beans are equal when the five keys used in _id match; path, status, progress, size and
     * the wifi flag are ignored, and this object's kePrefix must be non-null because equals is
     * called on it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof UploadBean)) {
            return false;
        }

        UploadBean temp = (UploadBean) obj;

        if (this.uid == temp.uid
                && this.kePrefix.equals(temp.kePrefix)
                && this.exerciseId == temp.exerciseId
                && this.questionId == temp.questionId
                && this.index == temp.index) {
            return true;
        }
        return false;
    }
}
