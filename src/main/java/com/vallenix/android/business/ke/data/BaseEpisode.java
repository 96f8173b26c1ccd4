/*
 * Holds the fields every course episode shares: timing, material id, offline size, teacher,
 * comment statistics and watch progress. It flattens them into an Android Parcel. writeToParcel
 * and the protected Parcel constructor write and read fields in one fixed order. Subclasses such
 * as Episode extend that order by calling super first and then appending their own fields. The
 * nested EpisodeWatch holds playback progress and parcels itself the same way, so it can sit
 * inside an episode's parcel.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class BaseEpisode extends BaseData implements Parcelable {
    /**
     * The fields are protected so subclasses like Episode can read them directly, as Episode does
     * with offlineSize.
     */
    protected long id;
    protected String title;
    protected long startTime;
    protected long endTime;
    protected String materialId;
    /**
     * Episode.getOfflineSizeBytes treats this value as megabytes and multiplies it by 1024 * 1024
     * to get bytes.
     */
    protected float offlineSize;
    /**
     * These three nested objects may be null. writeParcelable writes a null marker for them and
     * readParcelable turns it back into null.
     */
    protected Teacher teacher;
    protected EpisodeCommentStat episodeStat;
    protected EpisodeWatch episodeWatch;
    protected int teachChannel;
    /**
     * duration has a getter but no setter. It is filled only through the Parcel constructor or
     * through reflective field assignment such as JSON decoding.
     */
    protected int duration;

    public BaseEpisode() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setOfflineSize(float offlineSize) {
        this.offlineSize = offlineSize;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public void setEpisodeStat(EpisodeCommentStat episodeStat) {
        this.episodeStat = episodeStat;
    }

    public void setEpisodeWatch(EpisodeWatch episodeWatch) {
        this.episodeWatch = episodeWatch;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMaterialId() {
        return materialId;
    }

    public float getOfflineSize() {
        return offlineSize;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public EpisodeCommentStat getEpisodeStat() {
        return episodeStat;
    }

    public EpisodeWatch getEpisodeWatch() {
        return episodeWatch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the static CREATOR, which always builds a plain BaseEpisode. Reading an Episode
     * parcel with it stops after the base fields, and the subclass fields are left unread.
     */
    public static Parcelable.Creator<BaseEpisode> getCREATOR() {
        return CREATOR;
    }

    public int getTeachChannel() {
        return teachChannel;
    }

    public void setTeachChannel(int teachChannel) {
        this.teachChannel = teachChannel;
    }

    public int getDuration() {
        return duration;
    }


    /**
     * Playback progress for one episode. The percent, last-time and length setters return this so
     * calls can be chained, while setWatchedTimes returns void.
     */
    public static class EpisodeWatch extends BaseData implements Parcelable {
        /**
         * 播放次数
         */
        int watchedTimes;

        /**
         * 播放百分比
         */
        double watchedPercent;

        /**
         * 上一次播放到的时间
         */
        long lastWatchedTime;

        /**
         * 已经观看的长度
         */
        int watchedLength;

        public int getWatchedTimes() {
            return watchedTimes;
        }

        public double getWatchedPercent() {
            return watchedPercent;
        }

        public void setWatchedTimes(int watchedTimes) {
            this.watchedTimes = watchedTimes;
        }

        public EpisodeWatch setWatchedPercent(double watchedPercent) {
            this.watchedPercent = watchedPercent;
            return this;
        }


        public EpisodeWatch setLastWatchedTime(long lastWatchedTime) {
            this.lastWatchedTime = lastWatchedTime;
            return this;
        }

        public long getLastWatchedTime() {
            return lastWatchedTime;
        }

        public EpisodeWatch setWatchedLength(int watchedLength) {
            this.watchedLength = watchedLength;
            return this;
        }

        public int getWatchedLength() {
            return watchedLength;
        }

        public EpisodeWatch() {

        }

        /**
         * The arguments follow the same order as the parcel layout: times, percent, last time,
         * length.
         */
        public EpisodeWatch(int watchedTimes, double watchedPercent, long lastWatchedTime, int watchedLength) {
            this.watchedTimes = watchedTimes;
            this.watchedPercent = watchedPercent;
            this.lastWatchedTime = lastWatchedTime;
            this.watchedLength = watchedLength;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes int, double, long, int. The Parcel constructor below must read the same types in
         * the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.watchedTimes);
            dest.writeDouble(this.watchedPercent);
            dest.writeLong(this.lastWatchedTime);
            dest.writeInt(this.watchedLength);
        }

        protected EpisodeWatch(Parcel in) {
            this.watchedTimes = in.readInt();
            this.watchedPercent = in.readDouble();
            this.lastWatchedTime = in.readLong();
            this.watchedLength = in.readInt();
        }

        public static final Parcelable.Creator<EpisodeWatch> CREATOR = new Parcelable.Creator<EpisodeWatch>() {
            @Override
            public EpisodeWatch createFromParcel(Parcel source) {
                return new EpisodeWatch(source);
            }

            @Override
            public EpisodeWatch[] newArray(int size) {
                return new EpisodeWatch[size];
            }
        };
    }

    /**
     * This order is the wire format. The Parcel constructor reads fields back in exactly this
     * order, and Episode.writeToParcel appends its fields after these. Inserting or reordering a
     * field here therefore shifts every subclass field as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.materialId);
        dest.writeFloat(this.offlineSize);
        dest.writeParcelable(this.teacher, flags);
        dest.writeParcelable(this.episodeStat, flags);
        dest.writeParcelable(this.episodeWatch, flags);
        dest.writeInt(this.teachChannel);
        dest.writeInt(this.duration);
    }

    protected BaseEpisode(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.materialId = in.readString();
        this.offlineSize = in.readFloat();
        // Each nested object is read with the class loader of its own class so that the concrete
        // type can be found while unparcelling. A null written on the way in comes back as null.
        this.teacher = in.readParcelable(Teacher.class.getClassLoader());
        this.episodeStat = in.readParcelable(EpisodeCommentStat.class.getClassLoader());
        this.episodeWatch = in.readParcelable(EpisodeWatch.class.getClassLoader());
        this.teachChannel = in.readInt();
        this.duration = in.readInt();
    }

    /**
     * Builds a plain BaseEpisode. Episode declares its own CREATOR, and that one hides this one
     * when Episode.CREATOR is used.
     */
    public static final Parcelable.Creator<BaseEpisode> CREATOR = new Parcelable.Creator<BaseEpisode>() {
        @Override
        public BaseEpisode createFromParcel(Parcel source) {
            return new BaseEpisode(source);
        }

        @Override
        public BaseEpisode[] newArray(int size) {
            return new BaseEpisode[size];
        }
    };
}
