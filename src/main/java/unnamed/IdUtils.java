/*
 * Converts id collections to and from comma-separated strings and builds the URL of a user image
 * under a question-bank base URL.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IdUtils {

    public static String joinInts(int[] ids) {
        return CollectionUtils2.join(ids, ",");
    }

    public static String joinLongs(List<Long> ids) {
        return TextUtils.join(",", ids);
    }

    public static List<Long> splitLongs(String ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        List<Long> list = new ArrayList<>();
        for (String v : ids.split(",")) {
            // Long.valueOf throws NumberFormatException on any non-numeric part, including the
            // empty middle part of "1,,2".
            list.add(Long.valueOf(v));
        }
        return list;
    }

    public static String buildUserImageUrl(String tikuPrefix, String id) {
        return String.format("%s/users/images/%s", TikuUrls.getTikuUrl(tikuPrefix), id);
    }
}
