/*
 * Shows a list footer's loading state with a progress bar and a message text. setLoading toggles
 * the bar and switches the text between the loading and load-more strings, and isLoadingShown
 * reads the state back from the bar's visibility. The child fields are set only by inflateFrom, so
 * both methods need an instance obtained from it.
 */
package com.vallenix.android.common.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.R;

/**
 * The UI component to show that more entries could be fetched.
 * 
 */
public class LoadMoreView extends FbLinearLayout {
    private ProgressBar progressBar;
    private TextView messageView;

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreView(Context context) {
        super(context);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            messageView.setText(R.string.loading);
        } else {
            progressBar.setVisibility(View.GONE);
            messageView.setText(R.string.load_more);
        }
    }

    /**
     * Bar visibility is the only loading state kept; there is no separate flag.
     */
    public boolean isLoadingShown() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.loadmore_progress);
        messageView = (TextView) findViewById(R.id.loadmore_message);
    }

    /**
     * Returns the load more view inflated from the LayoutInflater.
     * 
     * @param inflater the inflater
     * @return view the inflated LoadMoreView
     */
    public static LoadMoreView inflateFrom(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root must be a LoadMoreView for the cast to
        // succeed, and the caller attaches the footer itself.
        final LoadMoreView footer = (LoadMoreView) inflater.inflate(R.layout.view_load_more_footer, null);
        // The children are looked up by id after inflation, once they exist in the view tree.
        footer.bindViews();
        return footer;
    }
}
