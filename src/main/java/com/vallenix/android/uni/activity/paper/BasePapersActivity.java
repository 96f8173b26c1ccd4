/*
 * Lists a course's papers in a load-more list and opens an exercise when one is tapped. onCreate
 * sets up the list and requests page 0. Each loaded page is appended to the PaperAdapter and
 * decides whether more can be requested, and the load-more listener then calls loadPage with the
 * stored nextPage. A tap records the paper id so onResume can refetch that paper and update its
 * row after the user returns. Subclasses provide the page request, the exercise form and a tap
 * hook.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.Paper;
import com.live.puzzle.R;

import java.util.List;

import unnamed.ActivityLauncher2;
import unnamed.ApiCallback;
import unnamed.ApiRequest;
import unnamed.BroadcastRegistry;
import unnamed.CourseManager;
import unnamed.LoadMoreListener;
import unnamed.LogUtils;
import unnamed.NetworkCallbacks;
import unnamed.PaperAdapter;
import unnamed.PaperListRequest;
import unnamed.PaperRequest;
import unnamed.Router;

public abstract class BasePapersActivity extends BaseCourseActivity {
    @ViewId(R.id.title_bar)
    protected TitleBar titleBar;
    @ViewId(R.id.list_view)
    private ListViewWithLoadMore listView;
    /**
     * Page index used by the next load-more. It moves to page + 1 only when a load returns items.
     */
    private int nextPage;

    protected PaperAdapter adapter;

    /**
     * Id of the last tapped paper, or 0 when no refresh is pending. onResume refetches it, and
     * fetchPaper resets it to 0 on success.
     */
    private int selectedPaperId;

    protected abstract PaperListRequest createPapersApi(int nextPage, ApiCallback<List<Paper>> callback);

    protected abstract CreateExerciseApi.CreateExerciseForm createExerciseForm(int paperId);

    @Override
    public int getLayoutId() {
        return R.layout.activity_paper_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListView();
        loadPage(0);
    }

    protected void initListView() {
        adapter = new PaperAdapter(getActivity());
        // The list starts with no load-more view; onPapersLoaded clears it again for short or
        // empty pages.
        listView.clearLoadMoreView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subclass hook runs before the paper is read or any navigation starts.
                onPaperItemClick();
                Paper paper = (Paper) parent.getItemAtPosition(position);
                selectedPaperId = paper.getId();
                // Three routes. If the current course's isMianshi() is true, a solution page opens
                // through the Router with the paper name as title; for example, prefix "abc" and
                // paper 7 give /abc/paper/7/solution. Otherwise an unsubmitted exercise is
                // reopened by its id, and every other case creates a new exercise from the
                // subclass's form.
                if (CourseManager.getInstance().getCurrentCourse().isMianshi()) {
                    ApiRequest.Builder builder = new ApiRequest.Builder()
                            .setUrl(String.format("/%s/paper/%s/solution", CourseManager.getInstance().getCurrentPrefix(), paper.getId()))
                            .addParam("title", paper.getName());
                    Router.getInstance().navigate(getActivity(), builder.build());
                } else if (paper.getExercise() != null && !paper.getExercise().isSubmitted()) {
                    ActivityLauncher2.openQuestionWithFrom(getActivity(),
                            getCourseId(), paper.getExercise().getId(), getPageSize());
                } else {
                    ActivityLauncher2.openCreatedExercise(getActivity(), getCourseId(),
                            createExerciseForm(paper.getId()), getPageSize());
                }

            }
        });

        if (isContextMenuEnabled()) {
            registerForContextMenu(listView);
        }
    }

    /**
     * Passed to both exercise launchers; subclasses may override it.
     */
    protected int getPageSize() {
        return 12;
    }

    private void loadPage(final int page) {
        listView.setLoadingState(true);
        // Results arrive through onPartialResult and are cast to a paper list.
        createPapersApi(page, new NetworkCallbacks.SimpleCallback() {
            @Override
            public void onPartialResult(Object result) {
                onPapersLoaded((List<Paper>) result);
            }

            public void onPapersLoaded(List<Paper> papers) {
                PaperAdapter.removeNulls(papers);
                adapter.addItems(papers);
                adapter.notifyDataSetChanged();
                // Empty page: load-more is cleared and nextPage stays unchanged. 1 to 14 items:
                // load-more is cleared but nextPage still advances. 15 or more: loading is reset
                // so scrolling can ask for page + 1; for example, page 2 returning 15 papers sets
                // nextPage to 3.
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
                // The listener is attached once, after the first page arrives. It reads nextPage
                // when fired, so it uses the value set by the latest load.
                if (!listView.hasLoadMoreListener()) {
                    listView.setOnLoadMoreListener(new LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadPage(nextPage);
                        }
                    });
                }
            }
        }).call(getActivity());
    }

    protected abstract void onPaperItemClick();

    protected boolean isContextMenuEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        LogUtils.debug(this, "paper fragment is resume ..");
        super.onResume();
        // 0 means no paper was tapped since the last refresh.
        if (selectedPaperId != 0) {
            fetchPaper(selectedPaperId);
        }
    }

    /**
     * Reloads one paper and swaps it into the adapter, then clears selectedPaperId so a later
     * resume does not fetch it again.
     */
    private void fetchPaper(int paperId) {
        new PaperRequest(getCourseId(), paperId) {
            @Override
            public void onSuccess(Object result) {
                onPaperLoaded((Paper) result);
            }

            protected void onPaperLoaded(Paper paper) {
                selectedPaperId = 0;
                adapter.updatePaper(paper);
            }
        }.call(getActivity());
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

}
