package unnamed;

import com.vallenix.android.essay.feature.smartcheck.data.InputAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionDiagnose;

import java.util.ArrayList;
import java.util.List;

/**
 * One input of the user's answer (a text piece or an image) with the diagnoses of the scoring
 * points it hit.
 */
public class AnswerInput {
    private final InputAnalysis input;
    private final List<QuestionDiagnose.Diagnose> diagnoses = new ArrayList<>();

    public AnswerInput(InputAnalysis input) {
        this.input = input;
    }

    public long getId() {
        return input.getId();
    }

    public InputAnalysis getInput() {
        return input;
    }

    public List<QuestionDiagnose.Diagnose> getDiagnoses() {
        return diagnoses;
    }

    void addDiagnose(QuestionDiagnose.Diagnose diagnose) {
        if (diagnose != null) {
            diagnoses.add(diagnose);
        }
    }
}
