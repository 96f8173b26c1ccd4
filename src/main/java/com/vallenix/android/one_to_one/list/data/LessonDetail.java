/*
 * Wraps a Lesson with per-user flags for asking questions and commenting, a status code and an
 * attached question; getStatusStr turns a status code into a display label.
 */
package com.vallenix.android.one_to_one.list.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.detail.data.Question;

import lombok.Getter;

@Getter
public class LessonDetail extends BaseData {
    public static final int STATUS_CANCEL = -2;
    public static final int STATUS_MISS = -1;
    public static final int STATUS_TEACHER_DISTRIBUTING = 3;
    public static final int STATUS_NOT_READY = 4;
    public static final int STATUS_LIVE = 5;
    public static final int STATUS_REPLAY = 6;

    private long id;
    private Lesson lesson;

    private boolean canQuestion;
    private boolean hasQuestion;
    private boolean canComment;
    private boolean hasCommented;

    private int status;

    private Question question;

    /**
     * Maps five of the status codes to fixed labels; STATUS_TEACHER_DISTRIBUTING and any unknown
     * code fall out of the switch to an empty string, so the result is never null.
     */
    public static String getStatusStr(int status) {
        switch (status) {
            case STATUS_NOT_READY:
                return "待开课";
            case STATUS_LIVE:
                return "去上课";
            case STATUS_REPLAY:
                return "看回放";
            case STATUS_MISS:
                return "缺课";
            case STATUS_CANCEL:
                return "已取消";
        }
        return "";
    }
}
