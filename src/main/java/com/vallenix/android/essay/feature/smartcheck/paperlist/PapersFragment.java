/*
 * Shows a paged list of smart-check papers for the label passed in the fragment arguments and
 * opens a paper for answering or as a PDF. onActivityCreated wires a page loader, the list adapter
 * and the pull-refresh pager, then triggers the first refresh. A paper click checks the user's
 * membership state and either shows a remaining-count dialog or routes an exercise request. The
 * exercise screen's result comes back through onActivityResult, which updates that paper's
 * exercise status in the adapter.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.essay.feature.smartcheck.data.SmartCheckPaper;
import com.vallenix.android.essay.fragment.BaseFragment;

import unnamed.ApiRequest;
import unnamed.AppInfoService;
import unnamed.AppResources3;
import unnamed.ListItemDecoration;
import unnamed.MemberManager;
import unnamed.PaperListAdapter;
import unnamed.PaperPageLoader;
import unnamed.PaperPdfCache;
import unnamed.PullRefreshPager;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.TouristLimitManager;
import unnamed.UserSession;

/**
 * Receives paper clicks and download taps from each row through PaperActionListener; recyclerView
 * is filled in by the generated view binding before onActivityCreated uses it.
 */
public class PapersFragment extends BaseFragment implements PaperViewHolder.PaperActionListener {
    @BindView(AppResources3.id.list_view)
    RecyclerView recyclerView;

    /**
     * Owns the list view, refresh and paging; createView inflates through it, so it must exist
     * before the fragment's view is created.
     */
    private PullRefreshPager<SmartCheckPaper, Integer, RecyclerView.ViewHolder> paperListAdapter = new PullRefreshPager<>();
    /**
     * Kept as a field so onActivityResult can update a row after the list was built; it stays null
     * until onActivityCreated runs.
     */
    private PaperListAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return paperListAdapter.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The Label argument selects which papers the loader fetches, and openPaper reads the same
        // argument again for the remind dialog.
        Label arg = getArguments().getParcelable(Label.class.getName());
        final PaperPageLoader loader = new PaperPageLoader(arg, "review");
        // The adapter asks for more rows through loader::loadNextPage, so the list and the pager
        // page through one loader instance.
        adapter = new PaperListAdapter(loader::loadNextPage, this);
        // bind must come before refresh so the first load has the loader and adapter to fill.
        paperListAdapter.bind(this, loader, adapter).refresh();
        recyclerView.addItemDecoration(new ListItemDecoration(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 18 is the same value openPaper passes to setType on the exercise request, so only
        // results for that request are handled here.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                long exerciseId = data.getLongExtra("exerciseId", 0);
                // An exercise id of 0 means no exercise to report, so the result is dropped
                // without calling super.
                if (exerciseId == 0) {
                    return;
                }
                long paperId = data.getLongExtra("paperId", 0);
                boolean isSubmitted = data.getBooleanExtra("exercise_submitted", false);
                if (adapter != null) {
                    adapter.updateExerciseStatus(paperId, exerciseId, isSubmitted);
                }
                // A handled result returns without calling super; a null data intent falls through
                // to super instead.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @NonNull
    private SmartCheckPaper openPaper(SmartCheckPaper paper) {
        long paperId = paper.getId();
        long exerciseId = 0;
        if (paper.getPaperExercise() != null && !paper.getPaperExercise().isSubmitted()) {
            exerciseId = paper.getPaperExercise().getId();
        }
        UserMemberState userMemberState = MemberManager.getInstance().getUserMemberState("shenlun");
        Label label = getArguments().getParcelable(Label.class.getName());
        // The dialog is shown when there is no membership state, or when the remaining count is 0
        // or less and the user is not a member; a member with count 0 still goes on to the
        // exercise.
        if (userMemberState == null || (userMemberState.getPaperCorrentCount() <= 0 && !userMemberState.isMember())) {
            getBaseActivity().getContextDelegate().showDialog(PaperLeftCountRemindDialog.class, PaperLeftCountRemindDialog.newArguments(paperId, exerciseId, label, 0));
        } else {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl("/essay/exercise")
                    .addParam("paperId", paperId)
                    .addParam("exerciseId", exerciseId)
                    .addParam("questionType", 1)
                    .addParam("from", "paper")
                    .setType(18)
                    .build();
            Router.getInstance().route(this, request);
            // The status value logged depends on whether the user is a member or was let in by a
            // remaining count.
            Statistics2.logEventWithId(10020500,
                    "类型", "套题",
                    "状态", (userMemberState.isMember() ? "会员" : "有次数"));
        }
        return paper;
    }


    @Override
    public void onPaperClick(SmartCheckPaper paper) {
        // A click that arrives after the fragment is detached is ignored, since routing and
        // dialogs need the activity.
        if (getActivity() == null) {
            return;
        }
        openPaper(paper);
    }


    @Override
    public void onPaperDownload(SmartCheckPaper paper) {
        // Tourist sessions get a prompt instead of the PDF.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt(getBaseActivity());
            return;
        }
        if (getActivity() != null) {
            // The app's global version is passed along with the paper id when opening the PDF.
            long globalVersion = AppInfoService.getInstance().getAppInfo().getGlobalVersion();
            long paperId = paper.getId();
            PaperPdfCache.openPaperPdf(getActivity(), paperId, globalVersion, paper.getName(), "exercise", false, "type_paper");
        }
    }
}
