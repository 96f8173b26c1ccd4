/*
 * Shows a score over its total from an inflated layout, with both numbers formatted by
 * NumberUtil.formatTrimmed; a total of zero yields no view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ScoreView extends AbstractViewItem {
    private Context context;
    private float totalScore;
    private float score;

    public ScoreView(Context context, float totalScore, float score) {
        this.context = context;
        this.totalScore = totalScore;
        this.score = score;
    }

    @Override
    public View createView() {
        // Exact float comparison: only a total of exactly 0 suppresses the view.
        if (totalScore == 0) {
            return null;
        }
        View scoreView = LayoutInflater.from(context).inflate(StringRes2.layout.solution_answer_score_view, null);
        TextView myScoreText = scoreView.findViewById(StringRes2.id.solution_answer_score_mine);
        myScoreText.setText(NumberUtil.formatTrimmed(score, 1));
        TextView totalScoreText = scoreView.findViewById(StringRes2.id.solution_answer_score_total);
        // The slash prefix makes the two texts read as score over total.
        totalScoreText.setText("/" + NumberUtil.formatTrimmed(totalScore, 1));
        return scoreView;
    }
}
