package com.vallenix.android.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.R;

/** The shared question screens (gwy solution browsers, jiakao key points, image picking), opened by their routes. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    @Before
    public void setUp() {
        Screens.signIn();
    }

    private static Activity route(String path, Class<?> expected) {
        Activity activity = Screens.open(path);
        assertEquals(expected, activity.getClass());
        return activity;
    }

    /** The solution pager of a browse screen, once it holds the served question ids. */
    private static ViewPager pages(Activity activity, int count) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Backend.await("the question ids", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == count);
        return pager;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void keypointSolutionsPageThroughTheKeypointsQuestions() {
        pages(route("/kaoyan/keypoint/10/solution", com.vallenix.android.gwy.question.browse.KeypointSolutionActivity.class), 2);
    }

    @Test
    public void paperSolutionsFollowThePapersSheet() {
        pages(route("/kaoyan/paper/501/solution", com.vallenix.android.gwy.question.browse.PaperSolutionActivity.class), 2);
    }

    @Test
    public void otherSolutionBrowsersOpen() {
        // Their ids come with the route: a page per id.
        pages(route("/kaoyan/note/solution?questionIds=101,102", com.vallenix.android.gwy.question.browse.NoteSolutionActivity.class), 2);
        pages(route("/kaoyan/search/solution/new?questionId=101", com.vallenix.android.gwy.question.browse.SearchSolutionActivity.class), 1);
        route("/kaoyan/exercise/1/solution", com.vallenix.android.gwy.question.exercise.ExerciseSolutionActivity.class);
    }

    @Test
    public void jiakaoKeyPointItemsListTheKeypointsItems() {
        Activity items = route("/jiakao/1/keypoints/1/items", com.vallenix.android.jiakao.keypointitems.KeyPointItemsActivity.class);
        RecyclerView list = items.findViewById(R.id.list_view);
        Backend.await("the items", () -> list.getAdapter().getItemCount() > 1); // the item and the list's footer
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(shows(list, "路口让行"));
        // An item opens its detail page.
        list.getChildAt(0).performClick();
        assertEquals(com.vallenix.android.jiakao.keypointdetail.JiakaoKeyPointDetailActivity.class.getName(),
                shadowOf(items).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jiakaoKeyPointDetailShowsTheItemsContent() {
        Activity detail = route("/1/keypoints/1/items/1", com.vallenix.android.jiakao.keypointdetail.JiakaoKeyPointDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        Backend.await("the content", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("没有信号灯的路口，让右方道路的来车先行。"));
    }

    @Test
    public void imagePickerOpens() {
        route("/moment/images/pick", com.vallenix.android.pickimage.PickImagesActivity.class);
    }
}
