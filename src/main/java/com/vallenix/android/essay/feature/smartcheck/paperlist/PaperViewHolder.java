/*
 * Row view holder for a SmartCheckPaper. bind fills the title, a completion count and a status
 * badge, and wires tap and long-press actions to a PaperActionListener. ButterKnife.bind in the
 * constructor fills the three text views that bind writes to. A tap reports a click, and a long
 * press shows a one-item menu that reports a download request. Papers with video get a vertically
 * centred icon before the title.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.essay.feature.smartcheck.data.PaperExercise;
import com.vallenix.android.essay.feature.smartcheck.data.SmartCheckPaper;

import java.util.Locale;

import unnamed.PopupMenuHelper;
import unnamed.R;
import unnamed.VerticalCenterImageSpan;

public class PaperViewHolder extends RecyclerView.ViewHolder {

    /**
     * Receives the row's actions: onPaperClick on a tap, onPaperDownload from the long-press menu.
     */
    public interface PaperActionListener {
        void onPaperClick(SmartCheckPaper paper);
        void onPaperDownload(SmartCheckPaper paper);
    }

    @BindView
    TextView title;

    @BindView
    TextView finishCount;

    @BindView
    TextView finishStatus;

    public PaperViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(SmartCheckPaper paper, PaperActionListener callback) {
        this.title.setText(buildTitle(paper));

        // Without paper meta the count falls back to the fixed value 103.
        int action = paper.getPaperMeta() != null ? paper.getPaperMeta().getExerciseCount() : 103;
        // Locale.CHINA fixes how %d renders digits, whatever the device locale.
        this.finishCount.setText(String.format(Locale.CHINA, "%d人完成", action));

        PaperExercise exercise = paper.getPaperExercise();
        // A missing exercise counts as submitted with zero finishes, so its badge stays hidden.
        boolean submitted = exercise == null || exercise.isSubmitted();
        int count = exercise == null? 0 : exercise.getFinishCount();
        // The badge is reset first because holders are recycled; a row matching neither branch
        // below, submitted with a zero count, must not keep the previous paper's badge. INVISIBLE
        // keeps the badge's space, so every row keeps the same layout.
        this.finishStatus.setVisibility(View.INVISIBLE);
        if(!submitted) {
            this.finishStatus.setText("未完成");
            this.finishStatus.setVisibility(View.VISIBLE);
            // The selected flag is false for the unfinished badge and true for the finished one,
            // so state-based resources can tell them apart.
            this.finishStatus.setSelected(false);
        } else if(count > 0) {
            this.finishStatus.setText("已完成");
            this.finishStatus.setVisibility(View.VISIBLE);
            this.finishStatus.setSelected(true);
        }

        // A null callback clears both listeners, so a recycled row cannot fire actions for an
        // earlier paper.
        if(callback == null) {
            this.itemView.setOnClickListener(null);
            this.itemView.setOnLongClickListener(null);
        } else {
            this.itemView.setOnClickListener(view ->
                    onItemClick(callback, paper, view));


            this.itemView.setOnLongClickListener(view ->
                    onItemLongClick(callback, paper, view));
        }
    }

    private static void onItemClick(PaperActionListener callback, SmartCheckPaper paper, View view) {
        callback.onPaperClick(paper);
    }

    /**
     * Returns true so the long press is consumed and no click follows. The menu has one entry, so
     * any item click is treated as a download.
     */
    private boolean onItemLongClick(PaperActionListener callback, SmartCheckPaper paper, View view) {
        PopupMenuHelper popupMenuHelper = new PopupMenuHelper(this.itemView.getContext(),  this.title);
        popupMenuHelper.getMenu().add("下载试卷");
        popupMenuHelper.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        popupMenuHelper.show();
        popupMenuHelper.setItemClickListener(item -> onDownloadClick(callback, paper, item));
        return true;
    }

    private static boolean onDownloadClick(PaperActionListener callback, SmartCheckPaper paper, MenuItem item) {
        callback.onPaperDownload(paper);
        return true;
    }

    /**
     * Without video the plain name is returned. Otherwise the icon span covers the first space,
     * index 0 to 1, and a second space separates it from the name, so "Paper" becomes two spaces
     * plus "Paper" with the icon drawn over the first character.
     */
    private CharSequence buildTitle(SmartCheckPaper paper) {
        if(!paper.hasVideo()) {
            return paper.getName();
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(" ");
        Drawable drawable = this.itemView.getResources().getDrawable(R.drawable.vip_video_icon);
        // A drawable has empty bounds until they are set, so they are set to its intrinsic size
        // for the span to draw it at full size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        stringBuilder.setSpan(new VerticalCenterImageSpan(drawable), 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ");
        stringBuilder.append(paper.getName());
        return stringBuilder;
    }
}
