package unnamed;

/**
 * Loads the user's notes of a solution page's questions in the background; the page is told with
 * an "update.note" broadcast (see QuestionDataCache.syncNotesFor).
 */
public class NoteLoader {

    public void load(int courseId, int[] questionIds, ContextDelegate delegate) {
        if (ArrayUtils.isEmpty(questionIds)) {
            return;
        }
        QuestionDataCache.getInstance().syncNotesFor(courseId, questionIds, delegate);
    }
}
