/*
 * Shows one lecture as a list row with a swipe action menu. init inflates the row layout and binds
 * the view fields; bindLecture then fills them from a Lecture and can run again on the same view
 * for another lecture. The steps of bindLecture run in order: title with optional live icon and
 * highlight colors, episode count, channel tag, up to three teacher slots with click-through, date
 * range, and finally the swipe menu and pinned sign, chosen from the pinned and hidden flags.
 * setSwipeEnable and getSwipeActionMenu let the owning adapter control the swipe layout.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureHighlight;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.util.HashMap;
import java.util.List;

import unnamed.AppResources4;
import unnamed.AppRuntime;
import unnamed.CenteredImageSpan;
import unnamed.CourseRouter;
import unnamed.DateUtils2;
import unnamed.CollectionUtils2;
import unnamed.ImageLoader;
import unnamed.ImageUrls2;

public class MyLectureItemView extends FbLinearLayout{
    /**
     * Maps lecture status codes 0 to 3 to color resource ids; statusLabels uses the same codes for
     * string resource ids. Both are filled once in the static block, and a code outside 0 to 3 has
     * no entry, so get returns null for it.
     */
    private static HashMap<Integer, Integer> statusColors = new HashMap<>();
    private static HashMap<Integer, Integer> statusLabels = new HashMap<>();
    private Context context;

    @BindView
    TextView titleView;
    @BindView
    TextView lectureTime;
    @BindView
    TextView episodeCountView;

    @BindView
    ViewGroup teacher1;
    @BindView
    ImageView teacherAvatar1;
    @BindView
    TextView teacherName1;

    @BindView
    ViewGroup teacher2;
    @BindView
    ImageView teacherAvatar2;
    @BindView
    TextView teacherName2;

    @BindView
    ViewGroup teacher3;
    @BindView
    ImageView teacherAvatar3;
    @BindView
    TextView teacherName3;
    @BindView
    ImageView tagXianXia;

    @BindView
    SwipeLayout swipeActionMenu;

    @BindView
    ViewGroup stickToTopContainer;
    @BindView
    TextView stickToTopLabelView;
    @BindView
    ViewGroup hideLectureContainer;
    @BindView
    TextView hideLectureLabelView;
    @BindView
    ImageView pinnedSignView;

    /**
     * Parallel arrays indexed by teacher slot 0 to 2; bindLecture uses one index across all three,
     * so slot i's container, avatar and name must stay at the same position.
     */
    private ViewGroup[] teacherContainers =
            new ViewGroup[]{teacher1, teacher2, teacher3};
    private ImageView[] teacherAvatars =
            new ImageView[]{teacherAvatar1, teacherAvatar2, teacherAvatar3};
    private TextView[] teacherNames =
            new TextView[]{teacherName1, teacherName2, teacherName3};
    /**
     * Created on the first live lecture and reused on every later bind of this view, so the
     * drawable span is not rebuilt on each rebind.
     */
    private ImageSpan liveSpan;

    static {
        statusColors.put(0, AppResources4.ColorRes.green_default);
        statusColors.put(1, AppResources4.ColorRes.main_color);
        statusColors.put(2, AppResources4.ColorRes.my_lecture_finished);
        statusColors.put(3, AppResources4.ColorRes.download_progress_bg);
        statusLabels.put(0, AppResources4.StringIds.lecture_status_not_ready);
        statusLabels.put(1, AppResources4.StringIds.lecture_status_playing);
        statusLabels.put(2, AppResources4.StringIds.lecture_status_finished);
        statusLabels.put(3, AppResources4.StringIds.lecture_status_expired);
    }

    /**
     * The context is kept for later use; the layout is not inflated here but in init.
     */
    public MyLectureItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Attaching to this view makes the layout's children searchable from this, which
        // ButterKnife.bind needs, so binding must come after inflation.
        inflater.inflate(AppResources4.LayoutRes2.my_lecture_adapter_item, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Fills the row from lecture; source is passed unchanged to the teacher-episodes screen when a
     * teacher slot is tapped.
     */
    public void bindLecture(final Lecture lecture, final String source) {
        if (lecture.isHasLiveEpisodes()) {
            // One placeholder character is appended so that an image span can replace it with the
            // live icon.
            SpannableStringBuilder liveTitle = new SpannableStringBuilder(lecture.getTitle() + "*");
            if (liveSpan == null) {
                liveSpan = new CenteredImageSpan(getContext(), AppResources4.DrawableRes2.lecture_live_status);
            }
            // The placeholder sits right after the title: for a title of length 4 the span covers
            // index 4 to 5, which is exactly the appended character.
            int start = lecture.getTitle().length();
            liveTitle.setSpan(liveSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(liveTitle);
        }
        else {
            titleView.setText(lecture.getTitle());
        }
        // Highlight ranges are applied on top of the text just set, so the live icon span, if
        // present, is kept in the builder.
        if (lecture.getHighlights() != null
                && !CollectionUtils2.isEmpty(lecture.getHighlights().getTitle())) {
            LectureHighlight.Highlight[] highlights = lecture.getHighlights().getTitle();
            SpannableStringBuilder builder = new SpannableStringBuilder(titleView.getText());
            for (LectureHighlight.Highlight highlight : highlights) {
                // Each highlight's start and end are used as character offsets into the title
                // text, end exclusive; a range of 2 to 5 colors characters 2, 3 and 4.
                builder.setSpan(
                        new ForegroundColorSpan(getResources().getColor(AppResources4.ColorRes.new_text_yellow)),
                        highlight.getStart(),
                        highlight.getEnd(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(builder);
        }
        else {
            titleView.setText(titleView.getText());
        }
        // The class-hour count is inserted into the bracketed format string with String.format.
        episodeCountView.setText(
                String.format(getResources().getString(AppResources4.StringIds.lecture_episodes_count_with_brackets), lecture.getClassHours()));
        // A teach channel of exactly -1 shows the tagXianXia image; any other value hides it.
        if(lecture.getTeachChannel() == -1){
            tagXianXia.setVisibility(VISIBLE);
        } else {
            tagXianXia.setVisibility(GONE);
        }
        //bind teacher info
        for (ViewGroup group:this.teacherContainers) {
            // All three slots are hidden first so that slots left over from a lecture with more
            // teachers do not stay visible.
            group.setVisibility(GONE);
        }
        List<Teacher> teachers = lecture.getTeachers();
        // At most three slots exist: with five teachers only the first three are shown, and with
        // two teachers slots 0 and 1 are shown and slot 2 stays hidden.
        int numberOfTeachers = 3;
        if (teachers.size() < 3) {
            numberOfTeachers = teachers.size();
        }
        for(int index=0;index<numberOfTeachers;index++){
            teacherContainers[index].setVisibility(VISIBLE);
            ImageLoader.load(teacherAvatars[index], ImageUrls2.getThumbnailUrl(teachers.get(index).getAvatar()));
            teacherNames[index].setText(teachers.get(index).getName());
            // The teacher is captured per iteration so each slot's click opens that slot's own
            // teacher, using the activity that is current at click time.
            final Teacher teacher = teachers.get(index);
            this.teacherContainers[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseRouter.openTeacherEpisodes(AppRuntime.getInstance().getCurrentActivity(), source, teacher);
                }
            });
        }

        //bind lecture time
        lectureTime.setText(DateUtils2.formatDateRange(lecture.getStartTime(), lecture.getEndTime()));


        // Reset before the state checks, since only the pinned branch turns the sign back on.
        pinnedSignView.setVisibility(GONE);
        //update swipe menu
        swipeActionMenu.setVisibility(VISIBLE);
        // Four cases come from the two flags: pinned only offers unpin, hidden only offers unhide,
        // neither offers both pin and hide, and both set hides the whole swipe menu.
        if (lecture.isPinned() && !lecture.isHidden()) {
            //已置顶
            pinnedSignView.setVisibility(VISIBLE);
            stickToTopContainer.setVisibility(VISIBLE);
            hideLectureContainer.setVisibility(GONE);
            stickToTopLabelView.setText(getResources().getString(AppResources4.StringIds.lecture_unstick_to_top));
        } else if (!lecture.isPinned() && lecture.isHidden() ){
            //已隐藏
            stickToTopContainer.setVisibility(GONE);
            hideLectureContainer.setVisibility(VISIBLE);
            hideLectureLabelView.setText(getResources().getString(AppResources4.StringIds.lecture_cancel_hide));
        } else if (!lecture.isPinned() && !lecture.isHidden()) {
            //一般情况
            stickToTopContainer.setVisibility(VISIBLE);
            stickToTopLabelView.setText(getResources().getString(AppResources4.StringIds.lecture_stick_to_top));

            hideLectureContainer.setVisibility(VISIBLE);
            hideLectureLabelView.setText(getResources().getString(AppResources4.StringIds.lecture_hide));
        } else {
            // Reached only when the lecture is both pinned and hidden; the menu was made visible
            // just above, so this is the only place it gets hidden.
            swipeActionMenu.setVisibility(GONE);
        }
    }
    /**
     * Turns swiping on or off without changing the menu's visibility set by bindLecture.
     */
    public void setSwipeEnable(boolean enable) {
        swipeActionMenu.setSwipeEnabled(enable);
    }

    /**
     * Gives the adapter direct access to the swipe layout, for example to close it or listen to
     * it.
     */
    public SwipeLayout getSwipeActionMenu() {
        return swipeActionMenu;
    }
}
