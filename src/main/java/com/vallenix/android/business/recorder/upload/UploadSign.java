package com.vallenix.android.business.recorder.upload;

import com.vallenix.android.common.data.BaseData;

/**
 * Upload credentials from the server: the file id and the signature for the video upload.
 */
public class UploadSign extends BaseData {
    public String fileId;
    public String sign;
}
