/*
 * Drives the app's question-bank screens under Robolectric the way the app opens them. A test
 * either starts an activity from a class and string extras, has a launcher start one from the host
 * screen and then opens the intent the application recorded, or opens one by route path through
 * Screens. Before each test, setUp signs in and starts a tip screen as the host. The data a screen
 * needs is created beforehand through the app's own request classes, such as created and submitted
 * exercises, collects and notes. Checks wait through Backend.await for texts or views to appear,
 * idle the main looper, then assert that views are shown, using tree walks that gather shown texts
 * or find the first view of a class.
 */
package com.vallenix.android.uni.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.live.puzzle.R;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.FbViewPager;
import com.google.gson.Gson;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.module.account.activity.NickEditActivity;
import com.vallenix.android.module.address.activity.AddressListActivity;
import com.vallenix.android.smallClass.data.SimpleUserReport;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.uni.BasePositionSelectActivity;
import com.vallenix.android.uni.activity.addon.ErrorTipActivity;
import com.vallenix.android.uni.activity.addon.ImageActivity;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.activity.addon.SuccessTipActivity;
import com.vallenix.android.uni.activity.guide.PoliticsHotGuideActivity;
import com.vallenix.android.uni.activity.guide.QuickExerciseGuideActivity;
import com.vallenix.android.uni.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.activity.paper.NewSprintPapersActivity;
import com.vallenix.android.uni.activity.profile.AboutActivity;
import com.vallenix.android.uni.activity.profile.FeedbackActivity;
import com.vallenix.android.uni.activity.profile.InClassEnvironmentTestActivity;
import com.vallenix.android.uni.activity.profile.SettingsActivity;
import com.vallenix.android.uni.activity.question.CollectSolutionActivity;
import com.vallenix.android.uni.activity.question.GiantSolutionActivity;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.profile.QuizRange;
import com.vallenix.android.uni.data.BaseKeypoint;
import com.vallenix.android.uni.activity.question.WrongSolutionActivity;
import com.vallenix.android.uni.data.paper.Label;
import com.vallenix.android.uni.service.MediaPlayService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLauncher2;
import unnamed.AddCollectRequest;
import unnamed.ExerciseHistoryLauncher;
import unnamed.ExerciseRequest;
import unnamed.ExerciseStatusRequest;
import unnamed.NoteListRequest;
import unnamed.QuestionDataCache;
import unnamed.QuizRangeRequest;
import unnamed.RangeUtils;
import unnamed.SubmitAnswersRequest2;
import unnamed.UnsureQuestionCache;

/** The question bank's screens (uni.activity) and uni's own screens, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class UniScreensTest {
    /**
     * Keypoint JSON handed to the collect, wrong and note solution launchers in
     * solutionScreensOpen. Its count of 2 matches the two question ids it lists.
     */
    private static final String KEYPOINT = "{\"id\":3,\"name\":\"kp\",\"count\":2,\"questionIds\":[11,12]}";

    /**
     * Set again before each test. Launchers take it as their starting context, and tests read
     * string resources and the package manager through it.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Runs before each test. aPaperReportPlacesTheScoreAmongEveryHandInOfThePaper calls it a
        // second time, between its two hand-ins.
        Screens.signIn();
        // An app screen as the start point, so the launchers that start from the current screen start from it.
        host = start(ErrorTipActivity.class);
    }

    /** The intent last sent, from the host or from the app's current screen (the launchers' start point). */
    private Intent sent() {
        // Robolectric's getNextStartedActivity takes the oldest recorded start that has not been
        // read yet, so each call reads one intent. A test that expects a start but gets none fails
        // on the null check below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Extras come as alternating key, value pairs: ("title", "Oops", "desc", "Try later") puts
     * title=Oops and desc=Try later. An odd count makes extras[i + 1] throw
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Activity start(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(intent);
    }

    private static Activity open(Intent intent) {
        Activity activity = Screens.start(intent);
        // The screen that Screens.start returns must be the class the intent names. A redirect to
        // another screen fails here instead of in a later lookup.
        assertEquals(intent.getComponent().getClassName(), activity.getClass().getName());
        return activity;
    }

    private static Activity route(String path, Class<?> expected) {
        // Screens.open resolves the path to a screen. The assertEquals on Class objects below is
        // exact, so a subclass of the expected screen fails as well.
        Activity activity = Screens.open(path);
        assertEquals(expected, activity.getClass());
        return activity;
    }

    @Test
    public void tipAndImageScreensShowWhatTheyAreGiven() {
        Activity error = start(ErrorTipActivity.class, "title", "Oops", "desc", "Try later");
        // The title and desc extras passed through start() should reach these two text views
        // unchanged.
        assertEquals("Oops", ((TextView) error.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Try later", ((TextView) error.findViewById(R.id.text_desc)).getText().toString());
        Activity success = start(SuccessTipActivity.class, "bar_title", "Done", "desc", "Saved");
        // Only checks that the success screen stays open; none of its texts are read.
        assertFalse(success.isFinishing());
        // The stand-in has no such image (404): the page says so and closes.
        assertTrue(start(ImageActivity.class, "url", "http://img.example/1.png").isFinishing());
        // Compared with the app's own string resource, read through the host, instead of a
        // literal.
        assertEquals(host.getString(R.string.error_image_not_exists), ShadowToast.getTextOfLatestToast());
        // A picture the stand-in serves (the essay images', a 64x64 PNG) is shown, with its save control.
        ActivityLauncher2.openImageEditor(host, unnamed.ApiUrls.imageUrl("essay-material-1011.png"), 0xff000000, true, true);
        Activity image = open(sent());
        android.widget.ImageView picture = image.findViewById(R.id.image_view);
        // The picture loads asynchronously. Waiting for a non-null drawable comes before the width
        // check below, which would otherwise read a null drawable.
        Backend.await("the picture", () -> picture.getDrawable() != null);
        Screens.idle();
        Screens.assertShown(picture);
        // An intrinsic width of 64 matches the 64x64 image, so a placeholder drawable of another
        // size fails here.
        assertEquals(64, picture.getDrawable().getIntrinsicWidth());
        Screens.assertShown(image.findViewById(R.id.button_save));

        // Gallery data sized for one item, holding a single file URI. The test only checks that
        // the gallery stays open, not that the file can be read.
        ImageGalleryActivity.ImageGalleryData data = new ImageGalleryActivity.ImageGalleryData(1);
        ImageGalleryActivity.ImageGalleryItem item = new ImageGalleryActivity.ImageGalleryItem();
        item.setUriString("file:///tmp/1.png");
        data.addItem(item);
        ActivityLauncher2.openImageGallery(host, data, false, true, false);
        assertFalse(open(sent()).isFinishing());
    }

    @Test
    public void guideScreensOpen() {
        assertFalse(start(PoliticsHotGuideActivity.class).isFinishing());
        assertFalse(start(QuickExerciseGuideActivity.class).isFinishing());
        // Course 1 and the guide class go to the launcher; the guide's intent is then taken from
        // the recorded starts.
        ActivityLauncher2.launchActivityForCourse(host, TemplatePracticeGuideActivity.class, 1);
        Activity guide = open(sent());
        Screens.assertShown(guide.findViewById(R.id.next));
        // Looks the download entry up by its visible label.
        // theTemplatePapersPdfIsDownloadedAndListedWithTheDownloads taps it through the same
        // lookup.
        Screens.assertShown(find(guide.getWindow().getDecorView(), "下载试卷"));
    }

    @Test
    public void theTemplatePapersPdfIsDownloadedAndListedWithTheDownloads() {
        // The storage state is set before the guide opens and before the tap, so any check of it
        // during the download reads mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityLauncher2.launchActivityForCourse(host, TemplatePracticeGuideActivity.class, 1);
        Activity guide = open(sent());
        List<String> downloaded = new ArrayList<>();
        // Registered before the tap, so a success broadcast sent while the download runs is not
        // missed. Each broadcast adds its paper name extra to the list.
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloaded.add(intent.getStringExtra("key.paper.pdf.name"));
            }
        }, new IntentFilter("action.download.paper.pdf.succ"));
        // The label's parent is the view that is clicked, not the text view itself.
        View download = (View) find(guide.getWindow().getDecorView(), "下载试卷").getParent();
        Screens.assertShown(download);
        download.performClick();
        // Needs both a dialog and its button text. Without the text check, a dialog shown earlier
        // for some other reason would end the wait.
        Backend.await("the tip", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了") != null);
        Screens.idle();
        Screens.assertShown(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了"));
        // Exactly one POST to the PDF endpoint, so a second request from the one tap fails here.
        assertEquals(1, Backend.start().count("POST tiku.acme.example/android/kyzz/exercises/pdf"));
        // the paper is named as the seed names the template practice
        Backend.await("the paper", () -> downloaded.contains("真题模板练习"));
        // The downloads list opens only after the broadcast, and must pick up the saved paper by
        // its name.
        ActivityLauncher2.openPdfDownload(host, 1);
        Activity downloads = open(sent());
        Backend.await("the downloaded paper", () -> find(downloads.getWindow().getDecorView(), "真题模板练习") != null);
        Screens.idle();
        Screens.assertShown(find(downloads.getWindow().getDecorView(), "真题模板练习"));
        Screens.assertShown(find(downloads.getWindow().getDecorView(), "试卷下载"));
        // Tapping edit puts the list in an editing state whose delete control is then checked as
        // shown.
        View edit = find(downloads.getWindow().getDecorView(), "编辑");
        Screens.assertShown(edit);
        edit.performClick();
        Screens.idle();
        Screens.assertShown(find(downloads.getWindow().getDecorView(), "删除"));
    }

    @Test
    public void listScreensOpenFromTheirLaunchers() {
        // The stand-in's course set has one course: the search stays open, with no course selector.
        ActivityLauncher2.openSearch("kaoyan", host, false);
        Activity search = open(sent());
        assertFalse(search.isFinishing());
        // GONE rather than INVISIBLE: with one course the selector takes no room in the layout.
        assertEquals(View.GONE, search.findViewById(R.id.course_container).getVisibility());

        ExerciseHistoryLauncher.launch(host);
        // Compares the simple class name only. The regex strips everything up to the last dot, so
        // ".list.ExerciseHistoryActivity" becomes "ExerciseHistoryActivity" whatever package the
        // screen is in.
        assertEquals("ExerciseHistoryActivity", sent().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    /** The exercises that the history screen's first tab (practice) lists, once it lists one (not just a footer row). */
    private static List<Exercise> practice(Activity history) {
        // A one-element array, so the lambda below can store the list it finds; a local variable
        // captured by a lambda must be effectively final.
        android.widget.ListView[] list = new android.widget.ListView[1];
        // Finds the list again on each poll and waits until some row is an Exercise, because a
        // list that holds only its footer row has a count without any exercise.
        Backend.await("the history", () -> (list[0] = find(history.getWindow().getDecorView(), android.widget.ListView.class)) != null
                && java.util.stream.IntStream.range(0, list[0].getCount()).anyMatch(i -> list[0].getItemAtPosition(i) instanceof Exercise));
        List<Exercise> exercises = new ArrayList<>();
        // Rows that are not exercises, such as the footer, are skipped, so the size the caller
        // checks counts exercises alone.
        for (int i = 0; i < list[0].getCount(); i++) {
            if (list[0].getItemAtPosition(i) instanceof Exercise) {
                exercises.add((Exercise) list[0].getItemAtPosition(i));
            }
        }
        return exercises;
    }

    @Test
    public void theExerciseHistoryListsTheExercisesSubmittedSinceItWasLastOpened() throws Exception {
        // Counts history requests so far. The wait below needs at least one more, which shows the
        // first opening asked the server before any exercise was submitted.
        int asked = Backend.start().count("/category-exercises");
        ExerciseHistoryLauncher.launch(host);
        open(sent());
        Backend.await("the empty history", () -> Backend.start().count("/category-exercises") > asked);
        // Two exercises are submitted after the first opening, so the second opening must list 2.
        submitted(10, "1");
        submitted(11, "2");
        ExerciseHistoryLauncher.launch(host);
        Activity history = open(sent());
        assertEquals(2, practice(history).size());
        Screens.assertShown(history.findViewById(R.id.title_bar_tab));
    }

    @Test
    public void aSearchFindsAQuestionWhichOpensItsSolution() {
        ActivityLauncher2.openSearch("kaoyan", host, false);
        Activity search = open(sent());
        EditText box = search.findViewById(R.id.search_bar_edit);
        Screens.assertShown(box);
        box.setText("辩证法");
        // An ENTER key-up dispatched to the box starts the search as the keyboard's enter key
        // would.
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        ListView results = search.findViewById(R.id.list_view);
        // Waits until the first child is a SearchItem, the view of a result row, before it is
        // tapped.
        Backend.await("the results", () -> results.getChildAt(0) instanceof com.vallenix.android.uni.ui.list.SearchItem);
        Screens.idle();
        Screens.assertShown(results.getChildAt(0));
        // Position 0 and id 0 select the first result. Its question id extra is compared as a
        // string, "101", whatever numeric type the extra holds.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent solution = sent();
        assertEquals(com.vallenix.android.gwy.question.browse.SearchSolutionActivity.class.getName(), solution.getComponent().getClassName());
        assertEquals("101", String.valueOf(solution.getExtras().get("questionId")));
    }

    @Test
    public void aLabelsChildLabelsListTheirPapers() {
        // A course set of several quizzes has a labels tab.
        unnamed.CourseSetManager3.getInstance().getCourseSetOrDefault().setMultiQuiz(true);
        ActivityLauncher2.openPapers(host, 1);
        Activity papers = open(sent());
        androidx.viewpager.widget.ViewPager pager = find(papers.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
        // Page index 1 holds the labels tab. Passing false switches pages without the scroll
        // animation.
        pager.setCurrentItem(1, false);
        Backend.await("the labels", () -> find(pager, "历年真题") != null);
        // Two parents up from the label text is the list row, and the row's parent is the ListView
        // that is tapped.
        View parent = (View) find(pager, "历年真题").getParent().getParent();
        Screens.idle();
        Screens.assertShown(parent);
        ListView labels = (ListView) parent.getParent();
        // indexOfChild gives the row's place among the attached children. This equals its adapter
        // position only while the list has not been scrolled.
        labels.performItemClick(parent, labels.indexOfChild(parent), 0);
        Activity children = open(sent());
        assertEquals(com.vallenix.android.uni.activity.paper.PaperLabelsActivity.class, children.getClass());
        ListView childLabels = children.findViewById(R.id.list_view);
        Screens.assertShown(childLabels.getChildAt(0));
        // Taps the first child label at position 0; the screen it opens must then list the label's
        // paper by its title.
        childLabels.performItemClick(childLabels.getChildAt(0), 0, 0);
        Activity labelPapers = open(sent());
        Backend.await("the papers", () -> texts(labelPapers).contains("2025 年考研政治真题"));
        Screens.idle();
        Screens.assertShown(find(labelPapers.getWindow().getDecorView(), "2025 年考研政治真题"));
    }

    @Test
    public void paperScreensOpen() {
        route("/paper/labels", com.vallenix.android.uni.activity.paper.PaperLabelsActivity.class);
        // The sprint extra is a paper group in JSON. The screen is only checked to stay open.
        assertFalse(start(NewSprintPapersActivity.class, "sprint", "{\"id\":1,\"type\":1,\"name\":\"Sprint\"}").isFinishing());
    }

    @Test
    public void thePapersOfALabelAreListed() {
        // The Label is built from JSON with Gson, in the form the launcher takes.
        ActivityLauncher2.openLabelPapers(host, 1, new Gson().fromJson("{\"id\":1,\"name\":\"模拟卷\"}", Label.class));
        Activity papers = open(sent());
        Backend.await("the papers", () -> texts(papers).contains("2026 年考研政治模拟卷"));
    }

    @Test
    public void thePaperGroupListsThePapers() {
        Activity papers = route("/kyzz/paper/group", com.vallenix.android.uni.activity.paper.PapersActivity.class);
        Backend.await("the papers", () -> texts(papers).contains("2026 年考研政治模拟卷"));
    }

    @Test
    public void profileScreensOpen() {
        ActivityLauncher2.openAccountPage(host, 1);
        Activity account = open(sent());
        // The account page's sign-out entry must be shown, not just present in the tree.
        Screens.assertShown(find(account.getWindow().getDecorView(), "退出登录"));
        // Its parcels: none, as nothing is paid.
        ActivityLauncher2.openLogistics(account);
        Activity parcels = open(sent());
        assertFalse(parcels.isFinishing());
        // The load-failure text must not be on screen. An empty parcel list passes.
        assertFalse(texts(parcels).contains("物流信息加载失败"));
        ActivityLauncher2.openDownloadList(host);
        Activity downloads = open(sent());
        Screens.assertShown(find(downloads.getWindow().getDecorView(), "资料缓存"));
        route("/logistics/detail", com.vallenix.android.uni.activity.profile.LogisticsDetailActivity.class);
    }

    @Test
    public void theAccountPagesRowsOpenTheNicknameTheAvatarChoiceAndTheAddresses() {
        ActivityLauncher2.openAccountPage(host, 1);
        Activity account = open(sent());
        account.findViewById(R.id.account_change_username).performClick();
        // Each tap's intent is read at once by sent(), so the next check reads the next start and
        // not this one.
        assertEquals(NickEditActivity.class.getName(), sent().getComponent().getClassName());
        Screens.idle();
        account.findViewById(R.id.address_mine).performClick();
        assertEquals(AddressListActivity.class.getName(), sent().getComponent().getClassName());
        Screens.idle();
        Screens.assertShown(find(account.findViewById(R.id.account_avatar), "头像"));
        account.findViewById(R.id.account_avatar).performClick();
        // The avatar row opens a choice dialog, not a screen, so its option's label is looked up
        // in the latest dialog.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
    }

    @Test
    public void settingsOpenAboutFeedbackAndTheHelpDesk() {
        // As the profile page's 设置 entry opens it.
        ActivityLauncher2.launchActivity(host, SettingsActivity.class);
        Activity settings = open(sent());
        View screen = settings.getWindow().getDecorView();
        // The title and the four rows must each be shown, not just be in the tree.
        for (String name : new String[]{"设置", "清理缓存", "问题反馈", "在线客服", "关于我们"}) {
            Screens.assertShown(find(screen, name));
        }
        settings.findViewById(R.id.aboutCell).performClick();
        assertEquals(AboutActivity.class.getName(), sent().getComponent().getClassName());
        Screens.idle();
        settings.findViewById(R.id.feedbackCell).performClick();
        assertEquals(FeedbackActivity.class.getName(), sent().getComponent().getClassName());
        Screens.idle();
        settings.findViewById(R.id.serviceCell).performClick();
        assertEquals(com.easemob.helpdeskdemo.ui.ChatActivity.class.getName(), sent().getComponent().getClassName());
    }

    @Test
    public void theAboutPageShowsTheVersionAndOpensTheInClassChecks() {
        ActivityLauncher2.launchActivity(host, AboutActivity.class);
        Activity about = open(sent());
        View screen = about.getWindow().getDecorView();
        Screens.assertShown(find(screen, "关于我们"));
        Screens.assertShown(find(screen, "示例学堂 V6.1.0"));
        Screens.assertShown(find(screen, "已是最新版本"));
        Screens.assertShown(find(screen, "上课环境检测"));
        about.findViewById(R.id.about_activity_01d2).performClick();
        Activity checks = open(sent());
        // The tapped view must open the in-class checks screen, compared by exact class.
        assertEquals(InClassEnvironmentTestActivity.class, checks.getClass());
        View cells = checks.getWindow().getDecorView();
        Screens.assertShown(find(cells, "声音测试"));
        Screens.assertShown(find(cells, "网络测试"));
        // Only checks that the audio cell's description view is shown; its text is not read.
        Screens.assertShown(((com.vallenix.android.common.ui.ProfileItem) checks.findViewById(R.id.test_audio_cell)).findViewById(R.id.profileDesc));
        checks.findViewById(R.id.test_audio_cell).performClick();
        assertEquals(com.vallenix.android.uni.activity.profile.AudioTestActivity.class.getName(), sent().getComponent().getClassName());
    }

    @Test
    public void anAudioTestRunsAndReportsThatTheMicrophoneWorks() {
        ActivityLauncher2.openAudioTest(host, 1);
        Activity test = open(sent());
        // The start control is found by its label, as the user would find it.
        View start = find(test.getWindow().getDecorView(), "开始测试");
        Screens.assertShown(start);
        start.performClick();
        Screens.idle();
        Screens.assertShown(find(test.getWindow().getDecorView(), "听不到"));
        View heard = find(test.getWindow().getDecorView(), "听得到");
        Screens.assertShown(heard);
        ((View) heard.getParent()).performClick();
        // Tapping the heard row sets result code 2. The test that follows taps the other row and
        // expects 1.
        assertEquals(2, shadowOf(test).getResultCode());
        Screens.assertShown(find(test.getWindow().getDecorView(), "测试通过，设备可以正常上课"));
    }

    @Test
    public void anAudioTestThatTheUserCannotHearShowsTheUnavailableMicrophone() {
        ActivityLauncher2.openAudioTest(host, 1);
        Activity test = open(sent());
        find(test.getWindow().getDecorView(), "开始测试").performClick();
        Screens.idle();
        ((View) find(test.getWindow().getDecorView(), "听不到").getParent()).performClick();
        // The unheard row sets result code 1, and the microphone image switches to its unavailable
        // drawable.
        assertEquals(1, shadowOf(test).getResultCode());
        android.widget.ImageView mic = test.findViewById(2131297935);
        assertNotNull(mic.getDrawable());
        // getCreatedFromResId gives the resource that the drawable was created from, so the exact
        // image is checked and not just that one is present.
        assertEquals(R.drawable.mic_unavailable_port, shadowOf(mic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFeedbackIsSent() {
        // Counted before the submit. The count after it must be exactly one more, so a doubled
        // POST fails.
        int sent = Backend.start().count("POST tiku.acme.example/android/feedback");
        ActivityLauncher2.launchActivity(host, FeedbackActivity.class);
        Activity feedback = open(sent());
        Screens.assertShown(find(feedback.getWindow().getDecorView(), "问题反馈"));
        EditText content = feedback.findViewById(R.id.content);
        EditText contact = feedback.findViewById(R.id.contact_type);
        Screens.assertShown(content);
        Screens.assertShown(contact);
        // Text entered straight into both fields; the phone-like contact text only has to pass the
        // screen's own input checks.
        content.setText("第3题的解析有错别字");
        contact.setText("13800000000");
        Button submit = feedback.findViewById(R.id.submit);
        Screens.assertShown(submit);
        assertEquals("提交", submit.getText().toString());
        submit.performClick();
        // Waits for the screen to finish, which follows a completed submit, before the toast and
        // the request count are read.
        Backend.await("the feedback", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.tip_feedback_submit_done), ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, Backend.start().count("POST tiku.acme.example/android/feedback"));
    }

    @Test
    public void aPaperExerciseOpensAtItsChapterTip() {
        // genPaperForm(501) builds the create-exercise form for paper 501. The question screen
        // opens at a tip titled with the paper's name.
        ActivityLauncher2.openCreatedExercise(host, 1, CreateExerciseApi.CreateExerciseForm.genPaperForm(501));
        Activity question = open(sent());
        // The null check comes first, because the title view exists only once the chapter tip is
        // in place.
        Backend.await("the chapter tip", () -> question.findViewById(R.id.text_title) != null
                && "2026 年考研政治模拟卷".equals(((TextView) question.findViewById(R.id.text_title)).getText().toString()));
        assertFalse(question.isFinishing());
    }

    @Test
    public void theGiantsListTheKeypointsAndAKeypointsGiantQuestionsShowTheirSolutions() {
        ActivityLauncher2.openGiants(host, 1, "Giants");
        Activity giants = open(sent());
        // firstListed waits for the list to load before reading the first keypoint's name.
        assertEquals("马克思主义基本原理", firstListed(giants));
        // A row opens its keypoint's solutions by the keypoint route.
        View row = ((ViewGroup) giants.findViewById(R.id.treeview)).getChildAt(0);
        Screens.assertShown(row);
        row.performClick();
        assertEquals(com.vallenix.android.gwy.question.browse.KeypointSolutionActivity.class.getName(), sent().getComponent().getClassName());
        // Keypoint JSON with a count of 2 at index 0. The wait needs the answer text and the 2/2
        // page label at the same time.
        ActivityLauncher2.launchKeypointActivity(host, GiantSolutionActivity.class, 1, "{\"id\":10,\"name\":\"马克思主义基本原理\",\"count\":2}", 0);
        Activity solution = open(sent());
        Backend.await("the solutions", () -> texts(solution).contains("正确答案是A。") && texts(solution).contains("2/2"));
        Screens.assertShown(solution.findViewById(R.id.pager));
    }

    @Test
    public void anExamRangeLeftOutIsSaved() throws Exception {
        ActivityLauncher2.openYearRange(host);
        Activity ranges = open(sent());
        // The exam ranges load asynchronously, so the wait ends only once the range's label can be
        // found.
        Backend.await("the exam ranges", () -> find(ranges.getWindow().getDecorView(), "形势与政策") != null);
        Screens.assertShown(find(ranges.getWindow().getDecorView(), "考试范围"));
        Screens.assertShown(find(ranges.getWindow().getDecorView(), "形势与政策"));
        // Tapping the range's label toggles it before saving.
        find(ranges.getWindow().getDecorView(), "形势与政策").performClick();
        View save = find(ranges.getWindow().getDecorView(), "保存");
        Screens.assertShown(save);
        save.performClick();
        Backend.await("the save", ranges::isFinishing);
        // Reads the saved ranges back through the app's own request. The comparison is done as
        // sets, so neither order nor duplicates in the saved list matter.
        QuizRange saved = (QuizRange) new QuizRangeRequest().syncCall(null);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(1, 2, 3, 4)), RangeUtils.toSet(saved.getRanges()));
    }

    @Test
    public void aKeypointExerciseIsAnsweredSubmittedAndReported() {
        ActivityLauncher2.openCreatedExercise(host, 1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(10));
        QuestionActivity question = (QuestionActivity) open(sent());
        // 1/2 is the first of the keypoint's two questions, shown once the exercise has loaded.
        Backend.await("the questions", () -> texts(question).contains("1/2"));
        Screens.idle();
        // The question bar's controls above the question and its options.
        for (int id : new int[]{R.id.bar_time_text, R.id.bar_scratch, R.id.bar_answer_card, R.id.bar_more, R.id.view_pager}) {
            Screens.assertShown(question.findViewById(id));
        }
        // Option A of the first question: the seed's correct answer.
        View optionA = (View) find(question.getWindow().getDecorView(), "A").getParent().getParent();
        Screens.assertShown(optionA);
        optionA.performClick();
        // Handed in from the bar's answer card, the second question left: the confirmation is tapped.
        question.findViewById(R.id.btn_answer_card).performClick();
        Screens.idle();
        Screens.assertShown(find(question.findViewById(R.id.container_single_fragment).findViewById(R.id.answer_card), "2"));
        View commit = question.findViewById(R.id.container_single_fragment).findViewById(R.id.commit);
        Screens.assertShown(commit);
        commit.performClick();
        Screens.idle();
        // The latest dialog is the submit confirmation. Its message is compared with the app's own
        // string resource.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        TextView message = confirm.findViewById(R.id.dialog_message);
        assertEquals(question.getString(R.string.alert_submit_exercise_message), message.getText().toString());
        Screens.assertShown(message);
        Screens.assertShown(confirm.findViewById(R.id.dialog_positive_btn));
        confirm.findViewById(R.id.dialog_positive_btn).performClick();
        Intent[] report = new Intent[1];
        // The report starts only after the submit returns, so the recorded starts are polled.
        // sent() reads just once and fails on an empty queue.
        Backend.await("the report", () -> (report[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Activity shown = open(report[0]);
        assertEquals(ReportActivity.class, shown.getClass());
        // One question counted and one right, because only the first question was answered, with
        // its correct option.
        Backend.await("the keypoints' results", () -> texts(shown).stream().anyMatch(t -> t.startsWith("共1题，答对1题")));
        Screens.idle();
        // Its bar, score, answer card, keypoint rows and solution buttons.
        for (int id : new int[]{R.id.exercise_report_quick_fragment_0948, R.id.score_chart_view, R.id.btn_all}) {
            Screens.assertShown(shown.findViewById(id));
        }
        Screens.assertShown(find(shown.findViewById(R.id.answer_card), "1"));
        Screens.assertShown(find(shown.getWindow().getDecorView(), "唯物辩证法"));
    }

    @Test
    public void theBackPressAfterTheScratchTipClosesTheScratch() {
        ActivityLauncher2.openCreatedExercise(host, 1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(10));
        QuestionActivity question = (QuestionActivity) open(sent());
        Backend.await("the questions", () -> texts(question).contains("1/2"));
        question.findViewById(R.id.btn_scratch).performClick();
        Screens.idle();
        // The scratch tap shows the tip fragment, which the first back press below has to remove.
        assertNotNull(question.getSupportFragmentManager().findFragmentByTag("PopupTipFragment"));
        // The first back press closes the tip, the second the scratch.
        question.onBackPressed();
        Screens.idle();
        assertNull(question.getSupportFragmentManager().findFragmentByTag("PopupTipFragment"));
        question.onBackPressed();
        Screens.idle();
        assertNull(question.getSupportFragmentManager().findFragmentByTag("ScratchFragment"));
    }

    @Test
    public void aHandedInExerciseClearsItsOwnUnsureMarksAlone() {
        // Exercise 1's hand-in (QuestionActivity.onSubmitSuccess) leaves exercise 10's marks.
        UnsureQuestionCache unsure = UnsureQuestionCache.getInstance();
        // The same first argument and question 101 are marked in exercises 1 and 10. Deleting for
        // exercise 1 must leave exercise 10's mark in place.
        unsure.updateUnsure(1, 1, 101, true);
        unsure.updateUnsure(1, 10, 101, true);
        unsure.deleteUnsure(1, 1);
        assertFalse(unsure.isUnsure(1, 1, 101));
        assertTrue(unsure.isUnsure(1, 10, 101));
    }

    @Test
    public void quickPracticeTakesTheWrongQuestions() throws Exception {
        submitted(10, "1"); // the second question answered wrong
        ActivityLauncher2.openDefaultExercise(host, 1, 1); // the home menu's instant
        QuestionActivity wrong = (QuestionActivity) open(sent());
        Backend.await("the wrong question alone", () -> texts(wrong).containsAll(java.util.Arrays.asList("快速练习", "1/1")));
        // Question id 102 is the one answered wrong, so the practice sheet holds only it, as its
        // first and only id.
        assertEquals(102, wrong.exercise.getSheet().getQuestionIds()[0]);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's height: the score circle and the figures under it fit on one screen
    public void aPaperReportPlacesTheScoreAmongEveryHandInOfThePaper() throws Exception {
        // The first hand-in of paper 502 uses choice 1. After signing in again, a second hand-in
        // uses choice 0, and the report is opened for that second one.
        paperSubmitted(502, "1");
        Screens.signIn();
        int exerciseId = paperSubmitted(502, "0");
        ActivityLauncher2.openReport(host, 1, exerciseId, false);
        Activity report = open(sent());
        // 50 of 100 against 0: the highest score, the average and the share of hand-ins beaten.
        Backend.await("the paper's figures", () -> texts(report).containsAll(java.util.Arrays.asList("50分", "25分", "50%")));
        Screens.idle();
        // Out of touch mode (as the host is) the list's selection skips its headers to the first keypoint: scrolled back up.
        ListView tree = report.findViewById(R.id.capacity_tree);
        // At most five scrolls of one list height each. The loop stops once position 0 is the
        // first visible row and its top is not above the list.
        for (int i = 0; i < 5 && (tree.getFirstVisiblePosition() > 0 || tree.getChildAt(0).getTop() < 0); i++) {
            tree.scrollListBy(-tree.getHeight());
            Screens.idle();
        }
        Screens.assertShown(find(report.getWindow().getDecorView(), "25分"));
        Screens.assertShown(report.findViewById(R.id.score_chart_view));
        Screens.assertShown(report.findViewById(R.id.report_bar));
    }

    @Test
    public void theUserReportForecastsTheScoreFromTheUsersAnswers() throws Exception {
        submitted(10, "0");
        ActivityLauncher2.openUserReport(host, 1);
        Activity report = open(sent());
        TextView timestamp = report.findViewById(R.id.timestamp);
        // A non-empty timestamp marks the report as bound before the cache and the views are
        // checked.
        Backend.await("the report", () -> timestamp.getText().length() > 0);
        Screens.idle();
        // The chart is drawn from the forecast (every answer right: the full mark) and the full mark.
        SimpleUserReport shown = QuestionDataCache.getInstance().getUserReport(1);
        assertEquals(100, shown.getFullMark());
        // A delta of 0.01 lets the forecast score compare as a floating-point value.
        assertEquals(100, shown.getForecastScore(), 0.01);
        Screens.assertShown(report.findViewById(R.id.view_user_report));
        // With a forecast the report can be shared.
        Screens.assertShown(find(report.getWindow().getDecorView(), TitleBar.class).getRightImgageView());
    }

    @Test
    public void aReportsShareDialogRecreatedByARotationStillFetchesTheShare() throws Exception {
        ActivityLauncher2.openReport(host, 1, submitted(10, "0"), false);
        // Built through an ActivityController instead of open(), so the test can recreate it the
        // way a rotation would.
        org.robolectric.android.controller.ActivityController<? extends Activity> report =
                Robolectric.buildActivity(ReportActivity.class, sent()).setup();
        Backend.await("the report", () -> find(report.get().getWindow().getDecorView(), TitleBar.class) != null
                && find(report.get().getWindow().getDecorView(), TitleBar.class).getRightImgageView().isShown());
        // Tapping the share image shows the share sheet before the activity is recreated.
        find(report.get().getWindow().getDecorView(), TitleBar.class).getRightImgageView().performClick();
        Screens.idle();
        report.recreate();
        Screens.idle();
        // QQ is installed: its share asks the server for the report's share.
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(host.getPackageManager()).installPackage(qq);
        int asked = Backend.start().count("/report/share/info");
        // The share sheet looked up here is the latest dialog after the recreate.
        View shareSheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) find(shareSheet, "QQ").getParent()).findViewById(R.id.share_app_icon).performClick();
        // More share-info requests than before shows that the recreated screen still asks the
        // server.
        Backend.await("the share's info", () -> Backend.start().count("/report/share/info") > asked);
    }

    @Test
    public void theSolutionsShowTheRightAndTheUsersAnswer() throws Exception {
        int exerciseId = submitted(10, "1");
        // Opened at the answered question, the second.
        Activity solution = route("/kyzz/solution/" + exerciseId + "?questionIndex=1", com.vallenix.android.uni.activity.question.SolutionActivity.class);
        Backend.await("the solution", () -> texts(solution).contains("正确答案是A，你的答案是B。"));
    }

    @Test
    public void theSolutionsOpenedWithoutAnIndexStartAtTheFirstQuestion() throws Exception {
        int exerciseId = submitted(10, "1");
        // As PKResultActivity opens them: the first question, left unanswered, shows the right answer only.
        Activity solution = route("/kyzz/solution/" + exerciseId, com.vallenix.android.uni.activity.question.SolutionActivity.class);
        Backend.await("the solution", () -> texts(solution).contains("正确答案是A。"));
        // The form with an empty user answer must not appear for the unanswered first question.
        assertFalse(texts(solution).contains("正确答案是A，你的答案是。"));
        Screens.idle();
        Screens.assertShown(find(solution.getWindow().getDecorView(), "1/2"));
    }

    @Test
    public void aSolutionsKeypointOpensWithItsPathAndDescription() throws Exception {
        // Paper 501 handed in with choice 0 on its first question, so the solution has a keypoint
        // to tap.
        int exerciseId = paperSubmitted(501, "0");
        Activity solution = route("/kyzz/solution/" + exerciseId, com.vallenix.android.uni.activity.question.SolutionActivity.class);
        View decor = solution.getWindow().getDecorView();
        Backend.await("the solution's keypoint", () -> Screens.find(decor, "唯物辩证法") != null);
        // Screens.scrolledTo brings the keypoint on screen before the tap.
        Screens.scrolledTo(Screens.find(decor, "唯物辩证法")).performClick();
        Backend.await("the keypoint", () -> texts(solution).contains("马克思主义基本原理 > 唯物辩证法"));
        Screens.idle();
        Screens.assertShown(Screens.find(decor, "马克思主义基本原理 > 唯物辩证法"));
        // The description container is only checked as shown; its text is not read.
        Screens.assertShown(solution.findViewById(R.id.container_desc)); // its description (stubs/seed/tiku.json)
    }

    @Test
    public void aWrongQuestionIsListedUnderItsKeypointAndAnsweredAgainInItsSolution() throws Exception {
        submitted(11, "2");
        // Keypoint 11's last question answered with 2 puts that question among the wrong
        // questions, listed under its keypoint.
        Activity solution = firstRowOpened(HistoryDetailActivity.ExerciseType.Error);
        assertEquals(WrongSolutionActivity.class, solution.getClass());
        Backend.await("the question", () -> find(solution.getWindow().getDecorView(), "A") != null);
        ((View) find(solution.getWindow().getDecorView(), "A").getParent().getParent()).performClick();
        // Answered right: the solution shows, and the question leaves the wrong questions.
        Backend.await("the solution", () -> texts(solution).contains("做对题目将从错题本移除。"));
        Screens.idle();
        Screens.assertShown(find(solution.getWindow().getDecorView(), "1/1"));
    }

    @Test
    public void aMemberStateChangeKeepsTheAnsweredQuestionsTip() throws Exception {
        submitted(11, "2");
        Activity solution = firstRowOpened(HistoryDetailActivity.ExerciseType.Error);
        Backend.await("the question", () -> find(solution.getWindow().getDecorView(), "A") != null);
        ((View) find(solution.getWindow().getDecorView(), "A").getParent().getParent()).performClick();
        Backend.await("the solution", () -> texts(solution).contains("做对题目将从错题本移除。"));
        // The membership refreshed: the solution is drawn again as last bound, with the answer's tip.
        LocalBroadcastManager.getInstance(solution).sendBroadcast(new Intent("broadcast.member.state.change"));
        Screens.idle();
        assertTrue(texts(solution).contains("做对题目将从错题本移除。"));
    }

    @Test
    public void aSolutionBackInTheWindowIsDrawnAgainOnAMemberStateChange() throws Exception {
        submitted(11, "2");
        Activity solution = firstRowOpened(HistoryDetailActivity.ExerciseType.Error);
        Backend.await("the question", () -> find(solution.getWindow().getDecorView(), "A") != null);
        // The solution leaves the window and comes back (as a recycled page does), then the answer binds it again.
        View view = find(solution.getWindow().getDecorView(), com.vallenix.android.uni.ui.question.SolutionView.class);
        ViewGroup parent = (ViewGroup) view.getParent();
        int at = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(view, at);
        ((View) find(solution.getWindow().getDecorView(), "A").getParent().getParent()).performClick();
        Backend.await("the solution", () -> texts(solution).contains("做对题目将从错题本移除。"));
        View tip = find(solution.getWindow().getDecorView(), "做对题目将从错题本移除。");
        LocalBroadcastManager.getInstance(solution).sendBroadcast(new Intent("broadcast.member.state.change"));
        Screens.idle();
        // The old tip view is no longer attached after the redraw, yet the text still shows, so
        // the tip was drawn anew on the re-attached view.
        assertFalse(tip.isAttachedToWindow());
        assertTrue(texts(solution).contains("做对题目将从错题本移除。"));
    }

    @Test
    public void aCollectedQuestionIsListedUnderItsKeypointAndShowsItsSolution() throws Exception {
        // Question 102 is collected through the app's request before the history opens.
        new AddCollectRequest("kyzz", 102).syncCall(null);
        Activity solution = firstRowOpened(HistoryDetailActivity.ExerciseType.Collect);
        assertEquals(CollectSolutionActivity.class, solution.getClass());
        Backend.await("the solution", () -> texts(solution).contains("正确答案是A。"));
        Screens.idle();
        Screens.assertShown(find(solution.getWindow().getDecorView(), "1/1"));
    }

    @Test
    public void aNotedQuestionIsListedUnderItsKeypointAndOpensItsSolution() throws Exception {
        Note note = new Note();
        note.setQuestionId(101);
        note.setContent("联系和发展");
        // The note is created on question 101 through the app's request before the note history
        // opens.
        new unnamed.NoteCreateRequest(1, note, null).syncCall(null);
        ActivityLauncher2.openExerciseHistory(host, 1, HistoryDetailActivity.ExerciseType.Note);
        Activity history = open(sent());
        assertEquals("马克思主义基本原理", firstListed(history));
        ListView tree = history.findViewById(R.id.tree_view);
        Screens.assertShown(tree.getChildAt(0));
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        assertEquals(com.vallenix.android.gwy.question.browse.NoteSolutionActivity.class.getName(), sent().getComponent().getClassName());
    }

    /** Opens a history screen of that type and taps its first keypoint, once shown: the screen that the row opens. */
    private Activity firstRowOpened(HistoryDetailActivity.ExerciseType type) {
        // Opens the history for course 1 and that type; firstListed waits for the keypoints to
        // load before the first row is read.
        ActivityLauncher2.openExerciseHistory(host, 1, type);
        Activity history = open(sent());
        assertEquals("马克思主义基本原理", firstListed(history));
        ListView tree = history.findViewById(R.id.tree_view);
        Screens.assertShown(tree.getChildAt(0));
        // Position 0 and id 0 tap the first keypoint row. The screen it starts is opened and
        // returned for the caller to check.
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        return open(sent());
    }

    @Test
    public void aNoteIsSavedOnItsQuestion() throws Exception {
        Activity edit = route("/kyzz/note/edit/101", com.vallenix.android.uni.activity.question.NoteEditActivity.class);
        EditText input = edit.findViewById(R.id.input);
        Screens.assertShown(input);
        input.setText("联系和发展");
        View save = find(edit.getWindow().getDecorView(), "保存");
        Screens.assertShown(save);
        save.performClick();
        Backend.await("the save", edit::isFinishing);
        // Notes for question 101 are read back through the app's request, and the first one must
        // carry the text saved by the screen.
        List<?> notes = (List<?>) new NoteListRequest(1, new int[]{101}).syncCall(null);
        assertEquals("联系和发展", ((Note) notes.get(0)).getContent());
    }

    /** Creates an exercise of the keypoint through the app's requests, answers its last question with that choice and submits it. */
    private static int submitted(int keypointId, String choice) throws Exception {
        // Creates the exercise for course 1 from genKeypointForm(keypointId), through the same
        // request class the app uses.
        Exercise exercise = new CreateExerciseApi(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(keypointId)).syncCall(null);
        // Index of the last question: a two-question sheet gives last = 1, so the answer goes to
        // the second question with index 1.
        int last = exercise.getSheet().getQuestionIds().length - 1;
        UserAnswer answer = new UserAnswer(1, exercise.getSheet().getQuestionIds()[last], last);
        answer.setAnswer(new ChoiceAnswer(choice));
        // Submits the single answer, then requests the exercise status. The returned exercise id
        // lets callers open its report or solutions.
        new SubmitAnswersRequest2(1, exercise.getId(), new UserAnswer[]{answer}, null).syncCall(null);
        new ExerciseStatusRequest(1, exercise.getId(), null).syncCall(null);
        return exercise.getId();
    }

    /** Creates an exercise of the paper through the app's requests, answers its first question with that choice and submits it. */
    private static int paperSubmitted(int paperId, String choice) throws Exception {
        Exercise exercise = new CreateExerciseApi(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(paperId)).syncCall(null);
        // The first question, at index 0, is the one answered.
        UserAnswer answer = new UserAnswer(1, exercise.getSheet().getQuestionIds()[0], 0);
        answer.setAnswer(new ChoiceAnswer(choice));
        new SubmitAnswersRequest2(1, exercise.getId(), new UserAnswer[]{answer}, null).syncCall(null);
        new ExerciseStatusRequest(1, exercise.getId(), null).syncCall(null);
        return exercise.getId();
    }

    /** The name of the first keypoint that a history screen lists, once its list has loaded. */
    private static String firstListed(Activity history) {
        AdapterView<?>[] list = new AdapterView<?>[1];
        // Finds any AdapterView again on each poll, and waits until it has an adapter with at
        // least one item.
        Backend.await("the keypoints", () -> (list[0] = find(history.getWindow().getDecorView(), AdapterView.class)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0);
        assertTrue(list[0].isShown());
        // Item 0 is cast to BaseKeypoint, so an item of another type throws ClassCastException.
        return ((BaseKeypoint<?>) list[0].getAdapter().getItem(0)).getName();
    }

    /** Every text that the screen shows. */
    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown also needs every ancestor to be visible, so text under a hidden parent is
        // skipped. Buttons and EditTexts count too, being TextViews.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        // The loop condition tests for ViewGroup as well as the bound, so a plain View ends the
        // recursion with no loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first view that shows exactly the text. */
    private static View find(View view, String text) {
        // Delegates to Screens.find, which the tests also call directly.
        return Screens.find(view, text);
    }

    /** The first view of that class under the view. */
    private static <T> T find(View view, Class<T> cls) {
        // Depth-first and pre-order: a matching view is returned before its children, the first
        // match in child order wins, and null comes back when none matches.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void solutionScreensOpen() {
        // The route's caller hands the paper in (its request parameter), which names the solutions.
        Activity paper = route("/kaoyan/giant/paper/501/solution?paper=" + android.net.Uri.encode("{\"id\":501,\"name\":\"2026 年考研政治模拟卷\"}"),
                com.vallenix.android.uni.activity.question.GiantPaperSolutionActivity.class);
        Backend.await("the paper's solutions", () -> texts(paper).contains("正确答案是A。"));
        assertFalse(paper.isFinishing());
        route("/kaoyan/search/solution", com.vallenix.android.uni.activity.question.SearchSolutionActivity.class);
        // Passes the shared KEYPOINT JSON with an index of 8 for collects, and 7 for wrong
        // solutions below.
        ActivityLauncher2.openCollectSolutions(host, 1, KEYPOINT, 8);
        assertEquals(CollectSolutionActivity.class.getName(), open(sent()).getClass().getName());
        ActivityLauncher2.openWrongSolutions(host, 1, KEYPOINT, 7);
        assertEquals(WrongSolutionActivity.class.getName(), open(sent()).getClass().getName());
        ActivityLauncher2.launchKeypointActivity(host, com.vallenix.android.uni.activity.question.NoteSolutionActivity.class, 1, KEYPOINT, 0);
        // The note solution screen's pager must be an FbViewPager.
        assertTrue(open(sent()).findViewById(R.id.pager) instanceof FbViewPager);
    }

    @Test
    public void scanScreensOpen() {
        ActivityLauncher2.openScanHelp(host, 1, true);
        Screens.assertShown(find(open(sent()).getWindow().getDecorView(), "扫描帮助"));
        // An exercise the user does not have (404): the loader closes the page.
        ActivityLauncher2.openSubmitExercise(host, 1, 5);
        assertTrue(open(sent()).isFinishing());
        // Without a camera the launcher only says so; with one it opens the scanner.
        ActivityLauncher2.openCapture(host, 1, false);
        assertEquals(host.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
        // Declares the camera feature on the host's package manager; the same launcher call then
        // starts the scanner.
        shadowOf(host.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        ActivityLauncher2.openCapture(host, 1, false);
        assertFalse(open(sent()).isFinishing());
    }

    @Test
    public void theScannerGrantedTheCameraOpensItOnce() {
        shadowOf(host.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        ActivityLauncher2.openCapture(host, 1, false);
        org.robolectric.android.controller.ActivityController<?> capture =
                Robolectric.buildActivity(com.vallenix.android.uni.activity.scan.CaptureActivity.class, sent()).setup();
        // The permission dialog covers it; the grant arrives before it comes back.
        capture.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        capture.get().onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        capture.resume();
        assertEquals(1, ((ViewGroup) capture.get().findViewById(R.id.capture_preview_container)).getChildCount());
    }

    @Test
    public void theSplashLeftBeforeItsDelayOpensNothing() {
        org.robolectric.android.controller.ActivityController<?> splash =
                Robolectric.buildActivity(com.vallenix.android.uni.activity.portal.WelcomeActivity.class).setup();
        splash.pause();
        // Advances the main looper by two seconds after the pause, so any start delayed that long
        // has run, and none may be recorded.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aScannedAnswerSheetIsSubmitted() throws Exception {
        Exercise exercise = new CreateExerciseApi(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11)).syncCall(null);
        // The answer is built by hand for question 101 at index 0, and submitted before the sheet
        // opens.
        UserAnswer answer = new UserAnswer(1, 101, 0);
        answer.setAnswer(new ChoiceAnswer("0"));
        new SubmitAnswersRequest2(1, exercise.getId(), new UserAnswer[]{answer}, null).syncCall(null);
        ActivityLauncher2.openSubmitExercise(host, 1, exercise.getId());
        Activity sheet = open(sent());
        // Waits for the sheet's list adapter before tapping submit.
        Backend.await("the sheet", () -> ((AdapterView<?>) sheet.findViewById(R.id.list_view)).getAdapter() != null);
        sheet.findViewById(R.id.btn_submit).performClick();
        Backend.await("the submission", sheet::isFinishing);
        // Read back through ExerciseRequest: the exercise must now be submitted on the server.
        assertTrue(((Exercise) new ExerciseRequest(1, exercise.getId(), null).syncCall(null)).isSubmitted());
    }

    @Test
    public void feedbackChecksItsTextBeforeSending() {
        Activity feedback = start(FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.content);
        Button submit = feedback.findViewById(R.id.submit);
        // Spaces alone count as empty and give the empty-feedback toast.
        content.setText("   ");
        submit.performClick();
        assertEquals(feedback.getString(R.string.tip_feedback_empty), ShadowToast.getTextOfLatestToast());
        // new char[501] holds 501 '\0' chars, each replaced with 'a': one more than the limit of
        // 500 passed to the message below.
        content.setText(new String(new char[501]).replace('\0', 'a'));
        submit.performClick();
        assertEquals(feedback.getString(R.string.feedback_activity_06da, 500), ShadowToast.getTextOfLatestToast());
        // Neither rejected text closes the screen.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void mediaPlayServiceKeepsSeeksAndPlayUntilThePlayerIsReady() {
        // Only create() has run, so no player is ready when the calls below are made.
        MediaPlayService service = Robolectric.buildService(MediaPlayService.class).create().get();
        assertNotNull(service.onBind(new Intent()));
        // A negative seek and a seek to 3000 come before any player is prepared. start then does
        // not play, and the position stays 0.
        service.seekTo(-5);
        service.seekTo(3000);
        service.start();
        assertFalse(service.isPlaying());
        assertEquals(0, service.getCurrentPosition());
        // Destroyed by hand, because the controller only created the service.
        service.onDestroy();
    }

    @Test
    public void positionSelectOpens() {
        assertFalse(start(BasePositionSelectActivity.class).isFinishing());
    }
}
