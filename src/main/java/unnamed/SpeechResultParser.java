package unnamed;

public class SpeechResultParser {
    /**
     * Joins the "w" of the first "cw" entry for each element of "ws". On any error it prints the
     * trace and returns the text gathered so far, possibly "".
     */
    public static String parseRecognizedText(String json) {
        StringBuffer result = new StringBuffer();
        try {
            JsonTokenizer tokener = new JsonTokenizer(json);
            HttpResponse joResult = new HttpResponse(tokener);
            JsonArray2 words = joResult.getArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JsonArray2 items = words.getObject(i).getArray("cw");
                HttpResponse obj = items.getObject(0);
                // Only the first candidate of each word is used
                result.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
