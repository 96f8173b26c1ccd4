/*
 * Builds the route table for the interview Q&A screens: routeList returns a new list of fourteen
 * Routes, each passing Integer.MAX_VALUE. Patterns for classes under the student package start
 * with a {kePrefix} placeholder segment. The teacher correction, audio record and to-correct
 * patterns at the end are fixed paths with no prefix. Two pairs of patterns share a target class,
 * so one Activity serves both paths in each pair.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.interview_qa.student.ExerciseRouter;
import com.vallenix.android.module.interview_qa.student.answer_upload.AnswerUploadActivity;
import com.vallenix.android.module.interview_qa.student.correction.InterviewQAStudentCorrectionActivity;
import com.vallenix.android.module.interview_qa.student.evaluation.InterviewQAEvaluateTeacherActivity;
import com.vallenix.android.module.interview_qa.student.exercise.ExerciseActivity;
import com.vallenix.android.module.interview_qa.student.exercise.PreviewActivity;
import com.vallenix.android.module.interview_qa.student.exercise_description.ExerciseDescActivity;
import com.vallenix.android.module.interview_qa.student.homework.InterviewExerciseListActivity;
import com.vallenix.android.module.interview_qa.student.teacherList.InterviewQATeacherListActivity;
import com.vallenix.android.module.interview_qa.teacher.audiorecord.AudioRecordActivity;
import com.vallenix.android.module.interview_qa.teacher.correction.InterviewQATeacherCorrectionActivity;
import com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect.InterviewQAExerciseToCorrectActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.Route;

public class VallenixRouter_interviewqa implements RouteProvider {
    @Override
    public List<Route> routeList() {
        List<Route> routes = new ArrayList<>();
        routes.add(new Route("/{kePrefix}/mnms/student/exercise/{exerciseId}/desc", Integer.MAX_VALUE, ExerciseDescActivity.class));
        routes.add(new Route("/{kePrefix}/interview/qa/evaluate", Integer.MAX_VALUE, InterviewQAEvaluateTeacherActivity.class));
        routes.add(new Route("/{kePrefix}/interview/qa/student/correction", Integer.MAX_VALUE, InterviewQAStudentCorrectionActivity.class));
        // This bare stem maps to ExerciseRouter. The desc, answer, preview and upload patterns
        // each extend it by one trailing literal segment, e.g. /p/mnms/student/exercise/5 versus
        // /p/mnms/student/exercise/5/preview.
        routes.add(new Route("/{kePrefix}/mnms/student/exercise/{exerciseId}", Integer.MAX_VALUE, ExerciseRouter.class));
        routes.add(new Route("/{kePrefix}/interview/qa/teacher/list", Integer.MAX_VALUE, InterviewQATeacherListActivity.class));
        routes.add(new Route("/{kePrefix}/mnms/student/exercise/{exerciseId}/answer", Integer.MAX_VALUE, ExerciseActivity.class));
        routes.add(new Route("/{kePrefix}/mnms/student/exercise/{exerciseId}/preview", Integer.MAX_VALUE, PreviewActivity.class));
        routes.add(new Route("/{kePrefix}/mnms/student/exercise/{exerciseId}/upload", Integer.MAX_VALUE, AnswerUploadActivity.class));
        // The homework list and the remark history list both open InterviewExerciseListActivity;
        // the two entries differ only in their path.
        routes.add(new Route("/{kePrefix}/interview/qa/homework/list", Integer.MAX_VALUE, InterviewExerciseListActivity.class));
        routes.add(new Route("/{kePrefix}/interview/qa/remark/history/list", Integer.MAX_VALUE, InterviewExerciseListActivity.class));
        // From here on the patterns have no {kePrefix} segment, so each one stands for a single
        // fixed path.
        routes.add(new Route("/interview/qa/teacher/correction", Integer.MAX_VALUE, InterviewQATeacherCorrectionActivity.class));
        routes.add(new Route("/mnms/audio/record", Integer.MAX_VALUE, AudioRecordActivity.class));
        // The to-correct path and the famous-teacher remark list path both open
        // InterviewQAExerciseToCorrectActivity.
        routes.add(new Route("/interview/qa/homework/to/correct", Integer.MAX_VALUE, InterviewQAExerciseToCorrectActivity.class));
        routes.add(new Route("/interview/qa/famous/teacher/remark/list", Integer.MAX_VALUE, InterviewQAExerciseToCorrectActivity.class));
        return routes;
    }
}
