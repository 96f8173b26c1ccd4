/*
 * Sends an edited Note as a JSON body to the URL for one note in a course and decodes the reply
 * into a Note. The callback may be left out, in which case null is passed on, and the course type
 * is kept as the id.
 */
package unnamed;

import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.question.common.data.Note;

public class NoteUpdateRequest extends JsonPutResponseApi implements CourseAwareApi {
    private final int id;
    private final int questionId;

    @Override
    protected IJsonable parseJson(HttpResponse httpResponse) throws DecodeResponseException {
        return parseNote(httpResponse);
    }

    public NoteUpdateRequest(int courseType, int noteId, Note note) {
        this(courseType, noteId, note, null);
    }

    public NoteUpdateRequest(int courseType, int noteId, Note note, ApiCallback<Note> apiCallback) {
        super(ExerciseApiUrls.getNoteUrl(courseType, noteId), note, apiCallback);
        this.id = courseType;
        // The note is dereferenced here, so a null note throws NullPointerException during
        // construction.
        this.questionId = note.getQuestionId();
    }

    protected Note parseNote(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Note.class);
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String apiName() {
        return NoteUpdateRequest.class.getSimpleName();
    }
}
