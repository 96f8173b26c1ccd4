/*
 * Checks that CampUtils.Solution.toPaperSolution folds a Gson-parsed list of solution elements
 * into one PaperSolution. Questions keep one slot per element, in order. Materials are merged by
 * id, and the first occurrence of each id is kept. An empty array gives null lists rather than
 * empty ones.
 */
package com.vallenix.android.essay.feature.camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.essay.data.question.Material;
import com.vallenix.android.essay.data.question.PaperSolution;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The camp's solution merge: one question per element, materials once each, first seen kept. */
public class EssayCampRulesTest {

    /**
     * The anonymous TypeToken keeps the generic element type, which a plain List.class would lose
     * to erasure.
     */
    private static List<CampUtils.Solution> parse(String json) {
        return new Gson().fromJson(json, new TypeToken<List<CampUtils.Solution>>() {}.getType());
    }

    @Test
    public void mergesQuestionsInOrderAndMaterialsWithoutRepeats() {
        // The first element has an empty question object and materials 1 and 2. The second has no
        // question and materials 2 and 3. So slot 1 is null and the ids come out as 1, 2, 3.
        PaperSolution solution = CampUtils.Solution.toPaperSolution(parse(
                "[{\"questionWithSolutionVO\":{},\"materialVOs\":[{\"id\":1},{\"id\":2}]},"
                        + "{\"materialVOs\":[{\"id\":2},{\"id\":3}]}]"));
        assertEquals(2, solution.getQuestions().size());
        assertNull(solution.getQuestions().get(1));
        List<Long> ids = new ArrayList<>();
        for (Material material : solution.getMaterials()) {
            ids.add(material.getId());
        }
        assertEquals(java.util.Arrays.asList(1L, 2L, 3L), ids);
    }

    @Test
    public void anEmptyAnswerGivesAnEmptySolution() {
        PaperSolution solution = CampUtils.Solution.toPaperSolution(parse("[]"));
        assertNull(solution.getQuestions());
        assertNull(solution.getMaterials());
    }
}
