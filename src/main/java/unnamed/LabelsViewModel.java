package unnamed;

import com.vallenix.android.essay.feature.historyexam.data.Label;

import java.util.List;

/**
 * The label list of the history paper screens: the labels passed in, or else those fetched for
 * the filter.
 */
public class LabelsViewModel extends LabelListViewModel {

    public LabelsViewModel(String filter) {
        super(filter);
    }

    public LabelsViewModel(String filter, List<Label> labels) {
        super(filter, labels);
    }
}
