/*
 * Holds one scored result for a span of text together with its score analyses. Its helpers search
 * the analyses list. They find an analysis by id, pick the first analysis that has a diagnose,
 * falling back to the first analysis, and collect every diagnose that has any advantage or issue
 * text.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import com.vallenix.android.essay.feature.smartcheck.data.QuestionDiagnose;
import com.vallenix.android.essay.feature.smartcheck.data.ScoreAnalysis;

import java.util.ArrayList;
import java.util.List;

public class SmartCheckResult {
    private String text;
    /**
     * -1 means unset, and getEndOffset then uses the text length.
     */
    private int endOffset = -1;
    private double score;
    private int count;
    private int total;
    /**
     * getAnalyses returns this same list, so callers fill it directly.
     */
    private List<ScoreAnalysis> analyses = new ArrayList<>();
    private boolean selected = false;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public int getEndOffset() {
        // With text "abcde" and no offset set, this returns 5. Text must be non-null while the
        // offset is unset.
        return endOffset < 0 ? text.length() : endOffset;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ScoreAnalysis> getAnalyses() {
        return analyses;
    }

    public boolean hasAnalysis(long id) {
        for (ScoreAnalysis scoreAnalysis : analyses) {
            // A linear scan; the first matching id gives true.
            if (scoreAnalysis.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // getFirstAnalysisId 返回第一个诊断id
    public long getFirstAnalysisId() {
        ScoreAnalysis scoreAnalysis = getFirstAnalysisWithDiagnose();
        if (scoreAnalysis != null) {
            return scoreAnalysis.getId();
        } else {
            // -1 is returned only when the analyses list is empty, because
            // getFirstAnalysisWithDiagnose otherwise falls back to the first analysis.
            return -1;
        }
    }

    /**
     * For analyses A (no diagnose) and B (diagnose), this returns B. With neither having a
     * diagnose it returns A, and with no analyses it returns null. Any non-null diagnose counts
     * here, even one that getDiagnoses would skip as empty.
     */
    public ScoreAnalysis getFirstAnalysisWithDiagnose() {
        ScoreAnalysis firstAnalysis = null;
        ScoreAnalysis firstAnalysisWithDiagnose = null;
        for (ScoreAnalysis analysis : analyses) {
            if (firstAnalysis == null) {
                firstAnalysis = analysis;
            }
            if (analysis.getDiagnose() != null) {
                firstAnalysisWithDiagnose = analysis;
                break;
            }
        }
        if (firstAnalysisWithDiagnose != null) {
            return firstAnalysisWithDiagnose;
        } else if (firstAnalysis != null) {
            return firstAnalysis;
        } else {
            return null;
        }
    }

    public boolean hasDiagnoses() {
        List<QuestionDiagnose.Diagnose> diagnoses = getDiagnoses();
        // True only if at least one diagnose has advantage or issue text.
        return diagnoses != null && diagnoses.size() > 0;
    }

    public List<QuestionDiagnose.Diagnose> getDiagnoses() {
        List<QuestionDiagnose.Diagnose> diagnoses = new ArrayList<>();
        for (ScoreAnalysis analysis : analyses) {
            QuestionDiagnose.Diagnose diagnose = analysis.getDiagnose();
            // Null diagnoses and diagnoses whose joined advantages and issues are both empty are
            // skipped. The list keeps the order of the analyses.
            if (diagnose != null && !isEmptyDiagnose(diagnose)) {
                diagnoses.add(diagnose);
            }
        }
        return diagnoses;
    }

    private boolean isEmptyDiagnose(QuestionDiagnose.Diagnose diagnose) {
        String advantages = StringUtils.join(diagnose.getAdvantages());
        String shortcomings = StringUtils.join(diagnose.getIssues());
        // Counted as empty only when both joined values are empty.
        return StringUtils.isEmpty(advantages) && StringUtils.isEmpty(shortcomings);
    }
}
