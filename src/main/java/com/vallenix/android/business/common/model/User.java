/*
 * Plain data holder for the account. Only id, nickname and quiz have setters; email and phone can
 * be read but not set through this class.
 */
package com.vallenix.android.business.common.model;

import com.vallenix.android.common.data.BaseData;

/**
 * The logged-in account: id, nickname, contact data and the quiz the user prepares for.
 */
public class User extends BaseData {
    private int id;
    private String nickname;
    private String email;
    private String phone;
    private Quiz quiz;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    /**
     * Stores the given Quiz reference as is, so later changes to that object show through this
     * user.
     */
    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }
}
