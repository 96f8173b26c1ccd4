/*
 * Maps one row of the episode table, keyed by episode id. The Episode is stored as JSON text,
 * written by setEpisdoe and parsed on each getEpisode call.
 */
package com.vallenix.android.module.video.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vallenix.android.business.ke.data.Episode;

import unnamed.JsonUtils;

/** An episode saved locally (for its handouts), stored as JSON under its id and course set. */
@DatabaseTable(tableName = "episode")
public class EpisodeBean {

    @DatabaseField(columnName = "id", id = true)
    private long id;

    @DatabaseField(columnName = "course_set")
    private String courseSet;

    @DatabaseField(columnName = "episode")
    private String episode;

    public EpisodeBean() {
    }

    public String getCourseSet() {
        return courseSet;
    }

    public void setCourseSet(String courseSet) {
        this.courseSet = courseSet;
    }

    public Episode getEpisode() {
        // Null or empty text gives null without attempting a parse.
        return episode == null || episode.isEmpty() ? null : JsonUtils.fromJson(episode, Episode.class);
    }

    public void setEpisdoe(Episode episode) {
        // The row id comes from the episode. A null episode leaves id 0 and null JSON.
        this.id = episode == null ? 0 : episode.getId();
        this.episode = episode == null ? null : JsonUtils.toJson(episode);
    }
}
