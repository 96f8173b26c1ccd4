/*
 * Shows the list of jams with pull-to-refresh paging, fed by a JamEnrollPoller. Selecting a jam
 * opens its exercise screen. A result of request code 1101 with RESULT_OK triggers a delayed
 * refresh of the list. The view is built in createView, but the presenter and adapter are bound
 * only in onActivityCreated, so loading starts after the view exists.
 */
package com.vallenix.android.essay.feature.jam.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.essay.feature.jam.data.JamEnrollMeta;
import com.vallenix.android.essay.fragment.BaseFragment;

import unnamed.ApiRequest;
import unnamed.AppResources3;
import unnamed.JamEnrollAdapter;
import unnamed.JamEnrollPoller;
import unnamed.PullRefreshPager;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.TextPlaceholderViewSwitcher;

public class JamsFragment extends BaseFragment {

    private JamEnrollPoller presenter;
    /**
     * This is created when the field is initialised, so it is already non-null when createView and
     * onActivityResult use it.
     */
    private PullRefreshPager<JamEnrollMeta, Integer, JamViewHolder> listHelper = new PullRefreshPager<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = listHelper.inflateView(inflater, container, AppResources3.layout.essay_jam_list_fragment);

        TextPlaceholderViewSwitcher viewSwitcher = createListCallback(root);
        // The switcher toggles between the pull-refresh container, the loading view and the hint
        // view as the pager's state changes.
        listHelper.setStateListener(viewSwitcher);

        TitleBar titleBar = root.findViewById(AppResources3.id.title_bar);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener(){
            @Override
            public void onRightClick() {
                // The right title-bar button opens the history list.
                Router.getInstance().open(getActivity(), "/essay/jams/history/list");
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new JamEnrollPoller();
        // The adapter receives the presenter's next-page loader for paging and onJamSelected as
        // its item callback. refresh() then starts the first load.
        listHelper.bind(this, presenter, new JamEnrollAdapter(presenter::loadNextPage, this::onJamSelected))
                .refresh();
    }

    private Boolean onJamSelected(JamEnrollMeta jam) {
        // The type 1101 is the same number that onActivityResult checks as a request code.
        Router.getInstance().open(getActivity(), new ApiRequest.Builder()
                .setUrl("/essay/jam/exercise")
                .addParam("jamId", jam.getJamId())
                .addParam("from", "jam")
                .setType(1101)
                .build());
        Statistics2.logEventWithId(10020300);
        return true;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The presenter exists only once onActivityCreated has run, so this null check covers
            // a fragment that is destroyed earlier. Its timer is cancelled before the fragment
            // goes away.
            presenter.cancelTimer();
        }
        super.onDestroy();
    }

    @NonNull
    private TextPlaceholderViewSwitcher createListCallback(View root) {
        return new TextPlaceholderViewSwitcher(root.findViewById(AppResources3.id.pull_refresh_container), root.findViewById(AppResources3.id.loading), root.findViewById(AppResources3.id.hint)) {
            @Override
            public void showContent(View contentView) {
                super.showContent(contentView);
                // When content is shown, the hint area is filled with the "no mock exam" text and
                // the empty-list drawable.
                showPlaceholder(contentView.findViewById(AppResources3.id.hint_text), "当前暂时无模考", AppResources3.drawable.essay_jam_empty);
                View toExercise = contentView.findViewById(AppResources3.id.to_exercise);
                if (toExercise == null) {
                    return ;
                }
                toExercise.setVisibility(View.GONE);
                toExercise.setOnClickListener(this::onToExerciseClick);
            }

            private void onToExerciseClick(View v) {
                // This returns early when the fragment is no longer attached, because the lines
                // below need the activity in order to finish it.
                if (JamsFragment.this.getActivity() == null) {
                    return ;
                }
                Router.getInstance().open(JamsFragment.this, "/essay/paper/group");
                // After opening the paper group screen, the activity is finished so that the jam
                // list is left behind.
                JamsFragment.this.getActivity().finish();
                Statistics2.logEventWithId(10020301, "路径", "模考大赛");
            }

            @Override
            public void showRetryable(View contentView) {
                super.showRetryable(contentView);
                // The retry hint passes 0 as its drawable, unlike the empty state.
                showPlaceholder(contentView.findViewById(AppResources3.id.hint_text), "加载失败，请点击重试", 0);
                View toExercise = contentView.findViewById(AppResources3.id.to_exercise);
                if (toExercise == null) {
                    return ;
                }
                toExercise.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code of 1101 with any result other than RESULT_OK is consumed here without a
        // refresh and never reaches super.
        if (requestCode == 1101) {
            if (resultCode == Activity.RESULT_OK) {
                if (listHelper != null) {
                    listHelper.refreshDelayed(true);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
