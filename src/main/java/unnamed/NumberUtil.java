/*
 * Formats a float with at most digit decimals. Extra digits are cut, not rounded, and trailing
 * zeros are dropped.
 */
package unnamed;

import java.math.BigDecimal;

public class NumberUtil {

    public static String formatTrimmed(float value, int digit) {
        String text = value + "";
        // Scientific notation is expanded first, so 1.0E10 becomes 10000000000. ".0" is then
        // appended so that a fraction part exists for the split.
        if(text.indexOf('E') >= 0) {
            text = new BigDecimal(text).toPlainString();
            if(text.indexOf('.') < 0) {
                text += ".0";
            }
        }
        String[] splits = text.split("\\.");
        String postfix = splits[1];
        char[] arr = postfix.toCharArray();
        String newPost = splits[0];
        int max = arr.length;
        if(max > digit) {
            max = digit;
        }
        // Examples: 3.14 with digit 3 gives "3.14", and 2.05 with digit 1 keeps "0", strips it and
        // returns "2".
        max -= 1;
        while(max >= 0 && arr[max] == '0') {
            max--;
        }
        if(max < 0) {
            return newPost;
        }
        newPost += ".";
        for(int i=0;i<=max;++i){
            newPost += arr[i];
        }
        return newPost;
    }
}
