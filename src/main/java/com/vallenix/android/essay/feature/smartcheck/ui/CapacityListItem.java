/*
 * Draws one row of a capacity change list: a title, an old and a new capacity bar, an arrow and a
 * dot, plus connector lines above and below. bind fills the row from a keypoint report and sets
 * the image level by whether the capacity increased. Themed colors and images are applied in
 * applyTheme, and the old bar can be animated step by step through setOldProgress.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseKeypointReport;

import unnamed.AppResources3;
import unnamed.OptionalTextHelper;
import unnamed.Themable;

public class CapacityListItem extends FbLinearLayout implements Themable {
    private TextView titleView;
    private CapacityProgress oldCapacity;
    private CapacityProgress newCapacity;
    private ImageView toggleImage;
    private View topLine;
    private View bottomLine;
    private ImageView arrowImage;

    public CapacityListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CapacityListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityListItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Orientation is set before inflating so the layout's children are placed side by side.
        this.setOrientation(LinearLayout.HORIZONTAL);
        inflater.inflate(AppResources3.layout.essay_view_capacity_list_item, this);

        titleView = (TextView) findViewById(AppResources3.id.text_title);
        oldCapacity = (CapacityProgress) findViewById(AppResources3.id.capacity_old);
        newCapacity = (CapacityProgress) findViewById(AppResources3.id.capacity_new);
        toggleImage = (ImageView) findViewById(AppResources3.id.image_toggle);
        topLine = findViewById(AppResources3.id.line_top);
        bottomLine = findViewById(AppResources3.id.line_bottom);
        arrowImage = (ImageView) findViewById(AppResources3.id.image_arrow);
    }

    /**
     * increased selects image level 0 and anything else level 1, for both the arrow and the dot.
     * first hides the top connector and last the bottom one, so lines join only rows within a
     * group; a one-row group hides both.
     */
    public void bind(ExerciseKeypointReport object, boolean increased, boolean first, boolean last) {
        int imageLevel = increased ? 0 : 1;
        OptionalTextHelper.setOptionalText(getContext(), titleView, object.getName(),
                object.isOptional());
        oldCapacity.setValue(object.getOldCapacity());
        newCapacity.setValue(object.getCapacity());
        arrowImage.setImageLevel(imageLevel);
        toggleImage.setImageLevel(imageLevel);
        // INVISIBLE rather than GONE keeps the line's space, so rows stay aligned.
        topLine.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
        bottomLine.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    public void setOldProgress(int progress) {
        // Only the old capacity bar is animated; the new bar keeps the value set in bind.
        oldCapacity.setAnimationStep(progress);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(titleView, AppResources3.color.text_keypoint_tree_title);
        getThemePlugin().applyImageResource(arrowImage, AppResources3.drawable.level_capacity_item_arrow);
        getThemePlugin().applyImageResource(toggleImage, AppResources3.drawable.level_capacity_item_dot);
        getThemePlugin().applyBackground(topLine, AppResources3.color.line_capacity_tree);
        getThemePlugin().applyBackground(bottomLine, AppResources3.color.line_capacity_tree);
    }
}
