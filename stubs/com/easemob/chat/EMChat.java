// Stand-in for the Easemob chat SDK's EMChat: no help-desk back end is reachable, so no one is
// ever logged in.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return false;
    }
}
