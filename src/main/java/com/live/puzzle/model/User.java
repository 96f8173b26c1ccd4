/*
 * Player model filled mostly by parsing; apart from the three-argument constructor, prizeInfo is
 * the only field with a setter, so the prize summary can be attached after the user itself is
 * loaded.
 */
package com.live.puzzle.model;

/**
 * The logged-in player: balance in cents, life points (revive cards), share and invite codes and
 * the session token used for the API headers.
 */
public class User extends BaseModel {
    private int userId;
    private String username;
    private String avatarUrl;
    private int balance;
    private int lifePoints;
    private String shareCode;
    private String inviteCode;
    private String pushAlias;
    private String sessionToken;
    private PrizeInfo prizeInfo;

    public User() {
    }

    /**
     * Builds a partial user with just name, id and avatar; balance and life points stay 0, and the
     * codes, token and prizeInfo stay null.
     */
    public User(String username, int userId, String avatarUrl) {
        this.username = username;
        this.userId = userId;
        this.avatarUrl = avatarUrl;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getBalance() {
        return balance;
    }

    public int getLifePoints() {
        return lifePoints;
    }

    public String getShareCode() {
        return shareCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    /**
     * Null for a user built with the three-argument constructor.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    public PrizeInfo getPrizeInfo() {
        return prizeInfo;
    }

    public void setPrizeInfo(PrizeInfo prizeInfo) {
        this.prizeInfo = prizeInfo;
    }
}
