package unnamed;

import com.vallenix.android.essay.feature.historyexam.data.Label;

/**
 * The label list adapter for a click handler given as a Transformer.
 */
public class LabelsAdapter extends LabelAdapter {

    public LabelsAdapter(LoadMoreListener listener, Transformer<Label, Label> onLabelClick) {
        super(listener, onLabelClick::apply);
    }
}
