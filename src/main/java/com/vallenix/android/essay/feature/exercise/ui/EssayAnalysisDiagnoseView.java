/*
 * Shows a diagnosis of an answer as an advantage section and an issue section, each with a tip
 * label, drawn either as plain text or as UBB markup. init inflates the layout into this view and
 * looks up both sets of views. setTextAnalysis and setUbbAnalysis then switch which set is visible
 * and fill it. A section whose concatenated entries are blank is hidden along with its tip. The
 * divider before the issues shows only when both sections have content.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ubb.UbbView;

import unnamed.AppResources3;
import unnamed.ArrayUtils;
import unnamed.StringUtils2;

public class EssayAnalysisDiagnoseView extends FbLinearLayout {
    /**
     * Each section has a plain TextView used by setTextAnalysis and a UbbView used by
     * setUbbAnalysis; only one of each pair is visible at a time.
     */
    private TextView advantageTipView;
    private TextView advantageView;
    private UbbView advantageUbbView;
    private TextView issueTipView;
    private TextView issueView;
    private UbbView issueUbbView;
    private View issueDividerView;

    public EssayAnalysisDiagnoseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EssayAnalysisDiagnoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayAnalysisDiagnoseView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is attached to this view, so findViewById below searches the inflated
        // children. The layout must hold every id, or the setIndent calls fail on null.
        inflater.inflate(getLayoutId(), this, true);
        Injector.inject(this, this);
        advantageTipView = findViewById(AppResources3.id.question_analysis_advantage_tip);
        advantageView = findViewById(AppResources3.id.question_analysis_advantage);
        advantageUbbView = findViewById(AppResources3.id.question_analysis_advantage_ubb);
        advantageUbbView.setIndent(2);
        issueTipView = findViewById(AppResources3.id.question_analysis_issue_tip);
        issueView = findViewById(AppResources3.id.question_analysis_issue);
        issueUbbView = findViewById(AppResources3.id.question_analysis_issue_ubb);
        issueUbbView.setIndent(2);
        issueDividerView = findViewById(AppResources3.id.question_analysis_issue_divider);
    }

    public void setTextAnalysis(String[] advantage, String[] issue) {
        // Switches to plain-text mode first; the branches below then hide any blank section.
        advantageView.setVisibility(VISIBLE);
        issueView.setVisibility(VISIBLE);
        advantageUbbView.setVisibility(GONE);
        issueUbbView.setVisibility(GONE);
        // Blankness is judged on the concatenated entries, not entry by entry.
        if (StringUtils2.isBlank(StringUtils2.concat(advantage))) {
            advantageTipView.setVisibility(GONE);
            advantageView.setVisibility(GONE);
        } else {
            // Entries are copied and then joined with newlines, one per line: {"clear","concise"}
            // shows as two lines.
            String[] old_advantage = new String[advantage.length];
            for (int i = 0; i < advantage.length; ++i) {
                old_advantage[i] = advantage[i];
            }
            advantageTipView.setVisibility(VISIBLE);
            advantageView.setVisibility(VISIBLE);
            advantageView.setText(StringUtils2.join(old_advantage, "\n"));
        }

        // When issue is blank, the divider is hidden along with the issue section.
        if (StringUtils2.isBlank(StringUtils2.concat(issue))) {
            issueDividerView.setVisibility(GONE);
            issueTipView.setVisibility(GONE);
            issueView.setVisibility(GONE);
        } else {
            // Here the divider follows whether the concatenated advantage text is blank, as in
            // setUbbAnalysis.
            if (StringUtils2.isBlank(StringUtils2.concat(advantage))) {
                issueDividerView.setVisibility(GONE);
            } else {
                issueDividerView.setVisibility(VISIBLE);
            }
            String[] old_issue = new String[issue.length];
            for (int i = 0; i < issue.length; ++i) {
                old_issue[i] = issue[i];
            }
            issueTipView.setVisibility(VISIBLE);
            issueView.setVisibility(VISIBLE);
            issueView.setText(StringUtils2.join(old_issue, "\n"));
        }
    }

    public void setUbbAnalysis(String[] advantage, String[] issue) {
        // Switches to UBB mode: the plain views are hidden and both UBB views shown before any
        // blank section is hidden.
        advantageView.setVisibility(GONE);
        issueView.setVisibility(GONE);
        advantageUbbView.setVisibility(VISIBLE);
        issueUbbView.setVisibility(VISIBLE);
        // Kept in a local because it is both the UBB content and the test that decides the issue
        // divider.
        String advantageStr = StringUtils2.concat(advantage);
        if (StringUtils2.isBlank(advantageStr)) {
            advantageTipView.setVisibility(GONE);
            advantageUbbView.setVisibility(GONE);
        } else {
            advantageTipView.setVisibility(VISIBLE);
            advantageUbbView.setVisibility(VISIBLE);
            // The concatenation is passed directly as markup, whereas text mode joins the entries
            // with newlines.
            advantageUbbView.setUbb(advantageStr);
        }

        String issueStr = StringUtils2.concat(issue);
        if (StringUtils2.isBlank(issueStr)) {
            issueDividerView.setVisibility(GONE);
            issueTipView.setVisibility(GONE);
            issueUbbView.setVisibility(GONE);
        } else {
            // Example: with a blank advantage and a non-blank issue, the issue section shows
            // without a divider; when both are non-blank, the divider sits between them.
            if (StringUtils2.isBlank(advantageStr)) {
                issueDividerView.setVisibility(GONE);
            } else {
                issueDividerView.setVisibility(VISIBLE);
            }
            issueTipView.setVisibility(VISIBLE);
            issueUbbView.setVisibility(VISIBLE);
            issueUbbView.setUbb(issueStr);
        }
    }

    /**
     * Subclasses may supply another layout, which must contain all the ids looked up in init.
     */
    protected int getLayoutId() {
        return AppResources3.layout.essay_analysis_diagnose_view;
    }
}
