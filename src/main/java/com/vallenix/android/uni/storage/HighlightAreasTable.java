/*
 * Caches highlight-area data as JSON text in a SQLite table keyed by course, exercise and
 * question-or-material id. Writes serialize each object with its own writeJson and upsert it with
 * REPLACE INTO. Reads select the JSON for one course and exercise, parse each row through
 * HighlightAreasReader, then hand the parsed objects to ListUtils.fillObjectsById with an array
 * laid out by the requested ids. delete clears stored rows by exercise alone.
 */
package com.vallenix.android.uni.storage;

import android.database.Cursor;

import com.vallenix.android.common.data.UbbView.HighlightAreas;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.GsonHelper;
import unnamed.IntArrayFormatter;
import unnamed.ListUtils;
import unnamed.RowMapper;
import unnamed.StringUtils2;
import unnamed.UniTable;

public class HighlightAreasTable extends UniDbTable implements UniTable {
    public static final String HIGHLIGHT_AREAS_TABLE_NAME = "highlight_areas";
    public static final int HIGHLIGHT_AREAS_TABLE_VERSION = 20;
    public static final String HIGHLIGHT_AREAS_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS "
            + HIGHLIGHT_AREAS_TABLE_NAME + " ("
            + "courseId INT NOT NULL, "
            + "exerciseId INT NOT NULL, "
            + "questionIdOrMaterialId INT NOT NULL, "
            + "json TEXT, "
            + "PRIMARY KEY(courseId, exerciseId, questionIdOrMaterialId))";

    public HighlightAreasTable() {
        super(HIGHLIGHT_AREAS_TABLE_NAME, HIGHLIGHT_AREAS_TABLE_CREATE_STMT, HIGHLIGHT_AREAS_TABLE_VERSION);
    }

    /**
     * Wraps the id in a one-element array and returns slot 0 of the batch result, which is null if
     * the fill step leaves that slot unset.
     */
    public HighlightAreas get(int courseId, int exerciseId, int questionIdOrMaterialId) {
        return get(courseId, exerciseId, new int[]{questionIdOrMaterialId})[0];
    }

    public HighlightAreas[] get(int courseId, int exerciseId, int[] questionIdsOrMaterialIds) {
        // An empty id array returns a zero-length result without running a query.
        if (CollectionUtils2.isEmpty(questionIdsOrMaterialIds)) {
            return new HighlightAreas[0];
        }

        // Only courseId and exerciseId are bound as parameters; the id list is written into the
        // SQL text by IntArrayFormatter.
        String sql = "SELECT json FROM "
                + HIGHLIGHT_AREAS_TABLE_NAME
                + " WHERE courseId=?"
                + " AND exerciseId=?"
                + " AND questionIdOrMaterialId IN "
                + IntArrayFormatter.formatIntArray(questionIdsOrMaterialIds);
        List<HighlightAreas> list = query(sql, new HighlightAreasReader(), courseId, exerciseId);
        // Sized to the request, not to the rows found, so ids {4, 9} give a length-2 array even if
        // only one row matched; any slot the helper does not set keeps Java's default null.
        HighlightAreas[] all = new HighlightAreas[questionIdsOrMaterialIds.length];
        ListUtils.fillObjectsById(list, questionIdsOrMaterialIds, all, new ListUtils.IdExtractor<HighlightAreas>() {
            @Override
            public int extractId(HighlightAreas object) {
                // Matching key for the fill is the object's own question-or-material id, the same
                // value set writes into the key column.
                return object.getQuesttionIdOrMaterialId();
            }
        });
        return all;
    }

    /**
     * Null entries are skipped, and each remaining item is written by its own REPLACE with no
     * transaction around the loop.
     */
    public void set(int courseId, HighlightAreas[] datas) {
        for (HighlightAreas data : datas) {
            if (data != null) {
                set(courseId, data);
            }
        }
    }

    public void set(int courseId, HighlightAreas data) {
        // REPLACE INTO overwrites any row with the same (courseId, exerciseId,
        // questionIdOrMaterialId) key, so saving twice keeps only the later JSON; exercise and id
        // come from the object, only the course from the caller.
        String sql = "REPLACE INTO "
                + HIGHLIGHT_AREAS_TABLE_NAME
                + " (courseId, exerciseId, questionIdOrMaterialId, json)"
                + " VALUES (?, ?, ?, ?)";
        update(sql, courseId, data.getExerciseId(), data.getQuesttionIdOrMaterialId(), data.writeJson());
    }

    /**
     * Matches on exerciseId alone, so that exercise's rows are removed under every course.
     */
    public void delete(int exerciseId) {
        String sql = "DELETE FROM " + tableName() + " WHERE exerciseId=?";
        update(sql, exerciseId);
    }

    static class HighlightAreasReader implements RowMapper {
        @Override
        public Object mapRow(Cursor rs) throws Exception {
            return readHighlightAreas(rs);
        }

        public HighlightAreas readHighlightAreas(Cursor rs) throws Exception {
            // The column is looked up by name, and empty JSON text yields null instead of an
            // object.
            String json = rs.getString(rs.getColumnIndex("json"));
            if (StringUtils2.isEmpty(json)) {
                return null;
            }
            return GsonHelper.fromJsonStrict(json, HighlightAreas.class);
        }
    }

}
