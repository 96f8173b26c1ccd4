package com.vallenix.android.module.vip.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Which trial-member pop-up the user is due: as a new user, or as one automatically given essay
 * trial membership, and the trial membership it offers.
 */
public class PopInfo extends BaseData {
    private boolean newUser;
    private boolean autoAddShenlunUser;
    private TrailMember trialMemberContent;

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isAutoAddShenlunUser() {
        return autoAddShenlunUser;
    }

    public TrailMember getTrialMemberContent() {
        return trialMemberContent;
    }
}
