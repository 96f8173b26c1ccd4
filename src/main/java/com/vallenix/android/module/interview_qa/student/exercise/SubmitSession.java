/*
 * Collects the recorded answer parts of an exercise and decides what happens when each part is
 * submitted and when the exercise ends. create picks one of two anonymous strategies. Mode 2 only
 * stores the parts and defers all server work to a preview screen. Any other mode ends each
 * question on the server as it is submitted and queues its file for upload. Both strategies add
 * every part to the shared submitParts list through addPart. endExercise then routes either to the
 * preview with that list or straight to the upload screen.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.InterviewQaApi;
import unnamed.RetrofitManager;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UploadManager;
import io.reactivex.Observable;

abstract class SubmitSession implements Serializable {
    /**
     * Filled in submission order by addPart; the remark session hands this list to the preview
     * route, where the first entry is the one played back.
     */
    private List<SubmitPart> submitParts = new ArrayList<>();

    /**
     * Any mode other than 2, including 0 or a negative value, gets the homework session.
     */
    public static SubmitSession create(int mode) {
        if (mode == 2) {
            return createRemarkSession();
        }
        return createHomeworkSession();
    }

    public abstract Observable<Integer> submitAnswer(final SubmitPart submitPart);

    public abstract void endExercise(Context context, InterviewQAExerciseDetail exerciseDetail, String kePrefix, String tiPrefix);

    private static SubmitSession createRemarkSession() {
        return new SubmitSession() {
            @Override
            public Observable<Integer> submitAnswer(SubmitPart summit) {
                addPart(summit);
                return Observable.just(1);
            }

            @Override
            public void endExercise(Context context, InterviewQAExerciseDetail exerciseDetail, String kePrefix, String tiPrefix) {
                // Collected parts are passed on to the preview screen
                RouteRequest request = new RouteRequest.Builder().setUrl(String.format("/%s/mnms/student/exercise/%s/preview",
                        kePrefix, exerciseDetail.getExerciseId()))
                        .addParam("tiPrefix", tiPrefix)
                        .addParam("submitParts", getSubmitParts())
                        .addParam("exerciseMode", exerciseDetail.getCreateMode()).build();
                Router.getInstance().open(context, request);
            }
        };
    }

    @NonNull
    static SubmitSession createHomeworkSession() {
        return new SubmitSession() {
            @Override
            public Observable<Integer> submitAnswer(final SubmitSession.SubmitPart summit) {
                addPart(summit);
                // Stores the part, then ends the question using the current clock rather than the
                // part's currTime. Once the call emits, the file is queued for upload and 1 is
                // emitted.
                return RetrofitManager.getInstance().getService(InterviewQaApi.getApiPrefix(summit.getKePrefix()), InterviewQaApi.class).endAnswerQuestion(summit.getExerciseId(),
                        summit.getQuestionId(),
                        summit.getAnswerTime(),
                        System.currentTimeMillis())
                        .flatMap(objectBaseRsp -> {
                            UploadManager.getInstance().saveUpload(summit.getKePrefix(), summit.getExerciseId(), summit.getQuestionId(), summit.getIndex(),
                                    summit.getFilePath(), summit.isOnlyWifi());
                            return Observable.just(1);
                        });
            }

            @Override
            public void endExercise(Context context, InterviewQAExerciseDetail exerciseDetail, String kePrefix, String tiPrefix) {
                // The parts were already ended and queued during submitAnswer, so only the upload
                // screen is opened here.
                Router.getInstance().open(context,
                        String.format("/%s/mnms/student/exercise/%s/upload?tiCourseSetPrefix=%s",
                                kePrefix, exerciseDetail.getExerciseId(), tiPrefix));
            }
        };
    }

    /**
     * Returns this so calls can be chained; duplicates are kept, so adding the same part twice
     * makes the preview submit and upload it twice.
     */
    SubmitSession addPart(SubmitPart part) {
        submitParts.add(part);
        return this;
    }

    /**
     * Returns the live list rather than a copy, so parts added later show up through a reference
     * returned earlier.
     */
    List<SubmitPart> getSubmitParts() {
        return submitParts;
    }

    /**
     * One recorded answer. It is Serializable like the session, matching its use as a route
     * parameter value.
     */
    static class SubmitPart implements Serializable {
        public long exerciseId;
        private long questionId;
        /**
         * Sent as the answer time with every end-question call in both flows.
         */
        private long answerTime;
        /**
         * Sent as the end time when the preview screen ends questions; the homework session uses
         * the current clock instead.
         */
        private long currTime;
        private String kePrefix;
        private int index;
        private String filePath;
        /**
         * Passed to the upload queue together with the file path.
         */
        private boolean onlyWifi;

        public long getExerciseId() {
            return exerciseId;
        }

        public long getQuestionId() {
            return questionId;
        }

        public long getAnswerTime() {
            return answerTime;
        }

        public long getCurrTime() {
            return currTime;
        }

        public String getKePrefix() {
            return kePrefix;
        }

        public int getIndex() {
            return index;
        }

        public String getFilePath() {
            return filePath;
        }

        public boolean isOnlyWifi() {
            return onlyWifi;
        }

        public void setExerciseId(long exerciseId) {
            this.exerciseId = exerciseId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public void setAnswerTime(long answerTime) {
            this.answerTime = answerTime;
        }

        public void setCurrTime(long currTime) {
            this.currTime = currTime;
        }

        public void setKePrefix(String kePrefix) {
            this.kePrefix = kePrefix;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setOnlyWifi(boolean onlyWifi) {
            this.onlyWifi = onlyWifi;
        }
    }

}
