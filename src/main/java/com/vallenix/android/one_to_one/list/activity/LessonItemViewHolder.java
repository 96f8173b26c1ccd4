/*
 * Binds one LessonDetail into a recycled lesson list row. bind returns early when the item or its
 * lesson is null. Otherwise it fills title and time, which also sets the question group, the
 * status badge and the text colors, then fills the teacher block and installs a row click that
 * routes to the lesson detail page. The status code drives several branches: -2 grays the text and
 * hides the question group, 3 hides the teacher, and -1, 5 and 6 pick badge styles and click
 * actions. Subclasses can override the protected set*Status and open* methods to change styling or
 * navigation.
 */
package com.vallenix.android.one_to_one.list.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.one_to_one.list.data.Lesson;
import com.vallenix.android.one_to_one.list.data.LessonDetail;
import com.vallenix.android.one_to_one.list.data.PrefixEpisode;
import com.joooonho.SelectableRoundedImageView;

import unnamed.EpisodeNavigator;
import unnamed.FormatUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrlUtils;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;

public class LessonItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * These fields are assigned by LessonItemViewHolder_ViewBinding, which looks each one up by id
     * when the constructor binds.
     */
    @BindView
    protected ViewGroup teacherInfoContainer;
    @BindView
    protected SelectableRoundedImageView avatarView;
    @BindView
    protected TextView nameView;
    @BindView
    protected TextView briefView;
    @BindView
    protected ViewGroup teacherNoneView;
    @BindView
    protected TextView statusView;
    @BindView
    protected TextView titleLabelView;
    @BindView
    protected TextView titleView;
    @BindView
    protected TextView timeLabelView;
    @BindView
    protected TextView timeView;
    @BindView
    protected Group questionGroup;

    public LessonItemViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lesson_list_item_view, parent, false));
    }

    public LessonItemViewHolder(View itemView) {
        super(itemView);
        // Binding happens once per holder, so every later bind call reuses these same view
        // references.
        ButterKnife.bind(this, itemView);
    }

    public void bind(LessonDetail item) {
        // A null item or lesson returns without touching any view, so the row keeps whatever a
        // previous bind set, including its click listener.
        if (item == null || item.getLesson() == null) {
            return;
        }
        bindTitleAndTime(item);
        bindTeacher(item);
        // The lambda captures this item. Each bind replaces the listener, so a recycled row opens
        // the lesson it now shows.
        itemView.setOnClickListener(view -> onItemClick(item, view));
    }

    private void onItemClick(LessonDetail item, View view) {
        openLessonDetail(item);
    }

    private void bindTitleAndTime(LessonDetail item) {
        Lesson lesson = item.getLesson();

        titleView.setText(item.getLesson().getTitle());
        timeView.setText(FormatUtils.formatTimeRange(lesson.getAbsoluteStartTime(), lesson.getAbsoluteEndTime()));
        // updateStatus runs before the color block below. That block never touches statusView, so
        // the badge colors set by updateStatus remain.
        updateQuestionVisibility(item);
        updateStatus(item);
        // Both branches set all six text colors because rows are recycled: if a branch skipped a
        // view, that view would keep the color from its last bind. Example: status 5 gives a black
        // title, blue time and gray brief; status -2 makes all six gray.
        if (item.getStatus() == -2) {
            int textColor = itemView.getResources().getColor(R.color.fb_gray_enabled);
            titleLabelView.setTextColor(textColor);
            titleView.setTextColor(textColor);
            timeLabelView.setTextColor(textColor);
            timeView.setTextColor(textColor);
            nameView.setTextColor(textColor);
            briefView.setTextColor(textColor);
        } else {
            int textColor = itemView.getResources().getColor(R.color.fb_black);
            int grayTextColor = itemView.getResources().getColor(R.color.fb_gray_enabled);
            int blueTextColor = itemView.getResources().getColor(R.color.fb_blue);
            titleLabelView.setTextColor(textColor);
            titleView.setTextColor(textColor);
            timeLabelView.setTextColor(textColor);
            timeView.setTextColor(blueTextColor);
            nameView.setTextColor(textColor);
            briefView.setTextColor(grayTextColor);
        }
    }

    protected void updateQuestionVisibility(LessonDetail item) {
        boolean gray = item.getStatus() == -2;
        // Example: canQuestion true, hasQuestion false and status 5 show the group; the same flags
        // with status -2 hide it.
        boolean visible = item.isCanQuestion() && !item.isHasQuestion() && !gray;
        questionGroup.setVisibility(visible
                ? View.VISIBLE
                : View.GONE);
    }

    private void updateStatus(LessonDetail item) {
        switch (item.getStatus()) {
            // For -1, setUnstartedStatus runs first and setGrayStatus after it, so the gray
            // styling is what remains after both calls.
            case -1:
                setUnstartedStatus(item);
                setGrayStatus(item);
                break;
            case 5:
                setBlueStatus(item);
                break;
            case 6:
                setWhiteStatus(item);
                break;
            // Every other code, including -2 and 3, falls through to the gray badge.
            default:
                setGrayStatus(item);
                break;
        }
    }

    protected void setGrayStatus(LessonDetail item) {
        statusView.setText(LessonDetail.getStatusStr(item.getStatus()));
        statusView.setTextColor(Color.parseColor("#AAB6CF"));
        statusView.setBackground(itemView.getResources().getDrawable(R.drawable.o2o_round_gray));
        // The listener is cleared so a recycled row that was styled blue or white no longer opens
        // an episode from the badge.
        statusView.setOnClickListener(null);
    }

    protected void setBlueStatus(LessonDetail item) {
        statusView.setText(LessonDetail.getStatusStr(item.getStatus()));
        statusView.setTextColor(Color.parseColor("#FFFFFF"));
        statusView.setBackground(itemView.getResources().getDrawable(R.drawable.o2o_round_blue));
        // Only the blue style sends a badge click to openEpisode; the lambda captures this item.
        statusView.setOnClickListener(view -> onBlueStatusClick(item, view));
    }

    private void onBlueStatusClick(LessonDetail item, View view) {
        Lesson lesson = item.getLesson();
        // A click does nothing when the lesson or its episode is null.
        if (lesson != null && lesson.getEpisode() != null) {
            openEpisode(lesson.getEpisode());
        }
    }

    protected void setWhiteStatus(LessonDetail item) {
        statusView.setText(LessonDetail.getStatusStr(item.getStatus()));
        statusView.setTextColor(Color.parseColor("#636E92"));
        statusView.setBackground(itemView.getResources().getDrawable(R.drawable.o2o_round_white));
        // The white style sends a badge click to openEpisodeReview instead of the live view.
        statusView.setOnClickListener(view -> onWhiteStatusClick(item, view));
    }

    private void onWhiteStatusClick(LessonDetail item, View view) {
        Lesson lesson = item.getLesson();
        if (lesson != null && lesson.getEpisode() != null) {
            openEpisodeReview(lesson.getEpisode());
        }
    }

    /**
     * Override point for subclasses; by default it applies the same gray styling.
     */
    protected void setUnstartedStatus(LessonDetail item) {
        setGrayStatus(item);
    }

    private void bindTeacher(LessonDetail item) {
        // Status 3 shows the no-teacher view even when the lesson has a teacher. Both visibilities
        // are set in each branch so recycled rows cannot keep the old state.
        if (item.getStatus() == 3 || item.getLesson().getTeacher() == null) {
            teacherNoneView.setVisibility(View.VISIBLE);
            teacherInfoContainer.setVisibility(View.GONE);
        } else {
            teacherNoneView.setVisibility(View.GONE);
            teacherInfoContainer.setVisibility(View.VISIBLE);

            Teacher teacher = item.getLesson().getTeacher();
            // The default avatar drawable serves as both the loading placeholder and the error
            // image, so the avatar slot always shows an image.
            ImageLoader.with(itemView.getContext())
                    .load(ImageUrlUtils.getImageUrl(teacher.getAvatar()))
                    .apply(new ImageOptions().placeholder(R.drawable.o2o_teacher_avatar_default)
                            .error(R.drawable.o2o_teacher_avatar_default))
                    .into(avatarView);
            nameView.setText(teacher.getName());
            briefView.setText(teacher.getBrief());
        }
    }

    protected void openEpisode(PrefixEpisode episode) {
        EpisodeNavigator.openLive(itemView.getContext(), episode);
    }

    protected void openEpisodeReview(PrefixEpisode episode) {
        EpisodeNavigator.openVideo(itemView.getContext(), episode);
    }

    /**
     * Example: an item whose getId() is 42 routes to /one2one/lesson/detail with reservationId set
     * to 42.
     */
    protected void openLessonDetail(LessonDetail item) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/one2one/lesson/detail")
                .addParam("reservationId", item.getId())
                .build();
        Router.getInstance().route(itemView.getContext(), request);
    }
}
