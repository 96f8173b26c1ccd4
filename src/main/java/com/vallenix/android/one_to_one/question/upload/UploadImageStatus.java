package com.vallenix.android.one_to_one.question.upload;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.pickimage.Image;

/**
 * Upload state of one picked image: the image, the resource id it is stored under and whether the
 * upload succeeded.
 */
public class UploadImageStatus extends BaseData {
    private Image image;
    private String resourceId;
    private boolean uploadSuccess;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }
}
