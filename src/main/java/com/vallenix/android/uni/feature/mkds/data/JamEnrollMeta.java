/*
 * Holds one jam's enrollment entry: subject, time text, enroll count and mode, status, duration,
 * popularity and the user's enrolled position.
 */
package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

public class JamEnrollMeta extends BaseData {

    private int jamId;
    /**
     * Exposed through setDeltaTime and getDeltaTime rather than accessors named after the field.
     */
    private long dt;
    private String subject;
    private String timeInfo;
    private int enrollNumber;
    private int enrollMode;
    private int status;
    /**
     * Both objects are read through getters without the VO suffix; jamPopularVO has no setter and
     * is filled only by deserialization.
     */
    private JamPopular jamPopularVO;
    private JamEnrollPosition jamEnrollPositionVO;
    /**
     * Has a getter only, so only deserialization sets it.
     */
    private long jamDuration;

    public int getJamId() {
        return jamId;
    }

    public void setJamId(int jamId) {
        this.jamId = jamId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public int getEnrollNumber() {
        return enrollNumber;
    }

    public void setEnrollNumber(int enrollNumber) {
        this.enrollNumber = enrollNumber;
    }

    public int getEnrollMode() {
        return enrollMode;
    }

    public void setEnrollMode(int enrollMode) {
        this.enrollMode = enrollMode;
    }

    public int getStatus() {
        return status;
    }

    public long getJamDuration() {
        return jamDuration;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JamPopular getJamPopular() {
        return jamPopularVO;
    }

    public JamEnrollPosition getJamEnrollPosition() {
        return jamEnrollPositionVO;
    }

    public void setJamEnrollPosition(JamEnrollPosition jamEnrollPositionVO) {
        this.jamEnrollPositionVO = jamEnrollPositionVO;
    }

    public void setDeltaTime(long deltaTime) {
        this.dt = deltaTime;
    }

    public long getDeltaTime() {
        return dt;
    }
}
