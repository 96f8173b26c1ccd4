/*
 * Text helpers for the quest screens: a random masked phone string from a fixed prefix table, and
 * joining a list of position names into one label.
 */
package unnamed;

import com.vallenix.android.module.account.data.JamEnrollPositionMeta;

import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class QuestTextUtils {
    private static final int[] PHONE_PREFIXES = new int[]{
            130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 145, 146, 147, 148, 149, 150, 151,
            152, 155, 156, 157, 158, 159, 166, 170, 171, 173, 174, 175, 176, 177, 178, 180, 181,
            182, 183, 184, 185, 186, 187, 188, 189, 198, 199
    };

    public static String randomMaskedPhone() {
        Random random = new Random();
        int prefixIndex = random.nextInt(PHONE_PREFIXES.length);
        // nextInt(9999) gives 0 to 9998. Taking that mod 9000 and adding 1000 always yields four
        // digits from 1000 to 9999, so the result is a prefix, then "****", then that suffix.
        int suffix = (random.nextInt(9999) % 9000) + 1000;
        return String.format("%s****%s", PHONE_PREFIXES[prefixIndex], suffix);
    }

    public static String getFirstPositionName(List<JamEnrollPositionMeta> positionNames) {
        String[] names = splitPositionNames(positionNames);
        // Returns element 0 of splitPositionNames. For two or more names that is the joined label,
        // not the first name. A null or empty list gives null.
        return names == null ? null : names[0];
    }

    public static String[] splitPositionNames(List<JamEnrollPositionMeta> positionNames) {
        if (CollectionUtils2.isEmpty(positionNames)) {
            return null;
        }
        StringBuilder fullStringBuilder = new StringBuilder();
        int size = positionNames.size();

        if (size == 1) {
            return new String[]{positionNames.get(0).getPositionName()};
        }

        String firstPart;
        int secondStartIndex;

        String regex = "[0-9]*";
        Pattern p = Pattern.compile(regex);

        // a purely numeric last entry is skipped
        if (p.matcher(positionNames.get(size - 1).getPositionName()).matches()) {
            firstPart = positionNames.get(size - 2).getPositionName();
            secondStartIndex = size - 2;
        } else {
            firstPart = positionNames.get(size - 1).getPositionName();
            secondStartIndex = size - 1;
        }

        for (int i = 0; i <= secondStartIndex; i++) {
            fullStringBuilder.append(positionNames.get(i).getPositionName());
            if (i != secondStartIndex) {
                fullStringBuilder.append(" - ");
            }
        }

        return new String[]{fullStringBuilder.toString(), firstPart};
    }
}
