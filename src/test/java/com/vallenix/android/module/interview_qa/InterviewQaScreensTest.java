package com.vallenix.android.module.interview_qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.interview_qa.student.correction.InterviewQAStudentCorrectionActivity;
import com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect.InterviewQAExerciseToCorrectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.R;
import unnamed.UserSession;

/** interview-pk, interview Q&A: each screen opened by its route, signed in; no backend, so requests fail. */
@RunWith(RobolectricTestRunner.class)
public class InterviewQaScreensTest {

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /** The user store outlives a test: sign out so the next test (the start's among them) starts signed out. */
    @After
    public void signOut() {
        UserSession.getInstance().setUser(null);
    }

    /** Lets background requests end (they fail: no backend) and their results reach the main thread. */
    static void settle(Activity a, int seconds) {
        for (int i = 0; i < seconds * 10 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_bar_title)).getText().toString();
    }

    @Test
    public void exerciseScreensCloseWhenTheExerciseCannotLoad() {
        for (String path : new String[]{"/kaoyan/mnms/student/exercise/1", "/kaoyan/mnms/student/exercise/1/desc",
                "/kaoyan/mnms/student/exercise/1/preview"}) {
            Activity a = Screens.open(path);
            settle(a, 10);
            assertTrue(path, a.isFinishing());
        }
    }

    @Test
    public void answeringAsksForCameraAndMicrophone() {
        Activity answer = Screens.open("/kaoyan/mnms/student/exercise/1/answer");
        assertNotNull(shadowOf(answer).getLastRequestedPermission());
    }

    @Test
    public void uploadWithNothingPendingGoesStraightToCorrection() {
        Activity upload = Screens.open("/kaoyan/mnms/student/exercise/1/upload");
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(InterviewQAStudentCorrectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("exerciseId"));
        Activity correction = Screens.start(next);
        assertFalse(correction.isFinishing());
    }

    @Test
    public void homeworkListTitlesFollowTheList() {
        assertEquals("作业列表", title(Screens.open("/kaoyan/interview/qa/homework/list")));
        assertEquals("作答历史", title(Screens.open("/kaoyan/interview/qa/remark/history/list?bizType=2")));
    }

    @Test
    public void evaluateTeacherWaitsForAScore() {
        Activity evaluate = Screens.open("/kaoyan/interview/qa/evaluate?exerciseId=1");
        assertFalse(evaluate.findViewById(R.id.submit_btn).isEnabled());
        Activity teachers = Screens.open("/kaoyan/interview/qa/teacher/list");
        assertFalse(teachers.isFinishing());
    }

    @Test
    public void teacherListsOpenTheirHistories() {
        Activity toCorrect = Screens.open("/interview/qa/homework/to/correct");
        assertEquals(toCorrect.getString(R.string.interview_qa_homework_to_be_correct), title(toCorrect));
        toCorrect.findViewById(R.id.title_bar_right_text).performClick();
        Intent history = shadowOf(toCorrect).getNextStartedActivity();
        assertEquals(InterviewQAExerciseToCorrectActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("1", String.valueOf(history.getExtras().get("dataType")));
        assertEquals("名师点评", title(Screens.open("/interview/qa/famous/teacher/remark/list?dataType=2")));
        Activity correction = Screens.open("/interview/qa/teacher/correction?exerciseId=1");
        assertFalse(correction.isFinishing());
    }

    @Test
    public void teacherAudioRecordRecordsOnATapOnceTheMicrophoneIsAllowed() {
        Activity asking = Screens.open("/mnms/audio/record?title=点评1");
        assertNotNull(shadowOf(asking).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity recording = Screens.open("/mnms/audio/record?title=点评1");
        recording.findViewById(R.id.playBtn).performClick();
        assertEquals("再次点击，完成录音", ((TextView) recording.findViewById(R.id.tip)).getText().toString());
        assertEquals("点评1", ((TextView) recording.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, recording.findViewById(R.id.time).getVisibility());
    }
}
