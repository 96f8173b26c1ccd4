package unnamed;

/**
 * Reads the links that pushes and banners carry ("ke://lectures/<id>", "ke://lectureSet/<id>",
 * mock exam and forecast links, web links). WebRouter sorts a link by kind and hands it to the
 * matching Callback method.
 */
public class UriResolver {

    /**
     * The number right after prefix, up to a '/', '?' or the end; 0 when there is none. For
     * example "ke://lectures/" and "ke://lectures/42?from=push" give 42.
     */
    public static long parseId(String prefix, String uri) {
        if (uri == null || prefix == null || !uri.startsWith(prefix)) {
            return 0;
        }
        int end = prefix.length();
        while (end < uri.length() && Character.isDigit(uri.charAt(end))) {
            end++;
        }
        if (end == prefix.length()) {
            return 0;
        }
        try {
            return Long.parseLong(uri.substring(prefix.length(), end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface Callback {
        void onLecture(String url);

        void onLectureSet(String url);

        void onMkds(String url);

        void onForecast(String url);

        void onWeb(String url);

        /**
         * Any link of no known kind.
         */
        void onDefault(String url);
    }
}
