/*
 * Decodes a Base64 exercise QR payload by reading four 4-byte integers at offsets 0, 4, 8 and 12
 * as course, version, user and exercise; any throwable raised while decoding or reading is wrapped
 * in DecodeQrException, and bytes beyond offset 16 are not read.
 */
package com.vallenix.android.uni.scan;

import com.vallenix.android.common.exception.DecodeQrException;
import com.vallenix.android.network.IJsonable;

import unnamed.Base64Utils;
import unnamed.ByteUtils;
import unnamed.GsonHelper;

public class ExerciseQR implements IJsonable {

    @Override
    public String writeJson() {
        return GsonHelper.toJsonSafe(this);
    }

    public ExerciseQR(int courseId, int version, int userId, int exerciseId) {
        this.courseId = courseId;
        this.version = version;
        this.userId = userId;
        this.exerciseId = exerciseId;
    }

    public final int courseId;
    public final int version;
    public final int userId;
    public final int exerciseId;

    public static ExerciseQR decodeBase64(String str) throws DecodeQrException {
        try {
            byte[] data = Base64Utils.decode(str, 0);
            int courseId = ByteUtils.readInt(data, 0);
            int version = ByteUtils.readInt(data, 4);
            int userId = ByteUtils.readInt(data, 8);
            int exerciseId = ByteUtils.readInt(data, 12);
            return new ExerciseQR(courseId, version, userId, exerciseId);
        } catch (Throwable e) {
            throw new DecodeQrException(e);
        }
    }

    @Override
    public String toString() {
        // The version field is left out of this text.
        return "ExerciseQR [courseId=" + courseId + ", userId=" + userId
                + ", exerciseId=" + exerciseId + "]";
    }
}
