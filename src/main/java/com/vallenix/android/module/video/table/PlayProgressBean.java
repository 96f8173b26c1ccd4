/*
 * Maps one row of play_progress: user id, episode id and the position where playback stopped. The
 * row key is generated by the database, so nothing in this class stops two rows for the same user
 * and episode.
 */
package com.vallenix.android.module.video.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Where a user stopped in an episode's replay. */
@DatabaseTable(tableName = "play_progress")
public class PlayProgressBean {

    /**
     * Assigned by the database on insert; rows built in code start at 0 until saved.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;

    @DatabaseField(columnName = "uid")
    private int uid;

    @DatabaseField(columnName = "episodeId")
    private long episodeId;

    @DatabaseField(columnName = "progress")
    private int progress;

    public PlayProgressBean() {
    }

    public PlayProgressBean(int uid, long episodeId, int progress) {
        this.uid = uid;
        this.episodeId = episodeId;
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
