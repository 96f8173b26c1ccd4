/*
 * Builds a title bar with a back button, a tab strip that a plain title can replace, optional
 * right-hand text and image, and a divider. readAttributes fills the fields before the layout is
 * inflated and bound. The setters then apply those fields to the views, keeping each field in step
 * with what is shown. A back click always calls goBack, while both the right text and the right
 * image report the same onRightClick to the listener.
 */
package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources;
import unnamed.CollectionUtils;
import unnamed.ThemeHelper;

/**
 * 顶部包含一个TabLayout，左上方有一个返回按钮
 */
public class TabBar extends BackBar {

    @BindView(AppResources.ViewIds.title_bar_back_btn)
    View backBtn;

    @BindView(AppResources.ViewIds.title_bar_title)
    TextView titleView;

    @BindView(AppResources.ViewIds.title_bar_tab_layout)
    TabLayout tabLayout;

    @BindView(AppResources.ViewIds.title_bar_right_text)
    TextView rightTextView;

    @BindView(AppResources.ViewIds.title_bar_right_img)
    ImageView rightImageView;

    @BindView(AppResources.ViewIds.title_bar_divider)
    View dividerView;

    /**
     * A color resource id, resolved through ThemeHelper each time it is applied rather than stored
     * as a color value.
     */
    private int rightTextColorResId;
    private String rightText;
    private int rightImageResId;
    private boolean dividerEnabled;
    private TabBarListener listener;

    public TabBar(@NonNull Context context) {
        this(context, null);
    }

    public TabBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first because the setters below apply these fields to views that
        // exist only after bind.
        readAttributes(context, attrs, defStyleAttr);

        LayoutInflater.from(context)
                .inflate(AppResources.ResourceIds.title_bar_tab, this);
        ButterKnife.bind(this);
        setRightTextColor(rightTextColorResId);
        setRightText(rightText);
        setRightImage(rightImageResId);
        setDividerVisible(dividerEnabled);

        backBtn.setOnClickListener(this::onBackClick);
        rightTextView.setOnClickListener(this::onRightTextClick);
        rightImageView.setOnClickListener(this::onRightImageClick);
    }

    /**
     * Unlike ActionBar there is no listener hook here, so back cannot be intercepted.
     */
    private void onBackClick(View v) {
        goBack();
    }

    private void onRightTextClick(View v) {
        if (listener != null) {
            listener.onRightClick();
        }
    }

    private void onRightImageClick(View v) {
        if (listener != null) {
            listener.onRightClick();
        }
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // style
        TypedArray ta = context.obtainStyledAttributes(
                attrs, AppResources.Styleables.TabBar, defStyleAttr, 0);
        // The right text color defaults to title_bar_right_txt; a missing right text or right
        // image leaves that view hidden once the setters run.
        rightTextColorResId = ta.getResourceId(
                AppResources.Styleables.TabBar_TabBar_right_text_color, AppResources.Colors.title_bar_right_txt);
        rightText = ta.getString(AppResources.Styleables.TabBar_TabBar_right_text);
        rightImageResId = ta.getResourceId(AppResources.Styleables.TabBar_TabBar_right_img, 0);
        // The divider is shown unless the attribute sets it to false.
        dividerEnabled = ta.getBoolean(AppResources.Styleables.TabBar_TabBar_divider_enable, true);
        ta.recycle();
    }


    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void setViewPager(ViewPager vp) {
        tabLayout.setupWithViewPager(vp);
    }

    public void setRightTextColor(int resId) {
        rightTextColorResId = resId;
        rightTextView.setTextColor(ThemeHelper.getColor(getContext(), resId));
    }

    public void setRightText(String text) {
        this.rightText = text;
        // Text that CollectionUtils.isEmpty counts as empty hides the view; any other text is
        // shown.
        if (CollectionUtils.isEmpty(text)) {
            rightTextView.setVisibility(GONE);
        } else {
            rightTextView.setText(this.rightText);
            rightTextView.setVisibility(VISIBLE);
        }
    }

    public void setRightImage(int resId) {
        this.rightImageResId = resId;
        // Ids of zero or below hide the image, so passing 0 removes it.
        if (resId > 0) {
            rightImageView.setImageResource(resId);
            rightImageView.setVisibility(VISIBLE);
        } else {
            rightImageView.setVisibility(GONE);
        }
    }

    /**
     * Sets both right views together, whether or not text or an image was set.
     */
    public void setRightVisible(boolean visible) {
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
        rightImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerVisible(boolean visible) {
        dividerEnabled = visible;
        dividerView.setVisibility(dividerEnabled ? VISIBLE : GONE);
    }

    /**
     * Hides the tab strip to show a plain title; nothing in this class shows the tabs again.
     */
    public void setTitle(String title) {
        tabLayout.setVisibility(GONE);
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public void setListener(TabBarListener listener) {
        this.listener = listener;
    }

    public interface TabBarListener {
        void onRightClick();
    }
}
