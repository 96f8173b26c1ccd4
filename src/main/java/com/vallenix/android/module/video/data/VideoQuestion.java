/*
 * Holds one in-class question pushed to the viewer: its id, whether it is single or multiple
 * choice, whether answering is still open, the number of options and the correct options. It can
 * be built directly, filled by Gson from JSON, or passed through a Parcel, where the reading
 * constructor takes fields in exactly the order writeToParcel writes them.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class VideoQuestion extends BaseData implements Parcelable {
    // 题目单选
    public static final int TYPE_SINGLE = 1;
    // 题目多选
    public static final int TYPE_MULTI = 2;

    // 答题中
    public static final int STATUS_ANSWERING = 1;
    // 答题结束
    public static final int STATUS_ANSWER_END = 2;

    public long questionId;
    // 题目类型，1单选、2多选
    public int type;

    // 题目状态，默认答题中
    public int status = STATUS_ANSWERING;
    // 选择数量
    public int optionNum;
    public int[] correctOptions;

    public VideoQuestion() {

    }

    public VideoQuestion(long questionId, int type, int status, int optionNum, int[] correctOptions) {
        this.questionId = questionId;
        this.type = type;
        this.status = status;
        this.optionNum = optionNum;
        this.correctOptions = correctOptions;
    }

    /**
     * Reads must follow the order in writeToParcel: the long id, then type, status, option count
     * and finally the int array.
     */
    protected VideoQuestion(Parcel in) {
        questionId = in.readLong();
        type = in.readInt();
        status = in.readInt();
        optionNum = in.readInt();
        // A null array written by writeIntArray comes back as null here, not as an empty array.
        correctOptions = in.createIntArray();
    }

    public static final Creator<VideoQuestion> CREATOR = new Creator<VideoQuestion>() {
        @Override
        public VideoQuestion createFromParcel(Parcel in) {
            return new VideoQuestion(in);
        }

        @Override
        public VideoQuestion[] newArray(int size) {
            return new VideoQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questionId);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(optionNum);
        dest.writeIntArray(correctOptions);
    }
}
