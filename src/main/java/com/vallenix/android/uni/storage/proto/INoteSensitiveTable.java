package com.vallenix.android.uni.storage.proto;

/**
 * A table that holds note data and must drop the listed notes when they change on the server.
 */
public interface INoteSensitiveTable {
    void onNoteUpdate(int courseId, int userId, int[] noteIds);
}
