package unnamed;

import com.vallenix.android.uni.scan.ExerciseQR;

/**
 * Sanity check of a decoded exercise QR code.
 */
public class QrValidator {

    /** Valid when course, user and exercise ids are all positive and the version is at least 1. */
    public static boolean validate(ExerciseQR qr) {
        return qr != null && qr.version >= 1 && qr.courseId > 0 && qr.userId > 0 && qr.exerciseId > 0;
    }
}
