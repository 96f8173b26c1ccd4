package com.easemob.helpdeskdemo.statistics;

/** Holds the host app's event tracker for the help-desk module. */
public class MobclickAgent {

    private final Statistics statistics;

    public MobclickAgent(Statistics statistics) {
        this.statistics = statistics;
    }
}
