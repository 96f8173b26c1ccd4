/*
 * Shows a cancelable dialog holding a page seek bar, configured from the Bundle built by
 * newArguments. innerCreateDialog inflates the layout, pushes it below the status bar and title
 * bar, closes the dialog on taps on the root container, and forwards each page the seek bar
 * reports to the listener. The bar's page setup is posted to its message queue, so it runs after
 * dialog creation has returned.
 */
package com.vallenix.android.question.common.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.question.common.view.PageSeekBar;

import unnamed.AppResources;
import unnamed.AppResources2;
import com.blankj.utilcode.util.BarUtils;
import unnamed.StringRes2;

public class PageSeekDialogFragment extends FbDialogFragment {

    private PageSeekBar pageSeekBar;
    private PageSeekDialogFragment.OnPageSeekListener listener;
    private int questionCount;
    private int arrayIndex;

    public static Bundle newArguments(int questionCount, int arrayIndex, int currentPosition) {
        Bundle arguments = new Bundle();
        arguments.putInt("questionCount", questionCount);
        arguments.putInt("arrayIndex", arrayIndex);
        arguments.putInt("position_x", currentPosition);
        return arguments;
    }

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getFbActivity(), getDialogStyle());
        View mContentView = LayoutInflater.from(getFbActivity())
                .inflate(StringRes2.layout.view_page_seek_dialog, null);
        dialog.setContentView(mContentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        // The top margin is the status bar height plus the title bar height, so the dialog content
        // starts below the title bar.
        param.topMargin = BarUtils.getStatusBarHeight() + getResources().getDimensionPixelOffset(AppResources.dimen.title_bar_h);

        dialog.findViewById(StringRes2.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        pageSeekBar = (PageSeekBar) dialog.findViewById(StringRes2.id.page_seek_bar);
        pageSeekBar.setOnPageChangeListener(new PageSeekBar.OnPageChangeListener() {
            @Override
            public void onPageChanged(int whichPage) {
                // The listener must be set through setOnPageSeekListener before the user moves the
                // bar, because this call is made without a null check.
                listener.onPageSelected(whichPage);
            }
        });

        // When the arguments lack these keys, the dialog falls back to one question and array
        // index 0.
        questionCount = getArguments().getInt("questionCount", 1);
        arrayIndex = getArguments().getInt("arrayIndex", 0);

        pageSeekBar.post(new Runnable() {
            @Override
            public void run() {
                pageSeekBar.setupPages(arrayIndex, questionCount);
            }
        });
        return dialog;
    }

    protected int getDialogStyle() {
        return AppResources2.style.Fb_Dialog;
    }

    public void setOnPageSeekListener(final PageSeekDialogFragment.OnPageSeekListener listener) {
        this.listener = listener;
    }

    public abstract static class OnPageSeekListener {
        public abstract void onPageSelected(final int questionPos);
    }
}
