/*
 * Posts a jam's user answers as a raw JSON array, serialized with the double Gson, to the async
 * exercise update URL; the callback may be null.
 */
package unnamed;

import com.vallenix.android.essay.data.question.UserAnswer;

public class ExerciseUpdateRequest extends RawJsonPostApi<Void> implements HasCategoryId {
    public ExerciseUpdateRequest(long jamId, UserAnswer[] submissions) {
        this(jamId, submissions, null);
    }

    public ExerciseUpdateRequest(long jamId, UserAnswer[] submissions, ApiCallback<Void> callback) {
        super(JamApiUrls.getExerciseUpdateUrl(jamId),
                GsonHelper.getDoubleGson().toJson(submissions),
                callback);
    }

    @Override
    public int getCategoryId() {
        return AppConfig.getInstance().getVersion();
    }
}
