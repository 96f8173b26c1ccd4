/*
 * Shows one paper PDF row whose icon either marks the row as a paper or acts as a checkbox. `init`
 * inflates the row layout, fills the `@ViewId` fields and creates the `DownloadPaperPdf` that
 * holds the checked flag. `setChecked` writes that flag and then redraws the icon, so the view
 * never keeps its own copy of the state.
 */
package com.vallenix.android.uni.ui.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.feature.download.DownloadPaperPdf;
import com.live.puzzle.R;

public class DownloadPaperPdfItemView extends FbLinearLayout {

    /**
     * Holds the checked flag read by `updateIcon`; it is only created in `init`, so it is null
     * until `init` has run.
     */
    private DownloadPaperPdf paperPdf;

    @ViewId(R.id.paper_pdf_icon)
    private ImageView paperPdfIcon;

    @ViewId(R.id.file_name)
    private TextView fileNameView;

    @ViewId(R.id.file_size)
    private TextView fileSizeView;

    /**
     * Decides which icon family `updateIcon` uses; when false the checked flag has no visible
     * effect.
     */
    private boolean checkable;

    public DownloadPaperPdfItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DownloadPaperPdfItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadPaperPdfItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is attached before injection so that the ids named by the `@ViewId` fields
        // are present when `Injector.inject` looks them up.
        inflater.inflate(R.layout.download_paper_pdf_item_view, this, true);
        Injector.inject(this, this);
        paperPdf = new DownloadPaperPdf();
    }

    /**
     * Checkable rows show a checked or empty box from `paperPdf`; other rows always show the paper
     * icon.
     */
    private void updateIcon() {
        if (checkable) {
            if (paperPdf.isChecked()) {
                paperPdfIcon.setImageResource(R.drawable.checkbox_checked);
            } else {
                paperPdfIcon.setImageResource(R.drawable.checkbox_normal);
            }

        } else {
            paperPdfIcon.setImageResource(R.drawable.uni_paper_icon);
        }
    }

    /**
     * Stores the flag first, because `updateIcon` reads it back from `paperPdf` to pick the
     * drawable.
     */
    public void setChecked(boolean checked) {
        paperPdf.setChecked(checked);
        updateIcon();
    }

}
