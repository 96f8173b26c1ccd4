/*
 * Describes one exercise sheet: its id, type code, name, time, chapters and ordered question ids,
 * plus fields for keypoint requests and difficulty. Exercise reads questionIds to turn question
 * ids into positions, so the order of that array is the question order. clone passes the id array
 * through ArrayCopier and clones each chapter. The Parcel constructor reads fields in the same
 * order writeToParcel writes them, and chapters go through Chapter.CREATOR.
 */
package com.vallenix.android.business.question.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.ArrayCopier;

/**
 * 练习的基本信息
 */
public class Sheet extends BaseData implements Parcelable, Cloneable {
    /**
     * Values for the type field. They have gaps (1 to 4, 20 to 23, 25, 31 to 33 and 51 to 53), so
     * they are not a dense range.
     */
    public static final int PAPER_SHEET = 1;
    public static final int TEMPLATE_SHEET = 2;
    public static final int KEYPOINT_SHEET = 3;
    public static final int ERROR_SHEET = 4;

    public static final int TYPE_HOMEWORK = 20;
    public static final int SECRET_PAPER_SHEET = 21;
    public static final int TYPE_SMALL_CLASS = 22;
    public static final int PK_SHEET = 23;
    public static final int MINI_MKDS_SHEET = 25;
    public static final int ERROR_EXPORT_SHEET = 31;
    public static final int COLLECT_EXPORT_SHEET = 32;
    public static final int NOTE_EXPORT_SHEET = 33;
    public static final int SPRINT_PAPER_SHEET = 51;
    public static final int SPRINT_KEYPOINT_SHEET = 52;
    public static final int SPRINT_PAPER_PRACTICE_SHEET = 53;

    public int id;
    public int type;
    public String name;
    public int questionCount;
    public Chapter[] chapters;
    public int[] questionIds;
    public int time;

    public int keypointId;
    public int requestType;
    public int requestNum;
    public double difficulty;

    public double getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(double difficulty) {
        this.difficulty = difficulty;
    }

    public int getKeypointId() {
        return keypointId;
    }

    public void setKeypointId(int keypointId) {
        this.keypointId = keypointId;
    }

    public int getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * An ii outside 0 to getChapterCount() - 1 throws ArrayIndexOutOfBoundsException.
     */
    public Chapter getChapter(int ii) {
        return getChapters()[ii]; // chapters may be null
    }

    /**
     * Throws NullPointerException when chapters is null, so this cannot be used to test whether
     * any chapters exist.
     */
    public int getChapterCount() {
        return getChapters().length;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public Chapter[] getChapters() {
        return chapters;
    }

    public void setChapters(Chapter[] chapters) {
        this.chapters = chapters;
    }

    /**
     * Returns the stored array itself; Exercise.putUserAnswers reads it as the position order of
     * the questions.
     */
    public int[] getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(int[] questionIds) {
        this.questionIds = questionIds;
    }

    public Sheet() {
    }

    // Clonable Interface
    @Override
    public Sheet clone() throws CloneNotSupportedException {
        // Object.clone shares both arrays with the original, and each one is replaced below.
        Sheet cpy = (Sheet) super.clone();

        cpy.setQuestionIds(ArrayCopier.copy(cpy.getQuestionIds()));
        Chapter[] chaps = cpy.getChapters();
        // A null chapters array stays null in the copy; every element inside a non-null array must
        // itself be non-null, or the clone call throws.
        if (chaps != null) {
            Chapter[] cpyChaps = new Chapter[chaps.length];
            for (int ii = 0; ii < cpyChaps.length; ii++) {
                // Chapter.clone also passes each chapter's optionals through ArrayCopier, so the
                // copy goes deeper than the array of references.
                cpyChaps[ii] = chaps[ii].clone();
            }
            cpy.setChapters(cpyChaps);
        }

        return cpy;
    }

    // Parcelable interface
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel data is positional, so this order must match the Parcel constructor line for
        // line.
        out.writeInt(id);
        out.writeInt(type);
        out.writeString(name);
        out.writeInt(questionCount);
        // writeTypedArray writes the length (-1 for null) and then each Chapter through its own
        // writeToParcel, with a marker for null elements. createTypedArray with Chapter.CREATOR
        // reverses this.
        out.writeTypedArray(chapters, flags);
        out.writeIntArray(questionIds);
        out.writeInt(time);
        out.writeInt(keypointId);
        out.writeInt(requestType);
        out.writeInt(requestNum);
        out.writeDouble(difficulty);
    }

    // Parcelable interface
    public static final Creator<Sheet> CREATOR = new Creator<Sheet>() {
        @Override
        public Sheet createFromParcel(Parcel source) {
            return new Sheet(source);
        }

        @Override
        public Sheet[] newArray(int size) {
            return new Sheet[size];
        }
    };

    /**
     * Reached only through CREATOR; it reads each field in the order writeToParcel wrote it.
     */
    protected Sheet(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        questionCount = in.readInt();
        chapters = in.createTypedArray(Chapter.CREATOR);
        questionIds = in.createIntArray();
        time = in.readInt();
        keypointId = in.readInt();
        requestType = in.readInt();
        requestNum = in.readInt();
        difficulty = in.readDouble();
    }
}
