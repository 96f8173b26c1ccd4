/*
 * Holds the diagnosis for one question (identifiers, difficulty, preset and earned score, time
 * figures) and carries it between Android components as a Parcelable. Advantages and issues can
 * come from two places: arrays set directly on this object, or the nested Diagnose. The getters
 * prefer the direct arrays, then the nested ones, then a new empty array. writeToParcel and the
 * Parcel constructor must list fields in the same order and with matching types, because a Parcel
 * stores no field names. The nested Diagnose uses the same scheme for its two arrays.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.ArrayUtils;

public class QuestionDiagnose extends BaseData implements Parcelable {

    private long questionId;
    private String questionOrder;
    private String type;
    private int difficulty;
    private int presetScore;
    private int time;
    private int elapsedTime;
    private double score;
    /**
     * May be null; writeParcelable records the null, so it comes back as null after a round trip.
     */
    private Diagnose diagnose;
    /**
     * Values set here take priority over the nested diagnose's arrays in the getters below.
     */
    private String[] advantages, issues;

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

    public int getTime() {
        return time;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public double getScore() {
        return score;
    }

    /**
     * Falls back to the diagnose's advantages when none are set directly.
     */
    public String[] getAdvantages() {
        if (!ArrayUtils.isEmpty(advantages)) {
            return advantages;
        }

        // Example: if the direct advantages count as empty and the diagnose holds {"a"}, this
        // returns {"a"}. If there is no diagnose, each call returns a fresh zero-length array.
        return diagnose != null && !ArrayUtils.isEmpty(diagnose.getAdvantages())
                ? diagnose.getAdvantages()
                : new String[0];
    }

    public void setAdvantages(String[] advantages) {
        this.advantages = advantages;
    }

    /**
     * Falls back to the diagnose's issues when none are set directly.
     */
    public String[] getIssues() {
        if (!ArrayUtils.isEmpty(issues)) {
            return issues;
        }

        // Same fallback order as getAdvantages, applied to issues.
        return diagnose != null && !ArrayUtils.isEmpty(diagnose.getIssues())
                ? diagnose.getIssues()
                : new String[0];
    }

    public void setIssues(String[] issues) {
        this.issues = issues;
    }

    public QuestionDiagnose() {
    }

    /**
     * The field order here is the wire format. A new field must be written at the same position
     * that the Parcel constructor reads it, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.questionId);
        dest.writeString(this.questionOrder);
        dest.writeString(this.type);
        dest.writeInt(this.difficulty);
        dest.writeInt(this.presetScore);
        dest.writeInt(this.time);
        dest.writeInt(this.elapsedTime);
        dest.writeDouble(this.score);
        dest.writeParcelable(this.diagnose, flags);
        dest.writeStringArray(this.advantages);
        dest.writeStringArray(this.issues);
    }

    protected QuestionDiagnose(Parcel in) {
        this.questionId = in.readLong();
        this.questionOrder = in.readString();
        this.type = in.readString();
        this.difficulty = in.readInt();
        this.presetScore = in.readInt();
        this.time = in.readInt();
        this.elapsedTime = in.readInt();
        this.score = in.readDouble();
        // Diagnose's class loader lets the framework locate Diagnose.CREATOR while reading.
        this.diagnose = in.readParcelable(Diagnose.class.getClassLoader());
        this.advantages = in.createStringArray();
        this.issues = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Android framework to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<QuestionDiagnose> CREATOR = new Parcelable.Creator<QuestionDiagnose>() {
        @Override
        public QuestionDiagnose createFromParcel(Parcel source) {
            return new QuestionDiagnose(source);
        }

        @Override
        public QuestionDiagnose[] newArray(int size) {
            return new QuestionDiagnose[size];
        }
    };

    /**
     * Holds a pair of advantage and issue arrays; ScoreAnalysis reuses it. It is parcelled as two
     * string arrays, advantages first and then issues.
     */
    public static class Diagnose extends BaseData implements Parcelable {

        private String[] advantages;
        private String[] issues;

        public String[] getAdvantages() {
            return advantages;
        }

        public String[] getIssues() {
            return issues;
        }

        public Diagnose() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(this.advantages);
            dest.writeStringArray(this.issues);
        }

        /**
         * Reads the arrays in the same order writeToParcel writes them.
         */
        protected Diagnose(Parcel in) {
            this.advantages = in.createStringArray();
            this.issues = in.createStringArray();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Diagnose> CREATOR = new Parcelable.Creator<Diagnose>() {
            @Override
            public Diagnose createFromParcel(Parcel source) {
                return new Diagnose(source);
            }

            @Override
            public Diagnose[] newArray(int size) {
                return new Diagnose[size];
            }
        };
    }
}
