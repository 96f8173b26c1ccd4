/*
 * Builds request URLs for collects and exercises; exerciseUrl starts from a type-based base and
 * every other method from a tiku base.
 */
package unnamed;

public class QuestionUrls {

    public static String collectUrl(String tiku, int collectId) {
        return String.format("%s/collects/%s", TikuUrls.getTikuUrl(tiku), collectId);
    }

    public static String collectsUrl(String tiku, int[] ids) {
        // The ids are comma-joined and then encoded, e.g. {3, 7} becomes "3,7" before encoding,
        // and the result is sent as a single ids query value.
        return String.format("%s/collects?ids=%s", TikuUrls.getTikuUrl(tiku), UrlEncoder.encode(CollectionUtils2.join(ids, ",")));
    }

    public static String exerciseUrl(int idOrType, int exerciseId) {
        return String.format("%s" + "/exercises/%s", ExerciseApiUrls.getAndroidBaseForType(idOrType), exerciseId);
    }

    public static String exerciseUrlWithPrefix(String prefix, int exerciseId){
        return String.format("%s/exercises/%s", TikuUrls.getTikuUrl(prefix), exerciseId);
    }
}
