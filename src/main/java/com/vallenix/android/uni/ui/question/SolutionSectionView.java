/*
 * Base for a labeled solution section whose content view and data type are chosen by a subclass.
 * init inflates the label row and injects its views, then inflates the subclass's content layout
 * and appends it below. setLabelAndContent sets the label text and passes the data to the
 * subclass's bindContent. Each theme change reapplies the label color and refreshes the collapse
 * icon.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.live.puzzle.R;

public abstract class SolutionSectionView<ContentView extends View, Data> extends FbLinearLayout {
    public interface CollapseListener {

    }

    @ViewId(R.id.label_area)
    ViewGroup labelArea;
    @ViewId(R.id.label)
    TextView labelView;
    @ViewId(R.id.btn_collapse)
    ImageView collapsedImg;

    protected ContentView contentView;
    protected boolean collapsible = false;
    protected boolean collapsed = false;
    protected CollapseListener collapseListener;

    public SolutionSectionView(Context context) {
        super(context);
    }

    public SolutionSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(2131493992, this, true);
        setOrientation(VERTICAL);
        Injector.inject(this, this);

        // Inflated without attaching so it can be added with full-width, wrap-height params. It
        // comes after the label row because that layout was inflated into this view first.
        contentView = (ContentView) inflater.inflate(getContentLayoutId(), this, false);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void setLabelAndContent(String labelText, Data data) {
        labelView.setText(labelText);
        bindContent(contentView, data);
    }

    /**
     * Returns 0 when the view is not hosted by a BaseCourseActivity.
     */
    protected int getCourseId() {
        if (getContext() instanceof BaseCourseActivity) {
            return ((BaseCourseActivity) getContext()).getCourseId();
        }
        return 0;
    }

    protected abstract void bindContent(ContentView contentView, Data data);

    protected abstract int getContentLayoutId();

    public ContentView getContentView() {
        return contentView;
    }

    public void setCollpaseListener(CollapseListener listener) {
        collapseListener = listener;
    }

    /**
     * A section that is not collapsible hides the icon. Otherwise one of two icons is chosen by
     * collapsed, and the icon is shown.
     */
    public void updateCollapseIcon() {
        if (!collapsible) {
            collapsedImg.setVisibility(GONE);
            return;
        }
        if (collapsed) {
            getThemePlugin().applyImageResource(collapsedImg, 2131232200);
        } else {
            getThemePlugin().applyImageResource(collapsedImg, 2131232201);
        }
        collapsedImg.setVisibility(VISIBLE);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(labelView, 2131100632);
        updateCollapseIcon();
    }
}
