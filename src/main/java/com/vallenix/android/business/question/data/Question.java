/*
 * Holds one question: its id, text, short source, type code, difficulty, creation time, material,
 * correct answer and accessory attachments. The int constants name the codes that the type field
 * takes. There is no behaviour beyond plain getters and setters and a copy constructor.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.data.BaseData;

/**
 * 题目及题型
 */
public class Question extends BaseData {
    /**
     * Type codes for the type field. The values have gaps (1 to 6, 11 to 16, 50, 61, 101 to 104
     * and 1042), so they cannot be treated as a dense range or used as array indexes.
     */
    public static final int TRANSLATION = 101;
    public static final int WRITING_LONG = 102;
    public static final int WRITING_SHORT = 103;
    public static final int WRITING_PDPG = 104;

    public static final int SINGLE_CHOICE = 1;
    public static final int MULTI_CHOICE = 2;
    public static final int UNCERTAIN_CHOICE = 3;
    public static final int CLOZE = 4;
    public static final int TRUE_OR_FALSE = 5;
    public static final int READING_COMPREHENSION_5_IN_7 = 6;
    public static final int PROOF = 11;
    public static final int ESSAY = 12;
    public static final int CALCULATION = 13;
    public static final int READING_COMPREHENSION = 14;
    public static final int ANALYSIS = 15;
    public static final int CORRECTION = 16;
    public static final int BLANK_FILLING = 61;
    public static final int BLANK_FILLING_SHENLUN = 1042;
    public static final int OTHER = 50;

    public int id;
    public String content;
    public String shortSource;
    public int type;
    public int difficulty;
    public long createdTime;
    public Material material;
    public Answer correctAnswer;
    /**
     * Starts as an empty array, so getAccessories returns a non-null value unless setAccessories
     * is given null.
     */
    public Accessory[] accessories = new Accessory[0];

    public Question() {
    }

    // copy constructor
    public Question(Question q) {
        id = q.id;
        type = q.type;
        content = q.content;
        shortSource = q.shortSource;
        material = q.material;
        difficulty = q.difficulty;
        createdTime = q.createdTime;
        correctAnswer = q.correctAnswer;
        accessories = q.accessories;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShortSource() {
        return shortSource;
    }

    public void setShortSource(String shortSource) {
        this.shortSource = shortSource;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public Answer getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(Answer correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Accessory[] getAccessories() {
        return accessories;
    }

    public void setAccessories(Accessory[] accessories) {
        this.accessories = accessories;
    }
}
