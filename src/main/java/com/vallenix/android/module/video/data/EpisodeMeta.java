/*
 * Holds a replay episode's summary: its id, its length in milliseconds, chunk counts for the cmd,
 * rtp and video streams, the raw meta text and a data version. valueOf builds an instance from
 * JSON through Gson. Gson binds fields by name and uses the implicit no-arg constructor, so a
 * field missing from the JSON keeps its Java default and dataVersion stays VERSION_INIT.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.GsonHelper;

public class EpisodeMeta extends BaseData {
    // 初始的数据
    public static final int VERSION_INIT = 0;
    // 第一次更新
    public static final int VERSION_NEW_RTP = 1;

    private long id;
    private String originalMeta;
    private long durationMs;
    private int cmdChunkCount;
    private int rtpChunkCount;
    private int videoChunkCount;
    /**
     * Nothing in this class checks the version, so setDataVersion accepts values other than the
     * two constants.
     */
    private int dataVersion = VERSION_INIT;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOriginalMeta() {
        return originalMeta;
    }

    public void setOriginalMeta(String originalMeta) {
        this.originalMeta = originalMeta;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public int getCmdChunkCount() {
        return cmdChunkCount;
    }

    public void setCmdChunkCount(int cmdChunkCount) {
        this.cmdChunkCount = cmdChunkCount;
    }

    public int getRtpChunkCount() {
        return rtpChunkCount;
    }

    public void setRtpChunkCount(int rtpChunkCount) {
        this.rtpChunkCount = rtpChunkCount;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public int getVideoChunkCount() {
        return videoChunkCount;
    }

    public void setVideoChunkCount(int videoChunkCount) {
        this.videoChunkCount = videoChunkCount;
    }

    public static EpisodeMeta valueOf(String s) {
        // With Gson, null input gives null, and JSON of the wrong shape throws JsonSyntaxException
        // instead of returning a partly filled object.
        return GsonHelper.getGson().fromJson(s, EpisodeMeta.class);
    }
}
