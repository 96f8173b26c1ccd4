/*
 * Shows one PaperPdf as a list row and keeps its own copy of the checked flag. setData fills in
 * the name, the formatted download date and size, hides the status view and copies the record's
 * checked flag. toggleChecked flips only the row's copy and the check mark. A caller therefore
 * reads isChecked to carry the change back to the record.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;

import unnamed.DateUtils;
import unnamed.R;
import unnamed.SizeFormatter;

/**
 * Row of a downloaded paper PDF: name, download date and size. In mode 2 (selecting) a check
 * mark shows whether the row is checked; in mode 1 it is hidden.
 */
public class PaperPdfItemView extends FbLinearLayout {
    private TextView titleView;
    private TextView dateView;
    private TextView sizeView;
    private TextView statusView;
    private View checkView;
    private boolean checked;

    public PaperPdfItemView(Context context) {
        super(context);
    }

    public PaperPdfItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperPdfItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_cache_list_item, this, true);
        titleView = findViewById(R.id.title);
        dateView = findViewById(R.id.date);
        sizeView = findViewById(R.id.size);
        statusView = findViewById(R.id.status);
        checkView = findViewById(R.id.check);
    }

    public void setData(int mode, PaperPdf pdf) {
        titleView.setText(pdf.getName());
        dateView.setText(DateUtils.formatDate(pdf.getDownloadTime()));
        sizeView.setText(SizeFormatter.format(pdf.getSize()));
        // The status view is hidden for every record, whatever its download state.
        statusView.setVisibility(GONE);
        checked = pdf.isChecked();
        // Any mode other than 2 hides the check mark. Its selected state is still set from
        // checked, so it is correct whenever it is shown.
        checkView.setVisibility(mode == 2 ? VISIBLE : GONE);
        checkView.setSelected(checked);
    }

    public void toggleChecked() {
        // Flips only this row's copy; the PaperPdf passed to setData keeps its old checked value.
        checked = !checked;
        checkView.setSelected(checked);
    }

    public boolean isChecked() {
        return checked;
    }
}
