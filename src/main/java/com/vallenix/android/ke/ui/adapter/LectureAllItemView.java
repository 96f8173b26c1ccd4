/*
 * Renders one course listing row (a single lecture, a lecture set, a guide item or an SPU summary)
 * into one inflated layout. The layout holds a title, a time line, up to three teachers, a
 * sale-status line and a price block. bind(Goods) picks a binder by content type. Each binder
 * fills the shared views, then calls bindTeachers, updateSaleStatus and a price binder in that
 * order. updateSaleStatus can write an expired status back into a Lecture or LectureSet before the
 * price binder reads it. Besides the views, the only per-row state is the entrance string, which
 * click handlers read when clicked.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.GrouponRule;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureHighlight;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.GuideContentSummary;
import com.vallenix.android.ke.data.LectureSPUSummary;
import com.vallenix.android.ke.data.LectureSet;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.AppResources4.ColorRes;
import unnamed.AppResources4.DrawableRes;
import unnamed.AppResources4.IdRes;
import unnamed.AppResources4.LayoutRes;
import unnamed.AppResources4.StringRes;
import unnamed.AppRuntime;
import unnamed.CourseRouter;
import unnamed.CollectionUtils2;
import unnamed.DateUtils2;
import unnamed.ImageUrls2;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.ViewUtils;
import unnamed.ImageLoader;

public class LectureAllItemView extends FbLinearLayout {
    /**
     * Static lookup tables from status codes 0 to 3 to a color, a progress-bar drawable and a
     * status string. Codes 2 and 3 share the color and the drawable but map to different strings.
     */
    private static HashMap<Integer, Integer> myLectureStatusMap = new HashMap<>();
    private static HashMap<Integer, Integer> progressBarMap = new HashMap<>();
    private static HashMap<Integer, Integer> lectureStatusMap = new HashMap<>();
    @BindView
    RelativeLayout bottomInfoContainer;
    @BindView
    TextView episodeCountView;
    @BindView
    TextView grouponBtn;
    @BindView
    TextView lecturePriceTipView;
    @BindView
    TextView lectureSaleCountView;
    @BindView
    TextView lectureSaleEndView;
    @BindView
    ViewGroup lectureSaleNormalView;
    @BindView
    TextView lectureSetLabelView;
    @BindView
    TextView priceOriginView;
    @BindView
    TextView priceRmbView;
    @BindView
    TextView priceView;
    @BindView
    ImageView tagXianXia;
    @BindView
    ViewGroup teacher1;
    @BindView
    ViewGroup teacher2;
    @BindView
    ViewGroup teacher3;
    @BindView
    ImageView teacherAvatar1;
    @BindView
    ImageView teacherAvatar2;
    @BindView
    ImageView teacherAvatar3;
    @BindView
    TextView teacherName1;
    @BindView
    TextView teacherName2;
    @BindView
    TextView teacherName3;
    @BindView
    TextView timeView;
    @BindView
    TextView titleView;
    @BindView
    TextView trialSupportBtn;
    private String entrance;
    /**
     * Slot i in these arrays holds the views for the i-th teacher. The arrays copy the field
     * values when instance initializers run, so they hold the bound views only if binding has
     * happened by then.
     */
    private ViewGroup[] teacherLayouts = new ViewGroup[]{this.teacher1, this.teacher2, this.teacher3};
    private ImageView[] teacherAvatars = new ImageView[]{this.teacherAvatar1, this.teacherAvatar2, this.teacherAvatar3};
    private TextView[] teacherNames = new TextView[]{this.teacherName1, this.teacherName2, this.teacherName3};

    static {
        myLectureStatusMap.put(0, ColorRes.my_lecture_not_ready);
        myLectureStatusMap.put(1, ColorRes.my_lecture_playing);
        myLectureStatusMap.put(2, ColorRes.my_lecture_finished);
        myLectureStatusMap.put(3, ColorRes.my_lecture_finished);
        progressBarMap.put(0, DrawableRes.progress_bar_blue);
        progressBarMap.put(1, DrawableRes.progress_bar_green);
        progressBarMap.put(2, DrawableRes.progress_bar_yellow);
        progressBarMap.put(3, DrawableRes.progress_bar_yellow);
        lectureStatusMap.put(0, StringRes.lecture_status_not_ready);
        lectureStatusMap.put(1, StringRes.lecture_status_playing);
        lectureStatusMap.put(2, StringRes.lecture_status_finished);
        lectureStatusMap.put(3, StringRes.lecture_status_expired);
    }

    public LectureAllItemView(Context context) {
        super(context);
    }

    public LectureAllItemView(Context context, String entrance) {
        super(context);
        this.entrance = entrance;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot true puts the layout's views under this view. ButterKnife.bind must come
        // after the inflate so the annotated fields can find those views.
        inflater.inflate(LayoutRes.adapter_lecture_all_item, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Type 3 goes to the lecture-set binder, 13 to the guide binder and 14 to the SPU binder. Any
     * other value goes to the single-lecture binder. Only the summary that matches the type is
     * read.
     */
    public void bind(Goods goods) {
        switch (goods.getContentType()) {
            case 3:
                bindLectureSet(goods.getLectureSetSummary());
                return;
            case 13:
                bindGuide(goods.getGuideContentSummary());
                return;
            case 14:
                bindSpu(goods.getLectureSPUSummary());
                return;
            default:
                bindLecture(goods.getLectureSummary());
                return;
        }
    }

    /**
     * A null summary leaves every view as the previous bind left it.
     */
    private void bindSpu(LectureSPUSummary spuSummary) {
        if (spuSummary != null) {
            if (StringUtils2.isEmpty(spuSummary.getTag())) {
                this.lectureSetLabelView.setVisibility(View.GONE);
            } else {
                this.lectureSetLabelView.setVisibility(View.VISIBLE);
                this.lectureSetLabelView.setText(spuSummary.getTag());
            }
            this.episodeCountView.setVisibility(View.GONE);
            this.tagXianXia.setVisibility(View.GONE);
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.trialSupportBtn.setVisibility(spuSummary.isHasAudition() ? 0 : 8);
            this.titleView.setText(spuSummary.getTitle());
            this.timeView.setText(DateUtils2.formatDateRange(spuSummary.getClassStartTime(), spuSummary.getClassStopTime()));
            bindTeachers(spuSummary.getTeachers());
            // The status is read once into a local. updateSaleStatus gets no lecture or set here,
            // so an expiry it detects changes only the sale text, not the value passed to
            // bindPrice.
            int saleStatus = spuSummary.getSaleStatus();
            updateSaleStatus(saleStatus, spuSummary.getStudentLimit(), spuSummary.getStudentCount(), spuSummary.getStartSaleTime(), spuSummary.getStopSaleTime(), 3, null, null);
            // Category 3 makes bindPriceDetail show floor and top as a range, e.g. floor 49 and
            // top 99 give "49-99". The first price argument is not read on that path.
            bindPrice(saleStatus, spuSummary.getFloorPrice(), spuSummary.getTopPrice(), spuSummary.getFloorPrice(), 3, spuSummary.getPromotionSlogan());
        }
    }

    /**
     * Needs a non-null summary. Unlike the other binders, it works out the sale status itself from
     * the clock and the sale window.
     */
    private void bindGuide(GuideContentSummary guideSummary) {
        this.lectureSetLabelView.setVisibility(View.GONE);
        this.episodeCountView.setVisibility(View.GONE);
        this.tagXianXia.setVisibility(View.GONE);
        this.trialSupportBtn.setVisibility(8);
        this.titleView.setText(guideSummary.getTitle());
        this.timeView.setText(guideSummary.getBrief());
        bindTeachers(guideSummary.getMockTeachers());
        long now = System.currentTimeMillis();
        int saleStatus = 0;
        // Checks run in order, so an ended window wins over everything else. With limit 50 and
        // count 50 inside the window the status is 1. A limit of 0 never yields 1.
        if (now >= guideSummary.getStopSaleTime()) {
            saleStatus = -1;
        } else if (now <= guideSummary.getStartSaleTime()) {
            saleStatus = 2;
        } else if (guideSummary.getStudentLimit() > 0 && guideSummary.getStudentLimit() <= guideSummary.getStudentCount()) {
            saleStatus = 1;
        }
        // Content type 0 with no lecture passed means setSaleStatus has nothing to write, so only
        // the text reflects an expiry.
        updateSaleStatus(saleStatus, guideSummary.getStudentLimit(), guideSummary.getStudentCount(), guideSummary.getStartSaleTime(), guideSummary.getStopSaleTime(), 0, null, null);
        // No discount, buy limit, rule or slogan is passed, so no tip shows and the bottom
        // container gets the 60dp height plus nothing.
        bindPrice(saleStatus, guideSummary.getPrice(), guideSummary.getPrice(), guideSummary.getPrice(), 0, "");
        // This and the listener reset below come after bindTeachers because that call installs
        // per-teacher click handlers. Clearing all three slots leaves guide teachers not
        // clickable.
        findViewById(IdRes.lecture_item_time_icon).setVisibility(View.GONE);
        for (ViewGroup teacherLayout : this.teacherLayouts) {
            teacherLayout.setOnClickListener(null);
        }
    }

    public void bindLectureSet(LectureSet lectureSet) {
        if (lectureSet != null) {
            if (StringUtils2.isEmpty(lectureSet.getTag())) {
                this.lectureSetLabelView.setVisibility(View.GONE);
            } else {
                this.lectureSetLabelView.setVisibility(View.VISIBLE);
                this.lectureSetLabelView.setText(lectureSet.getTag());
            }
            this.titleView.setText(lectureSet.getTitle());
            this.timeView.setText(DateUtils2.formatDateRange(lectureSet.getClassStartTime(), lectureSet.getClassStopTime()));
            this.episodeCountView.setVisibility(View.GONE);
            this.tagXianXia.setVisibility(View.GONE);
            this.trialSupportBtn.setVisibility(lectureSet.isCanAudition() ? 0 : 8);
            bindTeachers(lectureSet.getTeachers());
            // Passing the set lets an ended sale window be stored as status -1. It also makes
            // isLectureSet true, so the not-yet-on-sale text leaves out the seat limit.
            updateSaleStatus(lectureSet.getSaleStatus(), lectureSet.getStudentLimit(), lectureSet.getStudentCount(), lectureSet.getStartSaleTime(), lectureSet.getStopSaleTime(), 3, null, lectureSet);
            // getSaleStatus is read after updateSaleStatus, so an expiry just stored switches the
            // price area to the expired label.
            bindPrice(lectureSet.getSaleStatus(), 0.0f, lectureSet.getTopPrice(), lectureSet.getFloorPrice(), 3, lectureSet.getPromotionSlogan());
        }
    }

    public void bind(Lecture lecture, String entranceName) {
        // Handlers installed earlier read this field when clicked, so they also pick up the new
        // entrance.
        this.entrance = entranceName;
        bindLecture(lecture);
    }

    public void bindLecture(final Lecture lecture) {
        if (lecture != null) {
            this.lectureSetLabelView.setVisibility(View.GONE);
            // With no highlight data or an empty title highlight array, the plain title is shown.
            if (lecture.getHighlights() == null || CollectionUtils2.isEmpty(lecture.getHighlights().getTitle())) {
                this.titleView.setText(lecture.getTitle());
            } else {
                LectureHighlight.Highlight[] highlights = lecture.getHighlights().getTitle();
                SpannableStringBuilder text = new SpannableStringBuilder(lecture.getTitle());
                // Each highlight becomes a separate colored span over its [start, end) range.
                // Overlapping ranges simply stack spans.
                for (LectureHighlight.Highlight highlight : highlights) {
                    // Each highlight's start and end must lie within the title, or setSpan throws.
                    text.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.new_text_yellow)), highlight.getStart(), highlight.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                this.titleView.setText(text);
            }
            this.timeView.setText(DateUtils2.formatDateRange(lecture.getStartTime(), lecture.getEndTime()));
            this.episodeCountView.setVisibility(View.VISIBLE);
            // The class-hour count fills the placeholder of a bracketed string resource.
            this.episodeCountView.setText(String.format(getResources().getString(StringRes.lecture_episodes_count_with_brackets), lecture.getClassHours()));
            // Only teach channel -1 shows the tagXianXia icon. Every other channel hides it, so a
            // recycled row never keeps a stale icon.
            if (lecture.getTeachChannel() == -1) {
                this.tagXianXia.setVisibility(View.VISIBLE);
            } else {
                this.tagXianXia.setVisibility(View.GONE);
            }
            this.trialSupportBtn.setVisibility(lecture.isCanAudition() ? 0 : 8);
            // The listener is replaced on every bind, so a reused row always opens the lecture
            // bound last.
            this.trialSupportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LectureAllItemView.this.onTrialSupportClick(lecture, v);
                }
            });
            bindTeachers(lecture.getTeachers());
            GrouponRule rule = lecture.getGrouponRule();
            if (rule != null) {
                // The groupon window is clamped into the sale window, e.g. rule 100 to 900 with
                // sales 200 to 800 becomes 200 to 800. The rule object is changed in place.
                if (rule.getStartTime() < lecture.getStartSaleTime()) {
                    rule.setStartTime(lecture.getStartSaleTime());
                }
                if (rule.getEndTime() > lecture.getStopSaleTime()) {
                    rule.setEndTime(lecture.getStopSaleTime());
                }
                // Stores back the same, now clamped rule, which bindPriceDetail then reads through
                // getGrouponRule.
                lecture.setGrouponRule(rule);
            }
            // Passing the lecture lets an ended sale window be stored as -1 before the price
            // binding below reads getSaleStatus.
            updateSaleStatus(lecture.getSaleStatus(), lecture.getStudentLimit(), lecture.getStudentCount(), lecture.getStartSaleTime(), lecture.getStopSaleTime(), 0, lecture, null);
            // Category 0 takes the discount and groupon path. The origin price is the base, and
            // the two zero prices are unused there.
            bindPriceDetail(lecture.getSaleStatus(), lecture.getOriginPrice(), 0.0f, 0.0f, 0, lecture.getBestDiscount(), lecture.getBuyLimit(), lecture.getGrouponRule(), null);
        }
    }

    /**
     * Logs a fixed statistics event id, then opens the lecture's detail tab through the router
     * with the current entrance. The clicked view is not read.
     */
    private void onTrialSupportClick(Lecture lecture, View view) {
        Statistics2.logEventWithId(20010006L, new Object[0]);
        CourseRouter.openLectureDetailTab(AppRuntime.getInstance().getCurrentActivity(), this.entrance, lecture.getId(), "bottom_nav_lectures", 1);
    }

    /**
     * teachers must be non-null. All three slots are hidden first, so a row that showed three
     * teachers before and now has one keeps no stale slots.
     */
    public void bindTeachers(List<Teacher> teachers) {
        int i;
        for (ViewGroup teacherLayout : this.teacherLayouts) {
            teacherLayout.setVisibility(View.GONE);
        }
        // At most three teachers are shown, e.g. a list of five fills all three slots, and an
        // empty list leaves every slot hidden.
        final int limitCount = teachers.size() < 3 ? teachers.size() : 3;
        for (i = 0; i < limitCount; i++) {
            this.teacherLayouts[i].setVisibility(View.VISIBLE);
            ImageLoader.load(this.teacherAvatars[i], ImageUrls2.getThumbnailUrl(teachers.get(i).getAvatar()));
            this.teacherNames[i].setText(teachers.get(i).getName());
            // Each listener captures its own teacher. The entrance is read from the field at click
            // time, not when the listener is made.
            final Teacher teacher = teachers.get(i);
            this.teacherLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseRouter.openTeacherEpisodes(AppRuntime.getInstance().getCurrentActivity(), LectureAllItemView.this.entrance, teacher);
                }
            });
        }
    }

    /**
     * Only an ended window changes the status here. For now at or past stopSaleTime, the model is
     * marked -1 where one is passed, and the text is built for -1 as well.
     */
    public void updateSaleStatus(int saleStatus, int studentLimit, int studentCount, long startSaleTime, long stopSaleTime, int contentType, Lecture lecture, LectureSet lectureSet) {
        long now = System.currentTimeMillis();
        if (now >= stopSaleTime) {
            setSaleStatus(contentType, lecture, lectureSet, -1);
            saleStatus = -1;
        }
        this.lectureSaleCountView.setText(buildSaleText(saleStatus, studentLimit, studentCount, now, startSaleTime, stopSaleTime, lectureSet != null, getContext()));
    }

    /**
     * Type 3 writes to the set, and any other type writes to the lecture. A null target is
     * skipped, which makes the call a no-op for guide and SPU rows.
     */
    public void setSaleStatus(int contentType, Lecture lecture, LectureSet lectureSet, int status) {
        switch (contentType) {
            case 3:
                if (lectureSet != null) {
                    lectureSet.setSaleStatus(status);
                    return;
                }
                return;
            default:
                if (lecture != null) {
                    lecture.setSaleStatus(status);
                    return;
                }
                return;
        }
    }

    /**
     * Passes no discount, buy limit or groupon rule, so only the slogan can supply a tip and no
     * groupon button appears.
     */
    public void bindPrice(int type, float price, float price1, float price2, int category, String promotionSlogan) {
        bindPriceDetail(type, price, price1, price2, category, null, null, null, promotionSlogan);
    }

    /**
     * type is a sale status. 1 and -1 replace the whole price block with a label. Otherwise
     * category 3 shows a price range, and any other category shows a single price with optional
     * discount or groupon styling.
     */
    public void bindPriceDetail(int type, float price, float price1, float price2, int category, Lecture.Discount discount, Lecture.BuyLimit buyLimit, GrouponRule rule, String promotionSlogan) {
        // The early return leaves the price views, the tip and the container height as the
        // previous bind set them. Only the normal block's visibility hides them.
        if (1 == type || -1 == type) {
            this.lectureSaleEndView.setVisibility(View.VISIBLE);
            this.lectureSaleNormalView.setVisibility(View.GONE);
            if (1 == type) {
                this.lectureSaleEndView.setText(StringRes.sale_status_end);
            } else if (-1 == type) {
                this.lectureSaleEndView.setText(StringRes.sale_status_expired);
            }
            return;
        }
        this.lectureSaleEndView.setVisibility(View.GONE);
        this.lectureSaleNormalView.setVisibility(View.VISIBLE);
        String tip = "";
        // Tip priority is discount tag, then buy-limit tag, then promotion slogan. The first
        // non-empty one wins.
        if (discount != null && !StringUtils2.isEmpty(discount.getTag())) {
            tip = discount.getTag();
        } else if (buyLimit != null && !StringUtils2.isEmpty(buyLimit.getTag())) {
            tip = buyLimit.getTag();
        } else if (!TextUtils.isEmpty(promotionSlogan)) {
            tip = promotionSlogan;
        }
        int bottomContainerHeight = 0;
        if (StringUtils2.isEmpty(tip)) {
            this.lecturePriceTipView.setVisibility(View.GONE);
        } else {
            // Set rows show the tip as plain text with no background or padding, while other rows
            // get the yellow oval background.
            if (category == 3) {
                this.lecturePriceTipView.setBackgroundResource(0);
                this.lecturePriceTipView.setPadding(0, 0, 0, 0);
            } else {
                this.lecturePriceTipView.setBackgroundResource(DrawableRes.btn_oval_yellow);
            }
            this.lecturePriceTipView.setText(tip);
            this.lecturePriceTipView.setVisibility(View.VISIBLE);
            // A visible tip adds 10dp to whichever base height is chosen below.
            bottomContainerHeight = UiHelper.dpToPx(10);
        }
        boolean isGroupponStarted;
        int status;
        if (category != 3) {
            isGroupponStarted = false;
            // With no rule, status defaults to 3, which counts as not started. Only groupon
            // statuses 1 and 2 mark the groupon as started.
            if (rule != null) {
                status = rule.getStatus();
            } else {
                status = 3;
            }
            if (status == 2 || status == 1) {
                isGroupponStarted = true;
            }
            if (discount == null && !isGroupponStarted) {
                this.priceOriginView.setVisibility(View.GONE);
            } else {
                boolean showPriceOriginDeleteLine = true;
                float discountedPrice;
                // A discount takes precedence over the groupon. The rule's minimum group fee is
                // used only when there is no discount, and that branch is reached only with a
                // started rule.
                if (discount != null) {
                    discountedPrice = discount.getDiscountedPrice();
                    // Show type 1 shows the origin price without the strike-through line.
                    if (discount.getShowType() == 1) {
                        showPriceOriginDeleteLine = false;
                    }
                } else {
                    discountedPrice = rule.getMinGroupPayFee();
                }
                if (showPriceOriginDeleteLine) {
                    // setFlags replaces the paint's whole flag set rather than adding one flag.
                    this.priceOriginView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    this.priceOriginView.getPaint().setFlags(0);
                }
                // The original price is shown struck through, the reduced one as the main price
                this.priceOriginView.setText(String.format("￥%s", ViewUtils.formatFloat(price)));
                this.priceOriginView.setVisibility(View.VISIBLE);
                // From here the main price shows the reduced amount, e.g. origin 99 with discount
                // 79 shows "￥99" beside "79".
                price = discountedPrice;
            }
            this.priceView.setText(ViewUtils.formatFloat(price));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.bottomInfoContainer.getLayoutParams();
            // No rule means no groupon button and the plain currency prefix at 60dp. The container
            // is 60dp or 70dp with a tip.
            if (rule == null) {
                this.grouponBtn.setVisibility(View.GONE);
                this.priceRmbView.setText("￥");
                params.height = UiHelper.dpToPx(60) + bottomContainerHeight;
                this.bottomInfoContainer.setLayoutParams(params);
                return;
            } else if (isGroupponStarted) {
                this.priceRmbView.setText("  最低￥");
                if (StringUtils2.isEmpty(tip)) {
                    this.grouponBtn.setVisibility(View.VISIBLE);
                    this.grouponBtn.setText(status == 2 ? "即将开团" : "立即开团");
                    params.height = UiHelper.dpToPx(96) + bottomContainerHeight;
                } else {
                    this.grouponBtn.setVisibility(View.GONE);
                    params.height = UiHelper.dpToPx(60) + bottomContainerHeight;
                }
                this.bottomInfoContainer.setLayoutParams(params);
                return;
            } else {
                this.priceRmbView.setText("￥");
                return;
            }
        } else if (price1 != price2) {
            this.priceView.setText(new StringBuilder(ViewUtils.formatFloat(price2)).append('-').append(ViewUtils.formatFloat(price1)).toString());
        } else {
            this.priceView.setText(ViewUtils.formatFloat(price2));
        }
        // Set rows never show an origin price or groupon button, and they always use the 60dp base
        // height.
        this.priceOriginView.setVisibility(View.GONE);
        this.grouponBtn.setVisibility(View.GONE);
        this.priceRmbView.setText("￥");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.bottomInfoContainer.getLayoutParams();
        params.height = UiHelper.dpToPx(60) + bottomContainerHeight;
        this.bottomInfoContainer.setLayoutParams(params);
    }

    /**
     * Builds the line under the title from the sale status and the clock. Status 0 is on sale, 2
     * is not yet on sale, and any other code shows only the buyer count. A countdown inside the
     * last week of sales comes back as a colored span.
     */
    public static CharSequence buildSaleText(int saleStatus, int studentLimit, int studentCount, long now, long startSaleTime, long stopSaleTime, boolean isLectureSet, Context context) {
        String text = "";
        int spanStart = 0;
        int spanEnd = 0;
        boolean updateColor = false;
        if (saleStatus != 0) {
            if (saleStatus != 2) {
                // A negative count gives empty text. Zero still shows as a count.
                if (studentCount < 0) {
                    text = "";
                } else {
                    text = String.format("%s人购买", studentCount);
                }
            } else {
                // Remaining seats are clamped at 0, e.g. limit 30 with count 35 shows 0 and limit
                // 30 with count 12 shows 18. Sets never show this part.
                if (!isLectureSet && studentLimit > 0) {
                    if (studentLimit < studentCount) {
                        studentLimit = 0;
                    } else {
                        studentLimit -= studentCount;
                    }
                    text = String.format("限售%s人%s", studentLimit, "  ");
                }
                // Midnight of the day on which sales start
                Calendar today = Calendar.getInstance();
                today.setTimeInMillis(startSaleTime);
                // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. Milliseconds
                // keep the value from startSaleTime.
                today.set(11, 0);
                today.set(12, 0);
                today.set(13, 0);
                long todayStartMillis = today.getTimeInMillis();
                long yesterdayStartMillis = todayStartMillis - 86400000L;
                // Windows relative to the sale day: before the previous day shows month and day.
                // The previous day shows a tomorrow time, and the sale day before its last hour
                // shows a today time. The last hour shows minutes, and anything later shows month
                // and day again.
                if (now < yesterdayStartMillis) {
                    text = text + String.format("%s开售", DateUtils2.formatMonthDay(startSaleTime));
                } else if (now >= yesterdayStartMillis && now < todayStartMillis) {
                    text = text + String.format("明天%s开售", DateUtils2.formatTime(startSaleTime));
                } else if (now >= todayStartMillis && now < startSaleTime - 3600000L) {
                    text = text + String.format("今天%s开售", DateUtils2.formatTime(startSaleTime));
                } else if (now >= startSaleTime - 3600000L && now < startSaleTime) {
                    // Within the last hour the modulo has no effect. The long division truncates
                    // before Math.ceil, so 90 seconds left gives 1 and 30 seconds gives 0, which
                    // is shown as 1.
                    int diffMinutes = (int) Math.ceil((startSaleTime - now) % 3600000L / 60000L);
                    text = text + String.format("%s分钟后开售", diffMinutes != 0 ? diffMinutes : 1);
                } else {
                    text = text + String.format("%s开售", DateUtils2.formatMonthDay(startSaleTime));
                }
            }
        } else if (now < startSaleTime) {
            text = String.format("%s开售", DateUtils2.formatMonthDay(startSaleTime));
        } else {
            long beforeOneWeek = stopSaleTime - 604800000L;
            long beforeOneDay = stopSaleTime - 86400000L;
            long beforeOneHour = stopSaleTime - 3600000L;
            // More than a week before stopSaleTime skips to the count and seat text at the end,
            // with no countdown.
            if (now >= beforeOneWeek) {
                if (now >= beforeOneWeek && now < beforeOneDay) {
                    boolean isLeft = false;
                    // With no limit, a positive count leads the text. With a limit, the remaining
                    // seats follow, clamped at 0.
                    if (studentLimit <= 0 && studentCount > 0) {
                        text = String.format("%s人购买", studentCount);
                        isLeft = true;
                    }
                    if (studentLimit > 0) {
                        if (isLeft) {
                            text = text + "  ";
                        }
                        int leftCount = studentLimit - studentCount;
                        if (leftCount <= 0) {
                            leftCount = 0;
                        }
                        text = text + String.format("剩余%s席位", leftCount);
                        isLeft = true;
                    }
                    if (isLeft) {
                        text = text + "  ";
                    }
                    // Days use floating division rounded up, e.g. 2.5 days left shows 3.
                    int days = (int) Math.ceil((stopSaleTime - now) / 8.64E7d);
                    text = text + String.format("距离停售%s天", days);
                    // Only the countdown number gets highlighted
                    spanEnd = text.length();
                    // The span covers the day digits plus the one-character unit that follows
                    // them.
                    spanStart = (spanEnd - String.valueOf(days).length()) - 1;
                    updateColor = true;
                } else if (now >= beforeOneDay && now < beforeOneHour) {
                    boolean needAppendSpace = false;
                    if (studentCount > 0) {
                        text = String.format("%s人购买", studentCount);
                        needAppendSpace = true;
                    }
                    if (needAppendSpace) {
                        text = text + "  ";
                    }
                    // Integer division truncates before Math.ceil, so 5.9 hours left shows 5. In
                    // this window the seat limit is not shown.
                    int diffHours = (int) Math.ceil((stopSaleTime - now) / 3600000L);
                    text = text + String.format("距离停售%s小时", diffHours);
                    spanEnd = text.length();
                    // The hour unit is two characters, hence the offset of 2, so the span covers
                    // the digits and the unit.
                    spanStart = (spanEnd - String.valueOf(diffHours).length()) - 2;
                    updateColor = true;
                } else if (now < beforeOneHour || now >= stopSaleTime) {
                    text = String.format("%s人购买", studentCount);
                } else {
                    boolean needAppendSpace = false;
                    if (studentCount > 0) {
                        text = String.format("%s人购买", studentCount);
                        needAppendSpace = true;
                    }
                    if (needAppendSpace) {
                        text = text + "  ";
                    }
                    // Truncated minutes, with 0 shown as 1. The span offset uses the computed
                    // value, whose length matches the shown 1 when it is 0.
                    int diffMinutes = (int) Math.ceil((stopSaleTime - now) / 60000L);
                    text = text + String.format("距离停售%s分钟", diffMinutes > 0 ? diffMinutes : 1);
                    spanEnd = text.length();
                    spanStart = (spanEnd - String.valueOf(diffMinutes).length()) - 2;
                    updateColor = true;
                }
            } else if (studentCount <= 0 && studentLimit <= 0) {
                text = "0人购买";
            } else {
                boolean needAppendSpace = false;
                if (studentCount > 0) {
                    text = String.format("%s人购买", studentCount);
                    needAppendSpace = true;
                }
                if (studentLimit > 0) {
                    if (needAppendSpace) {
                        text = text + "  ";
                    }
                    int limitLeftCount = studentLimit - studentCount;
                    if (limitLeftCount <= 0) {
                        limitLeftCount = 0;
                    }
                    text = text + String.format("剩余%s席位", limitLeftCount);
                }
            }
        }
        // Without a context no color can be resolved, so the countdown comes back as a plain
        // String.
        if (updateColor && context != null) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes.lecture_count_down_time)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return stringBuilder;
        }
        return text;
    }
}
