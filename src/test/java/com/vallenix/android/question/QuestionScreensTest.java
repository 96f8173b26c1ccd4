/*
 * Opens the shared question screens by their routes as a signed-in user and checks that the served
 * data reaches their views. The screens covered are the solution pagers, the favourite button,
 * exercise solutions with answer colours, jiakao key points, and image picking and viewing. Waits
 * go through Backend.await with conditions built from small view-tree helpers. shows searches a
 * view tree depth-first for an exact text, and showsSoon waits until every given text is present
 * at once. A few tests build components directly on a plain activity: the option panel, a
 * collapsible section and the UBB parser. A local content provider stands in for the device's
 * pictures for the picker.
 */
package com.vallenix.android.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.uni.api.question.CreateExerciseApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ParagraphElement;
import unnamed.R;
import unnamed.SubmitAnswersRequest2;
import unnamed.TextElement;
import unnamed.UbbElement;
import unnamed.UbbParser;

/** The shared question screens (gwy solution browsers, jiakao key points, image picking), opened by their routes. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    @Before
    public void setUp() {
        Screens.signIn();
    }

    private static Activity route(String path, Class<?> expected) {
        // Asserting the exact class confirms which activity the route resolved to.
        Activity activity = Screens.open(path);
        assertEquals(expected, activity.getClass());
        return activity;
    }

    /** The solution pager of a browse screen, once it holds the served question ids. */
    private static ViewPager pages(Activity activity, int count) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The adapter may be null at first, so it is checked before its count. The wait ends only
        // when the count equals the expected number of question ids.
        Backend.await("the question ids", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == count);
        return pager;
    }

    private static void assertShown(Activity activity, int... ids) {
        for (int id : ids) {
            Screens.assertShown(activity.findViewById(id));
        }
    }

    /** Fails unless a view of the screen that holds the text is shown with a size of its own. */
    private static void assertShowsText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case.
        // Only the first match must be shown.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + text, found.isEmpty());
        Screens.assertShown(found.get(0));
    }

    private static boolean shows(View view, String text) {
        // Unlike findViewsWithText, this match requires a TextView's whole text to be equal.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // A ViewGroup is searched child by child, depth-first, and returns at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Any other view, or a TextView with different text, yields false.
        return false;
    }

    /** Waits until the view shows each of the texts (a solution page renders once its question, solution and keypoints are served). */
    private static void showsSoon(View view, String... texts) {
        // The condition is re-evaluated until every text is found in the same pass. With no texts
        // given, it is met at once.
        Backend.await("the served solution", () -> {
            for (String text : texts) {
                if (!shows(view, text)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void keypointSolutionsShowTheServedQuestion() {
        Activity solutions = route("/kaoyan/keypoint/10/solution", com.vallenix.android.gwy.question.browse.KeypointSolutionActivity.class);
        // The keypoint's solution screen must hold exactly two question pages.
        ViewPager pager = pages(solutions, 2);
        // The first question's correct answer, keypoint and source, with its options and the bar's controls.
        showsSoon(pager, "正确答案是A。", "唯物辩证法", "2026 年模拟题");
        assertShown(solutions, R.id.view_pager, R.id.question_bar_progress, R.id.question_bar_favorite, R.id.question_bar_more);
        // This check needs the page to be rendered, which the wait for its texts above ensures.
        Screens.assertShown(solutions.findViewById(R.id.cet_question_option_content)); // the first page's first option
    }

    @Test
    public void paperSolutionsFollowThePapersSheet() {
        Activity solutions = route("/kaoyan/paper/501/solution", com.vallenix.android.gwy.question.browse.PaperSolutionActivity.class);
        ViewPager pager = pages(solutions, 2);
        showsSoon(pager, "2/2", "认识论"); // the sheet's second question, on the page next to the first
        assertShown(solutions, R.id.view_pager, R.id.question_bar_favorite);
        Screens.assertShown(solutions.findViewById(R.id.cet_question_option_content)); // the first page's first option
    }

    @Test
    public void searchSolutionsPageThroughAMaterialsQuestions() {
        Activity solutions = route("/kaoyan/search/solution/new?materialId=801", com.vallenix.android.gwy.question.browse.SearchSolutionActivity.class);
        ViewPager pager = pages(solutions, 2);
        showsSoon(pager, "唯物辩证法", "认识论");
        assertShown(solutions, R.id.view_pager, R.id.question_bar_favorite);
        Screens.assertShown(solutions.findViewById(R.id.cet_question_option_content)); // the first page's first option
    }

    @Test
    public void theFavouriteButtonCollectsTheQuestion() {
        Activity notes = route("/kaoyan/note/solution?questionIds=102", com.vallenix.android.gwy.question.browse.NoteSolutionActivity.class);
        showsSoon(pages(notes, 1), "认识论");
        assertShown(notes, R.id.view_pager, R.id.question_bar_favorite);
        Screens.assertShown(notes.findViewById(R.id.cet_question_option_content)); // the first page's first option
        ImageView favorite = notes.findViewById(R.id.question_bar_favorite);
        // The button stays disabled until the collect state arrives, so its selection is read and
        // tapped only after that.
        Backend.await("the collect state", favorite::isEnabled);
        assertFalse(favorite.isSelected());
        // The result is checked through a second screen, so it reflects the server's state rather
        // than this button's local state.
        favorite.performClick();
        // Another browser of the question reads it from the server as collected.
        Activity search = route("/kaoyan/search/solution/new?questionId=102", com.vallenix.android.gwy.question.browse.SearchSolutionActivity.class);
        ImageView again = search.findViewById(R.id.question_bar_favorite);
        // Both enabled and selected are awaited, since enabled alone only means the state has
        // loaded.
        Backend.await("the served collect", () -> again.isEnabled() && again.isSelected());
    }

    @Test
    public void exerciseSolutionsShowTheExercisesAnswers() throws Exception {
        // Creates an exercise for paper 501 synchronously through the API, then submits one choice
        // answer to it. The solution screen then has a user answer to show beside the correct one.
        Exercise exercise = new CreateExerciseApi(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(501)).syncCall(null);
        UserAnswer answer = new UserAnswer(1, 101, 0);
        answer.setAnswer(new ChoiceAnswer("1"));
        new SubmitAnswersRequest2(1, exercise.getId(), new UserAnswer[]{answer}, null).syncCall(null);
        // The route embeds the created exercise's id.
        Activity solutions = route("/kaoyan/exercise/" + exercise.getId() + "/solution",
                com.vallenix.android.gwy.question.exercise.ExerciseSolutionActivity.class);
        ViewPager pager = solutions.findViewById(R.id.solution_view_pager);
        // This screen's pager has its own id, so the pages helper is not used here.
        Backend.await("the exercise", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Titled by the paper, with the user's answer beside the correct one.
        showsSoon(pager, "2026 年考研政治模拟卷", "正确答案是A，你的答案是B。");
        // The line shows the right letter in a green and the wrong one in a red; each chosen letter reads on its fill.
        TextView line = (TextView) Screens.find(pager, "正确答案是A，你的答案是B。");
        // Walks up from the line to the pager's direct child, the page holding it, so the letter
        // lookups below stay within that page.
        View page = line;
        while (page.getParent() != pager) {
            page = (View) page.getParent();
        }
        // The first foreground span colours the correct letter and the second the user's letter.
        // Each is checked only by whether its green or red channel dominates.
        android.text.style.ForegroundColorSpan[] colours = ((android.text.Spanned) line.getText()).getSpans(0, line.length(), android.text.style.ForegroundColorSpan.class);
        int right = colours[0].getForegroundColor(), wrong = colours[1].getForegroundColor();
        assertTrue(android.graphics.Color.green(right) > android.graphics.Color.red(right) && android.graphics.Color.red(wrong) > android.graphics.Color.green(wrong));
        // A contrast of at least 4.5 between the letter and its option fill is the WCAG AA
        // threshold for normal text.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(((TextView) Screens.find(page, "A")).getCurrentTextColor(), solutions.getColor(R.color.option_solution_bg_correct)) >= 4.5);
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(((TextView) Screens.find(page, "B")).getCurrentTextColor(), solutions.getColor(R.color.option_solution_bg_incorrect)) >= 4.5);
        assertShown(solutions, R.id.solution_view_pager, R.id.question_bar_answercard, R.id.question_bar_favorite, R.id.question_bar_more);
        Screens.assertShown(solutions.findViewById(R.id.cet_question_option_content)); // the first page's first option
    }

    @Test
    public void jiakaoKeyPointItemsListTheKeypointsItems() {
        Activity items = route("/jiakao/1/keypoints/1/items", com.vallenix.android.jiakao.keypointitems.KeyPointItemsActivity.class);
        RecyclerView list = items.findViewById(R.id.list_view);
        Backend.await("the items", () -> list.getAdapter().getItemCount() > 1); // the item and the list's footer
        // Main-thread work runs first, so the list is laid out before its text and children are
        // read.
        Screens.idle();
        assertShowsText(items, "路口让行");
        // An item opens its detail page.
        list.getChildAt(0).performClick();
        assertEquals(com.vallenix.android.jiakao.keypointdetail.JiakaoKeyPointDetailActivity.class.getName(),
                shadowOf(items).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jiakaoKeyPointDetailShowsTheItemsContent() {
        // The detail route has no subject prefix and still resolves to the detail activity.
        Activity detail = route("/1/keypoints/1/items/1", com.vallenix.android.jiakao.keypointdetail.JiakaoKeyPointDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        // The content is loaded into the web view as data with a base URL. The wait ends when such
        // a load is recorded, and then the rule text is looked for in it.
        Backend.await("the content", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("没有信号灯的路口，让右方道路的来车先行。"));
        // its title, and the share on its right that offers the app's share sheet
        assertEquals("考点讲解", ((android.widget.TextView) detail.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals("分享", ((android.widget.TextView) detail.findViewById(R.id.title_bar_right_text)).getText().toString());
        assertShown(detail, R.id.title_bar_title, R.id.title_bar_right_text);
        // Tapping share and idling must attach a share fragment to the support fragment manager.
        detail.findViewById(R.id.title_bar_right_text).performClick();
        Screens.idle();
        assertTrue(((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().getFragments().stream()
                .anyMatch(com.vallenix.android.module.share.ShareFragment.class::isInstance));
    }

    /** The device's pictures (MediaStore): one, a file in the album "camera". */
    public static class Pictures extends android.content.ContentProvider {
        /**
         * Set by the test before the provider is created. Every query reads it for its single row.
         */
        static java.io.File picture;
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String s, String[] a, String o) {
            // The cursor takes the caller's own columns, and addRow needs exactly as many values
            // as there are columns. This provider therefore serves only queries asking for three
            // columns, in the order name, path, then a number.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(new Object[]{picture.getName(), picture.getPath(), 1L});
            return cursor;
        }
        /**
         * The type lookup and write calls return null or zero rows changed.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void imagePickerListsTheAlbums() throws Exception {
        // A one-byte file in a folder named camera, inside a fresh temp directory. camera is the
        // album name the picker is expected to show.
        Pictures.picture = new java.io.File(java.nio.file.Files.createTempDirectory("pictures").toFile(), "camera/a.png");
        Pictures.picture.getParentFile().mkdirs();
        java.nio.file.Files.write(Pictures.picture.toPath(), new byte[]{1});
        // Both storage permissions are granted before the picker opens, so it can list the media.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under the MediaStore authority sends the picker's media queries to this
        // provider.
        org.robolectric.Robolectric.buildContentProvider(Pictures.class).create(android.provider.MediaStore.AUTHORITY);
        Activity picker = route("/moment/images/pick", com.vallenix.android.pickimage.PickImagesActivity.class);
        assertShowsText(picker, "camera");
    }

    @Test
    public void viewedImagesPageWithTheirDeleteAction() {
        java.util.ArrayList<com.vallenix.android.pickimage.Image> images = new java.util.ArrayList<>();
        for (String path : new String[]{"/sdcard/camera/a.png", "/sdcard/camera/b.png"}) {
            // Gson creates each image from an empty object, and each is then given its path.
            com.vallenix.android.pickimage.Image image = new com.google.gson.Gson().fromJson("{}", com.vallenix.android.pickimage.Image.class);
            image.setPath(path);
            images.add(image);
        }
        // The router opens the viewer from a host with the image list and a delete action as
        // parameters. The intent that results is started as the viewer.
        Activity viewer = Screens.start(com.vallenix.android.ke.KeScreensTest.sentBy(host -> unnamed.Router.getInstance().open(host,
                new unnamed.ApiRequest.Builder().setUrl("/moment/images/view").addParam("images", images).addParam("action", "delete").build())));
        assertShown(viewer, R.id.view_pager, R.id.indicator);
        // Two images give two pages.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** A two-a-row option panel shows its answers in place of its options, once each. */
    @Test
    public void wordOptionsGiveWayToTheirAnswers() {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.vallenix.android.question.common.view.OptionPanel panel = com.vallenix.android.question.common.view.OptionPanel.create(host, 6);
        String[] options = {"apple", "pear", "plum"};
        panel.showOptions(6, options, new int[] {0});
        // Answers are shown for the same three options after the options themselves. The panel
        // must end with two children, so the answers replaced the options rather than being added
        // to them.
        panel.showAnswers(6, options, new ChoiceAnswer("0"), new ChoiceAnswer("1"));
        assertEquals(2, panel.getChildCount());
    }

    /** A collapsible section opened at the start shows its content. */
    @Test
    public void anOpenSectionShowsItsContent() {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // The section is built with its title, a text item as content, a toggle listener and two
        // true flags. With these, its content is visible right after createView.
        View section = new com.vallenix.android.question.common.render.SectionRender(host, "参考译文", new unnamed.TextItem(host, "译文"),
                new com.vallenix.android.question.common.render.SectionRender.VisibilityToggleListener(), true, true).createView();
        assertEquals(View.VISIBLE, section.findViewById(R.id.solution_section_content).getVisibility());
    }

    @Test
    public void aSlashAfterABracketThatClosesNoTagStaysInTheText() {
        StringBuilder text = new StringBuilder();
        // Parses text holding a closing-tag opener that names no tag, then joins every text run of
        // every paragraph. The casts require the parser to yield paragraphs that hold only text
        // runs.
        for (UbbElement paragraph : new UbbParser().parse("x[/ y").getChildren()) {
            for (UbbElement run : ((ParagraphElement) paragraph).getChildren()) {
                text.append(((TextElement) run).getContent());
            }
        }
        // The joined text must equal the input, so no character was consumed as markup.
        assertEquals("x[/ y", text.toString());
    }
}
