package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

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

    private static <T extends ViewModel> T newInstance(Class<T> modelClass) {
        try {
            return modelClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
