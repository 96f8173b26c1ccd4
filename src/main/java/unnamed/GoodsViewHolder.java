/*
 * Binds one goods item into a card row. The row shows title, subtitle, price and sale text, up to
 * three teacher avatars, highlight tags and a trial badge whose visibility depends on the content
 * type code. A row click hands the goods to a caller-supplied transformer. Clicking an avatar, or
 * the badge of a type 0 item, opens the matching course screen for the holder's course id. When
 * the sale starts or stops within the next hour, bind starts a DelayedTask that rebuilds the
 * display text. Each new bind and each cancelRefresh call cancels the previous task, so a recycled
 * holder drops the old goods' timer.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.GuideContentSummary;
import com.vallenix.android.ke.data.Highlight;
import com.vallenix.android.ke.data.LectureSPUSummary;
import com.vallenix.android.ke.data.LectureSet;
import com.vallenix.android.ui.FbFlowLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

class GoodsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Index i of avatarViews holds the view found for avatarIds[i]; both arrays have three slots.
     */
    private final int[] avatarIds;
    private ImageView[] avatarViews;
    private final String courseId;
    /**
     * Pending rebuild of the bound goods' text, or null when none is scheduled.
     */
    private DelayedTask refreshTask;
    private final ViewBinder2 views;

    public GoodsViewHolder(ViewGroup viewGroup, String courseId) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources4.LayoutRes2.ke_goods_item, viewGroup, false));
        this.avatarViews = new ImageView[3];
        this.avatarIds = new int[]{AppResources4.IdRes2.avatar1, AppResources4.IdRes2.avatar2, AppResources4.IdRes2.avatar3};
        this.courseId = courseId;
        this.views = new ViewBinder2(this.itemView);
        for (int i = 0; i < this.avatarIds.length; i++) {
            this.avatarViews[i] = (ImageView) this.views.findView(this.avatarIds[i]);
        }
    }

    /**
     * Runs the caller's transformer on the clicked goods.
     */
    private static void handleClick(Transformer<Goods, Boolean> transformer, Goods goods, View view) {
        Boolean result = transformer.apply(goods);
    }

    public void bind(final Goods goods, final Transformer<Goods, Boolean> transformer) {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                GoodsViewHolder.handleClick(transformer, goods, view);
            }
        });
        bindInfo(GoodsDisplayInfo.fromGoods(goods));
        // Cancels any timer left from the goods previously bound to this holder before a new one
        // may start.
        scheduleRefresh(goods);
        int contentType = goods.getContentType();
        // 8 is View.GONE and 0 is View.VISIBLE. Type 0 goes to the lecture branch below and type 3
        // skips the switch. Type 13 always hides the badge, type 14 shows it only when an SPU
        // summary exists and allows audition, and any other type leaves the badge as it was.
        if (contentType != 0) {
            if (contentType != 3) {
                switch (contentType) {
                    case 13:
                        this.views.setVisibility(AppResources4.IdRes2.trial, 8);
                        return;
                    case 14:
                        this.views.setVisibility(AppResources4.IdRes2.trial, (goods.getLectureSPUSummary() == null || !goods.getLectureSPUSummary().isHasAudition()) ? 8 : 0);
                        return;
                    default:
                        return;
                }
            }
            // For type 3 the badge is shown only when a lecture-set summary exists and allows
            // audition; no badge click listener is set here.
            this.views.setVisibility(AppResources4.IdRes2.trial, (goods.getLectureSetSummary() == null || !goods.getLectureSetSummary().isCanAudition()) ? 8 : 0);
            return;
        }
        // Type 0 reads the lecture summary without a null check, so the summary must be present.
        final Lecture lectureSummary = goods.getLectureSummary();
        // Only this branch attaches a badge click listener, which opens the lecture detail tab for
        // this lecture.
        this.views.setVisibility(AppResources4.IdRes2.trial, !lectureSummary.isCanAudition() ? 8 : 0).setClickListener(AppResources4.IdRes2.trial, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                GoodsViewHolder.this.openLecture(lectureSummary, view);
            }
        });
    }

    private void openLecture(Lecture lecture, View view) {
        CourseRouter.openLectureDetailTab(view.getContext(), this.courseId, lecture.getId(), "bottom_nav_lectures", 1);
    }

    private void bindInfo(GoodsDisplayInfo goodsDisplayInfo) {
        // A null display info leaves the previous text, avatars and tags of the recycled row in
        // place.
        if (goodsDisplayInfo == null) {
            return;
        }
        this.views.setText(AppResources4.IdRes2.title, goodsDisplayInfo.getTitle()).setText(AppResources4.IdRes2.subtitle, goodsDisplayInfo.getSubtitle()).setText(AppResources4.IdRes2.price_info, goodsDisplayInfo.getPriceInfo()).setText(AppResources4.IdRes2.sale_info, goodsDisplayInfo.getSaleInfo());
        bindTeachers(goodsDisplayInfo.getTeachers());
        bindTags(goodsDisplayInfo.getHighlights());
    }

    /** False when the view's activity is finishing or destroyed. */
    private static boolean isContextValid(View view) {
        // Unwraps ContextWrapper layers until an Activity or a non-wrapper context is reached. For
        // example, a theme wrapper around an activity yields that activity.
        android.content.Context context = view.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Contexts that are not activities, such as the application, count as valid whenever
        // present.
        return context != null;
    }

    private void bindTeachers(List<Teacher> list) {
        // Once the host activity is finishing or destroyed, no images are loaded and the avatar
        // views keep their previous state.
        if (!isContextValid(this.itemView)) {
            return;
        }
        for (int i = 0; i < this.avatarViews.length; i++) {
            ImageView imageView = this.avatarViews[i];
            // At most three teachers are shown and extra entries are ignored. Unused slots become
            // INVISIBLE rather than GONE, so the row keeps its layout width.
            if (CollectionUtils.isEmpty(list) || i >= list.size()) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                final Teacher teacher = list.get(i);
                // Loads through the item view, with the default teacher icon as both the
                // placeholder and the error image.
                ImageLoader.with(this.itemView).load(ImageUrls2.getImageUrl(teacher.getAvatar())).apply(new ImageOptions().placeholder(AppResources4.DrawableRes2.icon_teacher_avatar_default).error(AppResources4.DrawableRes2.icon_teacher_avatar_default)).into(imageView);
                // The listener is set again on each bind so that it captures the teacher now in
                // this slot.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        GoodsViewHolder.this.openTeacher(teacher, view);
                    }
                });
            }
        }
    }

    private void openTeacher(Teacher teacher, View view) {
        CourseRouter.openTeacherEpisodes(view.getContext(), this.courseId, teacher);
    }

    private void bindTags(List<Highlight> list) {
        LectureSpanFormatter.showHighlightTags((FbFlowLayout) this.views.findView(AppResources4.IdRes2.tags), list);
    }

    private void scheduleRefresh(final Goods goods) {
        cancelRefresh();
        // Goods outside the one-hour sale window get no timer, and refreshTask stays null after
        // the cancel above.
        if (!isOnSale(goods)) {
            return;
        }
        // When it runs, the task rebuilds display info from the same goods, so the text is derived
        // again at that later time.
        this.refreshTask = new DelayedTask(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                GoodsViewHolder.this.refreshInfo(goods);
            }
        });
        this.refreshTask.start();
    }

    private void refreshInfo(Goods goods) {
        bindInfo(GoodsDisplayInfo.fromGoods(goods));
    }

    /**
     * Visible to the package so the owner can stop the timer. Calling it when no task is pending
     * does nothing.
     */
    void cancelRefresh() {
        DelayedTask delayedTask = this.refreshTask;
        if (delayedTask != null) {
            delayedTask.cancel();
            this.refreshTask = null;
        }
    }

    /**
     * Returns true at once when the content has any special identities, and otherwise checks the
     * sale window. Unknown types return false, and each known type reads its summary without a
     * null check.
     */
    private static boolean isOnSale(Goods goods) {
        long startSaleTime;
        long stopSaleTime;
        int contentType = goods.getContentType();
        if (contentType == 0) {
            Goods.ContentLecture lectureSummary = goods.getLectureSummary();
            if (CollectionUtils.isNotEmpty(lectureSummary.getSpecialIdentities())) {
                return true;
            }
            startSaleTime = lectureSummary.getStartSaleTime();
            stopSaleTime = lectureSummary.getStopSaleTime();
        } else if (contentType == 3) {
            LectureSet lectureSetSummary = goods.getLectureSetSummary();
            if (CollectionUtils.isNotEmpty(lectureSetSummary.getSpecialIdentities())) {
                return true;
            }
            startSaleTime = lectureSetSummary.getStartSaleTime();
            stopSaleTime = lectureSetSummary.getStopSaleTime();
        } else if (contentType == 13) {
            GuideContentSummary guideContentSummary = goods.getGuideContentSummary();
            if (CollectionUtils.isNotEmpty(guideContentSummary.getSpecialIdentities())) {
                return true;
            }
            startSaleTime = guideContentSummary.getStartSaleTime();
            stopSaleTime = guideContentSummary.getStopSaleTime();
        } else if (contentType != 14) {
            return false;
        } else {
            LectureSPUSummary lectureSPUSummary = goods.getLectureSPUSummary();
            if (CollectionUtils.isNotEmpty(lectureSPUSummary.getSpecialIdentities())) {
                return true;
            }
            startSaleTime = lectureSPUSummary.getStartSaleTime();
            stopSaleTime = lectureSPUSummary.getStopSaleTime();
        }
        return isWithinSaleWindow(System.currentTimeMillis(), startSaleTime, stopSaleTime);
    }

    // True when the sale starts or stops within the next hour.
    private static boolean isWithinSaleWindow(long now, long startTime, long stopTime) {
        // A stop time already passed never schedules a refresh. For example, with now 10:00, start
        // 10:30 and stop 12:00 the start check gives true. With start 8:00 and stop 12:00 neither
        // time is within the hour, so the result is false.
        if (now > stopTime) {
            return false;
        }
        // Both differences must be strictly positive, so a start or stop exactly at now does not
        // count.
        if (startTime - now < TimeUnit.HOURS.toMillis(1L) && startTime - now > 0) {
            return true;
        }
        return stopTime - now < TimeUnit.HOURS.toMillis(1L) && stopTime - now > 0;
    }
}
