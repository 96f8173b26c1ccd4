package com.live.puzzle.model;

import java.util.List;

/**
 * The "showWinner" socket payload: the winners, their count, the user's own win if any, and when
 * to show them.
 */
public class WinnerData extends BaseModel {
    private List<Winner> wins;
    private int winCount;
    private Winner myWin;
    private long showTime;

    public List<Winner> getWins() {
        return wins;
    }

    public int getWinCount() {
        return winCount;
    }

    public Winner getMyWin() {
        return myWin;
    }

    public void setMyWin(Winner myWin) {
        this.myWin = myWin;
    }

    public long getShowTime() {
        return showTime;
    }
}
