/*
 * Holds the outcome of one PK as decoded from the server: a status code, the user's new rank, a
 * share URL, and for each side the avatar, nickname, score, correct count and time used. The my-
 * and rival- fields mirror each other one to one, so a change to one side usually needs the same
 * change to the other. waitTime and pkPosition are carried alongside.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.feature.jam.data.JamEnrollPosition;

/** Result of one PK for both players, with the share image and the position it was for. */
public class PKResult extends BaseData {

    private int status;
    private int myNewRank;
    private String shareUrl;
    private String myHeadUrl;
    private String myNick;
    private int myScore;
    private int myCorrectCount;
    /**
     * Time used is a long on both sides, while scores and correct counts are ints.
     */
    private long myUseTime;
    private String rivalHeadUrl;
    private String rivalNick;
    private int rivalScore;
    private int rivalCorrectCount;
    private long rivalUseTime;
    /**
     * waitTime is an int, unlike the two long time-used fields.
     */
    private int waitTime;
    private JamEnrollPosition pkPosition;

    public int getStatus() {
        return status;
    }

    public int getMyNewRank() {
        return myNewRank;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getMyHeadUrl() {
        return myHeadUrl;
    }

    public String getMyNick() {
        return myNick;
    }

    public int getMyScore() {
        return myScore;
    }

    public int getMyCorrectCount() {
        return myCorrectCount;
    }

    public long getMyUseTime() {
        return myUseTime;
    }

    public String getRivalHeadUrl() {
        return rivalHeadUrl;
    }

    public String getRivalNick() {
        return rivalNick;
    }

    public int getRivalScore() {
        return rivalScore;
    }

    public int getRivalCorrectCount() {
        return rivalCorrectCount;
    }

    public long getRivalUseTime() {
        return rivalUseTime;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public JamEnrollPosition getPkPosition() {
        return pkPosition;
    }
}
