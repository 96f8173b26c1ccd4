package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.essay.data.question.PaperSolution;

/**
 * Holds a paper with its solutions for a screen. The first getPaperSolution() starts
 * loadSolution(), which delivers the paper, or null when it fails, into state.
 */
public abstract class LoaderBase extends ViewModel {
    protected MutableLiveData<PaperSolution> state = new LiveSubject<>();
    private boolean loadStarted;

    public LiveData<PaperSolution> getPaperSolution() {
        if (!loadStarted) {
            loadStarted = true;
            loadSolution();
        }
        return state;
    }

    protected abstract void loadSolution();
}
