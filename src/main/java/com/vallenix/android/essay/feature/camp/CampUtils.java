/*
 * Fetches a camp exercise's solution from the tiku server and turns it into a PaperSolution.
 * loadSolution runs the request through requestAsync and posts a successful result into the given
 * LiveSubject. fetchSolution builds the URL and parses a JSON list of question-with-materials
 * entries, and Solution.toPaperSolution merges that list into one paper with the questions in list
 * order and each material once.
 */
package com.vallenix.android.essay.feature.camp;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.data.question.Material;
import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.CollectionUtils;
import unnamed.LiveSubject;
import unnamed.NetworkCalls;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.TikuUrls;

class CampUtils {

    /**
     * Built once when the class loads; the two %d slots take productId then exerciseId.
     */
    private static final String solutionUrlFormat = TikuUrls.getTikuRootUrl() + "/android/shenlun/extreme/%d/%d/extremeShenlunSolution";

    public static void loadSolution(int productId, long exerciseId, LiveSubject<PaperSolution> subject) {
        NetworkCalls.requestAsync(() -> fetchSolution(productId, exerciseId))
                .subscribe(new ResultObserver<PaperSolution>() {
                    @Override
                    public void onNext(PaperSolution solution) {
                        super.onNext(solution);
                        // Only a successful result reaches the subject; this observer adds nothing
                        // for errors, so on failure nothing is posted here.
                        subject.postValue(solution);
                    }
                });
    }

    private static PaperSolution fetchSolution(int productId, long exerciseId) throws Exception {
        String url = String.format(solutionUrlFormat, productId, exerciseId);
        List<Solution> list = NetworkCalls.requestObject(
                url,
                new RequestParams(),
                new TypeToken<List<Solution>>(){}.getType(),
                false);
        return Solution.toPaperSolution(list);
    }

    static class Solution extends BaseData {
        @SerializedName("questionWithSolutionVO")
        private QuestionSolution question;

        @SerializedName("materialVOs")
        private List<Material> materials;

        /**
         * Gson creates instances by reflection, so no public constructor is needed.
         */
        private Solution() {}

        public static PaperSolution toPaperSolution(List<Solution> list) {
            PaperSolution solution = new PaperSolution();
            //noinspection Duplicates
            if (CollectionUtils.isEmpty(list)) {
                return solution;
            }
            List<QuestionSolution> questions = new LinkedList<>();
            List<Material> materials = new LinkedList<>();
            Set<Long> materialIds = new HashSet<>();
            for (Solution s : list) {
                questions.add(s.question);
                if (CollectionUtils.isEmpty(s.materials)) {
                    continue;
                }
                for (Material material : s.materials) {
                    // Materials are kept by the first appearance of their id: entries with
                    // materials [1, 2] and [2, 3] yield 1, 2, 3.
                    if (materialIds.contains(material.getId())) {
                        continue;
                    }
                    materialIds.add(material.getId());
                    materials.add(material);
                }
            }

            solution.setMaterials(materials);
            solution.setQuestions(questions);
            return solution;

        }
    }
}
