/*
 * Per-question analysis inside an exercise report. It holds the question order and type,
 * difficulty, preset and earned score, times, and nested InputAnalysis, ScoreAnalysis and Diagnose
 * objects. The fields are public and are also exposed through getters. Parcelable support writes
 * and reads all thirteen fields in one fixed order. The nested objects go through writeParcelable
 * and are read back with each type's own class loader.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class QuestionAnalysis extends BaseData implements Parcelable {
    /**
     * Named codes 21 to 25 for essay question kinds.
     */
    public static final int ESSAY_SUMMARIZE = 21;
    public static final int ESSAY_ANALYSIS = 22;
    public static final int ESSAY_STRATEGY = 23;
    public static final int ESSAY_OFFICIAL = 24;
    public static final int ESSAY_WRITING = 25;

    public long questionId;
    public String questionOrder;
    /**
     * A String, separate from the int field questionType; both are parcelled.
     */
    public String type;
    public int difficulty;
    public int presetScore;
    public int elapsedTime;
    public double score;
    public InputAnalysis inputAnalysisVO;
    public ScoreAnalysis scoreAnalysisVO;
    public int time;
    public QuestionDiagnose.Diagnose diagnose;
    public int questionType;
    /**
     * Kept alongside the int presetScore; both are written, with this one last.
     */
    public double dPresetScore;

    public long getQuestionId() {
        return questionId;
    }

    public String getQuestionOrder() {
        return questionOrder;
    }

    public String getType() {
        return type;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getPresetScore() {
        return presetScore;
    }

    public double getDPresetScore() {
        return dPresetScore;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public int getTime() {
        return time;
    }

    public double getScore() {
        return score;
    }

    public InputAnalysis getInputAnalysisVO() {
        return inputAnalysisVO;
    }

    public ScoreAnalysis getScoreAnalysisVO() {
        return scoreAnalysisVO;
    }

    public QuestionDiagnose.Diagnose getDiagnose() {
        return diagnose;
    }

    public int getQuestionType() {
        return questionType;
    }

    public QuestionAnalysis() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.questionId);
        dest.writeString(this.questionOrder);
        dest.writeString(this.type);
        dest.writeInt(this.difficulty);
        dest.writeInt(this.presetScore);
        dest.writeInt(this.elapsedTime);
        dest.writeDouble(this.score);
        // time is written right after score, not in declaration order. The reader must follow this
        // method's order, not the order of the fields.
        dest.writeInt(this.time);
        // writeParcelable writes a null marker for a null value, so each nested object may be null
        // and comes back null.
        dest.writeParcelable(this.inputAnalysisVO, flags);
        dest.writeParcelable(this.scoreAnalysisVO, flags);
        dest.writeParcelable(this.diagnose, flags);
        dest.writeInt(this.questionType);
        // A new field must be added at the same position in both this method and the Parcel
        // constructor, or every later read shifts.
        dest.writeDouble(this.dPresetScore);
    }

    protected QuestionAnalysis(Parcel in) {
        this.questionId = in.readLong();
        this.questionOrder = in.readString();
        this.type = in.readString();
        this.difficulty = in.readInt();
        this.presetScore = in.readInt();
        this.elapsedTime = in.readInt();
        this.score = in.readDouble();
        this.time = in.readInt();
        // The class loader is used to find the nested type's CREATOR when reading.
        this.inputAnalysisVO = in.readParcelable(InputAnalysis.class.getClassLoader());
        this.scoreAnalysisVO = in.readParcelable(ScoreAnalysis.class.getClassLoader());
        this.diagnose = in.readParcelable(QuestionDiagnose.Diagnose.class.getClassLoader());
        this.questionType = in.readInt();
        this.dPresetScore = in.readDouble();
    }

    public static final Creator<QuestionAnalysis> CREATOR = new Creator<QuestionAnalysis>() {
        @Override
        public QuestionAnalysis createFromParcel(Parcel source) {
            return new QuestionAnalysis(source);
        }

        @Override
        public QuestionAnalysis[] newArray(int size) {
            return new QuestionAnalysis[size];
        }
    };
}
