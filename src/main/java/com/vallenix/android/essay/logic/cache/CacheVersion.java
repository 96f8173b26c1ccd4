/*
 * Holds three long version numbers for the essay module's course cache, each read and written
 * through a plain getter and setter pair with no checks, so any value, zero or negative included,
 * is kept as given.
 */
package com.vallenix.android.essay.logic.cache;

/**
 * The essay module's copy of the course cache versions: global, last answer and last commit.
 */
public class CacheVersion {

    /**
     * Each of the three fields starts at 0 until its setter runs.
     */
    private long globalVersion;
    private long lastAnswerVersion;
    private long lastCommitVersion;

    public long getGlobalVersion() {
        return globalVersion;
    }

    public void setGlobalVersion(long globalVersion) {
        this.globalVersion = globalVersion;
    }

    public long getLastAnswerVersion() {
        return lastAnswerVersion;
    }

    public void setLastAnswerVersion(long lastAnswerVersion) {
        this.lastAnswerVersion = lastAnswerVersion;
    }

    public long getLastCommitVersion() {
        return lastCommitVersion;
    }

    public void setLastCommitVersion(long lastCommitVersion) {
        this.lastCommitVersion = lastCommitVersion;
    }
}
