/*
 * Lets the user pick one of four reasons for rejecting a question and reports the choice as an
 * integer tag. onCreate inflates the layout, binds the views, gives each reason view a tag from 1
 * to 4, and registers all four with a SingleSelectGroup. Taps on a reason reach setSelected
 * through the binding class. On submit, the selected view's tag goes to resultCallback. A tap on
 * the outer container dismisses the dialog, while taps inside the dialog body are consumed.
 */
package com.vallenix.android.moment.question.answer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.DialogManager;

import unnamed.AppResources2;
import unnamed.BaseDialog;
import unnamed.SingleSelectGroup;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.Transformer;

public class RejectDialog extends BaseDialog {

    /**
     * These tags are stored on the reason views; the tag of the selected view is the value
     * resultCallback receives.
     */
    private final int ambiguousTag = 1;
    private final int regulationsTag = 2;
    private final int unacquaintedTag = 3;
    private final int othersTag = 4;

    @BindView
    ViewGroup mainContainer;
    @BindView
    ViewGroup dialogContainer;
    @BindView
    TextView ambiguous;
    @BindView
    TextView regulations;
    @BindView
    TextView unacquainted;
    @BindView
    TextView others;
    @BindView
    TextView submitView;

    private SingleSelectGroup optionSelector = new SingleSelectGroup();
    /**
     * Receives the chosen reason tag; when it is null, submit only logs and checks that a reason
     * is selected.
     */
    private Transformer<Integer, Void> resultCallback;

    public RejectDialog(@NonNull Context context,
                        DialogManager dialogManager,
                        Transformer<Integer, Void> resultCallback,
                        Listener listener) {
        super(context, dialogManager, listener);
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(AppResources2.LayoutRes2.moment_question_reject_dialog, null);
        setContentView(view);
        // Binds against the inflated view, because the fields are looked up in that tree.
        ButterKnife.bind(this, view);

        mainContainer.setOnClickListener(this::onMainContainerClick);
        dialogContainer.setOnClickListener(RejectDialog::onDialogContainerClick);
        ambiguous.setTag(ambiguousTag);
        regulations.setTag(regulationsTag);
        unacquainted.setTag(unacquaintedTag);
        others.setTag(othersTag);
        // These four views form the group that setSelected updates and onSubmitClick reads.
        optionSelector.addViews(ambiguous, regulations, unacquainted, others);
        submitView.setOnClickListener(this::onSubmitClick);
    }

    private static void onDialogContainerClick(View v) {
        // Consumes clicks inside the dialog body so they don't reach mainContainer and dismiss it.
    }

    private void onMainContainerClick(View v) {
        dismiss();
    }

    private void onSubmitClick(View v) {
        Statistics2.logEventWithId(30060028L);
        // With nothing selected, the user sees a toast asking for a reason and no callback runs.
        View optionView = optionSelector.getSelectedView();
        if (optionView == null) {
            ToastUtils.show("请选择原因");
            return;
        }

        if (this.resultCallback != null) {
            // The tag was set as an int in onCreate, so the cast unboxes it; for example, choosing
            // regulations delivers 2.
            this.resultCallback.apply((int) optionView.getTag());
        }
    }

    /**
     * The binding class attaches this to each of the four reason views and passes in the tapped
     * view.
     */
    @OnClick
    void setSelected(View view) {
        optionSelector.selectView(view);
    }
}
