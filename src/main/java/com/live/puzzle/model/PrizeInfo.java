package com.live.puzzle.model;

/**
 * The user's prize summary from /win/me: the weekly place (0 or less when not ranked) and the
 * weekly prize in cents.
 */
public class PrizeInfo extends BaseModel {
    private int weeklyRanking;
    private int weeklyPrize;

    public int getWeeklyRanking() {
        return weeklyRanking;
    }

    public int getWeeklyPrize() {
        return weeklyPrize;
    }
}
