/*
 * A themable title bar view. It reads its starting values from XML attributes: back button, title,
 * left and right text, right image, colors, background and divider. It then inflates a fixed
 * layout into itself, binds the child views, and pushes each stored value through the matching
 * public setter. Each setter records its value, updates the views and returns the bar, so calls
 * can be chained. Colors and images are kept as resource ids so applyTheme can resolve them again
 * through ThemeHelper. Clicks on the back button, title and right-hand text or image go to an
 * optional TitleBarListener, and a back click falls through to the inherited goBack unless the
 * listener consumes it.
 */
package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.theme.ThemePlugin;

import unnamed.CollectionUtils;
import unnamed.AppResources;
import unnamed.Themable;
import unnamed.ThemeHelper;

public class TitleBar extends BackBar implements Themable {

    /**
     * Drawable resource id for the back arrow; in setBackImageRes, a value of 0 or less hides the
     * back image.
     */
    private int backImageRes;

    private String title;
    private String subTitle;
    private String rightText;
    private String leftText;
    private int rightImageRes;
    /**
     * titleColor, rightTextColor and leftTextColor hold color resource ids, not ARGB values, so
     * ThemeHelper can resolve them again on each applyTheme.
     */
    private int titleColor;
    private int rightTextColor;
    private int leftTextColor;

    /**
     * Color resource id, resolved through ThemeHelper in the constructor and again in applyTheme.
     */
    private int backgroundColor;
    private boolean dividerEnabled;

    boolean backable = true; // The visibility of back button.

    @BindView
    View backBtn;
    @BindView
    ImageView backImageView;
    @BindView
    TextView titleView;
    @BindView
    TextView subTitleView;
    @BindView
    TextView rightTextView;
    @BindView
    TextView leftTextView;
    @BindView
    ImageView rightImgageView;
    @BindView
    View dividerView;

    /**
     * Optional. While it is null, back clicks still call goBack and the other clicks do nothing.
     */
    private TitleBarListener listener;

    public TitleBar(final Context context) {
        this(context, null);
    }

    public TitleBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The steps must run in this order. Attributes are read into the fields before inflation, and
     * the views are inflated and bound before the setters run, because every setter writes to a
     * bound view.
     */
    public TitleBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(AppResources.ResourceIds.title_bar_default, this);

        ButterKnife.bind(this);

        // setLeftText runs after setBackImageRes and setBackable. A non-empty left text therefore
        // ends up shown in place of the back image, and an empty one makes the back image visible
        // again.
        setBackable(backable);
        setBackImageRes(backImageRes);
        setTitle(title);
        setTitleColor(titleColor);
        setLeftTextColor(leftTextColor);
        setRightTextColor(rightTextColor);
        setRightText(rightText);
        setLeftText(leftText);
        setRightImageRes(rightImageRes);
        setBackgroundColor(ThemeHelper.getColor(getContext(), backgroundColor));
        setDividerEnabled(dividerEnabled);

        // Re-applies the colors and images set above, this time mapping the drawable ids through
        // ThemeHelper.
        applyTheme();

        backBtn.setOnClickListener(this::handleBackClick);
        titleView.setOnClickListener(this::handleTitleClick);
        rightTextView.setOnClickListener(this::handleRightTextClick);
        rightImgageView.setOnClickListener(this::handleRightImageClick);
    }

    /**
     * A listener that returns true from onBackClick consumes the click; otherwise the inherited
     * goBack runs.
     */
    private void handleBackClick(final View view) {
        if (listener != null && listener.onBackClick()) {
            return;
        }
        goBack();
    }

    private void handleTitleClick(final View view) {
        if (listener != null) {
            listener.onTitleClick();
        }
    }

    /**
     * The right text and the right image both report onRightClick, so a listener cannot tell which
     * one was tapped.
     */
    private void handleRightTextClick(final View view) {
        if (listener != null) {
            listener.onRightClick();
        }
    }

    private void handleRightImageClick(final View view) {
        if (listener != null) {
            listener.onRightClick();
        }
    }

    /**
     * Each attribute has a default when absent. backable and the divider default to true, the
     * colors and back image to the bar's default resources, the right image to 0 (hidden), and the
     * texts to null. The TypedArray is recycled once every value has been copied out.
     */
    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.TitleBar, defStyleAttr, 0);
        backable = a.getBoolean(AppResources.Styleable.TitleBar_TitleBar_backable, true);
        backImageRes = a.getResourceId(AppResources.Styleable.TitleBar_TitleBar_back_img, AppResources.Drawables.title_bar_back);
        title = a.getString(AppResources.Styleable.TitleBar_TitleBar_title);
        titleColor = a.getResourceId(AppResources.Styleable.TitleBar_TitleBar_title_color, AppResources.Colors.title_bar_title_txt);
        leftTextColor = a.getResourceId(AppResources.Styleable.TitleBar_TitleBar_left_text_color, AppResources.Colors.title_bar_left_txt);
        rightTextColor = a.getResourceId(AppResources.Styleable.TitleBar_TitleBar_right_text_color, AppResources.Colors.title_bar_right_txt);
        rightText = a.getString(AppResources.Styleable.TitleBar_TitleBar_right_text);
        leftText = a.getString(AppResources.Styleable.TitleBar_TitleBar_left_text);
        rightImageRes = a.getResourceId(AppResources.Styleable.TitleBar_TitleBar_right_img, 0);
        dividerEnabled = a.getBoolean(AppResources.Styleable.TitleBar_TitleBar_divider_enable, true);
        backgroundColor = a.getResourceId(AppResources.Styleable.TitleBar_TitleBar_background_color,
                AppResources.Colors.title_bar_bg_default);
        a.recycle();
    }

    public TitleBar setBackable(final boolean backable) {
        this.backable = backable;
        if (backable) {
            backBtn.setVisibility(VISIBLE);
            backImageView.setVisibility(VISIBLE);
        } else {
            backBtn.setVisibility(GONE);
            backImageView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * A positive id shows that image and hides the left text. An id of 0 or less hides the back
     * image and leaves the left text alone.
     */
    public TitleBar setBackImageRes(final int backImageRes) {
        this.backImageRes = backImageRes;
        if (this.backImageRes > 0) {
            backImageView.setImageResource(this.backImageRes);
            backImageView.setVisibility(VISIBLE);
            leftTextView.setVisibility(GONE);
        } else {
            backImageView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Resolves the string resource and delegates to setTitle.
     */
    public TitleBar setTitleRes(final int stringRes) {
        return setTitle(getResources().getString(stringRes));
    }

    public TitleBar setTitle(final String title) {
        this.title = title;
        titleView.setText(title);
        return this;
    }

    /**
     * Takes a color resource id, which ThemeHelper turns into the displayed color; the left and
     * right text color setters work the same way.
     */
    public TitleBar setTitleColor(final int titleColor) {
        this.titleColor = titleColor;
        titleView.setTextColor(ThemeHelper.getColor(getContext(), this.titleColor));
        return this;
    }

    public TitleBar setRightTextColor(final int color) {
        this.rightTextColor = color;
        rightTextView.setTextColor(ThemeHelper.getColor(getContext(), color));
        return this;
    }

    public TitleBar setLeftTextColor(final int color) {
        this.leftTextColor = color;
        leftTextView.setTextColor(ThemeHelper.getColor(getContext(), color));
        return this;
    }

    /**
     * The subtitle is never read from XML attributes. Its view is hidden whenever
     * CollectionUtils.isEmpty reports the text as empty.
     */
    public TitleBar setSubTitle(final String subTitle) {
        this.subTitle = subTitle;
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(CollectionUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        return this;
    }

    public TitleBar setRightText(final String rightText) {
        this.rightText = rightText;
        if (CollectionUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The left text and the back image replace each other: empty text shows the back image, and
     * non-empty text hides it.
     */
    public TitleBar setLeftText(final String leftText) {
        this.leftText = leftText;
        if (CollectionUtils.isEmpty(leftText)) {
            leftTextView.setVisibility(View.GONE);
            backImageView.setVisibility(View.VISIBLE);
        } else {
            leftTextView.setText(leftText);
            leftTextView.setVisibility(View.VISIBLE);
            backImageView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Shows or hides both right-hand views together, whether or not any text or image was set on
     * them.
     */
    public TitleBar setRightVisible(final boolean visible) {
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
        rightImgageView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TitleBar setRightEnabled(final boolean enabled) {
        rightTextView.setEnabled(enabled);
        rightImgageView.setEnabled(enabled);
        return this;
    }

    public TitleBar setRightImageRes(final int rightImageRes) {
        this.rightImageRes = rightImageRes;
        if (this.rightImageRes > 0) {
            rightImgageView.setImageResource(this.rightImageRes);
            rightImgageView.setVisibility(VISIBLE);
        } else {
            rightImgageView.setVisibility(GONE);
        }
        return this;
    }

    public TitleBar setDividerEnabled(final boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
        dividerView.setVisibility(dividerEnabled ? VISIBLE : GONE);
        return this;
    }

    /**
     * Replaces any earlier listener; passing null restores the default behaviour of the click
     * handlers.
     */
    public TitleBar setListener(final TitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageView getRightImgageView() {
        return rightImgageView;
    }

    /**
     * Resolves every stored resource id again through ThemeHelper. Calling it after a theme change
     * refreshes the background, back and right images, and the three text colors without
     * re-reading attributes.
     */
    @Override
    public void applyTheme() {
        setBackgroundColor(ThemeHelper.getColor(getContext(), backgroundColor));
        backImageView.setImageResource(ThemeHelper.getDrawableId(getContext(), backImageRes));
        titleView.setTextColor(ThemeHelper.getColor(getContext(), titleColor));
        rightTextView.setTextColor(ThemeHelper.getColor(getContext(), rightTextColor));
        leftTextView.setTextColor(ThemeHelper.getColor(getContext(), leftTextColor));
        rightImgageView.setImageResource(ThemeHelper.getDrawableId(getContext(), rightImageRes));
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    /**
     * Callbacks for clicks on the bar; onBackClick returns true to suppress the default goBack.
     */
    public interface TitleBarListener {

        boolean onBackClick();

        void onTitleClick();

        void onRightClick();
    }

    /**
     * A no-op listener whose onBackClick returns false, so back clicks keep their default
     * behaviour. Extend it to override only the callbacks you need.
     */
    public static class EmptyTitleBarListener implements TitleBarListener {

        @Override
        public boolean onBackClick() {
            return false;
        }

        @Override
        public void onTitleClick() {

        }

        @Override
        public void onRightClick() {

        }
    }
}
