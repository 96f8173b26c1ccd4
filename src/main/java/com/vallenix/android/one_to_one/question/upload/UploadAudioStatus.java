/*
 * Carries the state of one audio upload: the local path and duration, two ids, a progress value,
 * and two success flags, one for the upload and one for saving the result. Each field is a plain
 * value with a getter and a setter, and no field is checked against another.
 */
package com.vallenix.android.one_to_one.question.upload;

import com.vallenix.android.common.data.BaseData;

public class UploadAudioStatus extends BaseData {
    private String audioPath;
    private int duration;
    private String uploadMediaId;
    private String clientCloudFileId;
    private double progress;
    private boolean uploadSuccess;
    private boolean saveResultSuccess;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUploadMediaId() {
        return uploadMediaId;
    }

    public void setUploadMediaId(String uploadMediaId) {
        this.uploadMediaId = uploadMediaId;
    }

    public String getClientCloudFileId() {
        return clientCloudFileId;
    }

    public void setClientCloudFileId(String clientCloudFileId) {
        this.clientCloudFileId = clientCloudFileId;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public boolean isSaveResultSuccess() {
        return saveResultSuccess;
    }

    public void setSaveResultSuccess(boolean saveResultSuccess) {
        this.saveResultSuccess = saveResultSuccess;
    }

    /**
     * Overwrites every field with the other status's values, nulls included, so a held instance
     * can mirror a newer one. A null argument throws NullPointerException.
     */
    public void update(UploadAudioStatus status) {
        this.audioPath = status.getAudioPath();
        this.duration = status.getDuration();
        this.uploadMediaId = status.getUploadMediaId();
        this.clientCloudFileId = status.getClientCloudFileId();
        this.progress = status.getProgress();
        this.uploadSuccess = status.isUploadSuccess();
        this.saveResultSuccess = status.isSaveResultSuccess();
    }
}
