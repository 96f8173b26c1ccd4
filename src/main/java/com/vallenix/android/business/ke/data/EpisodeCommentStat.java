/*
 * Holds comment statistics for one episode: score count, two average scores, the viewer's own
 * score, update time and a count per star level. It parcels these fields in a fixed order. Unlike
 * the other episode data types it does not extend BaseData; it only implements Parcelable. The
 * setters store values as given, and nothing here keeps the values consistent with one another.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EpisodeCommentStat implements Parcelable {
    private long episodeId;
    private int scoreCount;
    private float avgScore;
    private float fiveGradeAvgScore;

    private float myScore;

    private long updateTime;
    /**
     * The five star counts are stored independently. Nothing here keeps their sum equal to
     * scoreCount.
     */
    private int oneStarCount;
    private int twoStarCount;
    private int threeStarCount;
    private int fourStarCount;
    private int fiveStarCount;

    /**
     * Writes scoreCount, and getCount reads the same field back. "count" and "score count"
     * therefore mean one value.
     */
    public void setCount(int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public void setFiveGradeAvgScore(float fiveGradeAvgScore) {
        this.fiveGradeAvgScore = fiveGradeAvgScore;
    }

    public float getFiveGradeAvgScore() {
        return fiveGradeAvgScore;
    }

    /**
     * Takes an int but stores it in a float field, so setting 4 makes getMyScore return 4.0f. A
     * fractional value can only arrive through the Parcel constructor or field decoding.
     */
    public void setMyScore(int score) {
        this.myScore = score;
    }

    public void setEpisodeId(long episodeId) {
        this.episodeId = episodeId;
    }

    public void setOneStarCount(int oneStarCount) {
        this.oneStarCount = oneStarCount;
    }

    public void setTwoStarCount(int twoStarCount) {
        this.twoStarCount = twoStarCount;
    }

    public void setThreeStarCount(int threeStarCount) {
        this.threeStarCount = threeStarCount;
    }

    public void setFourStarCount(int fourStarCount) {
        this.fourStarCount = fourStarCount;
    }

    public void setFiveStarCount(int fiveStarCount) {
        this.fiveStarCount = fiveStarCount;
    }

    public int getCount() {
        return scoreCount;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public float getMyScore() {
        return myScore;
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public int getOneStarCount() {
        return oneStarCount;
    }

    public int getTwoStarCount() {
        return twoStarCount;
    }

    public int getThreeStarCount() {
        return threeStarCount;
    }

    public int getFourStarCount() {
        return fourStarCount;
    }

    public int getFiveStarCount() {
        return fiveStarCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public EpisodeCommentStat() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of eleven values is long, int, three floats, long, then five ints. The Parcel
     * constructor below must mirror it exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.episodeId);
        dest.writeInt(this.scoreCount);
        dest.writeFloat(this.avgScore);
        dest.writeFloat(this.fiveGradeAvgScore);
        dest.writeFloat(this.myScore);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.oneStarCount);
        dest.writeInt(this.twoStarCount);
        dest.writeInt(this.threeStarCount);
        dest.writeInt(this.fourStarCount);
        dest.writeInt(this.fiveStarCount);
    }

    /**
     * Reads in the exact order writeToParcel wrote. An int read where a float was written would
     * not fail; it would just give the wrong value.
     */
    protected EpisodeCommentStat(Parcel in) {
        this.episodeId = in.readLong();
        this.scoreCount = in.readInt();
        this.avgScore = in.readFloat();
        this.fiveGradeAvgScore = in.readFloat();
        this.myScore = in.readFloat();
        this.updateTime = in.readLong();
        this.oneStarCount = in.readInt();
        this.twoStarCount = in.readInt();
        this.threeStarCount = in.readInt();
        this.fourStarCount = in.readInt();
        this.fiveStarCount = in.readInt();
    }

    public static final Parcelable.Creator<EpisodeCommentStat> CREATOR = new Parcelable.Creator<EpisodeCommentStat>() {
        @Override
        public EpisodeCommentStat createFromParcel(Parcel source) {
            return new EpisodeCommentStat(source);
        }

        @Override
        public EpisodeCommentStat[] newArray(int size) {
            return new EpisodeCommentStat[size];
        }
    };
}
