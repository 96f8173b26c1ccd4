package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

import java.util.Arrays;

/**
 * The latest client release as reported by the server: version name, download url, change log,
 * and whether the installed version is still supported.
 */
public class VersionInfo extends BaseData {
    private String currentVersion;
    private String url;
    private String changeLog;
    private boolean supported = true;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public boolean isSupported() {
        return supported;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VersionInfo)) {
            return false;
        }
        VersionInfo that = (VersionInfo) o;
        return supported == that.supported
                && Arrays.equals(new Object[]{currentVersion, url, changeLog},
                new Object[]{that.currentVersion, that.url, that.changeLog});
    }

    /**
     * Content based, so it serves as a fingerprint of the release info.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{currentVersion, url, changeLog, supported});
    }
}
