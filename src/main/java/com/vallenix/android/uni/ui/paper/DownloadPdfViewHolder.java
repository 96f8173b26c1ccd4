/*
 * Binds one downloaded PDF into a `RecyclerView` row that supports a multi-select mode. `bind`
 * fills name, size and date, and marks the check view from the caller's shared `selectedSet`. It
 * also installs a click handler that toggles this item in that set and reports the new size. In
 * selection mode the check view sits at 0 and the content container is shifted right by 40dp.
 * Otherwise the check view is shifted 40dp to the left and the container sits at 0. `bind` sets
 * these offsets directly, while `animateSelection` moves between them over 200ms.
 */
package com.vallenix.android.uni.ui.paper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.uni.feature.download.DownloadPdf;

import java.util.Set;

import unnamed.DateUtils2;
import unnamed.ScreenUtils;
import unnamed.StorageUtils2;
import unnamed.Transformer;
import unnamed.UiHelper;

public class DownloadPdfViewHolder extends RecyclerView.ViewHolder {
    @BindView
    TextView titleView, dateView,sizeView;
    @BindView
    View checkView,container;


    public DownloadPdfViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * `selectedSet` is owned by the caller and changed in place by clicks. `canSelect` can veto a
     * toggle, and `selectResult` receives the selection count after each toggle. While
     * `downloading` is true the container is disabled and the date line shows a fixed in-progress
     * text instead of the date.
     */
    public void bind(DownloadPdf downloadPdf, Set<DownloadPdf> selectedSet,Transformer<DownloadPdf, Boolean> canSelect, Transformer<Integer, Boolean> selectResult,boolean selectionMode,boolean downloading) {
        container.setEnabled(!downloading);
        titleView.setText(downloadPdf.getName());
        sizeView.setText(StorageUtils2.formatSize(downloadPdf.getSize()));
        dateView.setText(downloading?"正在下载": DateUtils2.formatDate(downloadPdf.getLastModified()));
        checkView.setSelected(selectedSet.contains(downloadPdf));
        // A new listener is set on every bind so that a recycled holder acts on the item it
        // currently shows, not the one it showed before.
        itemView.setOnClickListener(v -> onItemClick(canSelect,downloadPdf, selectedSet, selectResult, v));
        // Fixes the container at full screen width, so the 40dp shift in selection mode moves it
        // partly past the right edge rather than changing its size.
        if(container.getLayoutParams()!=null){
            container.getLayoutParams().width= ScreenUtils.getScreenWidth();
            container.setLayoutParams(container.getLayoutParams());
        }
        // Positions are set without animation so that rows bound while a mode is already active
        // match it at once. With 40dp, selection mode gives check 0 and container +40dp; normal
        // mode gives check -40dp and container 0.
        int width= UiHelper.dpToPx(40);
        if(selectionMode) {
            checkView.setTranslationX(0);
            container.setTranslationX(width);
        }else {
            checkView.setTranslationX(-width);
            container.setTranslationX(0);
        }

    }

    /**
     * Does nothing when `canSelect` returns false, not even the callback. Otherwise it toggles
     * membership and the check mark together. For example, with 2 items selected, tapping an
     * unselected row adds it and passes 3 to `selectResult`.
     */
    private void onItemClick(Transformer<DownloadPdf, Boolean> canSelect,DownloadPdf downloadPdf, Set<DownloadPdf> selectedSet, Transformer<Integer, Boolean> selectResult, View v) {
        if(!canSelect.apply(downloadPdf))return;
        if (selectedSet.contains(downloadPdf)) {
            selectedSet.remove(downloadPdf);
            checkView.setSelected(false);
        } else {
            selectedSet.add(downloadPdf);
            checkView.setSelected(true);
        }
        selectResult.apply(selectedSet.size());
    }

    /**
     * Skips the animation when the container is already at its target offset, such as a row `bind`
     * just placed, so it does not jump back and replay.
     */
    public void animateSelection(boolean selectionMode) {
        int width= UiHelper.dpToPx(40);
        if (selectionMode) {
            if(container.getTranslationX()==width){
                return;
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(checkView, "translationX", -width, 0),
                    ObjectAnimator.ofFloat(container, "translationX", 0, width)
            );
            animatorSet.setDuration(200);
            animatorSet.start();

        } else {
            // Leaving selection mode clears the check mark on screen only; `selectedSet` itself is
            // left to the caller.
            checkView.setSelected(false);
            if(container.getTranslationX()==0)
            {
                return;
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(checkView, "translationX", 0, -width),
                    ObjectAnimator.ofFloat(container, "translationX", width,0)
            );
            animatorSet.setDuration(200);
            animatorSet.start();
        }
    }
}
