/*
 * ViewModel that assembles an Exercise from the user's saved answers for one exercise id and
 * publishes it through state. loadExercise runs buildExercise on an io thread, then sets the
 * result on the main thread or posts null on error. The nested factory passes the id into the
 * ViewModel. Submit and load request types for ExerciseController come from the two overrides, and
 * submit sends a JamEntryRequest for the same id.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.schedulers.Schedulers;
import androidx.annotation.NonNull;

import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.essay.data.question.UserAnswer;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JamExerciseLoader extends ExerciseController {
	/**
	 * Ignores the requested class and always builds a JamExerciseLoader, casting it unchecked to
	 * T.
	 */
	public static class JamExerciseLoaderFactory implements ViewModelProvider.Factory {
		private final long exerciseId;

		public JamExerciseLoaderFactory(long exerciseId) {
			this.exerciseId = exerciseId;
		}

		@NonNull
		@Override
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			return (T) new JamExerciseLoader(exerciseId);
		}
	}

	private long exerciseId;
	public JamExerciseLoader(long exerciseId) {
		this.exerciseId = exerciseId;
	}

	@Override
	public void loadExercise() {
		NetworkCalls.requestAsync(this::buildExercise)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultObserver() {
					@Override
					public void onNext(Object o) {
						deliver((Exercise) o);
					}

					public void deliver(Exercise result) {
						// observeOn(mainThread) puts this on the main thread, as setValue
						// requires.
						state.setValue(result);
					}

					// Failures reach observers as a null exercise rather than an exception.
					@Override
					public void onError(Throwable e) {
						((LiveSubject) state).postValue(null);
					}
				});
	}

	private Exercise buildExercise() throws ApiException, RequestAbortedException {
		UserAnswerRequest answerRequest = new UserAnswerRequest(this.exerciseId);
		List<UserAnswer> allAnswer = (List<UserAnswer>) answerRequest.syncCall(null);
		Map<Long, UserAnswer> answerMap = new HashMap<>();
		// Answers are keyed by question id; if two share an id, the later one wins.
		for (UserAnswer eachAnswer : allAnswer) {
			answerMap.put(eachAnswer.getQuestionId(), eachAnswer);
		}

		Exercise exercise = new Exercise();
		// Only the id and the answer map are set on the exercise built here.
		exercise.setId(this.exerciseId);
		exercise.setUserAnswers(answerMap);

		return exercise;
	}

	@Override
	protected FormApi createSubmitRequest(long cardId, UserAnswer[] answers) {
		return new ExerciseUpdateRequest(cardId, answers);
	}

	@Override
	protected FormApi createLoadRequest(long questionId) {
		return new ExerciseSubmitRequest(questionId);
	}

	/**
	 * The request's result is not observed here.
	 */
	public void submit() {
		new JamEntryRequest(exerciseId).call(null);
	}
}
