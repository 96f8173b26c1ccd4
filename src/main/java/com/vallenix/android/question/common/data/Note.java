/*
 * A user's note on a question, made of text content and an array of attachments. A placeholder
 * note is marked by id -1: emptyNote sets it and isEmpty checks it. isContentEmpty is a separate
 * test that passes only when there is no text and no attachment, whatever the id.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.CollectionUtils;

public class Note extends BaseData {
    public static final int CONTENT_LIMIT = 500;

    public int id;
    public int userId;
    public int questionId;
    public String content;
    public NoteAccessary[] accessories;

    /**
     * The narrowing cast keeps only the low 32 bits, so a question id beyond the int range wraps
     * to a different value.
     */
    public static Note emptyNote(long questionId) {
        return emptyNote((int) questionId);
    }

    public static Note emptyNote(int questionId) {
        Note note = new Note();
        note.setId(-1);
        note.setQuestionId(questionId);
        return note;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NoteAccessary[] getAccessories() {
        return accessories;
    }

    public void setAccessories(NoteAccessary[] accessories) {
        this.accessories = accessories;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This checks only the -1 placeholder id. A note with a real id still returns false here even
     * when its text and attachments are empty.
     */
    public boolean isEmpty() {
        return id == -1;
    }

    public boolean isContentEmpty() {
        return CollectionUtils.isTextEmpty(content) && CollectionUtils.isArrayEmpty(accessories);
    }
}
