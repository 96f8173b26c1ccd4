/*
 * Carries the current user's answer to one question, made of the question id and the option
 * numbers chosen, and can be passed through a Parcel.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class VideoQuestionAnswer extends BaseData implements Parcelable {
    public long questionId;
    /**
     * 我选择的选项集合
     */
    public List<Integer> selectedOptions;

    public VideoQuestionAnswer() {

    }

    protected VideoQuestionAnswer(Parcel in) {
        questionId = in.readLong();
        // readList appends into an existing list, so an empty one has to be created before
        // reading.
        selectedOptions = new ArrayList<>();
        in.readList(selectedOptions, Integer.class.getClassLoader());
    }

    public static final Creator<VideoQuestionAnswer> CREATOR = new Creator<VideoQuestionAnswer>() {
        @Override
        public VideoQuestionAnswer createFromParcel(Parcel in) {
            return new VideoQuestionAnswer(in);
        }

        @Override
        public VideoQuestionAnswer[] newArray(int size) {
            return new VideoQuestionAnswer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questionId);
        // The Integers are written as generic list values after the id, the same order the reading
        // constructor uses.
        dest.writeList(selectedOptions);
    }
}
