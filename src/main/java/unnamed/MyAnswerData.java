package unnamed;

import com.vallenix.android.essay.feature.smartcheck.data.InputAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.ScoreAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's answer of one analysed question, prepared for display: the answer as UBB (its leaf
 * inputs in order, one paragraph each), the inputs with their diagnoses, and the score marks
 * over the answer text. A mark covers one input that hit a scoring point: start and end are
 * offsets in the displayed text, kind 1 for a point that scored, 2 for one that did not, and the
 * score is shown when the point is visible.
 */
public class MyAnswerData {
    private final List<AnswerInput> inputs = new ArrayList<>();
    private final List<PlaybackState> inputAnalysisList = new ArrayList<>();
    private final StringBuilder ubb = new StringBuilder();

    public MyAnswerData(QuestionAnalysis analysis) {
        Map<Long, ScoreAnalysis> scoreNodes = new HashMap<>();
        if (analysis != null) {
            collectScores(analysis.getScoreAnalysisVO(), scoreNodes);
        }
        List<InputAnalysis> leaves = new ArrayList<>();
        if (analysis != null) {
            collectLeaves(analysis.getInputAnalysisVO(), leaves);
        }
        int offset = 0;
        for (InputAnalysis leaf : leaves) {
            String content = leaf.getContent() == null ? "" : leaf.getContent();
            String paragraph = content.startsWith("[p]") ? content : "[p]" + content + "[/p]";
            ubb.append(paragraph);
            int length = plainLength(content);

            AnswerInput input = new AnswerInput(leaf);
            int[] refIds = leaf.getRefIds();
            if (refIds != null) {
                for (int refId : refIds) {
                    ScoreAnalysis point = scoreNodes.get((long) refId);
                    if (point == null) {
                        continue;
                    }
                    input.addDiagnose(point.getDiagnose());
                    if (length > 0) {
                        PlaybackState mark = new PlaybackState();
                        mark.setRank(offset);
                        mark.setScore(offset + length);
                        mark.setCount(point.getScore() > 0 ? 1 : 2);
                        mark.setRatio(point.getScore());
                        mark.setVisible(point.isShow());
                        inputAnalysisList.add(mark);
                    }
                }
            }
            inputs.add(input);
            offset += length;
        }
    }

    public String getUbb() {
        return ubb.toString();
    }

    public List<AnswerInput> getInputs() {
        return inputs;
    }

    public List<PlaybackState> getInputAnalysisList() {
        return inputAnalysisList;
    }

    private static void collectScores(ScoreAnalysis node, Map<Long, ScoreAnalysis> out) {
        if (node == null) {
            return;
        }
        out.put(node.getId(), node);
        if (node.getChildren() != null) {
            for (ScoreAnalysis child : node.getChildren()) {
                collectScores(child, out);
            }
        }
    }

    private static void collectLeaves(InputAnalysis node, List<InputAnalysis> out) {
        if (node == null) {
            return;
        }
        if (node.getChildren() == null || node.getChildren().length == 0) {
            out.add(node);
            return;
        }
        for (InputAnalysis child : node.getChildren()) {
            collectLeaves(child, out);
        }
    }

    /**
     * The length of the text as shown, UBB tags left out.
     */
    private static int plainLength(String content) {
        return content.replaceAll("\\[[^\\]]*\\]", "").length();
    }
}
