/*
 * Builds the two category-exercise URLs: a paged list on the default base, and the unfinished list
 * on the base for a given prefix.
 */
package unnamed;

public class CategoryExerciseUrls extends ExerciseApiUrls {

    /**
     * q fills the cursor parameter and tq fills count in the query string.
     */
    public static String categoryExercisesUrl(int categoryId, int q, int tq) {
        return String.format("%s/category-exercises?categoryId=%s&cursor=%s&count=%s", getDefaultAndroidBase(), categoryId, q, tq);
    }

    public static String unfinishedCategoryExercisesUrl(String prefix) {
        return String.format("%s/category-exercises-unfinished", getAndroidBaseForPrefix(prefix));
    }
}
