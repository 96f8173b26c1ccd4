/*
 * Holds the answer statistics for one question: how many users took part, how many answered
 * correctly, and how many picked each option. A summary wraps one AnswerSummary, which owns a list
 * of AnswerItem entries with one count per option. All three types can be filled by Gson or passed
 * through a Parcel, and each reads its fields back in the order it writes them.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class VideoQuestionSummary extends BaseData implements Parcelable {

    public long questionId;

    public AnswerSummary answerSummary;


    public VideoQuestionSummary() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questionId);
        // writeParcelable records the class name before the fields, which is why the reading
        // constructor passes AnswerSummary's class loader.
        dest.writeParcelable(answerSummary, flags);
    }

    protected VideoQuestionSummary(Parcel in) {
        questionId = in.readLong();
        answerSummary = in.readParcelable(AnswerSummary.class.getClassLoader());
    }

    public static final Creator<VideoQuestionSummary> CREATOR = new Creator<VideoQuestionSummary>() {
        @Override
        public VideoQuestionSummary createFromParcel(Parcel in) {
            return new VideoQuestionSummary(in);
        }

        @Override
        public VideoQuestionSummary[] newArray(int size) {
            return new VideoQuestionSummary[size];
        }
    };

    /**
     * Totals for one question plus the per-option counts; the list starts empty so addAnswerItem
     * can be used on a freshly built instance.
     */
    public static class AnswerSummary extends BaseData implements Parcelable {
        /**
         * 参与答题的人数
         */
        public int attendStudents;

        /**
         * 答对人数
         */
        public int scorekeepers;

        /**
         * 选择该选项的人数统计情况
         */
        public List<AnswerItem> optionStats = new ArrayList<>();


        public AnswerSummary() {

        }

        /**
         * createTypedArrayList rebuilds each entry through AnswerItem.CREATOR and replaces the
         * empty list from the field initializer.
         */
        protected AnswerSummary(Parcel in) {
            attendStudents = in.readInt();
            scorekeepers = in.readInt();
            optionStats = in.createTypedArrayList(AnswerItem.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(attendStudents);
            dest.writeInt(scorekeepers);
            // Writes the entry count and then each AnswerItem's own fields, which is the layout
            // createTypedArrayList expects on the reading side.
            dest.writeTypedList(optionStats);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AnswerSummary> CREATOR = new Creator<AnswerSummary>() {
            @Override
            public AnswerSummary createFromParcel(Parcel in) {
                return new AnswerSummary(in);
            }

            @Override
            public AnswerSummary[] newArray(int size) {
                return new AnswerSummary[size];
            }
        };

        /**
         * Appends without looking for an existing entry for the same option, so two items for one
         * option are both kept.
         */
        public void addAnswerItem(AnswerItem item) {
            optionStats.add(item);
        }
    }

    public static class AnswerItem extends BaseData implements Parcelable {
        /**
         * 选项
         */
        public int option;

        /**
         * 选择该选项的人数
         */
        public int num;

        public AnswerItem() {

        }

        /**
         * Takes the count first and the option second, the reverse of the field order above; for
         * example new AnswerItem(12, 3) means 12 users chose option 3.
         */
        public AnswerItem(int num, int option) {
            this.num = num;
            this.option = option;
        }

        /**
         * Reads num before option, matching writeToParcel.
         */
        protected AnswerItem(Parcel in) {
            num = in.readInt();
            option = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(num);
            dest.writeInt(option);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AnswerItem> CREATOR = new Creator<AnswerItem>() {
            @Override
            public AnswerItem createFromParcel(Parcel in) {
                return new AnswerItem(in);
            }

            @Override
            public AnswerItem[] newArray(int size) {
                return new AnswerItem[size];
            }
        };
    }
}
