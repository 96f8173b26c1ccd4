/*
 * Shows one level of a paper-label tree as a list. The labels come from the fragment arguments
 * when present; otherwise they are loaded for the course through a loader. Tapping a label with no
 * children opens that label's papers. Tapping one with children routes to "/paper/labels" with
 * those children, and PaperLabelsActivity then hosts another instance of this fragment for them,
 * so the tree is walked one level per screen. The field labels is shared between the loader
 * callbacks and the adapter.
 */
package com.vallenix.android.uni.activity.paper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.TransparentProgressView;
import com.vallenix.android.uni.data.paper.Label;
import com.vallenix.android.uni.fragment.base.BaseCourseFragment;
import com.vallenix.android.uni.ui.paper.LabelItem;
import com.live.puzzle.R;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ActivityLauncher2;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.HeaderFooterAdapter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.QuestionDataCache;
import unnamed.UiHelper;

public class PaperLabelsFragment extends BaseCourseFragment {
    @ViewId(R.id.list_view)
    private ListView listView;
    /**
     * Null when no arguments were given, as in PapersActivity's second page; filled in by the
     * loader in that case.
     */
    private List<Label> labels;

    private LabelAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            labels = getArguments().getParcelableArrayList("key.paper.labels");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493671, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new LabelAdapter(getActivity());
        listView.setAdapter(adapter);
        // Items come back from the list view's own getItemAtPosition, so any header or footer rows
        // the adapter adds are handled by the list itself.
        listView.setOnItemClickListener((parent, view, position, id) -> onLabelClick(parent, view, position, id));

        // A null or empty list triggers the load. Labels passed in are shown at once with no
        // progress view.
        if (CollectionUtils.isEmpty(labels)) {
            loadLabels(savedInstanceState);
        } else {
            UiHelper.showView(listView);
            adapter.setItems(labels);
            adapter.notifyDataSetChanged();
        }
    }

    private void onLabelClick(AdapterView<?> parent, View view, int position, long id) {
        Label label = (Label) parent.getItemAtPosition(position);
        // A label with no children is a leaf and opens its papers directly. Otherwise its children
        // become the next screen's list, with the label's name as the title.
        if (CollectionUtils.isEmpty(label.getChildrenLabels())) {
            ActivityLauncher2.openLabelPapers(getActivity(), getCourseId(), label);
        } else {
            Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                    .setUrl("/paper/labels")
                    .addParam("courseId", getCourseId())
                    .addParam("title", label.getName())
                    .addParam("labels", label.getChildrenLabels()).build());
        }
    }

    private void loadLabels(Bundle savedInstanceState) {
        // Loader id 20 is reused with the saved state. loadData fetches the course's labels from
        // the question cache, onDataLoaded stores them in labels, getData reports the current
        // value, and onAfterLoad pushes labels into the adapter.
        getLoaderManager().initLoader(20, savedInstanceState, new DataLoaderCallback() {
            @Override
            public void onDataLoaded(Object result) {
                setLabels((List<Label>) result);
            }

            @Override
            public Object getData() {
                return getLabels();
            }

            @Override
            public Object loadData() throws Exception {
                return queryLabels();
            }

            @Override
            public ContextDelegate getDelegate() {
                return contextDelegate;
            }

            @Override
            public void onLoadEmpty() {
                // When empty, the list is hidden and the progress view shown in its place.
                UiHelper.hideView(listView);
                UiHelper.showView(getProgressView());
            }

            @Override
            public void onDialogVisibility(boolean visible) {
                // The visible flag is not read. Either call hides the progress view and shows the
                // list.
                UiHelper.hideView(getProgressView());
                UiHelper.showView(listView);
            }

            protected List<Label> queryLabels() throws Exception {
                return QuestionDataCache.getInstance().fetchLabels(getCourseId());
            }

            protected void setLabels(List<Label> result) {
                labels = result;
            }

            protected List<Label> getLabels() {
                return labels;
            }

            @Override
            public void onAfterLoad() {
                adapter.setItems(labels);
                adapter.notifyDataSetChanged();
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getDialogClass() {
                return null;
            }
        });
    }

    private TransparentProgressView getProgressView() {
        // Looked up from the fragment's root on every call, so it needs the content view to exist.
        return (TransparentProgressView) getView().findViewById(2131298348);
    }

    class LabelAdapter extends HeaderFooterAdapter<Label> {
        public LabelAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // A new LabelItem is built on each call; convertView is not read here.
            return new LabelItem(getActivity());
        }

        @Override
        public void bindItemView(int position, View itemView) {
            LabelItem item = (LabelItem) itemView;
            item.bindLabel(getItem(position));
        }

        @Override
        public int getItemLayoutId() {
            return 2131299625;
        }
    }
}
