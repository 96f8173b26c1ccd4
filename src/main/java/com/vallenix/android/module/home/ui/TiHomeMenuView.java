/*
 * Vertical home-screen menu container that also holds static lookup tables from menu key strings
 * to integer icon values. Its nested views extend FbLinearLayout and set orientation, gravity,
 * colors and dp sizes in init. The top menu stacks a 100dp ViewPager above a 16dp indicator. The
 * outer view stores a MenuItemListener that takes a MenuListApi.MenuItem and reports the top
 * pager's current page.
 */
package com.vallenix.android.module.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.home.api.MenuListApi;
import com.live.puzzle.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.UiHelper;

public class TiHomeMenuView extends FbLinearLayout {

    private TopMenuView topMenuView;
    private MenuItemListener menuItemListener;

    /**
     * Full-width, 10dp-high params, kept so they can be reused for spacer rows.
     */
    private ViewGroup.LayoutParams itemLayoutParams;

    /**
     * Integer values looked up by menu key; a key not in the map yields null from get, so callers
     * must handle an unknown key.
     */
    public static Map<String, Integer> menuIcons = new HashMap<String, Integer>() {
        {
            put("u_report", 2131231877);
            put("instant", 2131231901);
            put("pk", 2131231876);
            put("paper", 2131231900);
            put("template", 2131231902);
            put("jam", 2131231871);
            put("s_paper", 2131231870);
            put("forecast", 2131231862);
            put("giant", 2131231851);
            put("vip", 2131231896);
            put("etRule", 2131231852);
            put("pian_duan", 2131231875);
            put("danti_count", 2131231849);
            put("my_teacher", 2131231868);
            put("teacher_reviews", 2131231869);
            put("one_by_one", 2131231872);
            put("home_work", 2131231867);
            put("interview_history", 2131231865);
            put("jixian_exercise", 2131231847);
        }
    };

    /**
     * "home_work" and "interview_history" also appear in menuIcons with different values, so the
     * icon depends on which map is consulted.
     */
    public static Map<String, Integer> userMenuIcons = new HashMap<String, Integer>() {
        {
            put("left_count", 2131231863);
            put("u_error", 2131231854);
            put("u_collect", 2131231853);
            put("u_note", 2131231856);
            put("u_history", 2131231855);
            put("u_week_report", 2131231858);
            put("u_paper_cache", 2131231857);
            put("u_clear", 2131231859);
            put("u_year_select", 2131231848);
            put("home_work", 2131231866);
            put("interview_history", 2131231864);
            put("u_one_by_one", 2131231895);
            put("week", 2131231899);
        }
    };
    public TiHomeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TiHomeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TiHomeMenuView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        itemLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, UiHelper.dpToPx(10));
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setMenuItemListener(MenuItemListener itemListener) {
        this.menuItemListener = itemListener;
    }

    public int getTopMenuCurrPage() {
        // Requires topMenuView to be assigned first, otherwise this call throws a
        // NullPointerException.
        return topMenuView.getCurrentPage();
    }

    /**
     * Callback that receives the MenuListApi.MenuItem behind a tapped entry.
     */
    public interface MenuItemListener {
        void onClick(MenuListApi.MenuItem item);
    }

    ////////////////////////// INNER VIEWS

    static class ExerciseMenuView extends FbLinearLayout {

        private ViewGroup.LayoutParams layoutParams;

        public ExerciseMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ExerciseMenuView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(VERTICAL);
            setBackgroundColor(getResources().getColor(R.color.white_default));
            // Each exercise row is full width and 88dp high.
            layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, UiHelper.dpToPx(88));
        }
    }

    /**
     * Lays out its children in one centered horizontal row.
     */
    static class IndicatorView extends FbLinearLayout {
        private int horizontalSpacing;
        private int verticalSpacing;

        public IndicatorView(Context context) {
            super(context);
        }


        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Gaps of 5dp horizontally and 2dp vertically, converted to pixels once at init.
            this.horizontalSpacing = UiHelper.dpToPx(5);
            this.verticalSpacing = UiHelper.dpToPx(2);
        }
    }

    static class TopMenuView extends FbLinearLayout {

        ViewPager viewPager;
        IndicatorView indicator;

        /**
         * Field initializers run after the superclass constructor returns, so these values are set
         * only once that constructor finishes.
         */
        int whiteColor = getResources().getColor(R.color.white_default);
        int height = UiHelper.dpToPx(30);

        public TopMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public TopMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public int getCurrentPage() {
            // Zero-based index of the page the pager is showing.
            return viewPager.getCurrentItem();
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(getResources().getColor(R.color.blue_default));
            // The view sets its own params: full width, with height wrapping the pager plus the
            // indicator.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            viewPager = new ViewPager(context);
            LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, UiHelper.dpToPx(100));
            addView(viewPager, pagerParams);

            indicator = new IndicatorView(context);
            // The indicator takes only the width its content needs and is centered by the gravity
            // above.
            LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, UiHelper.dpToPx(16));
            addView(indicator, indicatorParams);
        }
    }
}
