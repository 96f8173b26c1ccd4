/*
 * Builds quiz, course set and user URLs by appending a path to the base TikuUrls returns for a
 * prefix.
 */
package unnamed;

public class QuizUrls {

    public static String favoriteQuizzesActiveUrl(String prefix) {
        // The result already carries a query, so any further parameter needs "&" rather than "?".
        return String.format("%s?status=1", favoriteQuizListUrl(prefix));
    }

    public static String favoriteQuizListUrl(String prefix) {
        return String.format("%s/favorite_quiz_list", TikuUrls.getTikuUrl(prefix));
    }

    public static String courseSetListUrl(String prefix) {
        return String.format("%s/course-set-list", TikuUrls.getTikuUrl(prefix));
    }

    public static String userUrl(String prefix, int userId) {
        // The id goes in with %s, so user 42 gives the base followed by "/users/42"; userQuizUrl
        // uses the separate "/users/quiz/" path.
        return String.format("%s/users/%s", TikuUrls.getTikuUrl(prefix), userId);
    }

    public static String updateFavoriteQuizUrl(String prefix, int quizId) {
        return String.format("%s/update_favorite_quiz/%s", TikuUrls.getTikuUrl(prefix), quizId);
    }

    public static String userQuizUrl(String prefix, int quizId) {
        return String.format("%s/users/quiz/%s", TikuUrls.getTikuUrl(prefix), quizId);
    }

    public static String quizzesUrl(String prefix) {
        return String.format("%s/quizzes", TikuUrls.getTikuUrl(prefix));
    }

    public static String quizzesGroupUrl(String prefix) {
        return String.format("%s/quizzes/group", TikuUrls.getTikuUrl(prefix));
    }

    public static String candidateCourseSetUrl(String prefix) {
        return String.format("%s/courseset/candidate", TikuUrls.getTikuUrl(prefix));
    }
}
