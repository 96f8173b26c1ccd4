/*
 * Posts a Note as JSON to a course's notes-list URL and decodes the reply into a single Note. The
 * course id is kept as the id, and the note's question id is read at construction, so the note
 * must not be null.
 */
package unnamed;

import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.question.common.data.Note;

public class NoteCreateRequest extends JsonObjectApi2 implements CourseAwareApi {
    private final int id;
    private final int questionId;

    @Override
    protected IJsonable parseJson(HttpResponse httpResponse) throws DecodeResponseException {
        return parseNote(httpResponse);
    }

    public NoteCreateRequest(int i, Note note, ApiCallback<Note> apiCallback) {
        super(ExerciseApiUrls.getNotesListUrl(i), note, apiCallback);
        this.id = i;
        this.questionId = note.getQuestionId();
    }

    /**
     * The whole response is read as one Note, not as a list.
     */
    protected Note parseNote(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, Note.class);
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String apiName() {
        return NoteCreateRequest.class.getSimpleName();
    }
}
