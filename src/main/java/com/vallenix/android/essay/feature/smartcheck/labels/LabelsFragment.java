/*
 * Shows a paged, pull-to-refresh list of exam paper labels and opens the next screen when one is
 * tapped. onActivityCreated builds a LabelsViewModel from the fragment arguments: a filter string
 * and, optionally, a preset label list. It then binds that model with a LabelsAdapter to the
 * PullRefreshPager and starts the first load. The fragment itself acts as the adapter's click
 * callback through Transformer.apply, which forwards to onLabelClick. That method reads the same
 * filter argument again when it opens a paper list.
 */
package com.vallenix.android.essay.feature.smartcheck.labels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.essay.fragment.BaseFragment;

import java.util.ArrayList;

import unnamed.ApiRequest;
import unnamed.CollectionUtils;
import unnamed.LabelsAdapter;
import unnamed.LabelsViewModel;
import unnamed.ListDividerDecoration;
import unnamed.PagingViewModel;
import unnamed.PullRefreshPager;
import unnamed.Router;
import unnamed.Transformer;

public class LabelsFragment extends BaseFragment implements Transformer<Label, Label> {

    @BindView RecyclerView recyclerView;
    /**
     * Created together with the fragment, so createView can inflate through it before
     * onActivityCreated binds any data.
     */
    private PullRefreshPager<Label, Integer, LabelViewHolder> adapter = new PullRefreshPager<>();

    @Override
    public Label apply(Label label) {
        return onLabelClick(label);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return adapter.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PagingViewModel<Label, Integer> viewModel;
        // Both values come from the arguments. The label list may be absent under its key even
        // when arguments exist, and it is passed on as it is.
        String filter = getArguments() != null ? getArguments().getString("filter") : null;
        if (getArguments() != null) {
            ArrayList<Label> labels = getArguments().getParcelableArrayList("key.paper.labels");
            viewModel = new LabelsViewModel(filter, labels);
        } else {
            viewModel = new LabelsViewModel(filter);
        }
        // viewModel::loadNextPage lets the adapter request further pages, and refresh starts the
        // initial load.
        adapter.bind(this, viewModel, new LabelsAdapter(viewModel::loadNextPage,this)).refresh();
        // recyclerView must already be assigned by the view binding when this runs.
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
    }

    /**
     * Leaf labels open the paper list; labels with children open a nested label list.
     */
    public Label onLabelClick(Label label) {
        // Example: a label with no children opens the paper list for that label. A label with two
        // children opens another labels screen, titled with its name and listing those two
        // children.
        if (CollectionUtils.isEmpty(label.getChildrenLabels())) {
            ApiRequest request = new ApiRequest.Builder().setUrl("/essay/paper/list")
                    .addParam("filter", getArguments() != null ? getArguments().getString("filter") : null)
                    .addParam("label", label).build();
            Router.getInstance().open(this, request);
        } else {
            ApiRequest request = new ApiRequest.Builder().setUrl("/essay/paper/labels")
                    .addParam("title", label.getName())
                    .addParam("labels", label.getChildrenLabels())
                    .build();
            Router.getInstance().open(this, request);
        }
        // Returns the same label unchanged, so this method can serve as Transformer.apply.
        return label;
    }
}
