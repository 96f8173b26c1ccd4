/*
 * Shows the quizzes of a course set as a two-level expandable list, where each group holds its
 * quizzes as children. The loader fetches the groups with ListCollapseQuizApi for the course set
 * prefix and stores them in quizGroups. It then refreshes the adapter and preselects the quiz
 * QuizManager holds for the course set, falling back to the first child of the first group. The
 * selection lives only as the index pair selectedGroup/selectedChild, which the adapter reads to
 * draw the tick and getSelectedQuiz resolves to a Quiz. Expand and collapse state is kept in
 * expandedGroups, which drives both the click toggling and the group arrows; adapter and
 * expandableListView are created in registerLayoutListener and must exist before the loader
 * callbacks run.
 */
package com.vallenix.android.module.course.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.course.api.ListCollapseQuizApi;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.list.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.LoaderIds;
import unnamed.QuizManager;
import unnamed.R;

/**
 * 选择考试项目 可折叠列表页面. List的结构为 group {分组（一级）}，children(二级) {考试项目}
 */
@Route("/quiz/select/expand")
public class QuizSelectCollapseActivity extends QuizSelectBaseActivity {

    AnimatedExpandableListView expandableListView;
    QuizAdapter adapter;
    /**
     * Starts empty and is replaced wholesale by the loaded list; the adapter reads it directly, so
     * the list shows zero groups until a load finishes.
     */
    List<ListCollapseQuizApi.CollapseQuiz> quizGroups = new ArrayList();

    // 当前选中的 group 的位置
    int selectedGroup = -1;
    // 当前选中的 group 中 child 的位置
    int selectedChild = -1;

    /**
     * Positions of the groups currently open, kept in step by the expand and collapse listeners
     * below; the list view's own expanded flag is not consulted anywhere in this class.
     */
    List<Integer> expandedGroups = new ArrayList<>();

    @Override
    protected void registerLayoutListener() {
        // contentContainer comes from the base activity; the list is looked up inside that
        // container after inflating into it.
        getLayoutInflater().inflate(R.layout.profile_activity_quiz_select_expandable_list,
                contentContainer);
        expandableListView = contentContainer.findViewById(R.id.quiz_select_list);
        // 仅由自定义元素绘制group indicator
        expandableListView.setGroupIndicator(null);

        adapter = new QuizAdapter();
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Integer.valueOf selects remove(Object), so the value is removed; a bare int
                // would call remove(int index), e.g. collapsing group 3 while the list is [3]
                // would ask for index 3.
                expandedGroups.remove(Integer.valueOf(groupPosition));
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandedGroups.add(groupPosition);
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 展开状态由 expandedGroups 维护，点击时自行切换展开/折叠
                if (expandedGroups.contains(groupPosition)) {
                    expandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableListView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click so the list's default toggle does not run on
                // top of the animated one.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Only records the indices; nothing is committed here, and getSelectedQuiz reads
                // this pair later when the choice is used.
                selectedGroup = groupPosition;
                selectedChild = childPosition;
                // Redraws the rows so the selection indicator moves to the clicked child.
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    protected void loadQuizzes(Bundle args) {
        // Each call takes a fresh id from LoaderIds; getData hands back in-memory groups, loadData
        // does the network call, and onDataLoaded stores whatever loadData produced.
        getSupportLoaderManager().initLoader(LoaderIds.getInstance().getLoaderId(), args, new DataLoaderCallback() {
            @Override
            public Object getData() {
                return getCachedQuizzes();
            }

            @Override
            public Object loadData() throws Exception {
                return fetchCollapseQuizzes();
            }

            @Override
            public void onDataLoaded(Object data) {
                // Unchecked cast: data is expected to be the list returned by
                // fetchCollapseQuizzes.
                setQuizGroups((List<ListCollapseQuizApi.CollapseQuiz>) data);
            }

            @Override
            public ContextDelegate getDelegate() {
                return mContextDelegate;
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getDialogClass() {
                return LoadingQuizDialog.class;
            }

            protected List<ListCollapseQuizApi.CollapseQuiz> fetchCollapseQuizzes()
                    throws Exception {
                ListCollapseQuizApi api = new ListCollapseQuizApi(courseSet.getPrefix());
                // syncCall returns Object, so its result is cast to the group list.
                return (List<ListCollapseQuizApi.CollapseQuiz>) api.syncCall(getActivity());
            }

            protected void setQuizGroups(List<ListCollapseQuizApi.CollapseQuiz> data) {
                // Swaps the reference without notifying; onAfterLoad performs the refresh
                // afterwards.
                quizGroups = data;
            }

            protected List<ListCollapseQuizApi.CollapseQuiz> getCachedQuizzes() {
                // An empty list counts as no cached data, so getData returns null rather than an
                // empty result.
                if (quizGroups.size() == 0) {
                    return null;
                }
                return quizGroups;
            }

            @Override
            public void onAfterLoad() {
                adapter.notifyDataSetChanged();
                // Runs after the refresh so the positions it finds match the rows the adapter now
                // reports.
                selectCurrentQuiz();
            }
        });
    }

    private void selectCurrentQuiz() {
        Quiz quiz = QuizManager.getInstance().getQuiz(courseSet.getId());
        // A missing quiz or a non-positive id means no saved choice, so the first child of the
        // first group is selected instead.
        int quizId = quiz != null ? quiz.getId() : 0;
        if (quizId <= 0) {
            selectPosition(0, 0);
            return;
        }
        int currentGroupPosition = -1;
        int currentChildPosition = -1;
        // 取第一个匹配的位置
        outer:
        for (int i = 0; i < quizGroups.size(); i++) {
            ListCollapseQuizApi.CollapseQuiz quizGroup = quizGroups.get(i);
            List<Quiz> quizzes = quizGroup.getQuizzes();
            for (int j = 0; j < quizzes.size(); j++) {
                Quiz q = quizzes.get(j);
                if (q.getId() == quizId) {
                    currentGroupPosition = i;
                    currentChildPosition = j;
                    break outer;
                }
            }
        }
        // Example: saved quiz id 42 found at group 1, child 2 gives selectPosition(1, 2); if no
        // child has that id, the pair is left as it was.
        if (currentGroupPosition != -1 && currentChildPosition != -1) {
            selectPosition(currentGroupPosition, currentChildPosition);
        }
    }

    @Override
    protected void restoreSelectedQuiz() {
        selectPosition(0, 0);
    }

    private void selectPosition(int groupPosition, int childPosition) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
        adapter.notifyDataSetChanged();
        // Opens the group holding the selection so the ticked child is visible; the expand
        // listener then adds the group to expandedGroups.
        expandableListView.expandGroupWithAnimation(selectedGroup);
    }

    @Override
    protected Quiz getSelectedQuiz() {
        // -1 in either index means nothing has been chosen yet.
        if(selectedChild == -1 || selectedGroup == -1) {
            return null;
        }
        return quizGroups.get(selectedGroup).getQuizzes().get(selectedChild);
    }


    private Quiz getQuizAt(int groupPosition, int childPosition) {
        return  quizGroups.get(groupPosition).getQuizzes().get(childPosition);
    }

    private boolean isQuizSelected(int groupPosition, int childPosition) {
        // Negative positions never count as selected, even if both fields are still -1.
        if (groupPosition < 0 || childPosition < 0) {
            return false;
        }
        return selectedGroup == groupPosition && selectedChild == childPosition;
    }

    /**
     * Reads the outer activity's fields live, so any change to quizGroups or the selection shows
     * after notifyDataSetChanged.
     */
    public class QuizAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // The animated adapter asks for children through the Real* methods so it can draw rows
            // while a group is animating.
            return quizGroups.get(groupPosition).getQuizzes().size();
        }

        @Override
        public int getGroupCount() {
            return quizGroups.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return quizGroups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return quizGroups.get(groupPosition).getQuizzes().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group shares one id, the group layout's resource id, and every child shares
            // the child layout's id; hasStableIds returns false accordingly.
            return R.layout.quiz_select_expandable_group;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return R.layout.quiz_select_expandable_child;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isExpanded, View view, ViewGroup parent) {
            if (view == null) {
                // Inflates only when no recycled row is offered; a recycled row is refilled with
                // the current quiz.
                view = getLayoutInflater().inflate(R.layout.quiz_select_expandable_child, null);
            }

            TextView childTitle = (TextView) view.findViewById(R.id.quiz_select_child_title);
            Quiz quiz = getQuizAt(groupPosition, childPosition);
            String title = quiz.getName();
            String trimmedTitle = stripTitlePrefix(title);
            childTitle.setText(trimmedTitle);

            // Both branches set visibility because a recycled row may still carry the previous
            // row's indicator state.
            if (isQuizSelected(groupPosition, childPosition)) {
                view.findViewById(R.id.quiz_select_child_select_indicator).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.quiz_select_child_select_indicator).setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.quiz_select_expandable_group, null);
            }
            // The arrow follows expandedGroups rather than the isExpanded argument, so it matches
            // the same state the click handler toggles on.
            if (expandedGroups.contains(groupPosition)) {
                ((ImageView) view.findViewById(R.id.quiz_select_group_indicator)).setImageResource(R.drawable.arrow_up);
            } else {
                ((ImageView) view.findViewById(R.id.quiz_select_group_indicator)).setImageResource(R.drawable.arrow_down);
            }
            ((TextView) view.findViewById(R.id.quiz_select_group_title)).setText(quizGroups.get(groupPosition).getName());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Searches for the full-width dash first and falls back to the ASCII dash only when none
         * is present; "A-B－C" therefore yields "C", not "B－C".
         */
        private String stripTitlePrefix(String s) {
            // 截取规则，如果包含"-"        取第一个"-"后的部分， <= "【必做】行测与申论-法检系统-选调" -> "法检系统-选调"
            // 否则，         不做截取。  <= "【精做】行测与申论"
            //
            final String CHINESE_DASH = "－";
            final String ENGLISH_DASH = "-";

            int cIndex = s.indexOf(CHINESE_DASH);
            if (cIndex == -1) {
                cIndex = s.indexOf(ENGLISH_DASH);
            }
            if (cIndex == -1) {
                return s;
            }
            // +1 skips the dash itself; "行测与申论-法检系统-选调" has its first dash after 行测与申论 and gives
            // "法检系统-选调", and a trailing dash gives "".
            return s.substring(cIndex+1);
        }
    }
}
