/*
 * Exposes a lazily loaded list of sources as a LiveSubject.
 */
package unnamed;

import com.vallenix.android.essay.data.question.Source;

import java.util.List;

public class SourceListViewModel extends BaseViewModel {
    protected LiveSubject<List<Source>> sources = new LiveSubject<List<Source>>();

    public LiveSubject<List<Source>> getSources() {
        // Loads only while no value is set; loadSources does nothing here, so a subclass must fill
        // the list.
        if (sources.getValue() == null) {
            loadSources();
        }
        return sources;
    }

    protected void loadSources() {
    }
}
