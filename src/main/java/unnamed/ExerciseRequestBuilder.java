package unnamed;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.essay.data.question.Source;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view model factories of the essay exercise screens: each factory creates the
 * requested controller or paper model and gives it what to load.
 */
public class ExerciseRequestBuilder {

    /**
     * For answering: the exercise exerciseId, or a new one for the paper, question or sheet when
     * exerciseId is 0.
     */
    public static ViewModelProvider.Factory create(final long exerciseId, final long paperId, final long questionId,
                                                   final long sheetId, final int questionType, final String from,
                                                   final String token) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                T model = newInstance(modelClass);
                if (model instanceof ExerciseController) {
                    ((ExerciseController) model).setup(exerciseId, paperId, questionId, sheetId, questionType, from, token);
                }
                return model;
            }
        };
    }

    /**
     * For the analysis of a handed-in exercise.
     */
    public static ViewModelProvider.Factory buildForAnalysis(long exerciseId, String token) {
        return create(exerciseId, 0, 0, 0, 0, null, token);
    }

    /**
     * For a paper's solutions: by paperId, else by questionIds, else by questionId.
     */
    public static ViewModelProvider.Factory buildForPaper(final long paperId, final long questionId,
                                                          final long[] questionIds) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                T model = newInstance(modelClass);
                if (model instanceof PaperViewModel) {
                    ((PaperViewModel) model).setup(paperId, questionId, questionIds);
                }
                return model;
            }
        };
    }

    /**
     * For the sources of the given questions: GET {shenlun}/question/sources?ids=1,2,3 gives a
     * list of (question id, source text); a failed load gives an empty list.
     */
    public static ViewModelProvider.Factory buildForSources(final int[] questionIds) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SourceListViewModel() {
                    @Override
                    protected void loadSources() {
                        final LiveSubject<List<Source>> target = sources;
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                            List<Source> list;
                            try {
                                RequestParams params = new RequestParams();
                                params.addParam("ids", StringUtils.join(questionIds, ','));
                                list = NetworkCalls.requestObject(ApiUrls.tikuShenlunBase + "/question/sources", params,
                                        new TypeToken<List<Source>>() { }.getType(), false);
                            } catch (Exception e) {
                                list = null;
                            }
                            target.postValue(list != null ? list : new ArrayList<Source>());
                        });
                    }
                };
            }
        };
    }

    private static <T extends ViewModel> T newInstance(Class<T> modelClass) {
        try {
            return modelClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
