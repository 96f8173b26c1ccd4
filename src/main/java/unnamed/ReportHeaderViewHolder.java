/*
 * Builds the header row of a report. It holds a score panel, title, creation time, a score label
 * that opens an explanation popup, a link to a capacity web page, and a grid of numbered answer
 * buttons laid out five per row. Everything is bound once in the constructor from the report
 * passed in, so the holder shows that one report for its lifetime. Each answer button is styled
 * from the answer's status and the matching question analysis, and a tap passes the answer's index
 * to the caller's callback.
 */
package unnamed;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.report.ReportScorePanel;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.shenlun.trainingcamp.report.ShenlunReport;

import java.text.DecimalFormat;

class ReportHeaderViewHolder extends RecyclerView.ViewHolder {

    ReportHeaderViewHolder(@NonNull ViewGroup parent, ShenlunReport report, Transformer<Integer, Void> callback, int courseType) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shenlun_camp_report_header_view, parent, false));

        ReportScorePanel panel = itemView.findViewById(R.id.report_score_panel);
        // Both scores print with at most two decimals and no trailing zeros. For example, 7.5 out
        // of 10 gives "7.5", "（满分10）" and a fill ratio of 0.75.
        panel.setScoreData("得分", formatScore(report.getScore())
                , String.format("（满分%s）", formatScore(report.getAnswerableScore()))
                , report.getScore() / report.getAnswerableScore());

        // The score label ends with an inline help image. Tapping the label opens the description
        // popup under it, and tapping the capacity view opens the web page for this course type.
        new ViewBinder(itemView)
                .setText(R.id.title_text_view, (CharSequence) report.getName())
                .setText(R.id.time_text_view, (CharSequence) DateFormatter.formatDotDateTime(report.getCreatedTime()))
                .setText(R.id.score_title_view, new SpanUtils()
                        .append("得分 ")
                        .appendImage(R.drawable.shenlun_camp_faq, 2)
                        .create())
                .setOnClickListener(R.id.score_title_view, view -> showDescPopup(parent, view))
                .setOnClickListener(R.id.capacity_map, v -> openCapacityPage(courseType, v));

        LinearLayout answerCard = itemView.findViewById(R.id.answer_card);
        buildAnswerButtons(answerCard, report, callback);
    }

    /**
     * The popup is inflated without a parent, so it takes its size from its own content. It is
     * shifted so that a 290dp-wide popup sits centred under the tapped label. For example, a 100px
     * label with 290dp equal to 580px gives an x offset of (100 - 580) / 2 = -240px.
     */
    private static void showDescPopup(ViewGroup parent, View v) {
        View popupView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shenlun_camp_report_desc, null, false);
        // The last argument makes the popup focusable.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(v, (v.getWidth() - DisplayUtils.dpToPx(290f)) / 2, 0);
    }

    /**
     * Opens the "/browser" route with no title bar, a floating bar and light mode off, loading the
     * capacity URL built for the given course type.
     */
    private static void openCapacityPage(int courseType, View v) {
        Router.getInstance().open(v.getContext(), new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("hasTitleBar", Boolean.valueOf(false))
                .addParam("isFloatBar", Boolean.valueOf(true))
                .addParam("isLightMode", Boolean.valueOf(false))
                .addParam("url", ShenlunApi.capacityUrl(courseType))
                .build());
    }

    /**
     * The "#.##" pattern rounds to two decimals and drops trailing zeros, so 85.0 prints as "85"
     * and 85.456 as "85.46".
     */
    private String formatScore(double score) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(score);
    }

    /**
     * A new row starts every five answers. Each row gets a 15dp left margin, and every row except
     * the first gets a 20dp top margin. Within a row the first button sits flush and each later
     * one is pushed right by the computed gap. Answers and analyses are read at the same index, so
     * the analysis list must be at least as long as the answer list.
     */
    private void buildAnswerButtons(LinearLayout container, ShenlunReport report, Transformer<Integer, Void> callback) {
        Resources resources = container.getResources();
        int buttonWidth = resources.getDimensionPixelSize(R.dimen.single_option_btn_width);
        // Five buttons per row, spaced evenly between the 15dp side margins
        int space = (ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(15) * 2 - buttonWidth * 5) / 4;
        for (int i = 0; i < report.getAnswers().size(); i += 5) {
            LinearLayout llContainer = new LinearLayout(container.getContext());
            llContainer.setOrientation(LinearLayout.HORIZONTAL);
            llContainer.setGravity(Gravity.LEFT);
            container.addView(llContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                ViewUtils2.setTopMargin(llContainer, DisplayUtils.dpToPx(20f));
            }
            ViewUtils2.setLeftMargin(llContainer, DisplayUtils.dpToPx(15f));
            // Stops at the end of the list, so the last row may hold fewer than five buttons; 12
            // answers give rows of 5, 5 and 2.
            for (int j = 0; j < 5 && i + j < report.getAnswers().size(); j++) {
                int pos = i + j;
                ShenlunReport.Answer answer = report.getAnswers().get(pos);
                QuestionAnalysis analysis = report.getQuestionAnalyses().get(pos);
                OptionButton optionButton = OptionButton.create(container.getContext(), OptionType.SINGLE);
                // A null button is skipped but the index still advances, so every later button
                // keeps its own position for the callback.
                if (optionButton == null) continue;
                applyAnswerState(optionButton, analysis, answer);
                llContainer.addView(optionButton, buttonWidth, buttonWidth);
                if (j != 0) {
                    ViewUtils2.setLeftMargin(optionButton, space);
                }
                // pos is fixed per button, so the callback receives that answer's index in the
                // report.
                optionButton.setOnClickListener(v -> onAnswerClicked(callback, pos, v));
            }
        }
    }

    private static void onAnswerClicked(Transformer callback, int pos, View v) {
        Void avoid = (Void) callback.apply(pos);
    }

    /**
     * A multi-answer question scored above zero but below its preset score is drawn as
     * half-correct before the status is checked. Otherwise the status picks the state: -1 is
     * incorrect, 1 is correct, and 6 and 10 are unselected. Statuses 7 to 9 show a fill equal to
     * score over preset score, and any other status falls back to the answer's correct flag.
     */
    private static void applyAnswerState(OptionButton optionButton, QuestionAnalysis analysis, ShenlunReport.Answer answer) {
        String questionOrder = String.valueOf(analysis.getQuestionOrder());
        if (QuestionTypes.isMultiAnswerType(analysis.getQuestionType()) && analysis.getScore() > 0 && analysis.getScore() < analysis.getDPresetScore()) {
            // 多选部分正确
            ((OptionButton.SingleOptionButton) optionButton).showResult(questionOrder, 0.5f);
            return;
        }
        switch (answer.getStatus()) {
            case -1: {
                optionButton.showSolution(questionOrder, OptionButton.SolutionState.SOLUTION_STATE_INCORRECT);
                break;
            }
            case 6: {
                optionButton.showSolution(questionOrder, OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED);
                break;
            }
            // For example, a score of 6 out of a preset 10 shows 0.6. The SingleOptionButton cast
            // relies on every button being created as OptionType.SINGLE.
            case 7:
            case 8:
            case 9: {
                // 部分正确
                ((OptionButton.SingleOptionButton) optionButton).showPercent(questionOrder, (float) (analysis.getScore() / analysis.getDPresetScore()));
                break;
            }
            case 1: {
                optionButton.showSolution(questionOrder, OptionButton.SolutionState.SOLUTION_STATE_CORRECT);
                break;
            }
            case 10: {
                optionButton.showSolution(questionOrder, OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED);
                break;
            }
            default: {
                if (answer.getCorrect()) {
                    optionButton.showSolution(questionOrder, OptionButton.SolutionState.SOLUTION_STATE_CORRECT);
                } else {
                    optionButton.showSolution(questionOrder, OptionButton.SolutionState.SOLUTION_STATE_INCORRECT);
                }
            }
        }
    }
}
