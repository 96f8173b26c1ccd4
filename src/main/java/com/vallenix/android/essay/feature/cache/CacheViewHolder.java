/*
 * Binds one cached PDF row in a RecyclerView and handles its selection check in edit mode. bind
 * fills the title, size and download date, hides the status, marks the check from the shared
 * selected set and places the check and content container for the current slide state. A click
 * toggles the PDF's membership in that set once canSelect approves, then reports the new count
 * through onSelectionChanged. slideActions animates the same two views between the two placements
 * over 200 ms. The selected set belongs to the caller and is changed in place here.
 */
package com.vallenix.android.essay.feature.cache;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;

import java.util.Set;

import unnamed.Consumer;
import unnamed.DateUtils;
import unnamed.DensityUtils;
import unnamed.ScreenSize;
import unnamed.SizeFormatter;

public class CacheViewHolder extends RecyclerView.ViewHolder {

    @BindView
    TextView title;
    @BindView
    TextView date;
    @BindView
    TextView status;
    @BindView
    TextView size;
    @BindView
    View check;
    @BindView
    View container;

    public CacheViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * With slide true, the check sits at 0 and the container is shifted 40dp right. With slide
     * false, the check is hidden 40dp to the left and the container sits at 0. These are the end
     * states that slideActions animates between.
     */
    public void bind(final PaperPdf pdf,
                     final Set<PaperPdf> selectedSet,
                     final Consumer<PaperPdf, Boolean> canSelect,
                     final Consumer<Integer, Boolean> onSelectionChanged,
                     boolean slide) {
        title.setText(pdf.getName());
        size.setText(SizeFormatter.format(pdf.getSize()));
        date.setText(DateUtils.formatDate(pdf.getDownloadTime()));
        status.setVisibility(View.GONE);
        check.setSelected(selectedSet.contains(pdf));

        itemView.setOnClickListener(v -> toggleSelection(canSelect, pdf, selectedSet, onSelectionChanged, v));
        // Forces the row content to the full screen width, so when it is shifted 40dp right its
        // right edge goes past the screen.
        if (container.getLayoutParams() != null) {
            container.getLayoutParams().width = ScreenSize.getWidth();
            container.setLayoutParams(container.getLayoutParams());
        }
        int actionWidth = DensityUtils.dp2px(40.0F);
        if (slide) {
            check.setTranslationX(0);
            container.setTranslationX(actionWidth);
        } else {
            check.setTranslationX(-actionWidth);
            container.setTranslationX(0);
        }
    }

    /**
     * When canSelect returns false, the click is ignored. Example: with the set {A}, clicking A
     * removes it, clears the check and reports 0; clicking B adds it and reports 2.
     */
    private void toggleSelection(Consumer canSelect, PaperPdf pdf, Set selectedSet, Consumer onSelectionChanged, View v) {
        if (!(boolean) canSelect.apply(pdf)) {
            return;
        }

        if (selectedSet.contains(pdf)) {
            selectedSet.remove(pdf);
            check.setSelected(false);
        } else {
            selectedSet.add(pdf);
            check.setSelected(true);
        }
        //noinspection unchecked
        onSelectionChanged.apply(selectedSet.size());
    }

    /**
     * Each branch first checks whether the container already sits at its target offset and skips
     * the animation if so, so repeated calls on an already placed row do nothing visible.
     */
    void slideActions(boolean slide) {
        int actionWidth = DensityUtils.dp2px(40.0F);
        if (slide) {
            // 滑出左侧的选择框
            if (container.getTranslationX() == actionWidth) {
                return;
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(check, "translationX", -actionWidth, 0),
                    ObjectAnimator.ofFloat(container, "translationX", 0, actionWidth)
            );
            set.setDuration(200);
            set.start();
        } else {
            // 收起左侧的选择框
            check.setSelected(false);
            // The check's selected look was cleared above even when no animation follows; the
            // caller's selected set is not touched here.
            if (container.getTranslationX() == 0) {
                return;
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(check, "translationX", 0, -actionWidth),
                    ObjectAnimator.ofFloat(container, "translationX", actionWidth, 0)
            );
            set.setDuration(200);
            set.start();
        }
    }
}
