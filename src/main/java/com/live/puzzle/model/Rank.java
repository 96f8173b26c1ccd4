package com.live.puzzle.model;

/**
 * One row of the prize ranking: the user and the prize in cents.
 */
public class Rank extends BaseModel {
    private User user;
    private int prize;

    public User getUser() {
        return user;
    }

    public int getPrize() {
        return prize;
    }
}
