/*
 * ViewModel that loads the paper solution for one jam in three steps: running jams from
 * RunningJamsCache, the jam itself requested with the running jams' jam version, then the solution
 * requested with their data version. The work runs on an io thread and the result is set into
 * state on the main thread. The running jams and the jam are kept in fields for the getters once
 * the load has run. Any failure along the way produces a null solution.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.annotation.NonNull;

import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.feature.jam.data.Jam;
import com.vallenix.android.essay.feature.jam.data.RunningJams;

public class JamPaperSolutionLoader extends LoaderBase {
	public static class JamPaperSolutionLoaderFactory implements ViewModelProvider.Factory {

		private final long jamId;

		public JamPaperSolutionLoaderFactory(long jamId) {
			this.jamId = jamId;
		}

		@NonNull
		@Override
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			return (T) new JamPaperSolutionLoader(jamId);
		}
	}

	private long jamId;

	public JamPaperSolutionLoader(long jamId) {
		this.jamId = jamId;
	}

	/**
	 * Written on the io thread during fetchSolution; read through getJam after the result has been
	 * delivered.
	 */
	private Jam jam;

	public Jam getJam() {
		return jam;
	}

	private RunningJams runningJams;

	public RunningJams getRunningJams() {
		return runningJams;
	}

	@Override
	protected void loadSolution() {
		NetworkCalls.requestAsync(this::fetchSolutionOrThrow)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultObserver() {
					@Override
					public void onNext(Object o) {
						deliver((PaperSolution) o);
					}

					public void deliver(PaperSolution result) {
						// Also receives null, because fetchSolution turns every failure into a
						// null result.
						state.setValue(result);
					}

					@Override
					public void onError(Throwable e) {
						((LiveSubject) state).postValue(null);
					}
				});
	}

	/**
	 * fetchSolution catches its own exceptions, so this wrapper never actually throws.
	 */
	private PaperSolution fetchSolutionOrThrow() throws Exception {
		return fetchSolution();
	}

	private PaperSolution fetchSolution() {
		try {
			runningJams = RunningJamsCache.getInstance().getRunningJams(null);
			// Without running jams there are no versions to request with, so nothing more is
			// fetched.
			if (runningJams == null) {
				return null;
			}

			JamRequest jamRequest = new JamRequest(jamId, runningJams.getJamVersion());
			this.jam = jamRequest.syncCall(null);
			if (jam == null) {
				return null;
			}

			PaperSolutionRequest paperSolutionRequest = new PaperSolutionRequest(jamId, runningJams.getDataVersion());
			return paperSolutionRequest.syncCall(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
