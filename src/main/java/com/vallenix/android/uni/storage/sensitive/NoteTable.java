/*
 * Caches notes as JSON, with note id, user, course and question also kept as columns. There are
 * two lookup paths: by note id alone across all users and courses, or by user and course plus
 * question ids; both parse rows with NoteReader and align them to the requested ids, matching on
 * note id or question id respectively. Writes upsert with REPLACE INTO, and onNoteUpdate deletes
 * selected notes of one user and course.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.uni.storage.UniDbTable;
import com.vallenix.android.uni.storage.proto.INoteSensitiveTable;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.GsonHelper;
import unnamed.IntArrayFormatter;
import unnamed.ListUtils;
import unnamed.RowMapper;
import unnamed.StringUtils2;
import unnamed.UniTable;

public class NoteTable extends UniDbTable implements INoteSensitiveTable, UniTable {
    public static final String NOTE_TABLE_NAME = "note";
    public static final int NOTE_TABLE_VERSION = 6;
    /**
     * The primary key is (userId, courseId, questionId), not id, so a user keeps at most one note
     * per question in a course.
     */
    public static final String NOTE_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS "
            + NOTE_TABLE_NAME + " ("
            + "id INT NOT NULL, "
            + "userId INT NOT NULL, "
            + "courseId INT NOT NULL, "
            + "questionId INT NOT NULL, "
            + "json TEXT, "
            + "PRIMARY KEY(userId, courseId, questionId))";

    public NoteTable() {
        super(NOTE_TABLE_NAME, NOTE_TABLE_CREATE_STMT, NOTE_TABLE_VERSION);
    }

    public Note get(int noteId) {
        return get(new int[]{noteId})[0];
    }

    public Note[] get(int[] noteIds) {
        if (CollectionUtils2.isEmpty(noteIds)) {
            return new Note[0];
        }

        // No user or course filter here: any row whose id is listed matches.
        String sql = "SELECT json FROM "
                + NOTE_TABLE_NAME
                + " WHERE id IN "
                + IntArrayFormatter.formatIntArray(noteIds);
        List<Note> list = query(sql, new NoteReader());
        Note[] all = new Note[noteIds.length];
        ListUtils.fillObjectsById(list, noteIds, all, new ListUtils.IdExtractor<Note>() {
            @Override
            public int extractId(Note object) {
                return object.getId();
            }
        });
        return all;
    }

    public Note get(int userId, int courseId, int questionId) {
        return get(userId, courseId, new int[]{questionId})[0];
    }

    /**
     * Slots follow questionIds and are matched by each note's question id; an empty array returns
     * a zero-length result without a query.
     */
    public Note[] get(int userId, int courseId, int[] questionIds) {
        if (CollectionUtils2.isEmpty(questionIds)) {
            return new Note[0];
        }

        String sql = "SELECT json FROM "
                + NOTE_TABLE_NAME
                + " WHERE userId=?"
                + " AND courseId=?"
                + " AND questionId IN "
                + IntArrayFormatter.formatIntArray(questionIds);
        List<Note> list = query(sql, new NoteReader(), userId, courseId);
        Note[] all = new Note[questionIds.length];
        ListUtils.fillObjectsById(list, questionIds, all, new ListUtils.IdExtractor<Note>() {
            @Override
            public int extractId(Note object) {
                return object.getQuestionId();
            }
        });
        return all;
    }

    public void set(int courseId, Note[] notes) {
        for (Note note : notes) {
            if (note != null) {
                set(courseId, note);
            }
        }
    }

    /**
     * The course comes from the argument while id, user and question come from the note; because
     * REPLACE works on the primary key, saving note 12 and then note 15 for the same user, course
     * and question leaves only note 15's row.
     */
    public void set(int courseId, Note note) {
        String sql = "REPLACE INTO "
                + NOTE_TABLE_NAME
                + " (id, userId, courseId, questionId, json)"
                + " VALUES (?, ?, ?, ?, ?)";
        update(sql, note.getId(), note.getUserId(), courseId, note.getQuestionId(), note.writeJson());
    }

    /**
     * Deletes by note id but only inside the given user and course; the parameters arrive as
     * courseId, userId and are bound as userId, courseId to match the SQL.
     */
    @Override
    public void onNoteUpdate(int courseId, int userId, int[] noteIds) {
        String sql = "DELETE FROM " + tableName()
                + " WHERE userId=? AND courseId=? AND id IN " + IntArrayFormatter.formatIntArray(noteIds);
        update(sql, userId, courseId);
    }

    static class NoteReader implements RowMapper {
        @Override
        public Object mapRow(Cursor rs) throws Exception {
            return readNote(rs);
        }

        public Note readNote(Cursor rs) throws Exception {
            String json = rs.getString(rs.getColumnIndex("json"));
            if (StringUtils2.isEmpty(json)) {
                return null;
            }
            Note note = GsonHelper.fromJsonStrict(json, Note.class);
            return note;
        }
    }
}
