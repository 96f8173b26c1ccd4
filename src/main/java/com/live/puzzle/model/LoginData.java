package com.live.puzzle.model;

/**
 * Login result: the user with its session token.
 */
public class LoginData extends BaseModel {
    private User user;

    public User getUser() {
        return user;
    }
}
