/*
 * Robolectric tests that open each interview Q&A screen by its route through Screens.open, signed
 * in before each test and signed out after it, and check what the screen shows, stores or starts
 * next. View-tree helpers (shows, lists and their awaiting forms) find text on screen or in list
 * rows that are not laid out. The student flow fakes a front camera, drives ExerciseActivity
 * through both questions by writing a file at each recorder path, and compares the server's
 * request counts before and after to see the answers uploaded. The teacher flow switches accounts
 * with signInAs, adds voice, picture and text corrections, publishes them, then signs back in as
 * the student to read the correction and score the teacher.
 */
package com.vallenix.android.module.interview_qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.module.account.api.LoginApi;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.module.interview_qa.teacher.audiorecord.AudioRecordActivity;
import com.vallenix.android.module.interview_qa.teacher.correction.InterviewQATeacherCorrectionFragment;

import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.interview_qa.student.answer_upload.AnswerUploadActivity;
import com.vallenix.android.module.interview_qa.student.exercise.ExerciseActivity;
import com.vallenix.android.module.interview_qa.student.exercise.PreviewActivity;
import com.vallenix.android.module.interview_qa.student.exercise_description.ExerciseDescActivity;
import com.vallenix.android.module.interview_qa.student.correction.InterviewQAStudentCorrectionActivity;
import com.vallenix.android.module.interview_qa.student.homework.InterviewQAExerciseBrief;
import com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect.InterviewQAExerciseToCorrectActivity;
import com.vallenix.android.ui.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;
import unnamed.LoadMoreAdapter;
import unnamed.R;
import unnamed.RsaUtils;
import unnamed.UserSession;

/**
 * interview-pk, interview Q&A: each screen opened by its route, signed in, on the stand-in's interview
 * practice (server.Interview: the seed's homework 1 to do and homework 2 corrected, by two teachers).
 */
@RunWith(RobolectricTestRunner.class)
public class InterviewQaScreensTest {

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /** The user store outlives a test: sign out so the next test (the start's among them) starts signed out. */
    @After
    public void signOut() {
        // Clearing the user signs out; UserSession is a single shared instance, so without this
        // the next test would start with this test's account.
        UserSession.getInstance().setUser(null);
    }

    /** Lets background requests end and their results reach the main thread (or the screen close). */
    static void settle(Activity a, int seconds) {
        // Runs at most seconds × 10 rounds and stops early once the screen is finishing; settle(a,
        // 10) gives up to 100 rounds, about 10 s of main-looper time plus 10 s of real time.
        // idleFor advances the main looper and runs its due tasks, while the sleep gives
        // background threads real time to finish their requests.
        for (int i = 0; i < seconds * 10 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_bar_title)).getText().toString();
    }

    /** Whether a TextView under the view holds the text. */
    static boolean shows(View view, String text) {
        // The match is on contained text, so part of a longer label also counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The instanceof check is part of the loop condition, so a plain view has no children to
        // visit; the search is depth-first and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a row of a list under the view, made and bound by the list's adapter, holds the text (lists are not laid out here). */
    static boolean lists(View view, String text) {
        // Rows of a RecyclerView are not laid out under this runner, so each position is created
        // and bound by hand with the adapter's own view type, and the bound row is searched with
        // shows.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (shows(holder.itemView, text)) {
                    return true;
                }
            }
        }
        // Children are searched too, so lists nested anywhere in the tree are found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (lists(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The view, once its page has scrolled it into sight as the user scrolls to it. */

    static void shown(Activity a, int... ids) {
        // Each id is looked up on the activity and must be shown, as Screens.assertShown checks
        // it.
        for (int id : ids) {
            Screens.assertShown(a.findViewById(id));
        }
    }

    static void awaitShown(Activity a, String text) {
        // The wait's message quotes the text, so a timeout names what never appeared.
        Backend.await("\"" + text + "\" on screen", () -> shows(a.getWindow().getDecorView(), text));
    }

    static void awaitListed(Activity a, String text) {
        Backend.await("\"" + text + "\" in a list", () -> lists(a.getWindow().getDecorView(), text));
    }

    @Test
    public void exerciseScreensCloseWhenTheExerciseIsMissing() {
        // Three routes of the same exercise id, one the backend has no exercise for: its routing,
        // description and preview screens.
        for (String path : new String[]{"/kaoyan/mnms/student/exercise/99", "/kaoyan/mnms/student/exercise/99/desc",
                "/kaoyan/mnms/student/exercise/99/preview"}) {
            Activity a = Screens.open(path);
            // Each screen is given up to 10 s to load and fail, and must then be closing.
            settle(a, 10);
            assertTrue(path, a.isFinishing());
        }
    }

    @Test
    public void exerciseRouterOpensHomeworkToDoAtItsDescription() {
        Activity router = Screens.open("/kaoyan/mnms/student/exercise/1");
        // The router starts the next screen and finishes; that start is read from the
        // application's shadow.
        Backend.await("the route", router::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExerciseDescActivity.class.getName(), next.getComponent().getClassName());
        Activity desc = Screens.start(next);
        // The description text is awaited before the title and buttons are checked.
        awaitShown(desc, "两道题，每题三分钟");
        assertEquals("作答说明", title(desc));
        shown(desc, R.id.title_bar_title);
        Screens.assertShown(desc.findViewById(R.id.exercise_desc));
        Screens.assertShown(desc.findViewById(R.id.exercise_start));
    }

    @Test
    public void exerciseRouterOpensCorrectedHomeworkAtItsCorrection() {
        Activity router = Screens.open("/kaoyan/mnms/student/exercise/2");
        Backend.await("the route", router::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterviewQAStudentCorrectionActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Screens.start(next).isFinishing());
    }

    /** The seed's homework 2 was corrected at 13:05 UTC: its correction shows that time on the 24-hour clock. */
    @Test
    public void aCorrectionShowsItsAfternoonTime() {
        Activity read = Screens.open("/kaoyan/interview/qa/student/correction?exerciseId=2");
        awaitShown(read, "思路清楚，举例再具体些");
        // The expected text is formatted in the system's default zone, so the check holds in
        // whatever zone the tests run.
        String expected = java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")
                .withZone(java.time.ZoneId.systemDefault()).format(java.time.Instant.ofEpochMilli(1735736700000L));
        assertEquals(expected, ((TextView) read.findViewById(R.id.correct_time)).getText().toString());
    }

    @Test
    public void answeringAsksForCameraAndMicrophone() {
        Activity answer = Screens.open("/kaoyan/mnms/student/exercise/1/answer");
        // The answer screen asks for permissions when none are granted.
        assertNotNull(shadowOf(answer).getLastRequestedPermission());
    }

    /** A phone's front camera with a profile to record in, and the permissions to answer given. */
    static void frontCamera() {
        // Camera 0 is registered as facing front.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Camera 0 is given a 480P profile, so the recorder finds a quality to record in.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(60, CamcorderProfile.QUALITY_480P, 2, 2, 512000, 30, 640, 480, 3, 96000, 44100, 1));
        // With these granted the answer screen records without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the question on screen: waits for its recording, writes what the camera records to the recorder's file and confirms the next step. */
    static void answer(Activity exercise, long exerciseId, long questionId) throws Exception {
        TextView next = exercise.findViewById(R.id.next_question);
        // The next-question button turns enabled once recording is under way.
        Backend.await("the recording", next::isEnabled);
        // The recorder's output path is held in a private field and read by reflection.
        Field recording = ExerciseActivity.class.getDeclaredField("videoPath");
        recording.setAccessible(true);
        File video = new File((String) recording.get(exercise));
        // The file name must begin with a_mnms_, the exercise id and the question id, each
        // followed by an underscore; exercise 1, question 41 gives a_mnms_1_41_.
        assertTrue(video.getName(), video.getName().startsWith("a_mnms_" + exerciseId + "_" + questionId + "_"));
        video.getParentFile().mkdirs();
        // The camera writes nothing under this runner, so a short text body is written at the path
        // for the upload to send.
        Files.write(video.toPath(), ("answer " + questionId).getBytes(StandardCharsets.UTF_8));
        next.performClick();
        // Moving to the next question asks for confirmation in a dialog, accepted here.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
    }

    /** Answers an exercise's two questions on its answer screen; the screen, once it closes. */
    static Activity answerExercise(long exerciseId) throws Exception {
        frontCamera();
        Activity exercise = Screens.open("/kaoyan/mnms/student/exercise/" + exerciseId + "/answer");
        SurfaceView preview = exercise.findViewById(R.id.student_video);
        // The preview's surface callbacks are invoked by hand, so the screen sees its surface
        // created and can start the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The question index is shown once the exercise has loaded.
        Backend.await("the exercise loaded", () -> exercise.findViewById(R.id.question_index).isShown());
        for (int id : new int[]{R.id.back, R.id.question_index, R.id.exercise_time, R.id.next_question, R.id.open_question_detail}) {
            Screens.assertShown(exercise.findViewById(id));
        }
        answer(exercise, exerciseId, 41);
        // The second question is reached when the index reads 2/2 题.
        Backend.await("the second question", () -> "2/2 题".equals(((TextView) exercise.findViewById(R.id.question_index)).getText().toString()));
        answer(exercise, exerciseId, 42);
        // After the second answer the screen closes by itself.
        Backend.await("the exercise finished", exercise::isFinishing);
        return exercise;
    }

    /** Answers homework 1, and waits for its answers' videos to be uploaded and saved; the answer screen. */
    static Activity answerHomework() throws Exception {
        BackendServer server = Backend.start();
        // The count is taken before answering, so the wait needs two new saves, one per answer,
        // whatever earlier tests left on the server.
        int saved = server.count("save_media_result");
        Activity exercise = answerExercise(1);
        Backend.await("both answers uploaded", () -> server.count("save_media_result") >= saved + 2);
        return exercise;
    }

    @Test
    public void anAnswerIsRecordedUploadedAndFinished() throws Exception {
        Activity exercise = answerHomework();
        // The answer screen starts the upload screen, started here from that intent.
        Activity upload = Screens.start(shadowOf(exercise).getNextStartedActivity());
        ListView rows = upload.findViewById(R.id.list);
        // One row per question.
        assertEquals(2, rows.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row.
        View first = rows.getAdapter().getView(0, null, rows);
        assertTrue(shows(first, "第一题"));
        assertTrue(shows(first, "上传成功"));
        // With both answers saved, the router now sends homework 1 to its correction instead of
        // its description.
        Activity router = Screens.open("/kaoyan/mnms/student/exercise/1");
        Backend.await("the route", router::isFinishing);
        assertEquals(InterviewQAStudentCorrectionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The timeout fails the test after 90 s instead of letting it hang.
     */
    @Test(timeout = 90_000) // the hand-in once blocked the main thread for ever
    public void aRemarkAnswerIsPreviewedHandedInAndUploaded() throws Exception {
        BackendServer server = Backend.start();
        int ended = server.count("end_answer_question");
        int saved = server.count("save_media_result");
        // Exercise 3 is answered like a homework, but afterwards its screen starts a preview
        // instead of the upload.
        Activity exercise = answerExercise(3);
        Activity preview = Screens.start(shadowOf(exercise).getNextStartedActivity());
        assertEquals(PreviewActivity.class, preview.getClass());
        shown(preview, R.id.back, R.id.re_exercise, R.id.submit);
        TextView submit = preview.findViewById(R.id.submit);
        // The submit button carries the apply-for-remark label.
        assertEquals(preview.getString(R.string.interview_qa_apply_remark), submit.getText().toString());
        submit.performClick();
        Backend.await("the questions ended", preview::isFinishing);
        // Handing in ends both questions, one request each.
        assertEquals(ended + 2, server.count("end_answer_question"));
        Intent upload = shadowOf(preview).getNextStartedActivity();
        assertEquals(AnswerUploadActivity.class.getName(), upload.getComponent().getClassName());
        // The uploads are awaited before the upload screen is started from its intent.
        Backend.await("both answers uploaded", () -> server.count("save_media_result") >= saved + 2);
        Activity uploading = Screens.start(upload);
        assertEquals("上传答题视频", title(uploading));
        shown(uploading, R.id.title_bar_title, R.id.list);
    }

    /** Signs in with an account's phone and password through the app's sign-in request, as the sign-in screen does. */
    static void signInAs(String phone, String password) throws Exception {
        // The password is RSA-encrypted before the sign-in request, which runs synchronously;
        // onLogin then stores the phone and the returned user as the session.
        User user = new LoginApi(RegUtils.AccountType.MOBILE, phone, RsaUtils.encryptRsa(password)).syncCall(null).getData();
        UserSession.getInstance().onLogin(phone, user);
    }

    @Test
    public void aTeacherCorrectsTheAnswerAndTheStudentReadsItAndScoresTheTeacher() throws Exception {
        // The student's phone is kept so the test can sign back in as the student later.
        String student = UserSession.getInstance().getUser().getPhone();
        answerHomework();
        signInAs("13900000007", "teacher007");
        Activity toCorrect = Screens.open("/interview/qa/homework/to/correct");
        awaitListed(toCorrect, "结构化面试一");
        shown(toCorrect, R.id.title_bar, R.id.list_view);
        FragmentActivity correction = (FragmentActivity) Screens.open("/interview/qa/teacher/correction?exerciseId=1");
        // Both question pages must have their views, one fragment per question.
        Backend.await("both questions", () -> correction.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InterviewQATeacherCorrectionFragment && f.getView() != null).count() == 2);
        shown(correction, R.id.title_bar, R.id.view_pager);
        BackendServer server = Backend.start();
        addVoiceComment(correction);
        addPictureComment(correction);
        for (Fragment question : correction.getSupportFragmentManager().getFragments()) {
            if (question instanceof InterviewQATeacherCorrectionFragment) {
                // The count is taken per question, so each save is awaited before the next
                // question's is sent.
                int saved = server.count("save_question_correction_text");
                ((EditText) question.getView().findViewById(R.id.comment)).setText("回答完整，语速可再放慢");
                ((EditText) question.getView().findViewById(R.id.score_edit)).setText("85");
                question.getView().findViewById(R.id.save_btn).performClick();
                Backend.await("the correction saved", () -> server.count("save_question_correction_text") > saved);
            }
        }
        // Publishing is only allowed once every question's correction is saved.
        Backend.await("publishing allowed", () -> correction.findViewById(R.id.title_bar_right_text).isEnabled());
        Screens.idle();
        // The title bar's right text publishes, and the screen closes when that succeeds.
        correction.findViewById(R.id.title_bar_right_text).performClick();
        Backend.await("the correction published", correction::isFinishing);

        signInAs(student, "secret123");
        // The image-request count is taken before the correction opens, so fetching the picture
        // comment shows as a rise.
        int fetched = server.count("/vod/image/");
        Activity read = Screens.open("/kaoyan/interview/qa/student/correction?exerciseId=1");
        awaitShown(read, "回答完整，语速可再放慢");
        shown(read, R.id.title_bar, R.id.view_pager);
        TextView corrected = read.findViewById(R.id.correct_time);
        Screens.assertShown(Screens.scrolledTo(corrected));
        // An unset time would format to a 1970 date.
        assertFalse(corrected.getText().toString(), corrected.getText().toString().startsWith("1970"));
        View voice = ((ViewGroup) read.findViewById(R.id.audio_container)).getChildAt(0); // the first question's voice comment
        TextView length = Screens.scrolledTo(voice).findViewById(R.id.fb_audio_time_total);
        Screens.assertShown(length);
        // The voice comment's length, 3000 ms, shows as 00:03.
        assertEquals("00:03", length.getText().toString());
        RecyclerView pictures = read.findViewById(R.id.images_recycler); // and its picture, fetched from the server
        Screens.assertShown(Screens.scrolledTo(pictures.getChildAt(0)));
        Backend.await("the picture fetched", () -> server.count("/vod/image/") > fetched);
        Activity evaluate = Screens.open("/kaoyan/interview/qa/evaluate?exerciseId=1");
        RatingBar stars = evaluate.findViewById(R.id.score_bar);
        View fifth = stars.getChildAt(4);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A press and release at the fifth star's right edge, halfway down, selects all five
            // stars.
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fifth.getRight(), fifth.getHeight() / 2f, 0));
        }
        evaluate.findViewById(R.id.submit_btn).performClick();
        Backend.await("the score sent", evaluate::isFinishing);
    }

    /**
     * Adds a voice comment to the first question of a correction as its teacher does: a tap on 添加语音点评
     * opens the recorder, whose recording (a file and its length) is uploaded with the correction's
     * upload sign and then listed as 音频1.
     */
    static void addVoiceComment(FragmentActivity correction) throws Exception {
        // The first question's page is the first correction fragment.
        View page = correction.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InterviewQATeacherCorrectionFragment).findFirst().get().getView();
        View add = page.findViewById(R.id.add_audio);
        Screens.assertShown(add);
        add.performClick();
        // The recorder is started for a result, and that result is delivered by hand below.
        ShadowActivity.IntentForResult record = shadowOf(correction).getNextStartedActivityForResult();
        assertEquals(AudioRecordActivity.class.getName(), record.intent.getComponent().getClassName());
        File audio = File.createTempFile("comment", ".m4a"); // its movie header (moov/mvhd): 3000 at 1000 a second
        // 36 bytes: a moov box of size 36 (its 8-byte header plus the inner box) holding an mvhd
        // box of size 28, its 8-byte header followed by version and flags, creation time,
        // modification time, timescale and duration, each 4 bytes.
        Files.write(audio.toPath(), ByteBuffer.allocate(36).putInt(36).put("moov".getBytes(StandardCharsets.US_ASCII))
                .putInt(28).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(3000).array());
        // The result carries the file's path and its length in milliseconds.
        shadowOf(correction).receiveResult(record.intent, Activity.RESULT_OK, new Intent()
                .putExtra("audio.record.file.path", audio.getPath()).putExtra("audio.record.time", 3000L));
        ViewGroup audios = page.findViewById(R.id.correction_audio_container);
        // One child appears once the recording is uploaded and listed.
        Backend.await("the voice comment listed", () -> audios.getChildCount() == 1);
        Screens.idle();
        assertTrue(shows(audios, "音频1"));
        // The failure toast must not be the last one shown.
        assertNotEquals("添加音频失败", ShadowToast.getTextOfLatestToast());
        Screens.assertShown(Screens.scrolledTo(audios.getChildAt(0)).findViewById(R.id.play_audio_view));
    }

    /** Adds a picture comment to the first question as its teacher does: the grid's add cell opens the picker, whose picture is uploaded. */
    static void addPictureComment(FragmentActivity correction) throws Exception {
        View page = correction.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InterviewQATeacherCorrectionFragment).findFirst().get().getView();
        // The picture grid is scrolled into sight before its add cell is tapped.
        Screens.scrolledTo(page.findViewById(R.id.image_recycler)).findViewById(R.id.add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(correction).getNextStartedActivityForResult();
        File picture = File.createTempFile("comment", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8 by 8 bitmap of one colour is saved as a PNG, so the picker's result points at a
        // real image file.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Image image = new Image();
        image.setPath(picture.getPath());
        shadowOf(correction).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(Image.class.getName(), new ArrayList<>(Arrays.asList(image))));
        // A successful upload is seen through its toast.
        Backend.await("the picture uploaded", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadWithNothingPendingGoesStraightToCorrection() {
        // With no answers pending, the upload screen starts the correction at once, passing the
        // exercise id as the string "1".
        Activity upload = Screens.open("/kaoyan/mnms/student/exercise/1/upload");
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(InterviewQAStudentCorrectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("exerciseId"));
        Activity correction = Screens.start(next);
        assertFalse(correction.isFinishing());
    }

    /** The exercise ids that a list screen's rows show, in order (its list's adapter, less the footer). */
    static List<Long> exerciseIds(Activity list) {
        // The rows are in the list_view inside main_container.
        RecyclerView rows = list.findViewById(R.id.main_container).findViewById(R.id.list_view);
        LoadMoreAdapter<InterviewQAExerciseBrief, ?> adapter = (LoadMoreAdapter<InterviewQAExerciseBrief, ?>) rows.getAdapter();
        List<Long> ids = new ArrayList<>();
        // The adapter's last item is its load-more footer, so it is left out.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            ids.add(adapter.getItem(i).getExerciseId());
        }
        return ids;
    }

    @Test
    public void homeworkAndRemarkListsShowTheUsersExercisesOfTheirKind() {
        Activity list = Screens.open("/kaoyan/interview/qa/homework/list");
        assertEquals("作业列表", title(list));
        awaitShown(list, "结构化面试一");
        Screens.idle();
        RecyclerView rows = list.findViewById(R.id.main_container).findViewById(R.id.list_view);
        shown(list, R.id.title_bar);
        Screens.assertShown(rows.getChildAt(0)); // the list (load_list_view) shows its rows
        // Homework 2 is listed before homework 1.
        assertEquals(Arrays.asList(2L, 1L), exerciseIds(list));
        // With bizType=2 the history lists only the remark exercise, 3.
        Activity remarks = Screens.open("/kaoyan/interview/qa/remark/history/list?bizType=2");
        assertEquals("作答历史", title(remarks));
        awaitShown(remarks, "创建时间：");
        Screens.idle();
        shown(remarks, R.id.title_bar);
        Screens.assertShown(((RecyclerView) remarks.findViewById(R.id.main_container).findViewById(R.id.list_view)).getChildAt(0));
        assertEquals(Arrays.asList(3L), exerciseIds(remarks));
    }

    @Test
    public void teacherListShowsTheUsersTeachers() {
        Activity teachers = Screens.open("/kaoyan/interview/qa/teacher/list");
        awaitListed(teachers, "陈老师");
        awaitListed(teachers, "林老师");
        Screens.idle();
        assertEquals("我的老师", title(teachers));
        shown(teachers, R.id.title_bar);
        RecyclerView rows = teachers.findViewById(R.id.recycler_view);
        // Two rows are expected, one per teacher, each showing a name.
        for (int i = 0; i < 2; i++) { // each teacher's row, with their name
            Screens.assertShown(rows.getChildAt(i).findViewById(R.id.name));
        }
    }

    @Test
    public void evaluatingTheTeacherStoresTheScore() {
        Activity evaluate = Screens.open("/kaoyan/interview/qa/evaluate?exerciseId=2");
        RatingBar stars = evaluate.findViewById(R.id.score_bar);
        assertEquals("评价老师", title(evaluate));
        for (View shown : new View[]{evaluate.findViewById(R.id.title_bar_title), stars, evaluate.findViewById(R.id.input), evaluate.findViewById(R.id.submit_btn)}) {
            Screens.assertShown(shown);
        }
        // Submitting stays disabled until a score is picked.
        assertFalse(evaluate.findViewById(R.id.submit_btn).isEnabled());
        View fourth = stars.getChildAt(3);
        float x = fourth.getRight();
        // A press and release at the fourth star's right edge gives a score of 4.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, fourth.getHeight() / 2f, 0));
        }
        assertTrue(evaluate.findViewById(R.id.submit_btn).isEnabled());
        ((EditText) evaluate.findViewById(R.id.input)).setText("讲得细");
        evaluate.findViewById(R.id.submit_btn).performClick();
        Backend.await("the score sent", evaluate::isFinishing);
        // Opened with hasUserComment=true, the screen loads the stored evaluation and shows its
        // comment and score.
        Activity scored = Screens.open("/kaoyan/interview/qa/evaluate?exerciseId=2&hasUserComment=true");
        Backend.await("the stored score", () -> "讲得细".equals(((EditText) scored.findViewById(R.id.input)).getText().toString()));
        assertEquals("4", ((TextView) scored.findViewById(R.id.evaluate_score)).getText().toString());
    }

    @Test
    public void teacherListsOpenTheirHistories() {
        Activity toCorrect = Screens.open("/interview/qa/homework/to/correct");
        assertEquals(toCorrect.getString(R.string.interview_qa_homework_to_be_correct), title(toCorrect));
        // The title bar's right text opens the correction history with dataType 1.
        toCorrect.findViewById(R.id.title_bar_right_text).performClick();
        Intent history = shadowOf(toCorrect).getNextStartedActivity();
        assertEquals(InterviewQAExerciseToCorrectActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("1", String.valueOf(history.getExtras().get("dataType")));
        // The famous-teacher list is opened by route with dataType 2.
        assertEquals("名师点评", title(Screens.open("/interview/qa/famous/teacher/remark/list?dataType=2")));
        Activity correction = Screens.open("/interview/qa/teacher/correction?exerciseId=1");
        assertFalse(correction.isFinishing());
    }

    @Test
    public void teacherAudioRecordRecordsOnATapOnceTheMicrophoneIsAllowed() {
        Activity asking = Screens.open("/mnms/audio/record?title=点评1");
        // Without the microphone permission the recorder only asks for it.
        assertNotNull(shadowOf(asking).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opened again after the grant, the recorder is ready to record.
        Activity recording = Screens.open("/mnms/audio/record?title=点评1");
        shown(recording, R.id.playBtn, R.id.tip);
        assertEquals("点击开始录音", ((TextView) recording.findViewById(R.id.tip)).getText().toString());
        // A tap starts recording and changes the tip to ask for a second tap to finish.
        recording.findViewById(R.id.playBtn).performClick();
        Screens.idle();
        assertEquals("再次点击，完成录音", ((TextView) recording.findViewById(R.id.tip)).getText().toString());
        assertEquals("点评1", ((TextView) recording.findViewById(R.id.title)).getText().toString());
        shown(recording, R.id.title, R.id.time, R.id.playBtn, R.id.tip);
    }
}
