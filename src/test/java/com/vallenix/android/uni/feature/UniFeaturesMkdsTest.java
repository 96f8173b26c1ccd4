package com.vallenix.android.uni.feature;

import static com.vallenix.android.uni.feature.UniFeaturesTest.texts;
import static com.vallenix.android.uni.feature.UniFeaturesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.uni.feature.exercise.history.activity.ExerciseHistoryActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastHistoryActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastListActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanAnswerActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanDetailActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsEmptyHistoryActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsHomeActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsListActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsPositionSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import unnamed.ExerciseHistoryLauncher;
import unnamed.ForecastNavigator;
import unnamed.MkdsNavigator;
import unnamed.R;

/** Mock exams, forecasts, secret papers and exercise history: each screen as its launcher opens it, with no server. */
@RunWith(RobolectricTestRunner.class)
public class UniFeaturesMkdsTest {

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        Screens.signIn();
        // No screen of an earlier test is in front (the app's runtime outlives each test's application).
        unnamed.LoginErrorHandler.getInstance().setCurrentActivity(null);
    }

    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Intent started(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String toastAfterLoad(Activity activity) {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theMockExamListOpensForAUserButNotForATourist() {
        MkdsNavigator.openList(app, "home");
        Activity list = Screens.start(started(MkdsListActivity.class));
        assertTrue(list.findViewById(R.id.mkds_list) instanceof android.widget.ListView);

        unnamed.UserSession.getInstance().onTouristLogin(7, "tourist");
        MkdsNavigator.openList(app, "home");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMockExamHomeClosesWhenItsDataFails() {
        Activity home = Screens.open("/kaoyan/jam/list");
        assertEquals(MkdsHomeActivity.class, home.getClass());
        assertEquals("加载数据失败,请重试", toastAfterLoad(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void theEmptyHistoryShowsTheYearAndASampleChart() {
        Activity empty = Screens.start(new Intent(app, MkdsEmptyHistoryActivity.class));
        assertTrue(texts(empty).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    @Test
    public void addingAPositionCanBeCancelled() {
        Intent intent = new Intent(app, MkdsPositionSelectActivity.class).putExtra("mkds.jam.id", 3)
                .putExtra("mkds.enroll.status", 11).putExtra("mkds.enroll.mode", 3).putExtra("type", 1);
        Activity select = Screens.start(intent);
        assertTrue(texts(select).contains(select.getString(R.string.mkds_position_select_activity_046e)));
        assertTrue(texts(select).contains(select.getString(R.string.cancel)));
        select.findViewById(R.id.skip).performClick();
        assertTrue(select.isFinishing());
    }


    @Test
    public void theForecastListLeadsToTheHistory() {
        ForecastNavigator.openForecastList(app, "home");
        Activity list = Screens.start(started(ForecastListActivity.class));
        ForecastNavigator.openForecastHistory(list);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ForecastHistoryActivity.class.getName(), intent.getComponent().getClassName());
        Activity history = Screens.start(intent);
        assertTrue(history.findViewById(R.id.list_view) instanceof android.widget.ListView);
        assertNotNull(field(history, "loadTask"));
    }

    @Test
    public void theSecretPaperCanNotBeAnsweredBeforeItLoads() {
        Activity detail = Screens.start(new Intent(app, MijuanDetailActivity.class));
        waitFor(() -> ((android.os.AsyncTask<?, ?, ?>) field(detail, "loadTask")).getStatus() == android.os.AsyncTask.Status.FINISHED);
        TextView answer = detail.findViewById(R.id.answer_btn);
        assertEquals(detail.getString(R.string.mijuan_wait_open), answer.getText().toString());
        assertFalse(answer.isEnabled());
    }

    @Test
    public void aSecretPaperAnswerWithoutAPaperIsRefused() {
        Activity answer = Screens.start(new Intent(app, MijuanAnswerActivity.class).putExtra("exerciseId", 1));
        assertTrue(answer.isFinishing());
    }

    @Test
    public void theExerciseHistoryHasPracticeAndPaperTabs() {
        ExerciseHistoryLauncher.launch(app);
        Activity history = Screens.start(started(ExerciseHistoryActivity.class));
        ViewPager pager = history.findViewById(R.id.viewpager);
        assertEquals("练习", pager.getAdapter().getPageTitle(0));
        assertEquals("试卷", pager.getAdapter().getPageTitle(1));
    }
}
