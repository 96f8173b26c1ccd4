/*
 * Splits the raw Alipay result string on semicolons and stores the braced value found after each
 * known key. Each part is matched by its key prefix, and valueOf cuts out the text between "key={"
 * and the part's last closing brace. Keys that are missing leave their field null. Both getters
 * return the status code, which callers compare with the codes named in the class comment.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Parses the raw string returned by the Alipay client, of the form
 * resultStatus={9000};memo={...};result={...}. Status "9000" is success, "6001" a cancel.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null or empty input leaves all three fields null, so both getters return null.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus has to be tested before result, because "resultStatus" itself starts
            // with "result". With the opposite order, the status part would be parsed under the
            // key result, find no "result={" prefix and overwrite result with null.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /** The text between the braces after "key=". */
    private static String valueOf(String content, String key) {
        // Example: for part "resultStatus={9000}" and key "resultStatus", the prefix is 14
        // characters long and is found at index 0, so start becomes 14. The last brace is at 18,
        // so the result is substring(14, 18), which is "9000".
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // lastIndexOf keeps any inner braces inside the value. If the part has no closing brace
        // after the prefix, the rest of the part after the prefix is returned instead.
        int end = content.lastIndexOf("}");
        return end >= start ? content.substring(start, end) : content.substring(start);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Returns the same field as getResultStatus.
     */
    public String getResultCode() {
        return resultStatus;
    }

    @Override
    public String toString() {
        // Rebuilds the raw format from the parsed fields. A missing field is printed as the text
        // null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
