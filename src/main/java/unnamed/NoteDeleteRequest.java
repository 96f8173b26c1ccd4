/*
 * Builds the DELETE request for one note of a course: the URL comes from the course and note ids,
 * the body is the shared empty form, and getId reports the course id as CourseAwareApi asks.
 */
package unnamed;

/**
 * DELETE of one note of the course.
 */
public class NoteDeleteRequest extends DeleteApi<RequestParams.EmptyParams, Void> implements CourseAwareApi {
    /**
     * Holds the course id, not a note id; getId returns it.
     */
    private final int id;
    private final int questionId;
    private final int noteId;

    public NoteDeleteRequest(int courseId, int questionId, int noteId) {
        super(ExerciseApiUrls.getNoteUrl(courseId, noteId), RequestParams.EMPTY_FORM_INSTANCE);
        this.id = courseId;
        this.questionId = questionId;
        this.noteId = noteId;
    }

    @Override
    public int getId() {
        return this.id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getNoteId() {
        return noteId;
    }

    @Override
    public String apiName() {
        return NoteDeleteRequest.class.getSimpleName();
    }
}
