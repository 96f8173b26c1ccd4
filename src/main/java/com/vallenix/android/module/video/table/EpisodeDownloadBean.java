/*
 * Maps one row of the episode_download table. The primary key is the text built by composeUniqueId
 * from uid and episodeId, and the setter of either part rebuilds it. The key therefore follows
 * whichever of the two was set last. The episode, meta, media meta and keynote meta are stored as
 * JSON text. Their getters parse on each call and return null for null or empty text.
 */
package com.vallenix.android.module.video.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.module.video.data.EpisodeMeta;
import com.vallenix.android.module.video.data.KeynoteInfo;

import java.util.Date;

import unnamed.JsonUtils;

/**
 * One user's download of an episode. The row id joins user id and episode id; the episode, its
 * replay meta, its media meta and its keynote meta are kept as JSON text. Status: 0 paused, 1 downloading,
 * 2 finished, 3 failed.
 */
@DatabaseTable(tableName = "episode_download")
public class EpisodeDownloadBean {

    /**
     * For example, uid 42 and episode 1001 give the key "42_1001".
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;

    @DatabaseField(columnName = "uid")
    private int uid;

    @DatabaseField(columnName = "episodeId")
    private long episodeId;

    @DatabaseField(columnName = "course_set")
    private String courseSet;

    @DatabaseField(columnName = "status")
    private int status;

    @DatabaseField(columnName = "detail")
    private String detail;

    @DatabaseField(columnName = "meta")
    private String meta;

    @DatabaseField(columnName = "media_meta")
    private String mediaMeta;

    @DatabaseField(columnName = "keynote_meta")
    private String keynoteMeta;

    @DatabaseField(columnName = "ctime")
    private Date ctime;

    @DatabaseField(columnName = "download_id")
    private int downloadId;

    @DatabaseField(columnName = "force_not_wifi")
    private boolean forceNotWifi;

    public EpisodeDownloadBean() {
    }

    /**
     * uid is still 0 when the key is built here, so the key starts as "0_" plus the episode id. A
     * later setUid replaces it with the user's key.
     */
    public EpisodeDownloadBean(long episodeId, String courseSet, int status, String detail, String meta, Date ctime) {
        this.episodeId = episodeId;
        this.courseSet = courseSet;
        this.status = status;
        this.detail = detail;
        this.meta = meta;
        this.ctime = ctime;
        this.id = composeUniqueId(uid, episodeId);
    }

    /**
     * Joins the two numbers with an underscore. The same pair always gives the same key, so one
     * user has one row per episode.
     */
    public static String composeUniqueId(int userId, long episodeId) {
        return userId + "_" + episodeId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
        // Rebuilds the key from the new uid and the current episodeId.
        this.id = composeUniqueId(uid, episodeId);
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(long episodeId) {
        this.episodeId = episodeId;
        // Rebuilds the key from the current uid and the new episodeId.
        this.id = composeUniqueId(uid, episodeId);
    }

    public String getCourseSet() {
        return courseSet;
    }

    public void setCourseSet(String courseSet) {
        this.courseSet = courseSet;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDetail() {
        return detail;
    }

    public String getMeta() {
        return meta;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public boolean isForceNotWifi() {
        return forceNotWifi;
    }

    public void setForceNotWifi(boolean forceNotWifi) {
        this.forceNotWifi = forceNotWifi;
    }

    public Episode getEpisodeDetailObj() {
        return isEmpty(detail) ? null : JsonUtils.fromJson(detail, Episode.class);
    }

    /**
     * A null episode clears the detail column to null.
     */
    public void setEpisodeInfo(Episode episode) {
        this.detail = episode == null ? null : JsonUtils.toJson(episode);
    }

    /**
     * Same as setEpisodeInfo; both write the detail column.
     */
    public void setDetail(Episode episode) {
        setEpisodeInfo(episode);
    }

    public KeynoteInfo getKeynoteMetaInfo() {
        return isEmpty(keynoteMeta) ? null : JsonUtils.fromJson(keynoteMeta, KeynoteInfo.class);
    }

    /**
     * Parses the meta column, which setMeta and the constructor's meta argument fill.
     */
    public EpisodeMeta getVallenixEpisodeMetaObj() {
        return isEmpty(meta) ? null : JsonUtils.fromJson(meta, EpisodeMeta.class);
    }

    public void setMeta(EpisodeMeta episodeMeta) {
        this.meta = episodeMeta == null ? null : JsonUtils.toJson(episodeMeta);
    }

    /**
     * A null value stores null, which getMediaEpisodeMetaObj then reads back as null.
     */
    public void setMediaMeta(MediaMeta mediaMeta) {
        this.mediaMeta = mediaMeta == null ? null : JsonUtils.toJson(mediaMeta);
    }

    public MediaMeta getMediaEpisodeMetaObj() {
        return isEmpty(mediaMeta) ? null : JsonUtils.fromJson(mediaMeta, MediaMeta.class);
    }

    /**
     * Shared by every JSON getter, so an empty string is treated like a missing value.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
