/*
 * Holds an id and a sign string read from a response, exposed only through getters.
 */
package com.vallenix.android.one_to_one.question.upload;

import com.vallenix.android.common.data.BaseData;

public class UploadAudioSign extends BaseData {
    private String id;
    private String sign;

    public String getId() {
        return id;
    }

    public String getSign() {
        return sign;
    }
}
