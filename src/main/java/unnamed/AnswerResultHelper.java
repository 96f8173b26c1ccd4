package unnamed;

/**
 * Reads an answer result code: 1 right, 0 partly right, -1 wrong, 10 not answered, 11 cannot be
 * answered.
 */
public class AnswerResultHelper {
    public static boolean isRight(int state) {
        return state == 1;
    }

    public static boolean isWrong(int state) {
        return state == -1;
    }

    public static boolean isNotAnswered(int state) {
        return state == 10;
    }

    public static boolean isCantAnswer(int state) {
        return state == 11;
    }
}
