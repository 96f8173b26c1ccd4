/*
 * Turns a question's score analysis into a forest of flattened score-point trees and shows it in
 * scoreAnalysisTreeView. showAnalysis takes each child of the root ScoreAnalysis as one tree and
 * flattens it depth-first with collectItems into lists of AnalysisNode tagged with their level. It
 * passes the lists and reportState to the tree view, then installs a delegate that opens
 * ScoreAnalysisDialogFragment in the current activity for a clicked id.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.ScoreAnalysis;
import com.vallenix.android.essay.ui.question.ScoreAnalysisDialogFragment;
import com.vallenix.android.essay.ui.question.ScoreAnalysisItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppRuntime;
import unnamed.AppResources3;

/**
 * 得分点分析模块
 */
public class EssayScoreAnalysisView extends FbLinearLayout {

    @BindView
    EssayScoreAnalysisTreeView scoreAnalysisTreeView;

    public EssayScoreAnalysisView(Context context) {
        super(context);
    }

    public EssayScoreAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayScoreAnalysisView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_analysis_score_analysis_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * A null analysis or a missing score analysis returns before populate, so the tree view keeps
     * whatever it already shows.
     */
    public void showAnalysis(QuestionAnalysis analysis, int reportState) {
        if (analysis == null) {
            return;
        }
        ScoreAnalysis scoreAnalysisVO = analysis.getScoreAnalysisVO();
        if (scoreAnalysisVO == null) {
            return;
        }
        // 得到平铺的树结构
        List<List<ScoreAnalysisItemView.AnalysisNode>> forest = new ArrayList<>();
        // The root's children may be null, as in collectItems; then the forest stays empty.
        for (int i = 0; scoreAnalysisVO.getChildren() != null && i < scoreAnalysisVO.getChildren().length; i++) {
            List<ScoreAnalysisItemView.AnalysisNode> nodes = new ArrayList<>();
            // Each child of the root starts at level 0; the root node itself never becomes an
            // item.
            collectItems(nodes, 0, scoreAnalysisVO.getChildren()[i]);
            forest.add(nodes);
        }
        scoreAnalysisTreeView.populate(forest, reportState);
        scoreAnalysisTreeView.setAnalysisDelegate(new EssayScoreAnalysisTreeView.AnalysisDelegate() {
            @Override
            public void onAnalysisClick(String id) {
                // The clicked id is the node name set in collectItems, passed to the dialog in its
                // arguments bundle.
                Bundle bundle = ScoreAnalysisDialogFragment.newArguments(id);
                AppRuntime.getInstance().getCurrentActivity()
                        .getContextDelegate().showDialog(ScoreAnalysisDialogFragment.class, bundle);
            }
        });
    }

    /**
     * Walks the tree in pre-order, adding a node before its children, each child one level deeper.
     * A node whose isShow is false is skipped along with its whole subtree: A with children B and
     * hidden C (which has child D) yields A at level 0 and B at level 1 only.
     */
    private void collectItems(List<ScoreAnalysisItemView.AnalysisNode> collector, int level, ScoreAnalysis node) {
        if (!node.isShow()) {
            return;
        }
        // A null children array and an empty one both make the node a leaf.
        boolean isExtended = (node.getChildren() != null && node.getChildren().length > 0);
        String id = node.getName();
        String comment = node.getComment();
        double score = node.getScore();
        double fullMark = node.getFullMark();
        collector.add(new ScoreAnalysisItemView.AnalysisNode(level, id, comment, score, fullMark));

        if (isExtended) {
            for (int i = 0; i < node.getChildren().length; i++) {
                collectItems(collector, level + 1, node.getChildren()[i]);
            }
        }
    }
}
