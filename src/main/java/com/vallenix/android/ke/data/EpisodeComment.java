/*
 * Models one comment on an episode, with author id and nickname, comment text, a status string,
 * two float scores and a creation time. It implements Parcelable: writeToParcel writes all nine
 * fields in a fixed order, and the Parcel constructor, called through CREATOR, reads them back in
 * that same order. Setters cover the fields a locally built comment needs, while status and
 * nickName have no setter and within this class are assigned only in the Parcel constructor.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class EpisodeComment extends BaseData implements Parcelable {
    private int id;
    private long createdTime;
    private String status;
    private int userId;
    private float score;
    private float fiveGradeScore;
    private long episodeId;
    private String comment;
    private String nickName;

    public static final String NORMAL = "NORMAL";
    public static final String OFFLINE = "OFFLINE";

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setEpisodeId(long episodeId) {
        this.episodeId = episodeId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getId() {
        return id;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getFiveGradeScore() {
        return fiveGradeScore;
    }

    public void setFiveGradeScore(float fiveGradeScore) {
        this.fiveGradeScore = fiveGradeScore;
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public String getComment() {
        return comment;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag is reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the read order in the Parcel constructor exactly; swapping, say,
        // userId and score would make the reader interpret float bits as an int. The flags
        // argument is ignored.
        parcel.writeInt(id);
        parcel.writeLong(createdTime);
        parcel.writeString(status);
        parcel.writeInt(userId);
        parcel.writeFloat(score);
        parcel.writeFloat(fiveGradeScore);
        parcel.writeLong(episodeId);
        parcel.writeString(comment);
        parcel.writeString(nickName);
    }


    /**
     * Used by Android to rebuild comments from a Parcel and to allocate typed arrays; newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Creator<EpisodeComment> CREATOR = new Creator<EpisodeComment>() {
        @Override
        public EpisodeComment createFromParcel(Parcel parcel) {
            return new EpisodeComment(parcel);
        }

        @Override
        public EpisodeComment[] newArray(int i) {
            return new EpisodeComment[i];
        }
    };

    public EpisodeComment() {
    }

    /**
     * Reads fields in the same sequence writeToParcel wrote them, so adding a field means adding
     * it at the same position in both methods.
     */
    protected EpisodeComment(Parcel in) {
        id = in.readInt();
        createdTime = in.readLong();
        status = in.readString();
        userId = in.readInt();
        score = in.readFloat();
        fiveGradeScore = in.readFloat();
        episodeId = in.readLong();
        comment = in.readString();
        nickName = in.readString();
    }
}
