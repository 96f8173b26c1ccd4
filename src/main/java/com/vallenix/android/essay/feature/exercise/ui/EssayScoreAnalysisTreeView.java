/*
 * Stacks one list view per score-point tree in a white vertical layout and passes item clicks to a
 * delegate. populate builds a ScoreAnalysisItemView for each flattened tree, gives it its own
 * adapter and a TreeLineDecoration fed the same node list, and appends it. Adapter clicks arrive
 * in onItemClick, which forwards the id to analysisDelegate when one is set. The delegate is read
 * at click time, so it may be set before or after populate.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.ui.question.ScoreAnalysisItemView;

import java.util.List;

import unnamed.DimenUtils;
import unnamed.AppResources3;

// 得分点分析部分
public class EssayScoreAnalysisTreeView extends FbLinearLayout {

    public EssayScoreAnalysisTreeView(Context context) {
        super(context);
    }

    public EssayScoreAnalysisTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayScoreAnalysisTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(AppResources3.color.white_default);
    }

    /**
     * Appends to whatever children already exist, so a second call adds another set of trees
     * instead of replacing them; an empty forest adds nothing.
     */
    public void populate(List<List<ScoreAnalysisItemView.AnalysisNode>> forest, int reportState) {
        for (int j = 0; j < forest.size(); j++) {
            ScoreAnalysisItemView view = new ScoreAnalysisItemView(getContext());
            // Every tree after the first gets 15dp of top padding to space it from the one above.
            if (j > 0) {
                view.setPadding(0, DimenUtils.dpToPx(15.0F), 0, 0);
            }
            view.setLayoutManager(new LinearLayoutManager(getContext()));
            view.setNestedScrollingEnabled(false);
            ScoreAnalysisItemView.ScoreAnalysisAdapter adapter = new ScoreAnalysisItemView.ScoreAnalysisAdapter();

            view.setAdapter(adapter);
            adapter.setListener(this::onItemClick);
            adapter.setItems(forest.get(j), reportState);
            adapter.notifyDataSetChanged();
            ScoreAnalysisItemView.TreeLineDecoration treeLineDecoration = new ScoreAnalysisItemView.TreeLineDecoration();
            // The decoration gets the same node list the adapter shows, so its lines line up with
            // the displayed items.
            treeLineDecoration.setNodes(forest.get(j));
            view.addItemDecoration(treeLineDecoration);
            addView(view);
        }
    }

    private void onItemClick(String id) {
        // Clicks that arrive before any delegate is set are ignored.
        if (analysisDelegate != null) {
            analysisDelegate.onAnalysisClick(id);
        }
    }

    private AnalysisDelegate analysisDelegate;

    public void setAnalysisDelegate(AnalysisDelegate analysisDelegate) {
        this.analysisDelegate = analysisDelegate;
    }

    // item点击后的代理接口
    public interface AnalysisDelegate {
        void onAnalysisClick(String id);
    }

}
