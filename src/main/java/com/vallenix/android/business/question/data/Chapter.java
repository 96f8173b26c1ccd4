/*
 * Holds one chapter of a sheet: name, description, time, score, question count and an int array of
 * optionals. A copy can be made three ways: the copy constructor, clone, and a Parcel round trip.
 * The first two pass optionals through ArrayCopier.copy, and the Parcel path rebuilds the array
 * with createIntArray. The strings can be shared safely because Java strings are immutable.
 */
package com.vallenix.android.business.question.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.ArrayCopier;

/**
 * 代表一个章节
 */
public class Chapter extends BaseData implements Parcelable, Cloneable {
    private String name;// name of chapter
    private String desc;// description of chapter
    private int time;
    private int score;
    private int questionCount;// the number of question in this chapter
    private int[] optionals;

    public Chapter() {
    }

    /**
     * Copies every field directly except optionals, which goes through ArrayCopier.copy instead of
     * plain assignment.
     */
    public Chapter(Chapter chapter){
        name = chapter.name;
        desc = chapter.desc;
        time = chapter.time;
        score = chapter.score;
        questionCount = chapter.questionCount;
        optionals = ArrayCopier.copy(chapter.optionals);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show up in this
     * chapter.
     */
    public int[] getOptionals() {
        return optionals;
    }

    public void setOptionals(int[] optionals) {
        this.optionals = optionals;
    }

    @Override
    public String toString() {
        // The optionals array is not included in this text.
        return "Chapter [name=" + name + ", desc=" + desc + ", time=" + time
                + ", score=" + score + ", questionCount=" + questionCount
                + "]";
    }

    // Clonable interface
    @Override
    public Chapter clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone starts out sharing optionals until
        // the next line replaces it with ArrayCopier.copy's result.
        Chapter cpy = (Chapter) super.clone();
        cpy.setOptionals(ArrayCopier.copy(cpy.getOptionals()));
        return cpy;
    }

    // Parcelable interface
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel values are read back by position, so this write order must match the Parcel
        // constructor's read order exactly; a new field has to be added at the same place in both.
        out.writeString(name);
        out.writeString(desc);
        out.writeInt(time);
        out.writeInt(score);
        out.writeInt(questionCount);

        // writeIntArray writes the length first (-1 for null), so a null optionals comes back as
        // null from createIntArray.
        out.writeIntArray(optionals);
    }

    // Parcelable interface
    public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel source) {
            return new Chapter(source);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };

    /**
     * Reached only through CREATOR; it reads in the same order writeToParcel wrote.
     */
    protected Chapter(Parcel in) {
        name = in.readString();
        desc = in.readString();
        time = in.readInt();
        score = in.readInt();
        questionCount = in.readInt();

        optionals = in.createIntArray();
    }
}
