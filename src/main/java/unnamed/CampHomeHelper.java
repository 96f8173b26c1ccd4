/*
 * Helpers for the camp home screen. They remember and restore the chosen camp through a
 * preference. They slide in a hint naming today's level when that level is far from the current
 * one on the path. They also load the join hint and capacity change into the status object,
 * blocking the calling thread until each call returns and ignoring failures.
 */
package unnamed;

import io.reactivex.Observable;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.training_camp.home.CampCapacityChange;
import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.training_camp.home.CampItem;
import com.vallenix.android.ui.pathlayout.PathLayout;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CampHomeHelper {

    /**
     * Writes the id that findCampItem falls back to when it is not given a positive campId.
     */
    public static void saveCampItemId(CampItem item) {
        PreferenceStore.put("com.vallenix.android.training_camp.pref", "camp_item_id", item.getCampId());
    }

    /**
     * A positive campId is used as given; otherwise the saved id is used (default -1). Returns the
     * first item with that id, or the list's first item if none match. For example, campId 0 with
     * saved 7 and ids [3,7] gives item 7; with nothing saved it gives item 3.
     */
    public static CampItem findCampItem(final List<CampItem> classes, int campId) {
        if (CollectionUtils.isEmpty(classes)) {
            return null;
        }
        if (campId <= 0) {
            campId = PreferenceStore.get("com.vallenix.android.training_camp.pref", "camp_item_id", -1);
        }
        final int defaultId = campId;
        return Observable.fromIterable(classes)
                .filter(campItem -> campItem.getCampId() == defaultId)
                .blockingFirst(classes.get(0));
    }

    /**
     * Shows the hint only when the target level is at least half the parent's height away,
     * vertically, from the current level. For example, a 1000 px parent with levels 300 px apart
     * shows no hint.
     */
    public static void showProgressHint(CampHomeStatus status, PathLayout pathLayout,
                                        TextView hintView) {
        if (status == null || CollectionUtils.isEmpty(status.getCampExercises())
                || status.getCurrentIndex() >= status.getCampExercises().size()) {
            return;
        }
        CampExercise targetExercise = status.getTargetExercise();
        CampExercise exercise = status.getCampExercises().get(status.getCurrentIndex());
        if (targetExercise == null || exercise == null) {
            return;
        }
        List<BaseData> levelItems = status.getLevelItems();
        int index = levelItems.indexOf(targetExercise);
        int currIndex = levelItems.indexOf(exercise);
        // The levelItems index is reused as a child position, so levelItems and pathLayout's
        // children must be in the same order.
        if (index >= pathLayout.getChildCount() || currIndex >= pathLayout.getChildCount() ||
                index < 0 || currIndex < 0) {
            return;
        }
        float difference = Math.abs(pathLayout.getChildAt(index).getY() - pathLayout.getChildAt(currIndex).getY());
        if (difference < ((View) pathLayout.getParent()).getHeight() / 2) {
            // 目标关卡离当前关卡不远，不需要提示。
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("第 ");
        int pos = builder.length();
        // Zero-pads the day to two digits, so 5 becomes 05, then enlarges it 1.6 times and colors
        // it.
        builder.append(String.format(Locale.getDefault(), "%02d", status.getDay()));
        builder.setSpan(new RelativeSizeSpan(1.6f), pos, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffce4e")), pos, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" 天，今天需完成关卡 ");
        pos = builder.length();
        // Sheet type 30 shows the padded, enlarged level number. Any other type shows the quiz
        // label, colored but at normal size.
        boolean isExercise = targetExercise.getSheetType() == 30;
        builder.append(isExercise ? String.format(Locale.getDefault(), "%02d",targetExercise.getShowIndex()): "测验");
        if (isExercise) {
            builder.setSpan(new RelativeSizeSpan(1.6f), pos, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffce4e")), pos, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hintView.setText(builder);
        slideInView(hintView, TimeUnit.SECONDS.toMillis(3));
    }

    /**
     * Does nothing if the view is already visible, so a hint on screen is not restarted. Otherwise
     * the view slides down from one height above over 500 ms, waits for delay, then slides back up
     * and becomes GONE.
     */
    private static void slideInView(final View view, final long delay) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        ObjectAnimator in = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0).setDuration(500);
        in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.postDelayed(() -> slideOutView(view), delay);
            }
        });
        in.start();
    }

    private static void slideOutView(final View view) {
        ObjectAnimator out = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight()).setDuration(500);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        out.start();
    }

    static void loadCampHints(CampApi campApi, CampHomeStatus status,
                              final String coursePrefix) {
        // The join hint is fetched only when the current index is 0 or less, and the capacity
        // change only for shenlun, keeping the first element of the list. Any exception is ignored
        // and leaves those fields unchanged.
        try {
            if (status.getCurrentIndex() <= 0) {
                status.setJoinCampHint(campApi.getHint(coursePrefix, status.getProductId(), 0L, 0)
                        .blockingSingle());
            }
            if (TextUtils.equals(coursePrefix, "shenlun")) {
                List<CampCapacityChange> changes = campApi.getCapacityChanges(coursePrefix,
                        status.getProductId()).blockingSingle();
                if (CollectionUtils.isNotEmpty(changes)) {
                    status.setCampCapacityChange(changes.get(0));
                }
            }
        } catch (Exception ignored) {
        }
    }

}
