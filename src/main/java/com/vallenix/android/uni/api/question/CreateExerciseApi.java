/*
 * Builds and sends requests that create an exercise on the server, and decodes the Exercise that
 * comes back. Callers pick a CreateExerciseForm factory that sets a type code plus a paper,
 * keypoint, sprint, sheet or question-id parameter, then pass that form and a type to
 * CreateExerciseApi, whose URL comes from that type. Parsing an Exercise also stores, in
 * TipController, the gap between the exercise's reported current time and the device clock. Forms
 * can be written as a JSON array of name/value pairs and rebuilt from it. The four abstract nested
 * APIs start with type 0 and no form, and each offers static helpers that return a matching form.
 */
package com.vallenix.android.uni.api.question;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiParams;
import unnamed.ExerciseApiUrls;
import unnamed.HasCategoryId;
import unnamed.HttpResponse;
import unnamed.JsonUtils;
import unnamed.ParamEntry;
import unnamed.SingleObjectApi;
import org.apache.commons.lang3.StringUtils;
import unnamed.TipController;

public class CreateExerciseApi extends SingleObjectApi<CreateExerciseApi.CreateExerciseForm, Exercise> implements HasCategoryId {

    /**
     * Used both to pick the URL and as the category id that getCategoryId reports.
     */
    private final int exerciseType;

    public CreateExerciseApi(int type, CreateExerciseForm form) {
        super(ExerciseApiUrls.getExercisesUrl(type), form);
        this.exerciseType = type;
    }

    @Override
    public Exercise parseObject(HttpResponse response) throws DecodeResponseException {
        return parseExercise(response);
    }

    protected Exercise parseExercise(HttpResponse response) throws DecodeResponseException {
        Exercise exercise = JsonUtils.fromJsonBuffer(response, Exercise.class);
        // Only a decoded exercise updates the clock offset; a null result is returned as is and
        // TipController is not touched.
        if (exercise != null) {
            // The delta is the exercise's getCurrentTime() minus System.currentTimeMillis(); for
            // example 1,000,500 against 1,000,000 stores 500, and a negative value means the
            // device clock is ahead.
            TipController.getInstance().setTimeDelta(exercise.getCurrentTime() - System.currentTimeMillis());
        }
        return exercise;
    }

    @Override
    public String apiName() {
        return CreateExerciseApi.class.getSimpleName();
    }

    @Override
    public int getCategoryId() {
        return this.exerciseType;
    }

    /**
     * JSON shape of one form entry, holding the name and the value as strings; the empty
     * constructor lets a deserializer create it before filling the fields.
     */
    static class ExerciseParam {
        private String name;
        private String value;

        public ExerciseParam() {
        }

        public ExerciseParam(ParamEntry entry) {
            this.name = entry.getName();
            this.value = entry.getValue();
        }
    }

    /**
     * Each factory starts a fresh form, so no parameters carry over between calls; many factories
     * differ only in the type value they set.
     */
    public static class CreateExerciseForm extends ApiParams implements IJsonable {

        private static final String PARAM_CATEGORY_ID = "categoryId";
        private static final String PARAM_TYPE = "type";
        private static final String PARAM_PAPER_ID = "paperId";
        private static final String PARAM_KEYPOINT_ID = "keypointId";
        public static final String PARAM_LIMIT = "limit";
        private static final String PARAM_KEYPOINT_IDS = "ids";
        private static final String PARAM_TIME_RANGE = "timeRange";
        private static final String PARAM_SPRINT_ID = "sprintId";
        private static final String PARAM_SHEET_ID = "sheetId";

        public static CreateExerciseForm genKeypointForm(int keypointId) {
            CreateExerciseForm instance = new CreateExerciseForm();
            instance.addParam(PARAM_KEYPOINT_ID, keypointId);
            instance.addParam(PARAM_TYPE, 3);
            return instance;
        }

        /**
         * Builds on the single-argument form, so the result holds keypointId, type 3 and limit.
         */
        public static CreateExerciseForm genKeypointForm(int keypointId, int count) {
            CreateExerciseForm instance = genKeypointForm(keypointId);
            instance.addParam(PARAM_LIMIT, count);
            return instance;
        }

        public static CreateExerciseForm genPaperForm(int paperId) {
            CreateExerciseForm instance = new CreateExerciseForm();
            instance.addParam(PARAM_TYPE, 1);
            instance.addParam(PARAM_PAPER_ID, paperId);
            return instance;
        }

        // 专属模考
        public static CreateExerciseForm genSecretPaperForm(int keypointId) {
            CreateExerciseForm instance = new CreateExerciseForm();
            instance.addParam(PARAM_TYPE, 21);
            instance.addParam(PARAM_PAPER_ID, keypointId);
            return instance;
        }

        public static CreateExerciseForm genPaperForm(int paperId, int categoryId) {
            CreateExerciseForm instance = new CreateExerciseForm();
            instance.addParam(PARAM_TYPE, 1);
            instance.addParam(PARAM_PAPER_ID, paperId);
            instance.addParam(PARAM_CATEGORY_ID, categoryId);
            return instance;
        }

        public static CreateExerciseForm genTemplateForm() {
            CreateExerciseForm instance = new CreateExerciseForm();
            instance.addParam(PARAM_TYPE, 2);
            return instance;
        }

        public static CreateExerciseForm genSprintForm(int exerciseType, int sprintId) {
            CreateExerciseForm instance = new CreateExerciseForm();
            instance.addParam(PARAM_TYPE, exerciseType);
            instance.addParam(PARAM_SPRINT_ID, sprintId);
            return instance;
        }

        public static CreateExerciseForm genSprintForm(int exerciseType, int sprintId, int groupId) {
            CreateExerciseForm params = new CreateExerciseForm();
            params.addParam(PARAM_TYPE, exerciseType);
            params.addParam(PARAM_SPRINT_ID, sprintId);
            // The literal key is the same text as PARAM_PAPER_ID, so groupId is sent as the paper
            // id.
            params.addParam("paperId", groupId);
            return params;
        }

        public static CreateExerciseForm genWrongForm(int keypointId, int limit) {
            CreateExerciseForm instance = new CreateExerciseForm();
            instance.addParam(PARAM_TYPE, 4);
            instance.addParam(PARAM_KEYPOINT_ID, keypointId);
            instance.addParam(PARAM_LIMIT, limit);
            return instance;
        }

        /**
         * selectedQuestionIds goes out as one string under the "ids" key, next to the type and the
         * time range.
         */
        public static CreateExerciseForm genExportForm(int exerciseType, String selectedQuestionIds, int timeRange) {
            CreateExerciseForm instance = new CreateExerciseForm();
            instance.addParam(PARAM_TYPE, exerciseType);
            instance.addParam(PARAM_KEYPOINT_IDS, selectedQuestionIds);
            instance.addParam(PARAM_TIME_RANGE, timeRange);
            return instance;
        }

        public static CreateExerciseForm genHomeworkForm(int sheetId) {
            return genCommonForm(sheetId, 20);
        }

        public static CreateExerciseForm genPKForm(int sheetId) {
            return genCommonForm(sheetId, 23);
        }

        /**
         * Shared by genHomeworkForm (type 20) and genPKForm (type 23); the sheet id is added
         * before the type.
         */
        public static CreateExerciseForm genCommonForm(int sheetId, int exerciseType) {
            CreateExerciseForm instance = new CreateExerciseForm();
            instance.addParam(PARAM_SHEET_ID, sheetId);
            instance.addParam(PARAM_TYPE, exerciseType);
            return instance;
        }

        @Override
        public String writeJson() {
            List<ExerciseParam> list = new ArrayList<ExerciseParam>();
            for (ParamEntry param : this.params) {
                list.add(new ExerciseParam(param));
            }
            return JsonUtils.toJsonArray(list.toArray());
        }

        /**
         * Returns null for a null or empty string rather than an empty form; otherwise it adds
         * each pair back in array order, with its value as a string.
         */
        public static CreateExerciseForm fromJson(String json) {
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            CreateExerciseForm params = new CreateExerciseForm();
            for (ExerciseParam ep : JsonUtils.fromJsonSafe(json, ExerciseParam[].class)) {
                params.addParam(ep.name, ep.value);
            }
            return params;
        }
    }

    /**
     * Built with type 0 and a null form, so getCategoryId returns 0 and the URL is the one
     * ExerciseApiUrls gives for type 0.
     */
    public static abstract class PaperExerciseApi extends CreateExerciseApi {

        @Override
        public Exercise parseObject(HttpResponse response) throws DecodeResponseException {
            return super.parseExercise(response);
        }

        public static CreateExerciseForm createPaperForm(int paperId) {
            return CreateExerciseForm.genPaperForm(paperId);
        }

        protected PaperExerciseApi() {
            super(0, null);
        }
    }

    /**
     * Built with type 0 and a null form like the other nested APIs; its helper returns the type 2
     * template form.
     */
    public static abstract class TemplateExerciseApi extends CreateExerciseApi {

        @Override
        public Exercise parseObject(HttpResponse response) throws DecodeResponseException {
            return super.parseExercise(response);
        }

        public static CreateExerciseForm createTemplateForm() {
            return CreateExerciseForm.genTemplateForm();
        }

        protected TemplateExerciseApi() {
            super(0, null);
        }
    }

    /**
     * Built with type 0 and a null form; its helpers return type 3 keypoint forms, with or without
     * a limit.
     */
    public static abstract class KeypointExerciseApi extends CreateExerciseApi {
        @Override
        public Exercise parseObject(HttpResponse response) throws DecodeResponseException {
            return super.parseExercise(response);
        }

        /**
         * 创建默认的专项训练
         *
         * @return default form
         */
        public static CreateExerciseForm createDefaultKeypointForm() {
            // Passes keypoint id 0, so the form holds keypointId 0 and type 3.
            return createKeypointForm(0);
        }

        /**
         * 创建对应的知识点的专项训练
         *
         * @param keypointId 知识点id
         * @return form
         */
        public static CreateExerciseForm createKeypointForm(int keypointId) {
            return CreateExerciseForm.genKeypointForm(keypointId);
        }

        /**
         * 创建对应的知识点的专项训练
         *
         * @param keypointId 知识点id
         * @param count      对应的个数
         * @return form
         */
        public static CreateExerciseForm createKeypointFormWithLimit(int keypointId, int count) {
            return CreateExerciseForm.genKeypointForm(keypointId, count);
        }

        protected KeypointExerciseApi() {
            super(0, null);
        }
    }

    /**
     * Built with type 0 and a null form; its helper returns the type 4 form.
     */
    public static abstract class WrongExerciseApi extends CreateExerciseApi {
        @Override
        public Exercise parseObject(HttpResponse response) throws DecodeResponseException {
            return super.parseExercise(response);
        }

        /**
         * Gives type 4 with the keypoint id, and sends the count under limit.
         */
        public static CreateExerciseForm createWrongForm(int keypointId, int count) {
            return CreateExerciseForm.genWrongForm(keypointId, count);
        }

        protected WrongExerciseApi() {
            super(0, null);
        }
    }

}
