/*
 * Fragment form of the paper list: it inflates its own layout, loads pages of papers into a
 * PaperAdapter through the subclass's request, and opens an exercise when a paper is tapped.
 * Paging follows the same 15-item rule and a load-more listener that reads nextPage at fire time.
 * It also runs an onLoadFinished hook 100 ms after each page. selectedPaperId, set on tap and
 * cleared once the paper is refetched, lets onResume refresh the row the user just worked on.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.Paper;
import com.vallenix.android.uni.fragment.base.BaseCourseFragment;
import com.live.puzzle.R;

import java.util.List;

import unnamed.ActivityLauncher2;
import unnamed.ApiCallback;
import unnamed.BroadcastRegistry;
import unnamed.LoadMoreListener;
import unnamed.NetworkCallbacks;
import unnamed.PaperAdapter;
import unnamed.PaperListRequest;
import unnamed.PaperRequest;

public abstract class BasePapersFragment extends BaseCourseFragment {
    @ViewId(R.id.list_view)
    protected ListViewWithLoadMore listView;
    /**
     * Next page for load-more; it stays put when a page comes back empty.
     */
    private int nextPage;

    protected PaperAdapter adapter;

    protected abstract PaperListRequest createPapersApi(int nextPage, ApiCallback<List<Paper>> callback);
    /**
     * Protected so subclasses can set or clear the pending refresh; 0 means none.
     */
    protected int selectedPaperId;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are set up before page 0 is requested, because the load callback
        // writes into adapter and listView.
        initListView();
        loadPage(0);
    }

    private void initListView() {
        adapter = new PaperAdapter(getActivity());
        listView.clearLoadMoreView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Paper paper = (Paper) parent.getItemAtPosition(position);
                selectedPaperId = paper.getId();
                openPaper(paper);
            }
        });

        if (isContextMenuEnabled()) {
            registerForContextMenu(listView);
        }
    }

    private void loadPage(final int page) {
        listView.setLoadingState(true);
        createPapersApi(page, new NetworkCallbacks.SimpleCallback() {
            @Override
            public void onPartialResult(Object result) {
                onPapersLoaded((List<Paper>) result);
            }

            public void onPapersLoaded(List<Paper> papers) {
                PaperAdapter.removeNulls(papers);
                adapter.addItems(papers);
                adapter.notifyDataSetChanged();
                // 0 items leave nextPage unchanged and clear load-more. 1 to 14 clear load-more
                // while advancing nextPage. 15 or more reset loading so page + 1 can be fetched.
                if (papers.size() == 0) {
                    listView.clearLoadMoreView();
                } else if
                        (papers.size() < 15) {
                    listView.clearLoadMoreView();
                    nextPage = page + 1;
                } else {
                    listView.setLoading(false);
                    nextPage = page + 1;
                }
                if (!listView.hasLoadMoreListener()) {
                    listView.setOnLoadMoreListener(new LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadPage(nextPage);
                        }
                    });
                }

                // Posted 100 ms after the adapter is notified, on a Handler tied to the current
                // thread's looper, and run for every page, empty ones included.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFinished();
                    }
                }, 100);
            }
        }).call(getFbActivity());
    }

    /**
     * Empty by default; subclasses override it to act after a page has been shown.
     */
    protected void onLoadFinished() {

    }

    protected boolean isContextMenuEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selectedPaperId != 0) {
            fetchPaper(selectedPaperId);
        }
    }

    /**
     * Protected so subclasses can refetch papers themselves. A successful reply resets
     * selectedPaperId to 0 whichever id was fetched.
     */
    protected void fetchPaper(int paperId) {
        new PaperRequest(getCourseId(), paperId) {
            @Override
            public void onSuccess(Object result) {
                onPaperLoaded((Paper) result);
            }

            protected void onPaperLoaded(Paper paper) {
                selectedPaperId = 0;
                adapter.updatePaper(paper);
            }
        }.call(getFbActivity());
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

    /**
     * An unsubmitted exercise is reopened by its id. Otherwise, including when the paper has no
     * exercise, a new exercise is created from the paper form, and subclasses can override that
     * choice.
     */
    protected void openPaper(Paper paper) {
        if (paper.getExercise() != null && !paper.getExercise().isSubmitted()) {
            ActivityLauncher2.openQuestion(getActivity(), getCourseId(), paper.getExercise().getId());
        } else {
            ActivityLauncher2.openCreatedExercise(getActivity(), getCourseId(),
                    CreateExerciseApi.PaperExerciseApi.createPaperForm(paper.getId()));
        }
    }

}
