package com.live.puzzle.model;

import unnamed.MultiItemQuickAdapter;

/**
 * A winner of a live with the prize in cents; itemType picks the row layout in the winner list.
 */
public class Winner extends BaseModel implements MultiItemQuickAdapter.MultiItem {
    private int itemType;
    private int prize;
    private User user;

    public Winner() {
    }

    public Winner(int itemType, int prize, User user) {
        this.itemType = itemType;
        this.prize = prize;
        this.user = user;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getPrize() {
        return prize;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
