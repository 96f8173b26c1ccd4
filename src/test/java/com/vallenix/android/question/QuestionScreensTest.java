package com.vallenix.android.question;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.vallenix.android.kyzz.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void solutionBrowsersOpen() {
        route("/kaoyan/keypoint/1/solution", com.vallenix.android.gwy.question.browse.KeypointSolutionActivity.class);
        route("/kaoyan/paper/1/solution", com.vallenix.android.gwy.question.browse.PaperSolutionActivity.class);
        route("/kaoyan/note/solution", com.vallenix.android.gwy.question.browse.NoteSolutionActivity.class);
        route("/kaoyan/search/solution/new", com.vallenix.android.gwy.question.browse.SearchSolutionActivity.class);
        route("/kaoyan/exercise/1/solution", com.vallenix.android.gwy.question.exercise.ExerciseSolutionActivity.class);
    }

    @Test
    public void jiakaoKeyPointScreensOpen() {
        route("/jiakao/kaoyan/keypoints/1/items", com.vallenix.android.jiakao.keypointitems.KeyPointItemsActivity.class);
        route("/kaoyan/keypoints/1/items/1", com.vallenix.android.jiakao.keypointdetail.JiakaoKeyPointDetailActivity.class);
    }

    @Test
    public void imagePickerOpens() {
        route("/moment/images/pick", com.vallenix.android.pickimage.PickImagesActivity.class);
    }
}
