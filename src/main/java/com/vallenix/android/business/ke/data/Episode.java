/*
 * Extends the base episode with play status, media type, name, keynote id, replay data version,
 * media sizes per key, business type and audition permission. The fields come from JSON, using
 * SerializedName where the key differs from the field name, and travel in a Parcel after the
 * BaseEpisode fields. It also computes a byte size from the base class's megabyte offlineSize.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Episode extends BaseEpisode {

    public static final int TEACH_CHANNEL_OFFLINE = -1;
    public static final int TEACH_CHANNEL_ONLINE = 1;

    public static final int LIVE = 1;
    public static final int REPLAY = 3;
    public static final int COMING = 0;
    public static final int CONVERTING = 2;
    public static final int EXPIRED = 4;


    public static final int CONTENT_TYPE_UNKNOWN = -1;
    public static final int CONTENT_TYPE_COMMON = 0;
    //面试 直播间
    public static final int CONTENT_TYPE_INTERVIEW = 6;

    //老版 直播间
    public static final int COMPATIBLE_OLD_VERSION = 10;


    /**
     * 直播回放公用的常量
     * 0 自制回放
     * 1 视频 video
     * 2 音频 audio
     */
    public static final int MEDIA_TYPE_VALLENIX_OWNED = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;

    private int playStatus;
    /**
     * Field initializers run in the no-argument constructor. JSON decoding through that
     * constructor therefore keeps MEDIA_TYPE_VALLENIX_OWNED and version 1 when the payload lacks
     * these keys.
     */
    private int mediaType = MEDIA_TYPE_VALLENIX_OWNED;
    private String name;
    private int keynoteId;
    private int replayDataVersion = 1;
    private long offlineSizeBytes = 0;
    /**
     * The JSON key realMediaSizes fills this map. It stays null if the key is absent.
     */
    @SerializedName("realMediaSizes")
    private HashMap<Integer, Long> mediaSizes;
    private int bizType = 0;
    /**
     * 表示有无试听权限
     */
    @SerializedName("hasAudition")
    private boolean canAudition;

    public Episode() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * offlineSizeBytes is computed once and then cached. For example, offlineSize 1.5 gives 1.5 *
     * 1048576 = 1572864 bytes, which is stored and returned on later calls. If offlineSize is 0
     * the result stays 0 and is recomputed on every call.
     */
    public long getOfflineSizeBytes() {
        if (offlineSizeBytes <= 0) {
            offlineSizeBytes = (long) (offlineSize * (1024 * 1024));
        }
        return offlineSizeBytes;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getKeynoteId() {
        return keynoteId;
    }

    public void setKeynoteId(int keynoteId) {
        this.keynoteId = keynoteId;
    }

    public int getReplayDataVersion() {
        return replayDataVersion;
    }

    public HashMap<Integer, Long> getMediaSizes() {
        return mediaSizes;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public boolean isCanAudition() {
        return canAudition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, because the Parcel constructor calls super(in)
        // before it reads the fields of this class.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.playStatus);
        dest.writeInt(this.mediaType);
        dest.writeString(this.name);
        dest.writeInt(this.keynoteId);
        dest.writeInt(this.replayDataVersion);
        dest.writeLong(this.offlineSizeBytes);
        // A null map is written and read back as null. The cast below is unchecked, and it relies
        // on this exact write having put a HashMap there.
        dest.writeSerializable(this.mediaSizes);
        dest.writeInt(this.bizType);
        // Parcel has no boolean write here, so the value is stored as byte 1 or 0 and read back as
        // true for any nonzero byte.
        dest.writeByte(this.canAudition ? (byte) 1 : (byte) 0);
    }

    protected Episode(Parcel in) {
        super(in);
        this.playStatus = in.readInt();
        this.mediaType = in.readInt();
        this.name = in.readString();
        this.keynoteId = in.readInt();
        this.replayDataVersion = in.readInt();
        this.offlineSizeBytes = in.readLong();
        this.mediaSizes = (HashMap<Integer, Long>) in.readSerializable();
        this.bizType = in.readInt();
        this.canAudition = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel source) {
            return new Episode(source);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
