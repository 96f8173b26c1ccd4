/*
 * Joins the recognized words from a dictation result JSON: for each entry of ws it takes the w
 * text of the first candidate in cw. For example, two entries with w a and b give ab.
 */
package unnamed;

import org.json.JSONTokener;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechResultParser {
    public static String parseRecognizedText(String json) {
        StringBuffer result = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            HttpResponse joResult = new HttpResponse(tokener);
            JSONArray words = joResult.getArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                // Only the first candidate of each word is used
                result.append(obj.getString("w"));
            }
        } catch (Exception e) {
            // On any parse error the text gathered so far is returned, which may be empty.
            e.printStackTrace();
        }
        return result.toString();
    }
}
