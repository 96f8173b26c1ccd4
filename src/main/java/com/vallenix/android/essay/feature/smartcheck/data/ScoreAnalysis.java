/*
 * Describes one node of a score breakdown: id, type, name, comment, full mark, earned score, a
 * visibility flag, scoring rules and a diagnose. Child nodes of the same class form a tree. The
 * whole tree travels as one Parcelable. writeToParcel writes the rules and children as typed
 * arrays, and the Parcel constructor rebuilds the children with this class's own CREATOR. Each
 * nested node is therefore read recursively, in the same field order it was written.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class ScoreAnalysis extends BaseData implements Parcelable {

    private long id;
    private int type;
    private String comment;
    private String name;
    private double fullMark;
    private boolean show;
    private Rule[] rules;
    /**
     * Recursive: each child may hold its own children, so the depth of the tree is set only by the
     * data.
     */
    private ScoreAnalysis[] children;
    private double score;
    private QuestionDiagnose.Diagnose diagnose;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public String getName() {
        return name;
    }

    public double getFullMark() {
        return fullMark;
    }

    public boolean isShow() {
        return show;
    }

    public Rule[] getRules() {
        return rules;
    }

    public ScoreAnalysis[] getChildren() {
        return children;
    }

    public double getScore() {
        return score;
    }

    public QuestionDiagnose.Diagnose getDiagnose() {
        return diagnose;
    }

    public ScoreAnalysis() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.comment);
        dest.writeString(this.name);
        dest.writeDouble(this.fullMark);
        // A Parcel has no boolean write here, so the flag is stored as byte 1 or 0. The
        // constructor maps any non-zero byte back to true.
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        // Typed arrays carry no class names, so the reader must use the matching CREATOR at the
        // same position: Rule.CREATOR first, then this class's CREATOR.
        dest.writeTypedArray(this.rules, flags);
        dest.writeTypedArray(this.children, flags);
        dest.writeDouble(this.score);
        dest.writeParcelable(this.diagnose, flags);
    }

    protected ScoreAnalysis(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.comment = in.readString();
        this.name = in.readString();
        this.fullMark = in.readDouble();
        this.show = in.readByte() != 0;
        this.rules = in.createTypedArray(Rule.CREATOR);
        this.children = in.createTypedArray(CREATOR);
        this.score = in.readDouble();
        this.diagnose = in.readParcelable(QuestionDiagnose.Diagnose.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ScoreAnalysis> CREATOR
            = new Parcelable.Creator<ScoreAnalysis>() {
        public ScoreAnalysis createFromParcel(Parcel source) {
            return new ScoreAnalysis(source);
        }

        public ScoreAnalysis[] newArray(int size) {
            return new ScoreAnalysis[size];
        }
    };
}
