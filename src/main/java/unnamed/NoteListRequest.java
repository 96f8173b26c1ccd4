/*
 * Fetches notes for a set of question ids within one course. The ids are joined by
 * DebugUtils.joinIds into a single questionIds parameter, each list item is parsed as a Note, and
 * the course id is kept as the id.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.question.common.data.Note;

public class NoteListRequest extends ObjectListApi implements CourseAwareApi {
    private final int id;

    @Override
    protected Object parseItem(HttpResponse httpResponse) throws DecodeResponseException {
        return parseNote(httpResponse);
    }

    public NoteListRequest(int i, int[] iArr) {
        super(ExerciseApiUrls.getNotesUrl(i), new NoteQuestionIdsParams(iArr));
        this.id = i;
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
        return NoteListRequest.class.getSimpleName();
    }

    public static class NoteQuestionIdsParams extends RequestParams {
        public NoteQuestionIdsParams(int[] iArr) {
            // All ids travel in one parameter, and its text format is whatever DebugUtils.joinIds
            // produces.
            addParam("questionIds", DebugUtils.joinIds(iArr));
        }
    }
}
